/*
 * Lets the user set a time and an on/off switch for each of five daily prayers, and arms or clears
 * a daily wake-up alarm for each one. For prayer index i, the hour, minute and switch are read
 * through the keys alarm_h_i, alarm_m_i and alarm_on_i, with DEF_H and DEF_M as fallbacks. Each
 * tap stores the change, calls schedule or cancel, then calls render again so the screen shows the
 * new state. A scheduled alarm is a broadcast to AlarmReceiver that carries the prayer names, one
 * PendingIntent per prayer.
 */
package com.solnotro.kidsislamic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class AlarmActivity extends Activity {
    /**
     * The four arrays are matched by index. render loops over PRAYERS.length and reads the others
     * at the same i, so they must keep the same length and order; i is also the key suffix and
     * part of the request code 100+i.
     */
    private static final String[] PRAYERS = {"Fajr","Zohar","Asar","Maghrib","Isha"};
    private static final String[] PRAYERS_UR = {"فجر","ظہر","عصر","مغرب","عشاء"};
    /**
     * Default times use 24-hour values, so index 1 defaults to 13:30 and index 2 to 17:00.
     */
    private static final int[] DEF_H = {5,13,17,18,20};
    private static final int[] DEF_M = {30,30,0,30,0};

    @Override protected void onCreate(Bundle s) { super.onCreate(s); render(); }

    /**
     * Called again after every change, so the time label and the toggle's text and colour always
     * come from the stored values.
     */
    private void render() {
        LinearLayout root = Ui.screen(this, "⏰", "نماز الارم");
        root.addView(Ui.makeLabel(this, "ہر نماز کا وقت سیٹ کرو:", 14, 0xFF8A7B62, true));
        for (int i = 0; i < PRAYERS.length; i++) {
            final int idx = i;
            int h = Store.gi(this, "alarm_h_"+i, DEF_H[i]);
            int m = Store.gi(this, "alarm_m_"+i, DEF_M[i]);
            boolean on = Store.gb(this, "alarm_on_"+i, false);
            LinearLayout card = Ui.makeCard(this);
            card.setPadding(Ui.dp(this,14), Ui.dp(this,10), Ui.dp(this,14), Ui.dp(this,10));
            TextView t = new TextView(this);
            t.setText(PRAYERS_UR[i] + " (" + PRAYERS[i] + ") — " + fmt(h,m) + (on ? "  ✅ ON" : "  ⬜ OFF"));
            t.setTextSize(16); t.setTypeface(Typeface.DEFAULT_BOLD); t.setTextColor(0xFF2E2A1F);
            card.addView(t);
            LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
            Button bT = new Button(this); bT.setText("⏰ وقت"); bT.setAllCaps(false);
            bT.setTypeface(Typeface.DEFAULT_BOLD); bT.setTextColor(0xFFFFFFFF); bT.setBackground(Ui.rounded(0xFF4D96FF,12,this));
            bT.setOnClickListener(v -> {
                // The current time is read at click time, so the picker opens at the latest stored
                // value rather than one captured when render ran.
                int ch = Store.gi(this, "alarm_h_"+idx, DEF_H[idx]); int cm = Store.gi(this, "alarm_m_"+idx, DEF_M[idx]);
                // The final false argument puts the picker in 12-hour mode.
                TimePickerDialog tp = new TimePickerDialog(this, (vv, hh, mm) -> {
                    Store.pi(this, "alarm_h_"+idx, hh); Store.pi(this, "alarm_m_"+idx, mm);
                    // The alarm is rescheduled only when it is switched on, so changing the time
                    // of a disabled prayer does not arm it; rescheduling reuses the same request
                    // code and replaces the earlier alarm.
                    if (Store.gb(this, "alarm_on_"+idx, false)) schedule(idx);
                    render();
                }, ch, cm, false);
                tp.show();
            });
            row.addView(bT);
            Button bS = new Button(this); bS.setText(on ? "🔕 بند" : "🔔 چالو"); bS.setAllCaps(false);
            bS.setTypeface(Typeface.DEFAULT_BOLD); bS.setTextColor(0xFFFFFFFF);
            bS.setBackground(Ui.rounded(on ? 0xFFFF8FA3 : 0xFF0A3D2E, 12, this));
            // The left margin spaces the toggle from the time button.
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); sp.setMargins(Ui.dp(this,8),0,0,0);
            bS.setLayoutParams(sp);
            bS.setOnClickListener(v -> {
                // The new state is the stored state flipped, not the on value captured in render.
                boolean now = !Store.gb(this, "alarm_on_"+idx, false);
                Store.pb(this, "alarm_on_"+idx, now);
                if (now) schedule(idx); else cancel(idx);
                render();
            });
            row.addView(bS);
            card.addView(row);
            root.addView(card);
        }
        root.addView(Ui.makeLabel(this, "الارم بجنے پر پیاری آواز میں نماز کی یاد دہانی کرائی جائے گی۔", 13, 0xFF8A7B62, false));
    }

    private String fmt(int h, int m) {
        return PrayerLib.fmt(h, m);
    }

    /**
     * Any exception, such as a missing alarm service, is swallowed, and no alarm is set.
     */
    private void schedule(int idx) {
        try {
            int h = Store.gi(this, "alarm_h_"+idx, DEF_H[idx]);
            int m = Store.gi(this, "alarm_m_"+idx, DEF_M[idx]);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, h); c.set(Calendar.MINUTE, m); c.set(Calendar.SECOND, 0);
            // A time that has already passed today, or is exactly now, moves to tomorrow. For
            // example, scheduling Fajr (5:30) at 14:00 fires at 5:30 the next day.
            if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_YEAR, 1);
            Intent i = new Intent(this, AlarmReceiver.class);
            i.putExtra("prayer", PRAYERS[idx]); i.putExtra("prayerUr", PRAYERS_UR[idx]);
            // Request code 100+idx gives each prayer its own PendingIntent. Extras play no part in
            // PendingIntent matching, so cancel can match it with an Intent that has no extras.
            PendingIntent pi = PendingIntent.getBroadcast(this, 100+idx, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // The alarm repeats every INTERVAL_DAY from the first trigger. On newer Android
            // versions setRepeating delivery is inexact.
            am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        } catch (Exception e) { /* silent */ }
    }

    /**
     * Builds the same target Intent and request code as schedule, so am.cancel finds that prayer's
     * PendingIntent; other prayers' alarms are left alone.
     */
    private void cancel(int idx) {
        try {
            Intent i = new Intent(this, AlarmReceiver.class);
            PendingIntent pi = PendingIntent.getBroadcast(this, 100+idx, i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(pi);
        } catch (Exception e) { }
    }
}
