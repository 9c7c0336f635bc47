/*
 * Exercises the prayer-time screen, the per-prayer azan alarms, the boot receiver, the older
 * manual alarm and PrayerLib's arithmetic under Robolectric, with the default time zone set to
 * UTC. Shadow alarm and notification managers stand in for the system, and a media info provider
 * records every sound the player opens. Expected times are recomputed with PrayerLib itself, so
 * the screen is checked against the same calculation, while one test compares against fixed
 * Karachi times within two minutes.
 */
package com.solnotro.kidsislamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTest {
    /**
     * One day and one minute in milliseconds, used to bound alarm trigger times.
     */
    private static final long DAY = 24 * 3600_000L, MINUTE = 60_000L;
    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Each data source the shadow player asks about is added here, so its size counts azan plays.
     */
    private final List<Object> played = new ArrayList<>();

    @Before public void setUp() {
        // With UTC as the device zone, Calendar dates, System time and PrayerLib's UTC-based
        // millis share one clock, which gpsWithDhuhrNow relies on.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Returning a 1000 ms duration gives the shadow player valid media info, so playback can
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { played.add(ds); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
    }

    /**
     * Times for the device's current date, as the screen computes them for today.
     */
    private static PrayerLib.Times today(double lat, double lon, double tz) {
        Calendar c = Calendar.getInstance();
        return PrayerLib.compute(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
    }

    private static void assertShowsTimes(PrayerTimesActivity a, PrayerLib.Times t) {
        int[][] hm = {{t.fajrH, t.fajrM}, {t.dhuhrH, t.dhuhrM}, {t.asrH, t.asrM}, {t.maghribH, t.maghribM}, {t.ishaH, t.ishaM}};
        // The formatted time is also the failure message, so a failing assert names the missing
        // time.
        for (int[] p : hm) assertTrue(PrayerLib.fmt(p[0], p[1]), Views.shows(a, PrayerLib.fmt(p[0], p[1])));
    }

    private Intent savedIntent(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test public void timesShowForTheCityAnotherCityAndAGpsFix() {
        PrayerTimesActivity screen = Views.fromHome("نماز الارم", PrayerTimesActivity.class);
        CityData.City multan = CityData.CITIES[5];
        assertTrue(Views.shows(screen, "🏙 Multan"));
        assertShowsTimes(screen, today(multan.lat, multan.lon, multan.tz));

        // Spinner position 12 is Dubai, CITIES[12]; idling the main looper delivers the selection
        // before the check.
        Views.all(screen, Spinner.class).get(0).setSelection(12);
        ShadowLooper.idleMainLooper();
        CityData.City dubai = CityData.CITIES[12];
        assertTrue(Views.shows(screen, "🏙 Dubai"));
        assertShowsTimes(screen, today(dubai.lat, dubai.lon, dubai.tz));

        // A stored city index one past the end must fall back to the first city.
        Store.pi(app, "city", CityData.CITIES.length);
        screen = Views.fromHome("نماز الارم", PrayerTimesActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(Views.shows(screen, "🏙 " + CityData.CITIES[0].name));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.7); fix.setLongitude(73.1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Views.tap(screen, "📍 میری لوکیشن استعمال کریں");
        assertTrue(Views.shows(screen, "اوقات: 📍 میری لوکیشن"));
        // The GPS result is expected with zone offset 0, the same as the UTC default set in setUp.
        assertShowsTimes(screen, today(33.7, 73.1, 0));
    }

    @Test public void aSwitchSchedulesItsPrayerAndOffCancelsIt() {
        PrayerTimesActivity screen = Views.fromHome("نماز الارم", PrayerTimesActivity.class);
        // Switch 1 is Dhuhr, the second of the five; with Multan, city 5, shown, its saved key is
        // alarm_5_Dhuhr.
        Views.all(screen, Switch.class).get(1).setChecked(true);
        assertTrue(BootReceiver.prefs(app).getBoolean("alarm_5_Dhuhr", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Intent fired = savedIntent(alarm);
        assertEquals(AzanReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Dhuhr", fired.getStringExtra(AzanReceiver.EXTRA_PRAYER));
        assertEquals(5, fired.getIntExtra(AzanReceiver.EXTRA_CITY, -1));
        long now = System.currentTimeMillis();
        // The next Dhuhr always falls within the coming day.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + DAY);

        Views.all(screen, Switch.class).get(1).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(BootReceiver.prefs(app).getBoolean("alarm_5_Dhuhr", false));
    }

    /** Android 12+ refuses alarm-clock alarms while the exact-alarm grant is missing. */
    @Implements(AlarmManager.class)
    public static class ExactAlarmsRefused extends ShadowAlarmManager {
        /**
         * Throwing here means the test passes only if scheduling goes on in another way after
         * setAlarmClock is refused.
         */
        @Implementation protected void setAlarmClock(AlarmManager.AlarmClockInfo info, PendingIntent operation) {
            throw new SecurityException("exact alarms not granted");
        }
    }

    @Config(shadows = ExactAlarmsRefused.class)
    @Test public void withoutTheExactAlarmGrantASwitchStillArmsItsPrayer() {
        PrayerTimesActivity screen = Views.fromHome("نماز الارم", PrayerTimesActivity.class);
        Views.all(screen, Switch.class).get(1).setChecked(true);
        // The alarm is still in the shadow's schedule, so the refusal did not stop the prayer
        // being armed.
        assertEquals("Dhuhr", savedIntent(alarms.peekNextScheduledAlarm()).getStringExtra(AzanReceiver.EXTRA_PRAYER));
    }

    /** Saves a GPS fix whose Dhuhr falls now (UTC clock), and returns now. */
    private long gpsWithDhuhrNow() {
        long now = System.currentTimeMillis();
        PrayerLib.Times t = today(10, 0, 0);
        // Dhuhr at longitude 0 is known; every 15 degrees east brings it an hour earlier, so the
        // hour gap times 15 gives the longitude where Dhuhr is now: Dhuhr 12:10 with now 09:10
        // gives lon 45.
        double lon = ((t.dhuhrH + t.dhuhrM / 60.0) - (now % DAY) / 3600_000.0) * 15;
        // Wraps the result into (-180, 180] so it is a valid longitude.
        if (lon > 180) lon -= 360;
        if (lon <= -180) lon += 360;
        // Stored as strings; the alarm tests below pair this saved location with city -2.
        Store.ps(app, "gps_lat", "10");
        Store.ps(app, "gps_lon", String.valueOf(lon));
        return now;
    }

    private static Intent azanAlarm(String prayer, int city) {
        return new Intent().putExtra(AzanReceiver.EXTRA_PRAYER, prayer).putExtra(AzanReceiver.EXTRA_CITY, city);
    }

    @Test public void theAzanAlarmPlaysPostsItsNotificationAndArmsTomorrow() {
        long now = gpsWithDhuhrNow();
        // The switch pref is turned on so the receiver treats the Dhuhr alarm as enabled; the last
        // test shows what happens when it is off.
        BootReceiver.prefs(app).edit().putBoolean("alarm_-2_Dhuhr", true).commit();
        new AzanReceiver().onReceive(app, azanAlarm("Dhuhr", -2));

        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(AzanService.class.getName(), svc.getComponent().getClassName());
        // Starting the service by hand runs its command, which must play once and post
        // notification id 2.
        Robolectric.buildService(AzanService.class, svc).create().startCommand(0, 1);
        assertEquals(1, played.size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("ظہر کا وقت ہو گیا!",
                shadowOf(shadowOf(nm).getNotification(2)).getContentTitle().toString());

        long tomorrow = alarms.peekNextScheduledAlarm().triggerAtTime;
        // Re-armed for about the same time tomorrow; three minutes of slack covers Dhuhr's daily
        // drift and the approximate longitude.
        assertTrue(Math.abs(tomorrow - (now + DAY)) < 3 * MINUTE);
    }

    @Test public void anAlarmOutsideItsWindowOrWithItsSwitchesOffStartsNothing() {
        long now = gpsWithDhuhrNow();
        BootReceiver.prefs(app).edit().putBoolean("alarm_-2_Fajr", true).commit();
        // A Fajr alarm arriving at Dhuhr time is outside its window, so nothing plays, yet Fajr is
        // still armed for later.
        new AzanReceiver().onReceive(app, azanAlarm("Fajr", -2));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlarmManager.ScheduledAlarm tomorrow = alarms.peekNextScheduledAlarm();
        assertEquals("Fajr", savedIntent(tomorrow).getStringExtra(AzanReceiver.EXTRA_PRAYER));
        assertTrue(tomorrow.triggerAtTime > now);

        // Dhuhr's switch is off in this test's fresh prefs, so it neither plays nor re-arms,
        // leaving only the Fajr alarm.
        new AzanReceiver().onReceive(app, azanAlarm("Dhuhr", -2));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test public void bootSchedulesTheEnabledAlarmsAgain() {
        Store.pi(app, "city", 0);
        BootReceiver.prefs(app).edit().putBoolean("alarm_0_Isha", true).commit();
        // Boot reschedules only switches saved as on; city 0 Isha gives exactly one alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent fired = savedIntent(alarms.peekNextScheduledAlarm());
        assertEquals("Isha", fired.getStringExtra(AzanReceiver.EXTRA_PRAYER));
        assertEquals(0, fired.getIntExtra(AzanReceiver.EXTRA_CITY, -1));
    }

    @Test public void theOlderManualAlarmRingsWithTheAzan() {
        AlarmActivity screen = Robolectric.setupActivity(AlarmActivity.class);
        Views.tap(screen, "🔔 چالو");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The manual alarm repeats daily instead of being re-armed at each firing.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTrue(Views.shows(screen, "فجر (Fajr) — 5:30 AM  ✅ ON"));

        // The receiver is given the intent the alarm holds, as the system would deliver it.
        new AlarmReceiver().onReceive(app, savedIntent(alarm));
        Intent ring = shadowOf(app).getNextStartedActivity();
        AlarmRingActivity ringing = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup().get();
        assertTrue(Views.shows(ringing, "فجر کا وقت ہو گیا!"));
        assertEquals(1, played.size());

        Views.tap(screen, "🔕 بند");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test public void prayerTimesMatchAKarachiTimetableWithinTwoMinutes() {
        // Karachi, 21 June 2024, Karachi method (18°/18°) with Hanafi Asr, as an independent
        // calculator gives them: 04:14, 12:35, 17:17, 19:24, 20:54.
        PrayerLib.Times t = PrayerLib.compute(2024, 6, 21, 24.8607, 67.0011, 5);
        int[][] got = {{t.fajrH, t.fajrM}, {t.dhuhrH, t.dhuhrM}, {t.asrH, t.asrM}, {t.maghribH, t.maghribM}, {t.ishaH, t.ishaM}};
        int[] expected = {4 * 60 + 14, 12 * 60 + 35, 17 * 60 + 17, 19 * 60 + 24, 20 * 60 + 54};
        // Compared in minutes since midnight, two minutes either way per prayer; the prayer's
        // index is the failure message.
        for (int i = 0; i < 5; i++) assertTrue(i + "", Math.abs(got[i][0] * 60 + got[i][1] - expected[i]) <= 2);

        assertEquals("12:05 AM", PrayerLib.fmt(0, 5));
        assertEquals("12:35 PM", PrayerLib.fmt(12, 35));
        // 12:35 at UTC+5 is 07:35 UTC of that day.
        assertEquals(1718955300000L, PrayerLib.millisForCityDate(2024, 6, 21, 12, 35, 5));
    }
}
