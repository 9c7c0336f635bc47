/*
 * Builds the parents' screen from Ui helpers, showing progress counters read through Store and
 * controls for screen time and resetting progress. The stat rows are read once in onCreate, so the
 * reset button writes zeros and then calls recreate(), which runs onCreate again and shows the new
 * values. The screen-time button only opens ScreenTimeActivity. The screen ends with static text
 * labels, including audio attributions.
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

/** Parents corner: simple stats + screen-time controls. */
public class ParentsActivity extends Activity {
    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        LinearLayout box = Ui.screen(this, "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67", "والدین");

        box.addView(Ui.makeLabel(this, "بچے کی کارکردگی", 15, 0xFF0A3D2E, true));
        LinearLayout card = Ui.makeCard(this);
        addStat(card, "⭐ کل اسٹارز", String.valueOf(Store.stars(this)));
        // Streak and jar counters default to 0 when nothing has been stored yet, so a new install
        // shows "0" rather than failing.
        addStat(card, "🔥 نیک اعمال کا تسلسل", Store.gi(this, "streak", 0) + " دن");
        addStat(card, "🫙 نیکی کا مٹکا", Store.gi(this, "jar_count", 0) + " نیکیاں");
        // Reads only the general quiz bank's best score, which QuizActivity saves under "best_"
        // plus the bank key. It is shown out of 10 because one quiz run takes at most 10
        // questions.
        addStat(card, "🎮 بہترین کوئز اسکور", Store.gi(this, "best_QUIZ_GENERAL", 0) + " / 10");
        box.addView(card);

        box.addView(Ui.makeLabel(this, "کنٹرول", 15, 0xFF0A3D2E, true));
        Button scr = Ui.bigButton(this, "📱 اسکرین ٹائم کنٹرول", 0xFF4D96FF);
        scr.setOnClickListener(v -> startActivity(new Intent(this, ScreenTimeActivity.class)));
        box.addView(scr);

        Button reset = Ui.bigButton(this, "🗑 پیش رفت ری سیٹ کرو", 0xFFFF8FA3);
        reset.setOnClickListener(v -> {
            // Zeroes the stars, streak and jar_count keys. The best-score keys are not touched by
            // this handler.
            Store.pi(this, "stars", 0); Store.pi(this, "streak", 0);
            Store.pi(this, "jar_count", 0);
            // Rebuilds the activity so that onCreate reads the zeroed counters again and redraws
            // the card.
            recreate();
        });
        box.addView(reset);

        box.addView(Ui.makeLabel(this, "السلام علیکم! یہ ایپ آپ کے بچے کو اسلامی تعلیم مزیدار طریقے سے دیتی ہے۔"
                + " کوئی اشتہار نہیں، کوئی غلط مواد نہیں۔", 13, 0xFF8A7B62, false));

        box.addView(Ui.makeLabel(this, "🔊 تلاوت آڈیو کریڈٹ: everyayah.com (قاری: شیخ محمود خلیل الحصری\u0612 — معلم ایڈیشن)", 12, 0xFF8A7B62, false));

        box.addView(Ui.makeLabel(this, "📜 آڈیو کریڈٹس", 15, 0xFF0A3D2E, true));
        box.addView(Ui.makeLabel(this,
                "• قرآن و سورتوں کی تلاوت: everyayah.com (شیخ محمود خلیل الحصری\u0612 — معلم ایڈیشن)\n" +
                "• دعاؤں کی آڈیو: archive.org (Masnoon Duaein)\n" +
                "• کلمات کی آڈیو: thesufi.com\n" +
                "• اذان: \"Beautiful adhan\" — Sample-Uploader، Wikimedia Commons (CC0 پبلک ڈومین)\n" +
                "تمام آڈیو انسانی آواز میں ہیں۔", 12, 0xFF8A7B62, false));
    }

    /**
     * Adds one centred, bold "label: value" row with 6dp top and bottom padding to the given card.
     * The card's layout decides how the rows are arranged.
     */
    private void addStat(LinearLayout card, String k, String v) {
        TextView t = new TextView(this);
        t.setText(k + ": " + v);
        t.setTextSize(15); t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setTextColor(0xFF2E2A1F);
        t.setPadding(0, Ui.dp(this, 6), 0, Ui.dp(this, 6));
        t.setGravity(Gravity.CENTER);
        card.addView(t);
    }
}
