/*
 * Computes the five daily prayer times for a place and UTC offset without a network, and turns
 * clock times into epoch millis for alarms. compute starts from a Julian date and asks sun for
 * declination and equation of time at each guessed hour. It turns each target sun angle into an
 * hour through sunAngleTime and midDay, then shifts local solar hours to the zone's clock and
 * rounds them with hm. All angles are in degrees, through the sin, cos and tan wrappers.
 */
package com.solnotro.kidsislamic;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Offline prayer times from the sun's position. The cities are in Pakistan and the Gulf, so the
 * Karachi convention is used: Fajr and Isha when the sun is 18° below the horizon, and the Hanafi
 * Asr, when an object's shadow is twice its height (plus its noon shadow).
 */
public class PrayerLib {

    public static class Times {
        public int fajrH, fajrM, dhuhrH, dhuhrM, asrH, asrM, maghribH, maghribM, ishaH, ishaM;
    }

    private static final double FAJR_ANGLE = 18, ISHA_ANGLE = 18, SUNSET_ANGLE = 0.833, ASR_SHADOW = 2;

    /** Today's five times as local clock time at UTC offset tz (hours); month runs 1-12. */
    public static Times compute(int year, int month, int day, double lat, double lon, double tz) {
        // Julian date at 0h UT moved back by the longitude's share of a day, so adding hour/24
        // gives the instant of that local solar hour; 15 degrees of longitude is one hour.
        double jd = julian(year, month, day) - lon / (15 * 24.0);
        // Hours of the day, first guessed and then refined with the sun's position at each guess.
        double fajr = 5, dhuhr = 12, asr = 13, maghrib = 18, isha = 18;
        // Each pass recomputes the sun's position at the previous pass's hour, so the second pass
        // corrects for the sun moving between the rough guess and the real event.
        for (int pass = 0; pass < 2; pass++) {
            fajr = sunAngleTime(jd, fajr, lat, FAJR_ANGLE, true);
            dhuhr = midDay(jd, dhuhr);
            // The Asr altitude is acot(2 + tan|lat - decl|); it is negated because sunAngleTime
            // takes angles below the horizon, so -sin(angle) becomes the positive sine of that
            // altitude.
            asr = sunAngleTime(jd, asr, lat, -acot(ASR_SHADOW + tan(Math.abs(lat - declination(jd + asr / 24)))), false);
            maghrib = sunAngleTime(jd, maghrib, lat, SUNSET_ANGLE, false);
            isha = sunAngleTime(jd, isha, lat, ISHA_ANGLE, false);
        }
        // Turns local solar hours into zone clock hours: Karachi at lon 67.0 and tz 5 gets 5 -
        // 4.47 = +0.53 h.
        double shift = tz - lon / 15;
        Times t = new Times();
        int[] hm;
        hm = hm(fajr + shift); t.fajrH = hm[0]; t.fajrM = hm[1];
        hm = hm(dhuhr + shift); t.dhuhrH = hm[0]; t.dhuhrM = hm[1];
        hm = hm(asr + shift); t.asrH = hm[0]; t.asrM = hm[1];
        hm = hm(maghrib + shift); t.maghribH = hm[0]; t.maghribM = hm[1];
        hm = hm(isha + shift); t.ishaH = hm[0]; t.ishaM = hm[1];
        return t;
    }

    /** 12-hour clock text, as AlarmActivity shows it: 0:05 is "12:05 AM", 13:30 is "1:30 PM". */
    public static String fmt(int h, int m) {
        String ampm = h < 12 ? "AM" : "PM"; int h12 = h % 12; if (h12 == 0) h12 = 12;
        return h12 + ":" + (m < 10 ? "0" : "") + m + " " + ampm;
    }

    /** Epoch millis of today's device date at h:m on a clock tz hours ahead of UTC. */
    public static long millisForCity(int h, int m, double tz) {
        Calendar now = Calendar.getInstance();
        return millisForCityDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), h, m, tz);
    }

    public static long millisForCityDate(int y, int mo, int d, int h, int m, double tz) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(y, mo - 1, d, h, m, 0);
        // The fields were set as if UTC; subtracting the offset gives the instant that clock
        // shows: 12:35 at tz 5 becomes 07:35 UTC.
        return utc.getTimeInMillis() - Math.round(tz * 3_600_000L);
    }

    private static double julian(int y, int m, int d) {
        if (m <= 2) { y -= 1; m += 12; }
        double a = Math.floor(y / 100.0), b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d + b - 1524.5;
    }

    /** {declination in degrees, equation of time in hours} for a Julian date. */
    private static double[] sun(double jd) {
        double days = jd - 2451545.0;
        double g = fix(357.529 + 0.98560028 * days, 360);
        double q = fix(280.459 + 0.98564736 * days, 360);
        double l = fix(q + 1.915 * sin(g) + 0.020 * sin(2 * g), 360);
        double e = 23.439 - 0.00000036 * days;
        double ra = fix(Math.toDegrees(Math.atan2(cos(e) * sin(l), cos(l))) / 15, 24);
        double decl = Math.toDegrees(Math.asin(sin(e) * sin(l)));
        // q/15 - ra can come out near ±24 when one value has wrapped and the other not; midDay's
        // fix(…, 24) absorbs that.
        return new double[]{decl, q / 15 - ra};
    }

    private static double declination(double jd) { return sun(jd)[0]; }

    private static double midDay(double jd, double hour) {
        return fix(12 - sun(jd + hour / 24)[1], 24);
    }

    /** Hour when the sun stands `angle` degrees below the horizon, before noon when morning. */
    private static double sunAngleTime(double jd, double hour, double lat, double angle, boolean morning) {
        double decl = declination(jd + hour / 24);
        double noon = midDay(jd, hour);
        double t = Math.toDegrees(Math.acos((-sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat)))) / 15;
        return noon + (morning ? -t : t);
    }

    /** Rounds hours to the nearest minute as {hour 0-23, minute}. */
    private static int[] hm(double hours) {
        // The % 1440 catches a rounding up to exactly 24:00, so 23.995 h becomes 0:00 rather than
        // hour 24; 12.5833 h gives 755 minutes, which is 12:35.
        int mins = (int) Math.round(fix(hours, 24) * 60) % (24 * 60);
        return new int[]{mins / 60, mins % 60};
    }

    /**
     * A modulo that stays in [0, b) for positive b, unlike Java's %, which keeps the sign of a:
     * fix(-1, 24) is 23.
     */
    private static double fix(double a, double b) { return a - b * Math.floor(a / b); }
    private static double sin(double d) { return Math.sin(Math.toRadians(d)); }
    private static double cos(double d) { return Math.cos(Math.toRadians(d)); }
    private static double tan(double d) { return Math.tan(Math.toRadians(d)); }
    private static double acot(double x) { return Math.toDegrees(Math.atan(1 / x)); }
}
