/*
 * Shows the ringing screen for a fired alarm with the prayer names taken from the launching
 * Intent. It starts the azan recording through Audio.playAsset when it opens. Playback stops when
 * the user taps the button, which also closes the screen, or when the screen is paused.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlarmRingActivity extends Activity {
    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        String prayer = getIntent().getStringExtra("prayer");
        String prayerUr = getIntent().getStringExtra("prayerUr");
        // Fallbacks cover a launch without extras, for example one not made by AlarmReceiver.
        if (prayer == null) prayer = "Namaz";
        if (prayerUr == null) prayerUr = "نماز";
        LinearLayout root = Ui.screen(this, "⏰", "نماز کا وقت!");
        LinearLayout card = Ui.makeCard(this);
        card.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
        TextView big = new TextView(this); big.setText("🕌"); big.setTextSize(64); big.setGravity(Gravity.CENTER);
        card.addView(big);
        TextView t = new TextView(this);
        t.setText(prayerUr + " کا وقت ہو گیا!"); t.setTextSize(26); t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setTextColor(0xFF062A20); t.setGravity(Gravity.CENTER); t.setPadding(0, Ui.dp(this,12), 0, 0);
        card.addView(t);
        TextView sub = new TextView(this);
        sub.setText("چلو " + prayer + " کی نماز پڑھتے ہیں!"); sub.setTextSize(16); sub.setTextColor(0xFF2E2A1F);
        sub.setGravity(Gravity.CENTER); sub.setPadding(0, Ui.dp(this,8), 0, 0);
        card.addView(sub);
        root.addView(card);
        // Play the azan audio
        Audio.playAsset(this, "audio/azan.mp3");
        Button stop = Ui.bigButton(this, "✅ ٹھیک ہے", 0xFF0A3D2E);
        // Audio.stop releases the shared player before finish, so the azan does not keep playing
        // in the background.
        stop.setOnClickListener(v -> { Audio.stop(); finish(); });
        root.addView(stop);
    }
    /**
     * Leaving the screen by any route silences the azan; Audio.stop does nothing when no player
     * exists.
     */
    @Override protected void onPause() { super.onPause(); Audio.stop(); }
}
