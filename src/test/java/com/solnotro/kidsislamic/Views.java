/*
 * Test helpers that walk an activity's view tree depth-first from the window's decor view to find,
 * tap and follow views by their displayed text. fromHome starts the main activity, taps a tile and
 * builds the next screen from the intent that tap recorded, so a tap that starts a screen must
 * come before follow.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Finds views on a screen by their text, the way a child finds them. */
final class Views {
    /** Every view of that type on the screen, in layout order. */
    static <T extends View> List<T> all(Activity a, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // A parent is added before its children, so the list is in pre-order and find returns the
        // earliest match in that order.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The first view whose text contains s, or null. */
    static TextView find(Activity a, String s) {
        // Matching is by substring, so a short string can match inside a longer text; tapExactly
        // compares whole texts instead.
        for (TextView t : all(a, TextView.class)) if (t.getText().toString().contains(s)) return t;
        return null;
    }

    static boolean shows(Activity a, String s) { return find(a, s) != null; }

    /** Taps the view with that text, or the card that holds it. */
    static void tap(Activity a, String s) {
        View v = find(a, s);
        if (v == null) throw new AssertionError("no view shows " + s);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Taps the button whose text is exactly s. */
    static void tapExactly(Activity a, String s) {
        for (TextView t : all(a, TextView.class)) if (t.getText().toString().equals(s)) { t.performClick(); return; }
        throw new AssertionError("no button reads " + s);
    }

    /** Starts the screen that a's last tap started, with the intent it was given. */
    static <T extends Activity> T follow(Activity a, Class<T> screen) {
        // Robolectric records started intents instead of launching them; this takes the next
        // recorded one, checks that it targets the expected class, and builds that activity with
        // setup, which runs it through create, start and resume.
        Intent in = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /** Starts the app, taps the home's tile with that title and opens the screen it starts. */
    static <T extends Activity> T fromHome(String tile, Class<T> screen) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        tap(home, tile);
        return follow(home, screen);
    }
}
