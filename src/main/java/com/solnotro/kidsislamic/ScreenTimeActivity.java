/*
 * Runs a parental screen-time gate that keeps all of its state in Store keys. First-time setup
 * saves a PIN and a daily minute allowance, and later visits open the PIN screen. That screen
 * shows either the seconds remaining or a locked notice, and it can start a countdown that writes
 * the remaining seconds to st_left_sec every tick and sets st_locked when it ends. A correct PIN
 * either restores the full allowance and clears the lock, or turns the feature off by clearing
 * st_setup and cancelling the shared timer.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Parental screen-time: set a daily minutes limit + PIN. When time runs out,
 *  a "time is over" screen is shown until a parent enters the PIN. */
public class ScreenTimeActivity extends Activity {
  /**
   * Static, so the countdown goes on after the screen closes; a new start or the disable button
   * cancels it.
   */
  private static CountDownTimer timer;

  @Override protected void onCreate(Bundle s) {
    super.onCreate(s);
    // st_setup stays false until a PIN is saved and goes back to false when the feature is turned
    // off, so both cases lead to setup.
    if (!Store.gb(this, "st_setup", false)) setupPin();
    else askPin();
  }

  private void setupPin() {
    LinearLayout sc = Ui.screen(this, "📱", "اسکرین ٹائم سیٹ اپ");
    sc.addView(Ui.makeLabel(this, "والدین کا پن سیٹ کرو (4 ہندسے):", 15, 0xFF2E2A1F, true));
    final EditText pin = pinBox(); sc.addView(pin);
    sc.addView(Ui.makeLabel(this, "روزانہ کتنے منٹ؟", 15, 0xFF2E2A1F, true));
    final EditText min = pinBox(); min.setHint("مثلاً: 60"); sc.addView(min);
    Button b = Ui.bigButton(this, "💾 Save", 0xFF0A3D2E);
    b.setOnClickListener(v -> {
      String p = pin.getText().toString().trim();
      String m = min.getText().toString().trim();
      if (p.length() < 4) { pin.setError("4 ہندسے لکھو"); return; }
      // A blank or non-numeric entry keeps 60, and anything under 5 becomes 5, so typing "2"
      // stores 5 minutes and a starting balance of 300 seconds.
      int mins = 60; try { mins = Integer.parseInt(m); } catch (Exception e) {}
      if (mins < 5) mins = 5;
      Store.ps(this, "st_pin", p);
      Store.pi(this, "st_minutes", mins);
      Store.pi(this, "st_left_sec", mins * 60);
      Store.pb(this, "st_setup", true);
      Store.pb(this, "st_locked", false);
      askPin();
    });
    sc.addView(b);
  }

  private void askPin() {
    LinearLayout sc = Ui.screen(this, "📱", "اسکرین ٹائم");
    boolean locked = Store.gb(this, "st_locked", false);
    // Falls back to the full allowance when no balance has been stored yet.
    long leftSec = Store.gi(this, "st_left_sec", Store.gi(this, "st_minutes", 60) * 60);

    LinearLayout card = Ui.makeCard(this);
    TextView info = new TextView(this);
    info.setGravity(Gravity.CENTER); info.setTextSize(18);
    info.setTypeface(Typeface.DEFAULT_BOLD);
    if (locked) { info.setText("🔒 وقت ختم!\nبچے کا وقت پورا ہو گیا۔"); info.setTextColor(0xFFFF8FA3); }
    else {
      // Splits the seconds into minutes and seconds, so 125 shows 2 and 5.
      info.setText("⏱ باقی وقت: " + leftSec / 60 + " منٹ " + (leftSec % 60) + " سیکنڈ");
      info.setTextColor(0xFF062A20);
    }
    card.addView(info); sc.addView(card);

    if (!locked) {
      Button start = Ui.bigButton(this, "▶ ٹائمر شروع کرو", 0xFF0A3D2E);
      // Reads the stored balance when the button is clicked, so the countdown resumes from the
      // last saved tick; the value captured at render time is only the fallback.
      start.setOnClickListener(v -> startTimer(Store.gi(this, "st_left_sec", (int) leftSec)));
      sc.addView(start);
    }

    // PIN unlock area
    sc.addView(Ui.makeLabel(this, "والدین کے پن سے ان لاک:", 14, 0xFF8A7B62, true));
    final EditText pin = pinBox(); sc.addView(pin);
    Button unlock = Ui.bigButton(this, "🔓 Unlock", 0xFF4D96FF);
    unlock.setOnClickListener(v -> {
      String p = pin.getText().toString();
      // Compares the typed text untrimmed against the PIN that setup saved after trimming.
      if (p.equals(Store.gs(this, "st_pin", ""))) {
        Store.pb(this, "st_locked", false);
        // Unlocking grants a fresh full allowance and does not restore the earlier balance.
        Store.pi(this, "st_left_sec", Store.gi(this, "st_minutes", 60) * 60);
        askPin();
      } else pin.setError("غلط پن");
    });
    sc.addView(unlock);

    // disable screen time entirely
    Button off = Ui.bigButton(this, "❌ اسکرین ٹائم بند کرو", 0xFFFF8FA3);
    off.setOnClickListener(v -> {
      String p = pin.getText().toString();
      if (p.equals(Store.gs(this, "st_pin", ""))) {
        Store.pb(this, "st_setup", false); Store.pb(this, "st_locked", false);
        if (timer != null) timer.cancel(); finish();
      } else pin.setError("پہلے پن لکھو");
    });
    sc.addView(off);
  }

  private EditText pinBox() {
    EditText e = new EditText(this);
    e.setHint("----"); e.setTextSize(18); e.setGravity(Gravity.CENTER);
    e.setInputType(InputType.TYPE_CLASS_NUMBER);
    e.setBackground(Ui.roundedStroke(0xFFFFFFFF, 0xFF0A3D2E, 12, this));
    e.setPadding(Ui.dp(this,14), Ui.dp(this,12), Ui.dp(this,14), Ui.dp(this,12));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(Ui.dp(this,10), Ui.dp(this,4), Ui.dp(this,10), Ui.dp(this,4));
    e.setLayoutParams(lp); return e;
  }

  private void startTimer(long totalSec) {
    if (timer != null) timer.cancel();
    // Cancelling the old countdown first keeps only one running. Each one-second tick stores the
    // whole seconds left, so 59.6 s is stored as 59.
    timer = new CountDownTimer(totalSec * 1000, 1000) {
      @Override public void onTick(long ms) { Store.pi(ScreenTimeActivity.this, "st_left_sec", (int)(ms / 1000)); }
      // Sets the lock and shows the locked screen, which has no start button until the PIN is
      // entered.
      @Override public void onFinish() { Store.pb(ScreenTimeActivity.this, "st_locked", true); askPin(); }
    }.start();
  }

  /** Returns true if screen time is set up and currently locked. */
  public static boolean isLocked(Activity a) {
    // Both flags must be true, so a leftover st_locked has no effect while setup is cleared.
    return Store.gb(a, "st_setup", false) && Store.gb(a, "st_locked", false);
  }
}
