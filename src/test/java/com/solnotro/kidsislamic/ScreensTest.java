/*
 * Plays the game and tool screens end to end and checks what they save through Store: stars, best
 * scores, certificates, tasbeeh counts, parent resets and the screen-time PIN and countdown.
 * shownRow finds which data row the screen is showing so the test can answer it, and answer taps a
 * right or wrong option and then the first button to move on. Idling the main looper advances the
 * screen-time countdown without real waiting.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The row of rows whose every given column is shown exactly on the screen. */
    private static String[] shownRow(Activity a, String[][] rows, String prefix, int... cols) {
        for (String[] r : rows) {
            boolean all = true;
            for (int c : cols) {
                boolean seen = false;
                for (TextView t : Views.all(a, TextView.class))
                    seen |= t.getText().toString().equals((c == cols[0] ? prefix : "") + r[c]);
                all &= seen;
            }
            if (all) return r;
        }
        throw new AssertionError("no row is shown");
    }

    /** Taps the right answer, or another option, then moves on. */
    private static void answer(Activity a, String right, boolean correctly) {
        for (Button b : Views.all(a, Button.class))
            if (b.getText().toString().equals(right) == correctly) { b.performClick(); break; }
        // Relies on the first button, once an answer is given, being the one that advances to the
        // next question.
        Views.all(a, Button.class).get(0).performClick();
    }

    private static void playQuiz(QuizActivity quiz, String[][] bank, int right) {
        for (int i = 0; i < 10; i++) {
            String[] q = shownRow(quiz, bank, "", 0);
            // Column 5 holds the zero-based index of the right option among columns 1-4; the first
            // `right` questions are answered correctly.
            answer(quiz, q[1 + Integer.parseInt(q[5])], i < right);
        }
    }

    @Test public void quizAddsStarsKeepsTheBestScoreAndAwardsItsCertificate() {
        QuizActivity quiz = Views.fromHome(QuizBank.titleOf("QUIZ_NAMAZ"), QuizActivity.class);
        playQuiz(quiz, QuizData.QUIZ_NAMAZ, 8);
        assertTrue(Views.shows(quiz, "⭐ Score: 8 / 10\n80%"));
        assertTrue(Views.shows(quiz, "Best score: 8 / 10"));
        assertEquals(8, Store.gi(quiz, "best_QUIZ_NAMAZ", 0));
        assertTrue(Store.gb(quiz, "cert_quiz_QUIZ_NAMAZ", false));
        // Two stars per right answer plus 20 for the certificate: 8 × 2 + 20 = 36.
        assertEquals(8 * 2 + 20, Store.stars(quiz));
    }

    @Test public void aCertificateNeedsEightyPercentAndIsAwardedOnce() {
        QuizActivity quiz = Views.fromHome(QuizBank.titleOf("MATH"), QuizActivity.class);
        playQuiz(quiz, QuizData.MATH, 7);
        assertFalse(Store.gb(quiz, "cert_quiz_MATH", false));
        // Seven of ten is under 80 percent, so only the 7 × 2 answer stars are added.
        assertEquals(14, Store.stars(quiz));

        Views.tap(quiz, "🔄 دوبارہ کھیلو");
        playQuiz(quiz, QuizData.MATH, 10);
        assertTrue(Store.gb(quiz, "cert_quiz_MATH", false));
        // Ten right adds 20 answer stars and 20 for the new certificate.
        assertEquals(14 + 20 + 20, Store.stars(quiz));

        Views.tap(quiz, "🔄 دوبارہ کھیلو");
        playQuiz(quiz, QuizData.MATH, 10);
        // A third perfect round adds its 20 answer stars but no second certificate bonus, and the
        // best score stays 10.
        assertEquals(14 + 40 + 20, Store.stars(quiz));
        assertEquals(10, Store.gi(quiz, "best_MATH", 0));
    }

    @Test public void hifzGameAddsStarsAndAwardsItsCertificate() {
        HifzGameActivity game = Views.fromHome("حفظ گیم", HifzGameActivity.class);
        for (int i = 0; i < QuizData.HIFZ.length; i++) {
            String[] r = shownRow(game, QuizData.HIFZ, "🧠  حفظ گیم — ", 0, 1);
            answer(game, r[2], i < 8);
        }
        assertTrue(Views.shows(game, "⭐ Score: 8 / 10"));
        assertTrue(Store.gb(game, "cert_hifz", false));
        // Hifz pays three stars per right answer: 8 × 3 + 20 = 44.
        assertEquals(8 * 3 + 20, Store.stars(game));
    }

    @Test public void tasbeehCountsVibratesAtAHundredAndChangesDhikr() {
        TasbeehActivity tasbeeh = Views.fromHome("تسبیح کاؤنٹر", TasbeehActivity.class);
        for (int i = 0; i < 99; i++) Views.tap(tasbeeh, "👆 TAP");
        assertTrue(Views.shows(tasbeeh, "99"));
        Views.tap(tasbeeh, "👆 TAP");
        // The hundredth tap vibrates for 400 ms and adds 5 stars.
        assertEquals(400, shadowOf((Vibrator) tasbeeh.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(5, Store.stars(tasbeeh));
        assertTrue(Views.shows(tasbeeh, "SubhanAllah"));

        Views.tap(tasbeeh, "ذکر ›");
        assertTrue(Views.shows(tasbeeh, "Alhamdulillah"));
        Views.tap(tasbeeh, "‹ ذکر");
        // Two steps back from Alhamdulillah must land on Astaghfirullah.
        Views.tap(tasbeeh, "‹ ذکر");
        assertTrue(Views.shows(tasbeeh, "Astaghfirullah"));

        Views.tap(tasbeeh, "👆 TAP");
        Views.tap(tasbeeh, "👆 TAP");
        assertTrue(Views.shows(tasbeeh, "2"));
        Views.tap(tasbeeh, "Reset");
        assertFalse(Views.shows(tasbeeh, "2"));
    }

    @Test public void certificatesListTheEarnedOnesOrSayHowToEarnOne() {
        CertificateActivity none = Views.fromHome("میرے سرٹیفکیٹس", CertificateActivity.class);
        assertTrue(Views.shows(none, "ابھی کوئی سرٹیفکیٹ نہیں"));
        Store.awardCertificate(none, "hifz", "حفظ چیمپئن");
        CertificateActivity earned = Views.fromHome("میرے سرٹیفکیٹس", CertificateActivity.class);
        assertTrue(Views.shows(earned, "حفظ چیمپئن"));
        assertFalse(Views.shows(earned, "ابھی کوئی سرٹیفکیٹ نہیں"));
        // Awarding a certificate also adds 20 stars, as the total shows.
        assertTrue(Views.shows(earned, "⭐ کل اسٹارز: 20"));
    }

    @Test public void parentsSeeTheCountersResetThemAndOpenScreenTime() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Store.pi(home, "stars", 7); Store.pi(home, "streak", 3); Store.pi(home, "jar_count", 12);
        Store.pi(home, "best_QUIZ_GENERAL", 9);
        ParentsActivity parents = Views.fromHome("والدین", ParentsActivity.class);
        assertTrue(Views.shows(parents, "⭐ کل اسٹارز: 7"));
        assertTrue(Views.shows(parents, ": 3 دن"));
        assertTrue(Views.shows(parents, ": 12 نیکیاں"));
        assertTrue(Views.shows(parents, ": 9 / 10"));

        Views.tap(parents, "📱 اسکرین ٹائم کنٹرول");
        Views.follow(parents, ScreenTimeActivity.class);
        Views.tap(parents, "🗑 پیش رفت ری سیٹ کرو");
        assertEquals(0, Store.stars(parents));
        assertEquals(0, Store.gi(parents, "streak", -1));
        assertEquals(0, Store.gi(parents, "jar_count", -1));
        // The reset clears stars, streak and jar_count but keeps quiz best scores.
        assertEquals(9, Store.gi(parents, "best_QUIZ_GENERAL", 0));
    }

    private static void type(Activity a, int box, String text) {
        Views.all(a, EditText.class).get(box).setText(text);
    }

    @Test public void screenTimeSetsUpCountsDownLocksAndUnlocksWithThePin() {
        ParentsActivity parents = Views.fromHome("والدین", ParentsActivity.class);
        Views.tap(parents, "📱 اسکرین ٹائم کنٹرول");
        ScreenTimeActivity st = Views.follow(parents, ScreenTimeActivity.class);
        type(st, 0, "12");
        Views.tap(st, "💾 Save");
        // A two-digit PIN is refused with an error on the PIN box, and setup is not saved.
        assertEquals("4 ہندسے لکھو", Views.all(st, EditText.class).get(0).getError().toString());
        assertFalse(Store.gb(st, "st_setup", false));

        type(st, 0, "1234"); type(st, 1, "2");
        Views.tap(st, "💾 Save");
        // An entry of 2 minutes is stored as 5.
        assertEquals(5, Store.gi(st, "st_minutes", 0));
        assertTrue(Views.shows(st, "⏱ باقی وقت: 5 منٹ 0 سیکنڈ"));

        Views.tap(st, "▶ ٹائمر شروع کرو");
        // 100 s of the 300 s countdown pass unlocked; 201 more make 301, past zero, so it locks.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertFalse(ScreenTimeActivity.isLocked(st));
        ShadowLooper.idleMainLooper(201, TimeUnit.SECONDS);
        assertTrue(ScreenTimeActivity.isLocked(st));
        assertTrue(Views.shows(st, "🔒 وقت ختم!"));

        type(st, 0, "1234");
        Views.tap(st, "🔓 Unlock");
        assertFalse(ScreenTimeActivity.isLocked(st));
        // Unlocking with the right PIN refills the full 5 minutes, 300 seconds.
        assertEquals(300, Store.gi(st, "st_left_sec", 0));

        type(st, 0, "1234");
        Views.tap(st, "❌ اسکرین ٹائم بند کرو");
        assertFalse(Store.gb(st, "st_setup", true));
        // Turning screen time off with the PIN clears st_setup and closes the screen.
        assertTrue(st.isFinishing());
    }

    @Test public void theCountdownKeepsItsTimeAndRunsOnOutsideTheScreenAndANewSetupStartsAfresh() {
        ActivityController<ScreenTimeActivity> screen = Robolectric.buildActivity(ScreenTimeActivity.class).setup();
        ScreenTimeActivity st = screen.get();
        type(st, 0, "1234"); type(st, 1, "10");
        Views.tap(st, "💾 Save");
        Views.tap(st, "▶ ٹائمر شروع کرو");
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        // A second start tap while running must not put the countdown back to 600 s.
        Views.tap(st, "▶ ٹائمر شروع کرو");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(Store.gi(st, "st_left_sec", 0) <= 300);

        // Destroying the screen does not stop the countdown: 300 more seconds use up the 600 s and
        // lock.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertTrue(ScreenTimeActivity.isLocked(st));
        // A new home then sends the child to the PIN screen.
        st = Views.follow(Robolectric.setupActivity(MainActivity.class), ScreenTimeActivity.class);

        type(st, 0, "1234");
        Views.tap(st, "❌ اسکرین ٹائم بند کرو");
        st = Robolectric.setupActivity(ScreenTimeActivity.class);
        type(st, 0, "1234"); type(st, 1, "20");
        Views.tap(st, "💾 Save");
        // A new setup starts from the new 20 minutes, not from leftover time.
        assertTrue(Views.shows(st, "⏱ باقی وقت: 20 منٹ 0 سیکنڈ"));
    }

    @Test public void aWrongPinNeitherUnlocksNorTurnsScreenTimeOff() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        Store.ps(home, "st_pin", "1234"); Store.pi(home, "st_minutes", 30);
        Store.pb(home, "st_setup", true); Store.pb(home, "st_locked", true);
        ScreenTimeActivity st = Views.follow(Robolectric.setupActivity(MainActivity.class), ScreenTimeActivity.class);
        type(st, 0, "9999");
        Views.tap(st, "🔓 Unlock");
        // The wrong PIN leaves the lock on.
        assertEquals("غلط پن", Views.all(st, EditText.class).get(0).getError().toString());
        assertTrue(ScreenTimeActivity.isLocked(st));

        Views.tap(st, "❌ اسکرین ٹائم بند کرو");
        // The off button is refused with its own error, and st_setup stays set.
        assertEquals("پہلے پن لکھو", Views.all(st, EditText.class).get(0).getError().toString());
        assertTrue(Store.gb(st, "st_setup", false));
        assertFalse(st.isFinishing());
    }
}
