package com.solnotro.kidsislamic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Alarm fired at the prayer time. The azan itself is played by a foreground service
 * (AzanService), so playback does not depend on the app's UI.
 *
 * This receiver re-checks the prayer toggles and the prayer time window (safety net
 * against stale alarms), then starts AzanService and reschedules tomorrow's alarm.
 */
public class AzanReceiver extends BroadcastReceiver {

    /**
     * Same tag as AzanService, so one log filter shows the whole alarm path from receiver to
     * player.
     */
    private static final String TAG = "KidsIslamicAzan";

    public static final String EXTRA_PRAYER = "prayer";
    public static final String EXTRA_CITY = "cityIdx";

    @Override
    public void onReceive(Context context, Intent intent) {
        String prayer = intent.getStringExtra(EXTRA_PRAYER);
        // -1 when the extra is absent, which is also the AUTO scope index, so an alarm without a
        // city is treated as AUTO.
        int cityIdx = intent.getIntExtra(EXTRA_CITY, -1);
        Log.d(TAG, "AzanReceiver fired: prayer=" + prayer + " city=" + cityIdx);
        // Without a prayer name no toggle key, time window or reschedule can be built, so nothing
        // plays and nothing is re-armed.
        if (prayer == null) return;

        // Safety net: only play if the user still has that prayer enabled
        // for this location or for any other alarm scope.
        // Guarded so it can never crash the alarm.
        try {
            SharedPreferences p = BootReceiver.prefs(context);
            // The alarm's own scope is checked first. Any other scope with the same prayer enabled
            // also lets it play, so switching off one city does not silence this alarm while the
            // prayer is on elsewhere.
            boolean flagged = p.getBoolean("alarm_" + cityIdx + "_" + prayer, false)
                    || isAnyVariantEnabled(p, prayer);
            if (!flagged) {
                Log.d(TAG, "All toggles OFF for " + prayer + " - azan skipped");
                return;
            }
            // WINDOW CHECK: allow only within ±20 min of the prayer.
            if (!isWithinPrayerWindow(context, prayer, cityIdx)) {
                Log.d(TAG, "Outside prayer window for " + prayer + " - stale alarm dropped");
                rescheduleTomorrow(context, prayer, cityIdx);
                return;
            }
        } catch (Exception e) {
            // Returning here comes before the try/finally below, so a failed check also skips
            // rescheduling tomorrow's alarm.
            Log.e(TAG, "safety-net check failed", e);
            return;
        }

        // 1) Hand the azan to a FOREGROUND service — plays in the background.
        // Guarded PowerManager/WakeLock so a lock failure never kills the whole alarm.
        PowerManager.WakeLock wl = null;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KidsIslamic:AzanWake");
            // The 60-second timeout frees the lock even if the release in the finally block never
            // runs. It only needs to cover the hand-off to the service.
            wl.acquire(60_000);
        } catch (Exception e) { }
        try {
            Intent svc = new Intent(context, AzanService.class);
            svc.putExtra(EXTRA_PRAYER, prayer);
            svc.putExtra(AzanService.EXTRA_PRAYER_UR, urduName(prayer));
            // On API 26+ a broadcast may start a service only as a foreground service, and it must
            // then call startForeground promptly; AzanService does that in onCreate.
            context.startForegroundService(svc);
            Log.d(TAG, "AzanService started for " + prayer);
        } catch (Exception e) {
            // FALLBACK: show a simple loud notification so the user at least sees it.
            Log.e(TAG, "startForegroundService failed, fallback notification", e);
            try {
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose id already exists leaves it unchanged, so this can run
                // on every fallback.
                nm.createNotificationChannel(new NotificationChannel(
                        "azan_fallback", "Azan", NotificationManager.IMPORTANCE_HIGH));
                Notification n = new Notification.Builder(context, "azan_fallback")
                        .setContentTitle(urduName(prayer) + " کا وقت ہو گیا!")
                        .setContentText("چلو نماز پڑھتے ہیں!")
                        .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                        .build();
                // Id 3 differs from AzanService's ids 1 and 2, so the fallback replaces neither of
                // them.
                nm.notify(3, n);
            } catch (Exception ignored) { }
        } finally {
            // 2) Reschedule tomorrow's azan for this prayer & location (best-effort).
            try { rescheduleTomorrow(context, prayer, cityIdx); } catch (Exception ignored) { }
            // 3) Release the wake lock.
            if (wl != null) { try { wl.release(); } catch (Exception ignored) { } }
        }
    }

    /** True if the prayer is enabled for ANY alarm scope (GPS=-2, AUTO=-1, or a city index). */
    private static boolean isAnyVariantEnabled(SharedPreferences p, String prayer) {
        // GPS alarm master (-2)
        if (p.getBoolean("alarm_-2_" + prayer, false)) return true;
        // AUTO master (-1)
        if (p.getBoolean("alarm_-1_" + prayer, false)) return true;
        // per-city alarms
        int n;
        try {
            // If the city table fails to load, only the GPS and AUTO toggles count.
            n = CityData.CITIES.length;
        } catch (Exception ignored) { return false; }
        for (int i = 0; i < n; i++) {
            if (p.getBoolean("alarm_" + i + "_" + prayer, false)) return true;
        }
        return false;
    }

    /** Only inside ±20 min of the prayer time. GPS uses saved gps coords, cities use their own. */
    private static boolean isWithinPrayerWindow(Context c, String prayer, int cityIdx) {
        try {
            double lat, lon, tz;
            if (cityIdx == -2) { // GPS alarm — use saved GPS coords
                SharedPreferences sp = c.getSharedPreferences("kidsislamic", Context.MODE_PRIVATE);
                double slat = 0, slon = 0;
                try {
                    slat = Double.parseDouble(sp.getString("gps_lat", "0"));
                    slon = Double.parseDouble(sp.getString("gps_lon", "0"));
                } catch (Exception ignored) { slat = 0; }
                // A latitude of 0 is read as "no fix saved". The window check is then skipped and
                // the azan plays.
                if (slat == 0) return true; // no GPS yet - be generous
                // GPS alarms use the device's offset at this instant, in hours. Example:
                // 18_000_000 ms / 3_600_000 = 5.0.
                lat = slat; lon = slon; tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000.0;
            } else if (cityIdx >= 0 && cityIdx < CityData.CITIES.length) {
                CityData.City ct = CityData.CITIES[cityIdx];
                lat = ct.lat; lon = ct.lon; tz = ct.tz;
            } else return true; // unknown - be generous
            Calendar now = Calendar.getInstance();
            // The calendar date comes from the device, while the time zone comes from the alarm's
            // scope.
            PrayerLib.Times t = PrayerLib.compute(
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                    now.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
            int[] hm = prayerHM(t, prayer);
            if (hm == null) return true;
            long pm = PrayerLib.millisForCity(hm[0], hm[1], tz);
            // Absolute difference, so an alarm fired early or late by the same amount is judged
            // alike.
            long diff = Math.abs(System.currentTimeMillis() - pm);
            // Example: prayer at 05:10, alarm at 05:25 gives 900_000 ms, within 1_200_000, so it
            // plays. At 05:31 the difference is 1_260_000 ms and the alarm is dropped.
            return diff <= 20 * 60 * 1000L; // ±20 minutes
        } catch (Exception e) { return true; } // never block the alarm if anything fails
    }

    /** Reschedule the next occurrence (TOMORROW) of this prayer, if its toggle is still ON.
     *  GPS, AUTO and per-city alarms all roll forward every day. */
    private static void rescheduleTomorrow(Context c, String prayer, int cityIdx) {
        if (prayer == null) return;
        // only re-arm if this alarm is still toggled ON
        if (!BootReceiver.prefs(c).getBoolean("alarm_" + cityIdx + "_" + prayer, false)) return;

        double lat, lon, tz;
        if (cityIdx == -2) {   // live GPS alarm — use saved GPS coords
            SharedPreferences sp = c.getSharedPreferences("kidsislamic", Context.MODE_PRIVATE);
            double slat = 0, slon = 0;
            try {
                slat = Double.parseDouble(sp.getString("gps_lat", "0"));
                slon = Double.parseDouble(sp.getString("gps_lon", "0"));
            } catch (Exception ignored) { slat = 0; }
            // With no saved fix the daily chain stops here until something else schedules this
            // prayer again.
            if (slat == 0) return;   // no GPS yet - skip re-arming
            lat = slat; lon = slon;
            tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000.0;
        } else if (cityIdx >= 0 && cityIdx < CityData.CITIES.length) {
            CityData.City city = CityData.CITIES[cityIdx];
            lat = city.lat; lon = city.lon; tz = city.tz;
        } else {
            // Any index other than -2 or 0..length-1, including AUTO (-1), is not re-armed here.
            return; // unknown city - skip (never guess)
        }

        // tomorrow in the device's day, and compute tomorrow's time for this prayer
        Calendar local = Calendar.getInstance();     // tomorrow in local/device day
        // Calendar rolls month and year over. Example: 31 Dec becomes 1 Jan of the next year.
        local.add(Calendar.DAY_OF_YEAR, 1);
        int y = local.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, while PrayerLib takes 1–12.
        int mo = local.get(Calendar.MONTH) + 1;
        int d = local.get(Calendar.DAY_OF_MONTH);
        PrayerLib.Times t = PrayerLib.compute(y, mo, d, lat, lon, tz);
        int[] hm = prayerHM(t, prayer);
        if (hm == null) return;
        // Passes tomorrow's date explicitly, so the trigger lands on tomorrow rather than today.
        long trigger = PrayerLib.millisForCityDate(y, mo, d, hm[0], hm[1], tz);

        // The same prayer and cityIdx map to the same request code, so this replaces any pending
        // alarm for that pair instead of adding a second one.
        BootReceiver.schedule(c, prayer, cityIdx, trigger);
    }

    /**
     * Matching is case-sensitive. An unknown name returns null: the window check then lets the
     * azan play, and rescheduling is skipped.
     */
    private static int[] prayerHM(PrayerLib.Times t, String prayer) {
        if ("Fajr".equals(prayer)) return new int[]{t.fajrH, t.fajrM};
        if ("Dhuhr".equals(prayer)) return new int[]{t.dhuhrH, t.dhuhrM};
        if ("Asr".equals(prayer)) return new int[]{t.asrH, t.asrM};
        if ("Maghrib".equals(prayer)) return new int[]{t.maghribH, t.maghribM};
        if ("Isha".equals(prayer)) return new int[]{t.ishaH, t.ishaM};
        return null;
    }

    /**
     * Unknown or null names get the generic word, so notifications always have a title.
     */
    static String urduName(String p) {
        if ("Fajr".equals(p)) return "فجر";
        if ("Dhuhr".equals(p)) return "ظہر";
        if ("Asr".equals(p)) return "عصر";
        if ("Maghrib".equals(p)) return "مغرب";
        if ("Isha".equals(p)) return "عشاء";
        return "نماز";
    }
}
