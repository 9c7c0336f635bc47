/*
 * Drives the lesson screens under Robolectric as a child would: open a home tile, tap an item,
 * follow the started activity and check the shown text against the DataA and DataB tables. The
 * last test checks Registry directly, pinning how each raw table is reshaped into four-column
 * rows.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Test public void homeOpensALessonListAndItsItemsWithPrevAndNext() {
        ListActivity list = Views.fromHome(Registry.titleOf("KALMAS"), ListActivity.class);
        assertTrue(Views.shows(list, "6 آئٹمز"));
        Views.tap(list, "دوسرا کلمہ شہادت");
        DetailActivity detail = Views.follow(list, DetailActivity.class);
        assertTrue(Views.shows(detail, "دوسرا کلمہ شہادت"));
        assertTrue(Views.shows(detail, DataA.KALMAS[1][0]));
        assertTrue(Views.shows(detail, DataA.KALMAS[1][2]));

        // Both the next and the previous tap are made on the second Kalma's detail screen, so they
        // must reach the third and the first Kalma.
        Views.tap(detail, "اگلا ›");
        assertTrue(Views.shows(Views.follow(detail, DetailActivity.class), "تیسرا کلمہ تمجید"));
        Views.tap(detail, "‹ پچھلا");
        assertTrue(Views.shows(Views.follow(detail, DetailActivity.class), "پہلا کلمہ طیب"));
    }

    @Test public void qaidaListsItsLessonsAndOpensOne() {
        QaidaActivity qaida = Views.fromHome("نورانی قاعدہ", QaidaActivity.class);
        for (String[] lesson : DataA.QAIDA) assertTrue(Views.shows(qaida, lesson[0]));
        Views.tap(qaida, DataA.QAIDA[2][0]);
        QaidaActivity lesson = Views.follow(qaida, QaidaActivity.class);
        assertTrue(Views.shows(lesson, DataA.QAIDA[2][1]));
        assertTrue(Views.shows(lesson, DataA.QAIDA[2][2]));
    }

    @Test public void registryShapesEachTableIntoFourColumnRows() {
        String[] kalma = Registry.get("KALMAS")[0];
        // For KALMAS the first two columns come out swapped relative to DataA.
        assertEquals(DataA.KALMAS[0][1], kalma[0]);
        assertEquals(DataA.KALMAS[0][0], kalma[1]);

        String[][] hadith = Registry.get("HADITH");
        // HADITH rows gain a one-based numbered title ahead of the table's own columns.
        assertEquals("حدیث 2", hadith[1][0]);
        assertEquals(DataA.HADITH[1][0], hadith[1][1]);
        assertEquals(DataA.HADITH[1][1], hadith[1][2]);

        String[][] asma = Registry.get("ASMA");
        // ASMA collapses into a single row whose second column joins the 99 names with newlines.
        assertEquals(1, asma.length);
        assertEquals(99, asma[0][1].split("\n").length);
        assertEquals("99 نام", asma[0][3]);

        assertEquals(DataB.HAJJ[0][1], Registry.get("HAJJ")[0][2]);
        // An unknown key gives null rather than an empty table.
        assertEquals(null, Registry.get("NOPE"));
    }
}
