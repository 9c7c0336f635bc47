/*
 * Builds the home screen as a scrolling column of tappable cards, one per content list, quiz bank
 * and standalone tool, each card holding a ready Intent for its screen. Content tiles pass their
 * list name as the "key" extra and quiz tiles pass theirs as "bank", so the opened screen knows
 * which data to load. Every return to the home checks the screen-time lock and, when it is on,
 * sends the child straight to the PIN screen.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Home screen: one tile per section, each opening its screen. */
public class MainActivity extends Activity {
    /** Every Registry list, in the order the home shows them. */
    private static final String[] KEYS = {
        "NAMAZ_STEPS", "SURAHS", "DUAS", "KALMAS", "HADITH", "AZAN", "ASMA", "MONTHS",
        "STORIES_ANBIYA", "SEERAT", "SAHABA", "AKHLAQ", "HAJJ", "RAMZAN", "EID", "QADR",
        "MASJIDS", "COUNTRIES", "ART", "HIJAB", "CHAND", "NAAT"
    };
    /**
     * Quiz bank names; each becomes a game tile whose title comes from QuizBank and whose
     * QuizActivity gets the name as the "bank" extra.
     */
    private static final String[] BANKS = {
        "QUIZ_GENERAL", "QUIZ_NAMAZ", "QUIZ_SEERAT", "QUIZ_QURAN", "QUIZ_FAMILY", "MATH"
    };

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        // Ui.screen sets the content view itself, so every tile must be added to the returned
        // layout, below the header.
        LinearLayout root = Ui.screen(this, "🕌", "بچوں کی اسلامی تعلیم");
        for (String key : KEYS) {
            // The two story lists open in the story player made for them.
            boolean story = "STORIES_ANBIYA".equals(key) || "SEERAT".equals(key);
            Intent in = new Intent(this, story ? StoryPlayerActivity.class : ListActivity.class);
            // putExtra returns the same Intent, so the tile keeps one Intent carrying the key;
            // titles and emoji come from Registry rather than being written here.
            tile(root, Registry.emojiOf(key), Registry.titleOf(key), in.putExtra("key", key));
        }
        for (String bank : BANKS)
            tile(root, "🎮", QuizBank.titleOf(bank), new Intent(this, QuizActivity.class).putExtra("bank", bank));
        // These tools take no extra; their order here is their order on screen, after all list and
        // quiz tiles.
        tile(root, "🧠", "حفظ گیم", new Intent(this, HifzGameActivity.class));
        tile(root, "📿", "تسبیح کاؤنٹر", new Intent(this, TasbeehActivity.class));
        tile(root, "🔤", "اردو حروف تہجی", new Intent(this, AlphabetActivity.class));
        tile(root, "📖", "نورانی قاعدہ", new Intent(this, QaidaActivity.class));
        tile(root, "⏰", "نماز الارم", new Intent(this, PrayerTimesActivity.class));
        tile(root, "🏆", "میرے سرٹیفکیٹس", new Intent(this, CertificateActivity.class));
        tile(root, "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67", "والدین", new Intent(this, ParentsActivity.class));
    }

    private void tile(LinearLayout root, String emoji, String title, Intent target) {
        LinearLayout card = Ui.makeCard(this);
        TextView t = Ui.makeLabel(this, emoji + "  " + title, 18, 0xFF2E2A1F, true);
        card.addView(t);
        // The same Intent object is started on every tap of this card.
        card.setOnClickListener(v -> startActivity(target));
        root.addView(card);
    }

    /** A locked screen time sends the child to the PIN screen whenever the home comes back. */
    @Override protected void onResume() {
        super.onResume();
        // onResume also runs on first start, so a lock already on when the app opens redirects at
        // once.
        if (ScreenTimeActivity.isLocked(this)) startActivity(new Intent(this, ScreenTimeActivity.class));
    }
}
