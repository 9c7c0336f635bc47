/*
 * Builds every screen in code: screen installs a scroll view with a green header and hands back
 * the column to fill, and the make and bigButton helpers create cards, labels and buttons already
 * padded and styled. Sizes are given in dp and turned into pixels by dp, and backgrounds are
 * rounded GradientDrawables, so all screens share the same spacing and colours.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** Shared screen building blocks: every screen is a scrolling page of cards, labels and buttons. */
public class Ui {
    /**
     * ARGB colours: the cream page background, the header green, and the dark body text that
     * bigButton also puts on light fills.
     */
    static final int PAGE = 0xFFFFF8E7, GREEN = 0xFF0A3D2E, TEXT = 0xFF2E2A1F;

    /**
     * Replaces the activity's whole content with a fresh scrolling page under an emoji and title
     * header, and returns the vertical layout that the caller fills.
     */
    public static LinearLayout screen(Activity a, String emoji, String title) {
        ScrollView scroll = new ScrollView(a);
        scroll.setBackgroundColor(PAGE);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(a, 8), dp(a, 8), dp(a, 8), dp(a, 16));
        TextView head = makeLabel(a, emoji + "  " + title, 22, Color.WHITE, true);
        head.setGravity(Gravity.CENTER);
        head.setBackground(rounded(GREEN, 18, a));
        head.setPadding(dp(a, 12), dp(a, 16), dp(a, 12), dp(a, 16));
        root.addView(head);
        scroll.addView(root);
        // Calling this again replaces the whole previous page, so callers rebuild a screen rather
        // than append to it.
        a.setContentView(scroll);
        return root;
    }

    public static TextView makeLabel(Context c, String text, int sizeSp, int color, boolean bold) {
        TextView t = new TextView(c);
        t.setText(text); t.setTextSize(sizeSp); t.setTextColor(color);
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setPadding(dp(c, 10), dp(c, 6), dp(c, 10), dp(c, 6));
        return t;
    }

    public static LinearLayout makeCard(Context c) {
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackground(rounded(Color.WHITE, 18, c));
        card.setPadding(dp(c, 16), dp(c, 14), dp(c, 16), dp(c, 14));
        // Full width and wrap height; these params are LinearLayout ones, matching the vertical
        // root that screen returns.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(c, 10), dp(c, 6), dp(c, 10), dp(c, 6));
        card.setLayoutParams(lp);
        return card;
    }

    public static int dp(Context c, int v) {
        // Rounded to whole pixels: 10 dp at a density of 2.75 gives 27.5, which rounds to 28.
        return Math.round(v * c.getResources().getDisplayMetrics().density);
    }

    public static GradientDrawable rounded(int color, int radiusDp, Context c) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(dp(c, radiusDp));
        return g;
    }

    public static GradientDrawable roundedStroke(int fill, int stroke, int radiusDp, Context c) {
        GradientDrawable g = rounded(fill, radiusDp, c);
        // The stroke width is 2 dp whatever the radius.
        g.setStroke(dp(c, 2), stroke);
        return g;
    }

    /** A full-width rounded button; light colours such as gold get dark text, dark ones white. */
    public static Button bigButton(Context c, String text, int color) {
        Button b = new Button(c);
        b.setText(text); b.setAllCaps(false); b.setTextSize(17);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        // Luminance runs from 0 for black to 1 for white; a white fill gets TEXT, while GREEN, far
        // under 0.23, gets white text.
        b.setTextColor(Color.luminance(color) > 0.23f ? TEXT : Color.WHITE);
        b.setBackground(rounded(color, 16, c));
        b.setPadding(dp(c, 16), dp(c, 12), dp(c, 16), dp(c, 12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(c, 10), dp(c, 6), dp(c, 10), dp(c, 6));
        b.setLayoutParams(lp);
        return b;
    }
}
