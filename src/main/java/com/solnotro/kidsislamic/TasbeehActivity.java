/*
 * Counts taps for one of four dhikr phrases toward a fixed target of 100. Each render rebuilds the
 * whole screen and reassigns countTv, while updateCount refreshes only that number. Switching
 * phrase clears the count and renders again, but Reset clears it in place. Reaching the target
 * vibrates for 400 ms, adds 5 stars and starts again from zero; the count is held only in fields
 * and is never stored.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Dhikr tasbeeh counter: tap to count; on reaching the target it vibrates,
 *  awards 5 stars and starts again from zero. */
public class TasbeehActivity extends Activity {
  /**
   * Each row holds the Arabic phrase in [0], shown large, and its transliteration in [1], shown
   * beneath it.
   */
  private static final String[][] DHIKR = {
    {"\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647\u0650", "SubhanAllah"},
    {"\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647\u0650", "Alhamdulillah"},
    {"\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631\u064f", "Allahu Akbar"},
    {"\u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u064e\u0651\u0647\u064e", "Astaghfirullah"},
  };
  /**
   * target is never changed, so every round takes 100 taps, and count starts at 0 on each new
   * activity instance.
   */
  private int dhikrIdx = 0, count = 0, target = 100;
  private TextView countTv, dhikrTv;

  @Override protected void onCreate(Bundle s) {
    super.onCreate(s);
    render();
  }

  private void render() {
    LinearLayout sc = Ui.screen(this, "📿", "تسبیح کاؤنٹر");

    // Big dhikr card
    LinearLayout card = Ui.makeCard(this);
    card.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFFFFD700, 18, this));
    dhikrTv = new TextView(this);
    dhikrTv.setText(DHIKR[dhikrIdx][0]); dhikrTv.setTextSize(34);
    dhikrTv.setTextColor(0xFF062A20); dhikrTv.setGravity(Gravity.CENTER);
    dhikrTv.setPadding(0, Ui.dp(this,16), 0, Ui.dp(this,4));
    card.addView(dhikrTv);
    TextView tr = new TextView(this);
    tr.setText(DHIKR[dhikrIdx][1]); tr.setTextSize(16); tr.setTextColor(0xFF8A7B62); tr.setGravity(Gravity.CENTER);
    card.addView(tr);
    countTv = new TextView(this);
    countTv.setTextSize(64); countTv.setTypeface(Typeface.DEFAULT_BOLD);
    countTv.setTextColor(0xFF0A3D2E); countTv.setGravity(Gravity.CENTER);
    countTv.setPadding(0, Ui.dp(this,16), 0, Ui.dp(this,4));
    card.addView(countTv);
    TextView t = new TextView(this);
    t.setText("Target: " + target); t.setTextSize(14); t.setTextColor(0xFF8A7B62); t.setGravity(Gravity.CENTER);
    card.addView(t); sc.addView(card);
    // Fills the new count view straight away so it never shows empty.
    updateCount();

    // Big TAP button
    Button tap = Ui.bigButton(this, "👆 TAP", 0xFF0A3D2E);
    tap.setTextSize(24);
    tap.setOnClickListener(v -> {
      count++;
      // On the 100th tap count is set to 0 before the display updates, so the screen goes from 99
      // to 0 and never shows 100.
      if (count >= target) {
        try { Vibrator vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
          // A missing vibrator or a failure while vibrating is ignored, so the star award and the
          // reset still happen.
          if (vb != null) vb.vibrate(400); } catch (Exception e) {}
        Store.addStars(this, 5); count = 0;
      }
      updateCount();
    });
    sc.addView(tap);

    // Dhikr picker row
    LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER);
    Button prev = new Button(this); prev.setText("‹ ذکر"); prev.setAllCaps(false);
    prev.setTypeface(Typeface.DEFAULT_BOLD); prev.setTextColor(0xFFFFFFFF);
    prev.setBackground(Ui.rounded(0xFF4D96FF, 14, this));
    // Adding the length before the modulo keeps the index non-negative, so from 0 with 4 phrases
    // it wraps to 3.
    prev.setOnClickListener(v -> { dhikrIdx = (dhikrIdx + DHIKR.length - 1) % DHIKR.length; count = 0; render(); });
    row.addView(prev);
    Button reset = new Button(this); reset.setText("Reset"); reset.setAllCaps(false);
    reset.setTypeface(Typeface.DEFAULT_BOLD); reset.setTextColor(0xFFFFFFFF);
    reset.setBackground(Ui.rounded(0xFFFF8FA3, 14, this));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(Ui.dp(this,8),0,Ui.dp(this,8),0); reset.setLayoutParams(lp);
    // Clears only the number and keeps the current phrase, without a full render.
    reset.setOnClickListener(v -> { count = 0; updateCount(); });
    row.addView(reset);
    Button next = new Button(this); next.setText("ذکر ›"); next.setAllCaps(false);
    next.setTypeface(Typeface.DEFAULT_BOLD); next.setTextColor(0xFFFFFFFF);
    next.setBackground(Ui.rounded(0xFF4D96FF, 14, this));
    // Wraps from the last phrase back to the first.
    next.setOnClickListener(v -> { dhikrIdx = (dhikrIdx + 1) % DHIKR.length; count = 0; render(); });
    row.addView(next);
    sc.addView(row);
  }

  /**
   * The null check guards against a call made before render has created the view.
   */
  private void updateCount() { if (countTv != null) countTv.setText(String.valueOf(count)); }
}
