/*
 * Shows the alphabet as a two-column grid of cards built from DataB.ALPHABET. Above the grid is
 * either a button that plays the full narration or a hint that it is not available yet, depending
 * on whether audio/alphabet.mp3 can be opened from assets. A stop button and onPause both call
 * Audio.stop, which releases the one shared player.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlphabetActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        LinearLayout root = Ui.screen(this, "🔤", "اردو حروف تہجی");
        root.addView(Ui.makeLabel(this, "الف سے ے تک — استاد کی آواز میں سنو!", 14, 0xFF8A7B62, false));
        // play alphabet narration if available
        if (Audio.assetExists(this, "audio/alphabet.mp3")) {
            Button play = Ui.bigButton(this, "🎙️ پوری حروف تہجی سنو", 0xFF0A3D2E);
            play.setOnClickListener(v -> Audio.playAsset(this, "audio/alphabet.mp3"));
            root.addView(play);
        } else {
            TextView hint = new TextView(this);
            hint.setText("🎙️ حروف تہجی کی آڈیو جلد آ رہی ہے"); hint.setTextSize(13); hint.setGravity(Gravity.CENTER);
            hint.setPadding(0, Ui.dp(this,8), 0, Ui.dp(this,4)); root.addView(hint);
        }
        Button stop = Ui.bigButton(this, "⏹ روکو", 0xFFFF8FA3);
        stop.setOnClickListener(v -> Audio.stop());
        root.addView(stop);

        // With two columns, cards fill row by row, left then right.
        GridLayout grid = new GridLayout(this); grid.setColumnCount(2);
        grid.setPadding(Ui.dp(this,8), Ui.dp(this,4), Ui.dp(this,8), Ui.dp(this,8));
        // Each entry must hold at least three strings, used as the large letter, its name and a
        // small grey caption; a shorter entry throws ArrayIndexOutOfBoundsException.
        for (String[] a : DataB.ALPHABET) {
            LinearLayout cell = new LinearLayout(this); cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER); cell.setBackground(Ui.rounded(0xFFFFFFFF, 16, this));
            // Width 0 with a column weight of 1f splits the free width equally, so both columns
            // stay the same size whatever the text width.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(); lp.width = 0;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            int mg = Ui.dp(this,6); lp.setMargins(mg,mg,mg,mg); cell.setLayoutParams(lp);
            cell.setPadding(Ui.dp(this,8), Ui.dp(this,16), Ui.dp(this,8), Ui.dp(this,16));
            TextView letter = new TextView(this); letter.setText(a[0]); letter.setTextSize(44); letter.setTypeface(Typeface.DEFAULT_BOLD);
            letter.setTextColor(0xFF0A3D2E); letter.setGravity(Gravity.CENTER); cell.addView(letter);
            TextView name = new TextView(this); name.setText(a[1]); name.setTextSize(18); name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextColor(0xFF2E2A1F); name.setGravity(Gravity.CENTER); cell.addView(name);
            TextView lat = new TextView(this); lat.setText(a[2]); lat.setTextSize(12); lat.setTextColor(0xFF8A7B62);
            lat.setGravity(Gravity.CENTER); cell.addView(lat);
            grid.addView(cell);
        }
        root.addView(grid);
    }
    /**
     * Pausing the screen stops the narration, so it does not carry on after leaving.
     */
    @Override protected void onPause() { super.onPause(); Audio.stop(); }
}
