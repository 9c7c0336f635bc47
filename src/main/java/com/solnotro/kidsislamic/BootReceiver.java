package com.solnotro.kidsislamic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Azan scheduling. Each prayer is scheduled with AlarmManager; the PendingIntent
 * broadcast goes to AzanReceiver (which plays the azan via a foreground service).
 * After boot, all alarms are rescheduled.
 *
 * Alarm keys are scope-indexed: alarm_<cityIdx>_<Prayer>, where -1 = AUTO,
 * -2 = GPS, and 0.. = a city index.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent in) {
        if (in == null) return;
        String a = in.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(a)
                || "android.intent.action.QUICKBOOT_POWERON".equals(a)
                || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(a)) {
            // Errors are swallowed so a scheduling failure cannot crash the boot broadcast.
            try { PrayerTimesActivity.rescheduleAll(c); } catch (Exception ignored) { }
        }
    }

    /** Schedule the azan alarm for `prayer` at `triggerMillis` for the given cityIdx. */
    public static void schedule(Context c, String prayer, long triggerMillis) {
        // The two-argument form always targets the AUTO scope (-1).
        schedule(c, prayer, -1, triggerMillis);
    }
    public static void schedule(Context c, String prayer, int cityIdx, long triggerMillis) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(c, AzanReceiver.class);
        i.putExtra(AzanReceiver.EXTRA_PRAYER, prayer);
        i.putExtra(AzanReceiver.EXTRA_CITY, cityIdx);
        // The request code is the hash of "prayer#cityIdx", e.g. "Fajr#-2". Extras play no part in
        // PendingIntent matching, so this code is what keeps scopes apart and lets cancel find the
        // same alarm.
        PendingIntent pi = PendingIntent.getBroadcast(c, Math.abs((prayer + "#" + cityIdx).hashCode()),
                i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Android 12+: alarm-clock alarm; older: exact wake-up alarm that fires even in Doze.
        // If exact alarms are not permitted, fall back to an inexact alarm that still fires in Doze.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                am.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerMillis, pi), pi);
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pi);
            }
        } catch (SecurityException se) {
            // Inexact alarms need no grant, so they are used when exact alarms are refused.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pi);
        }
    }

    /** Cancel a scheduled alarm. */
    public static void cancel(Context c, String prayer) { cancel(c, prayer, -1); }
    public static void cancel(Context c, String prayer, int cityIdx) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(c, AzanReceiver.class);
        i.putExtra(AzanReceiver.EXTRA_PRAYER, prayer);
        i.putExtra(AzanReceiver.EXTRA_CITY, cityIdx);
        // Must match schedule's class, request code and flags, or cancel finds no alarm to remove.
        PendingIntent pi = PendingIntent.getBroadcast(c, Math.abs((prayer + "#" + cityIdx).hashCode()),
                i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        try { pi.cancel(); } catch (Exception ignored) { }
    }

    /** Cancel a prayer for EVERY scope -> AUTO + GPS + every city -> no location leaks through. */
    public static void cancelAllVariants(Context c, String prayer) {
        cancel(c, prayer, -1);                 // AUTO scope
        cancel(c, prayer, -2);                 // GPS scope
        // If the city table fails to load, n stays 0 and only AUTO and GPS are cleared.
        int n = 0; try { n = CityData.CITIES.length; } catch (Exception ignored) { }
        for (int i = 0; i < n; i++) cancel(c, prayer, i);
        // also clear the saved toggles so the prayer is OFF everywhere
        try {
            SharedPreferences.Editor e = prefs(c).edit();
            e.putBoolean("alarm_-1_" + prayer, false);
            e.putBoolean("alarm_-2_" + prayer, false);
            for (int i = 0; i < n; i++) e.putBoolean("alarm_" + i + "_" + prayer, false);
            // apply writes asynchronously; the in-memory values read as off at once.
            e.apply();
        } catch (Exception ignored) { }
    }

    public static SharedPreferences prefs(Context c) {
        // Alarm toggles live here, apart from the "kidsislamic" file that holds GPS coordinates.
        return c.getSharedPreferences("kids_alarms", Context.MODE_PRIVATE);
    }
}
