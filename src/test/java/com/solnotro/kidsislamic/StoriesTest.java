/*
 * Drives the app's screens under Robolectric, starting from the home screen and tapping views by
 * their visible text through Views, then checks what each screen shows against the tables in DataB
 * and Registry. Every fromHome call builds a fresh home activity, so no screen state carries over
 * between tests.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Test public void everyDataBListOpensAndShowsItsItems() {
        // Each key names both a home tile, through Registry.titleOf, and a table of rows; row[0]
        // must appear in the list and row[2] on the detail screen opened for that row.
        for (String key : new String[]{"SAHABA", "AKHLAQ", "HAJJ", "RAMZAN", "EID", "QADR",
                "MASJIDS", "COUNTRIES", "ART", "HIJAB", "CHAND", "NAAT"}) {
            ListActivity list = Views.fromHome(Registry.titleOf(key), ListActivity.class);
            String[][] rows = Registry.get(key);
            // The tap below uses rows[1], so the table needs a second row; this check asks for at
            // least three.
            assertTrue(key, rows.length >= 3);
            for (String[] row : rows) assertTrue(key, Views.shows(list, row[0]));
            Views.tap(list, rows[1][0]);
            // follow reads the intent that the tap just started, so the tap must come first; the
            // detail screen is then built from that intent.
            DetailActivity detail = Views.follow(list, DetailActivity.class);
            assertTrue(key, Views.shows(detail, rows[1][2]));
        }
    }

    @Test public void storyPlayerPagesToTheEndAndAwardsStars() {
        StoryPlayerActivity player = Views.fromHome(Registry.titleOf("STORIES_ANBIYA"), StoryPlayerActivity.class);
        for (String[] story : DataB.STORIES_ANBIYA) assertTrue(Views.shows(player, story[0]));
        // Opens the third story; its part counter must start at 1, go to 2 after the forward arrow
        // and come back to 1 after the back arrow.
        Views.tap(player, DataB.STORIES_ANBIYA[2][0]);
        assertTrue(Views.shows(player, "حصہ 1 / "));
        Views.tapExactly(player, "›");
        assertTrue(Views.shows(player, "حصہ 2 / "));
        Views.tapExactly(player, "‹");
        assertTrue(Views.shows(player, "حصہ 1 / "));
        while (!Views.shows(player, "کہانی ختم!")) Views.tapExactly(player, "›");
        // Paging through the whole story must leave exactly 5 stars in the store for this player.
        assertEquals(5, Store.stars(player));
        Views.tap(player, "📚 اور کہانیاں");
        assertTrue(Views.shows(player, "کہانی چنو:"));
    }

    @Test public void storyPagesGatherSentencesUntilPastTwoHundredTwenty() {
        StoryPlayerActivity player = Views.fromHome(Registry.titleOf("SEERAT"), StoryPlayerActivity.class);
        String body = DataB.SEERAT[0][1];
        Views.tap(player, DataB.SEERAT[0][0]);
        List<String> pages = new ArrayList<>();
        while (!Views.shows(player, "کہانی ختم!")) {
            // The first text view containing the sentence separator is taken as the current page
            // text.
            pages.add(Views.find(player, "۔ ").getText().toString());
            Views.tapExactly(player, "›");
        }
        assertTrue(pages.size() > 1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            String page = pages.get(i);
            all.append(page);
            if (i == pages.size() - 1) continue;
            assertTrue(page.length() > 220);
            // Drops the page's final sentence: for sentences of 100, 100 and 50 characters, 200
            // was still within 220, so the third was added for 250; the cut leaves 200, which must
            // be at most 220.
            String withoutLast = page.substring(0, page.lastIndexOf("۔ ", page.length() - 3) + 2);
            assertTrue(withoutLast.length() <= 220);
        }
        StringBuilder sentences = new StringBuilder();
        // Builds the expected text by splitting the body on the full stop, dropping blanks and
        // closing each trimmed sentence with the stop and a space, so the joined pages must lose,
        // repeat or reorder nothing.
        for (String s : body.split("۔")) if (!s.trim().isEmpty()) sentences.append(s.trim()).append("۔ ");
        assertEquals(sentences.toString(), all.toString());
    }

    @Test public void alphabetShowsEveryLetterWithItsWord() {
        AlphabetActivity abc = Views.fromHome("اردو حروف تہجی", AlphabetActivity.class);
        // The table must hold 36 rows, and each row's word in row[1] must appear somewhere on the
        // screen.
        assertEquals(36, DataB.ALPHABET.length);
        for (String[] row : DataB.ALPHABET) {
            TextView word = Views.find(abc, row[1]);
            assertTrue(row[1], word != null);
        }
        assertTrue(Views.shows(abc, "ے"));
    }
}
