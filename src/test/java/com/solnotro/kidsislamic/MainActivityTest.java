/*
 * Checks the home screen: that section, quiz and tool tiles appear, that tapping a tile starts the
 * right activity with its key or bank extra, and that a locked screen time sends a freshly resumed
 * home to the PIN screen.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test public void startsToHomeWithATilePerSection() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Views.shows(home, Registry.titleOf("NAAT")));
        assertTrue(Views.shows(home, QuizBank.titleOf("MATH")));
        assertTrue(Views.shows(home, "نورانی قاعدہ"));
        assertTrue(Views.shows(home, "والدین"));
    }

    @Test public void tileOpensItsScreenWithItsExtra() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Views.tap(home, Registry.titleOf("DUAS"));
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DUAS", next.getStringExtra("key"));

        // SEERAT is one of the two keys routed to StoryPlayerActivity rather than ListActivity.
        Views.tap(home, Registry.titleOf("SEERAT"));
        next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(StoryPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SEERAT", next.getStringExtra("key"));

        Views.tap(home, QuizBank.titleOf("QUIZ_QURAN"));
        assertEquals("QUIZ_QURAN", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("bank"));
    }

    @Test public void lockedScreenTimeSendsHomeToThePinScreen() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Unlocked, the home starts nothing on its own.
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
        Store.pb(home, "st_setup", true);
        Store.pb(home, "st_locked", true);
        // A new home is set up because the lock check runs in onResume, after both flags were
        // saved.
        home = Robolectric.setupActivity(MainActivity.class);
        assertEquals(ScreenTimeActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
