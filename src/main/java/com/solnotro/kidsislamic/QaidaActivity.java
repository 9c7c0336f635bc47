/*
 * Shows Qaida lessons, either as a list or as one lesson, depending on the "lesson" intent extra.
 * Tapping a list card starts a new instance of this same activity with that row's index, so Back
 * returns to the list. Each DataA.QAIDA row supplies a title at [0], large lesson text at [1] and
 * an explanation at [2]. A play button appears only when Audio reports recorded audio for that
 * lesson, and playback stops whenever the activity pauses.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Interactive Qaida (Noorani Qaida) lessons. */
public class QaidaActivity extends Activity {
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        Intent i = getIntent();
        // A missing extra gives -1, which selects the lesson list. A value of 0 or more is used
        // directly as a row index into DataA.QAIDA.
        int idx = i.getIntExtra("lesson", -1);
        if (idx < 0) showLessons(); else showLesson(idx);
    }

    private void showLessons() {
        LinearLayout box = Ui.screen(this, "📖", "نورانی قاعدہ");
        box.addView(Ui.makeLabel(this, "سبق چنو:", 14, 0xFF8A7B62, true));
        for (int i = 0; i < DataA.QAIDA.length; i++) {
            LinearLayout card = Ui.makeCard(this);
            TextView t = new TextView(this);
            t.setText("📖 " + DataA.QAIDA[i][0]);
            t.setTextSize(17); t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextColor(0xFF2E2A1F);
            card.addView(t);
            // Copies the loop counter into a final local so each card's click lambda keeps its own
            // index. For example, the third card opens lesson 2.
            final int idx = i;
            card.setOnClickListener(v -> {
                Intent in = new Intent(this, QaidaActivity.class); in.putExtra("lesson", idx); startActivity(in);
            });
            box.addView(card);
        }
    }

    private void showLesson(int idx) {
        String[] L = DataA.QAIDA[idx];
        LinearLayout box = Ui.screen(this, "📖", L[0]);
        LinearLayout card = Ui.makeCard(this);
        // Replaces the plain card background with a gold-bordered rounded one so the lesson text
        // stands out.
        card.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
        TextView big = new TextView(this);
        big.setText(L[1]);
        big.setTextSize(40);
        big.setTextColor(0xFF062A20);
        big.setGravity(Gravity.CENTER);
        // Adds 12dp of extra line spacing so the multi-line lesson text at size 40 does not crowd
        // together.
        big.setLineSpacing(Ui.dp(this,12), 1f);
        big.setPadding(0, Ui.dp(this,16), 0, Ui.dp(this,16));
        card.addView(big);
        box.addView(card);

        LinearLayout info = Ui.makeCard(this);
        TextView t = new TextView(this);
        t.setText(L[2]);
        t.setTextSize(15); t.setTextColor(0xFF2E2A1F);
        info.addView(t);
        box.addView(info);

        // The button is added only when Audio.hasHumanAudio returns true for this index. Otherwise
        // the lesson has no play control at all.
        if (Audio.hasHumanAudio(this, "qaida", idx)) {
            Button play = Ui.bigButton(this, "\uD83C\uDF99\uFE0F پورا سبق سنو (استاد کی آواز)", 0xFF0A3D2E);
            play.setOnClickListener(v -> Audio.play(this, "qaida", idx));
            box.addView(play);
        }
    }

    /**
     * Stops playback when the screen leaves the foreground, for example on Back or when another
     * activity opens.
     */
    @Override protected void onPause() { super.onPause(); Audio.stop(); }
}
