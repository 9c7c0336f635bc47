/*
 * Lets the user choose a location, either a saved city from CityData or a device location fix, and
 * computes today's five prayer times for it with PrayerLib. Each time is shown in a row with a
 * switch that schedules an alarm through BootReceiver or cancels it. The choice lives in cityIdx,
 * useGps, gpsLat and gpsLon, which are mirrored to the "kidsislamic" preferences that
 * rescheduleAll reads back without any UI. Each switch state is stored under
 * "alarm_<city>_<name>", where city is the city index or -2 for a location fix. renderTimes
 * rebuilds the list and is called from onCreate, the spinner listener and applyGps.
 */
package com.solnotro.kidsislamic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Prayer alarms.
 * Pick a city (or GPS) -> today's prayer times are computed for it.
 * Toggle an alarm per prayer -> an alarm is scheduled at that location's
 * computed time. Toggle OFF -> alarm cancelled (no azan).
 */
public class PrayerTimesActivity extends Activity {

    /**
     * Request codes that onRequestPermissionsResult uses to tell the location request apart from
     * the notification request.
     */
    private static final int REQ_LOC = 1001;
    private static final int REQ_NOTIF = 1002;
    /**
     * NAMES and URDU are parallel by index, in the same order as the times array built in
     * renderTimes and rescheduleAll. NAMES also forms part of every alarm key, so changing its
     * spelling would orphan stored switch states.
     */
    private static final String[] NAMES = {"Fajr","Dhuhr","Asr","Maghrib","Isha"};
    private static final String[] URDU = {"فجر","ظہر","عصر","مغرب","عشاء"};

    /**
     * Position in CityData.CITIES. It is kept as a plain int, so a stored value past the end of
     * the list has to be clamped wherever it is used as an index.
     */
    private int cityIdx = 0;            // index into CityData.CITIES
    private boolean useGps = false;
    /**
     * A latitude of exactly 0 means "no fix yet". renderTimes and rescheduleAll then fall back to
     * the city.
     */
    private double gpsLat = 0, gpsLon = 0;
    private android.widget.LinearLayout listBox;
    private android.widget.TextView locNote;
    private android.media.MediaPlayer previewPlayer;
    /**
     * Kept only so onDestroy can remove the pending single-update listener. Each call to startGps
     * replaces it.
     */
    private LocationListener ll;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        SharedPreferences p = getSharedPreferences("kidsislamic", MODE_PRIVATE);
        // With no saved choice, the city at index 5 is the default. rescheduleAll uses the same
        // default, so both paths agree on the location.
        cityIdx = p.getInt("city", 5);
        useGps = p.getBoolean("gps_use", false);
        // If a stored coordinate cannot be parsed, the fields keep their values. A zero latitude
        // then makes renderTimes ignore GPS even when gps_use is true.
        try { gpsLat = Double.parseDouble(p.getString("gps_lat","0")); gpsLon = Double.parseDouble(p.getString("gps_lon","0")); } catch (Exception e) {}

        android.widget.LinearLayout root = Ui.screen(this, "⏰", "نماز الارم");

        android.widget.TextView intro = Ui.makeLabel(this,
            "نماز کے وقت خود بخود حساب ہوتے ہیں — اپنے شہر کا انتخاب کرو!",
            15, 0xFF2E2A1F, true);
        intro.setGravity(Gravity.CENTER);
        root.addView(intro);

        // ── Permissions ──
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQ_NOTIF);
            } catch (Throwable t) {}
        }
        // Android 12+ exact-alarm grant (needed for on-time azan)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                android.app.AlarmManager am = (android.app.AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The permission button appears only while exact alarms are not allowed. It is
                // built once in onCreate and does not go away when the grant is given, until the
                // screen is recreated.
                if (am != null && !am.canScheduleExactAlarms()) {
                    android.widget.Button ex = Ui.bigButton(this,
                        "⏰ الارم کی اجازت دیں (tap کریں)", 0xFFFF8FA3);
                    ex.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                        try { startActivity(new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                            android.net.Uri.parse("package:" + getPackageName()))); }
                        catch (Exception e) { Toast.makeText(PrayerTimesActivity.this, "Settings میں Alarms & reminders آن کریں", Toast.LENGTH_LONG).show(); }
                    }});
                    root.addView(ex);
                }
            } catch (Throwable t) {}
        }

        // ── GPS button ──
        locNote = new android.widget.TextView(this);
        locNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        locNote.setTextColor(0xFF2E2A1F);
        locNote.setTypeface(null, Typeface.BOLD);
        locNote.setGravity(Gravity.CENTER);
        locNote.setPadding(0, Ui.dp(this,8), 0, 0);
        root.addView(locNote);

        android.widget.Button gps = Ui.bigButton(this,
            "📍 میری لوکیشن استعمال کریں", 0xFF4D96FF);
        gps.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // When permission is already held, the fix is requested straight away. Otherwise the
            // request continues in onRequestPermissionsResult under REQ_LOC.
            if (hasLocPermission()) startGps();
            else { try { requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOC); }
                 catch (Throwable t) { Toast.makeText(PrayerTimesActivity.this, "لوکیشن کی اجازت نہیں ملی", Toast.LENGTH_SHORT).show(); } }
        }});
        root.addView(gps);

        // ── City selector ──
        android.widget.TextView or = Ui.makeLabel(this, "— یا اپنا شہر چنیں —", 14, 0xFF8A7B62, false);
        or.setGravity(Gravity.CENTER);
        root.addView(or);

        int n = CityData.CITIES.length;
        String[] names = new String[n];
        for (int i = 0; i < n; i++) names[i] = CityData.CITIES[i].name;
        android.widget.Spinner sp = new android.widget.Spinner(this);
        android.widget.ArrayAdapter<String> ad = new android.widget.ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, names);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(ad);
        // The spinner shows the first city for an out-of-range index. That matches the clamp in
        // renderTimes, so the list and the shown times stay consistent.
        sp.setSelection(cityIdx >= n ? 0 : cityIdx);
        root.addView(sp);
        sp.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // شہر بدلنے پر پچھلے شہر کے فعال الارم منسوخ
                int oldCity = cityIdx;
                // Before switching cities, every prayer that was on for the old city or for the
                // GPS key is cancelled by name. Without this, an alarm computed for the previous
                // location could still fire after the user has moved to a new one.
                if (oldCity != pos) {
                    SharedPreferences pp = BootReceiver.prefs(PrayerTimesActivity.this);
                    for (String nm : NAMES) {
                        if (pp.getBoolean("alarm_" + oldCity + "_" + nm, false)
                            || pp.getBoolean("alarm_-2_" + nm, false)) {
                            BootReceiver.cancelAllVariants(PrayerTimesActivity.this, nm);
                        }
                    }
                }
                // Picking a different city turns GPS mode off and persists that. This stops a
                // later renderTimes or rescheduleAll from quietly going back to the stored
                // coordinates. Reselecting the same city leaves GPS mode unchanged.
                if (useGps && oldCity != pos) {
                    // شہر منتخب کیا تو GPS بند، شہر کے اوقات (کنفیوژن نہیں)
                    useGps = false;
                    getSharedPreferences("kidsislamic", MODE_PRIVATE).edit()
                        .putBoolean("gps_use", false).apply();
                    Toast.makeText(PrayerTimesActivity.this, "GPS بند — شہر کے اوقات", Toast.LENGTH_SHORT).show();
                }
                cityIdx = pos;
                // The city is persisted before rendering so that rescheduleAll, reading the
                // preferences later, builds the same keys this screen writes.
                getSharedPreferences("kidsislamic", MODE_PRIVATE).edit().putInt("city", pos).apply();
                renderTimes();
            }
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        // ── Times list ──
        listBox = new android.widget.LinearLayout(this);
        listBox.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.addView(listBox);

        // Preview azan sound
        android.widget.Button prev = Ui.bigButton(this, "🔊 اذان سنیں (Preview)", 0xFF0A3D2E);
        prev.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            try {
                // اگر چل رہی ہو تو روک دو (دوبارہ tap بند کے لیے)
                if (previewPlayer != null) {
                    previewPlayer.release(); previewPlayer = null;
                    Toast.makeText(PrayerTimesActivity.this, "بند کر دی", Toast.LENGTH_SHORT).show();
                    return;
                }
                previewPlayer = AzanService.preview(PrayerTimesActivity.this);
                if (previewPlayer != null) {
                    previewPlayer.start();
                    Toast.makeText(PrayerTimesActivity.this, "اذان چل رہی ہے — روکنے کے لیے دوبارہ دبائیں", Toast.LENGTH_SHORT).show();
                    previewPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        // When playback finishes naturally, the field is cleared so the next tap
                        // starts a fresh preview rather than trying to stop a released player.
                        public void onCompletion(android.media.MediaPlayer mp) { mp.release(); previewPlayer = null; }
                    });
                } else { Toast.makeText(PrayerTimesActivity.this, "اذان فائل نہیں ملی", Toast.LENGTH_SHORT).show(); }
            } catch (Exception e) { Toast.makeText(PrayerTimesActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show(); }
        }});
        root.addView(prev);

        android.widget.LinearLayout how = Ui.makeCard(this);
        how.addView(Ui.makeLabel(this,
            "✅ الارم چالو کرو تو اذان بجے گی\n❌ الارم بند کرو تو اذان کبھی نہیں بجے گی",
            13, 0xFF8A7B62, false));
        root.addView(how);

        renderTimes();
    }

    // Compute and list today's times for the selected location, each with an alarm switch.
    private void renderTimes() {
        // The rows are rebuilt from scratch on every call, which drops the old switches and their
        // listeners before new ones are attached.
        listBox.removeAllViews();
        double lat, lon, tz;
        String label;
        // A stored index past the end of the list falls back to the first city, as the spinner does.
        CityData.City c = CityData.CITIES[cityIdx < CityData.CITIES.length ? cityIdx : 0];
        if (useGps && gpsLat != 0) {
            lat = gpsLat; lon = gpsLon;
            // The device zone offset at this moment, converted to fractional hours. For example,
            // 18000000 ms gives 5.0 and 19800000 ms gives 5.5. City times use the fixed offset
            // stored with the city.
            tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
            label = "📍 میری لوکیشن";
        } else {
            lat = c.lat; lon = c.lon; tz = c.tz; label = "🏙 " + c.name;
        }
        if (locNote != null) locNote.setText("اوقات: " + label);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to pass the month as 1 to 12.
        PrayerLib.Times t = PrayerLib.compute(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
        int[][] times = {
            {t.fajrH, t.fajrM}, {t.dhuhrH, t.dhuhrM}, {t.asrH, t.asrM},
            {t.maghribH, t.maghribM}, {t.ishaH, t.ishaM}
        };

        for (int i = 0; i < NAMES.length; i++) {
            final String name = NAMES[i];
            final int hour = times[i][0], min = times[i][1];
            android.widget.LinearLayout row = new android.widget.LinearLayout(this);
            row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackground(Ui.roundedStroke(0xFF0E4E3B, 0xFFFFD700, 14, this));
            row.setPadding(Ui.dp(this,14), Ui.dp(this,12), Ui.dp(this,14), Ui.dp(this,12));
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Ui.dp(this,6); lp.leftMargin = lp.rightMargin = Ui.dp(this,10);
            row.setLayoutParams(lp);

            android.widget.TextView nm = new android.widget.TextView(this);
            nm.setText(URDU[i] + "\n(" + name + ")");
            nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            nm.setTextColor(0xFFFFFFFF);
            nm.setTypeface(null, Typeface.BOLD);
            nm.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            android.widget.TextView tm = new android.widget.TextView(this);
            tm.setText(PrayerLib.fmt(hour, min));
            tm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tm.setTextColor(0xFFFFE9A8);
            tm.setTypeface(null, Typeface.BOLD);
            tm.setPadding(Ui.dp(this,8), 0, Ui.dp(this,8), 0);

            // -2 is the alarm key used for GPS-based times
            final int cityForAlarm = (useGps && gpsLat != 0) ? -2 : cityIdx;
            android.widget.Switch sw = new android.widget.Switch(this);
            final SharedPreferences prefs = BootReceiver.prefs(this);
            final String alarmKey = "alarm_" + cityForAlarm + "_" + name;
            // The switch is set before the listener is attached, so restoring a saved state does
            // not schedule or cancel anything.
            sw.setChecked(prefs.getBoolean(alarmKey, false));
            sw.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(android.widget.CompoundButton b, boolean on) {
                    // The flag is saved before any scheduling, because rescheduleAll decides which
                    // alarms to restore from these flags alone.
                    prefs.edit().putBoolean(alarmKey, on).apply();
                    if (on) {
                        long at = PrayerLib.millisForCity(hour, min, tz);
                        // A time that has already passed today is pushed forward by one day, using
                        // today's computed hour and minute. For example, at 09:00 a 05:00 Fajr
                        // becomes 05:00 tomorrow.
                        if (at <= System.currentTimeMillis()) at += 24L*3600000;
                        BootReceiver.schedule(PrayerTimesActivity.this, name, cityForAlarm, at);
                        Toast.makeText(PrayerTimesActivity.this, name + " کا الارم چالو! ✅", Toast.LENGTH_SHORT).show();
                    } else {
                        // Turning a switch off cancels that prayer by name only, not by city. An
                        // alarm for the same prayer scheduled under another location key is
                        // therefore cancelled too.
                        BootReceiver.cancelAllVariants(PrayerTimesActivity.this, name);
                        Toast.makeText(PrayerTimesActivity.this, name + " کا الارم بند ❌", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            row.addView(nm); row.addView(tm); row.addView(sw);
            listBox.addView(row);
        }
    }

    // ── Location ──
    private boolean hasLocPermission() {
        try {
            // Either a precise or an approximate grant counts. SecurityException or a missing API
            // is treated as not granted.
            return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) { return false; }
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] res) {
        super.onRequestPermissionsResult(code, perms, res);
        if (code == REQ_LOC) {
            // Either a precise or an approximate grant is enough, as hasLocPermission tests.
            if (hasLocPermission()) startGps();
            else Toast.makeText(this, "لوکیشن کی اجازت نہیں ملی — شہر سے اوقات", Toast.LENGTH_SHORT).show();
        } else if (code == REQ_NOTIF) {
            // Only one permission is requested under REQ_NOTIF, so the first result is the one for
            // notifications. An empty result, for example from a cancelled dialog, shows no
            // warning.
            if (res.length > 0 && res[0] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(this, "نوٹیفکیشن بند ہے — اذان نہیں بجے گی! Settings میں اجازت دیں", Toast.LENGTH_LONG).show();
        }
    }

    private void startGps() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            // A cached fix is tried first, GPS before network, so the times can update at once. A
            // fresh single update is still requested afterwards.
            try { last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); } catch (Exception e) {}
            if (last == null) { try { last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); } catch (Exception e) {} }
            if (last != null) { applyGps(last.getLatitude(), last.getLongitude()); }
            ll = new LocationListener() {
                // Each delivered fix persists the coordinates and re-renders. Between the cached
                // fix and the two single updates, applyGps can run up to three times for one tap.
                public void onLocationChanged(Location loc) { applyGps(loc.getLatitude(), loc.getLongitude()); }
                public void onStatusChanged(String p, int s, Bundle e) {}
                public void onProviderEnabled(String p) {}
                public void onProviderDisabled(String p) {}
            };
            // A null looper means the updates are delivered on the calling thread's looper, which
            // here is the main thread. Each provider is attempted separately, so a disabled
            // provider does not stop the other one.
            try { lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, ll, null); } catch (Exception e) {}
            try { lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, ll, null); } catch (Exception e) {}
            Toast.makeText(this, "لوکیشن لی جا رہی ہے…", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { Toast.makeText(this, "لوکیشن نہیں ملی — شہر چنیں", Toast.LENGTH_SHORT).show(); }
    }

    private void applyGps(double lat, double lon) {
        useGps = true; gpsLat = lat; gpsLon = lon;
        // The coordinates are stored as strings because SharedPreferences has no double type. This
        // is what onCreate and rescheduleAll parse back.
        getSharedPreferences("kidsislamic", MODE_PRIVATE).edit()
            .putBoolean("gps_use", true).putString("gps_lat", String.valueOf(lat)).putString("gps_lon", String.valueOf(lon)).apply();
        Toast.makeText(PrayerTimesActivity.this, "آپ کی لوکیشن سے نماز کے اوقات", Toast.LENGTH_SHORT).show();
        renderTimes();
    }

    // Re-schedule all enabled alarms for the current location
    public static void rescheduleAll(Context ctx) {
        SharedPreferences p = BootReceiver.prefs(ctx);
        SharedPreferences sp = ctx.getSharedPreferences("kidsislamic", MODE_PRIVATE);
        int city = sp.getInt("city", 5);
        boolean gps = sp.getBoolean("gps_use", false);
        double lat, lon, tz;
        // A stored GPS flag with an unparseable or zero latitude falls back to the saved city,
        // just as renderTimes does.
        if (gps) { try { lat = Double.parseDouble(sp.getString("gps_lat","0")); lon = Double.parseDouble(sp.getString("gps_lon","0")); } catch (Exception e){lat=0;lon=0;}
            // city becomes -2 here so the lookup below matches the keys the switches write in GPS
            // mode.
            if (lat != 0) { tz = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0; city = -2; }
            else { CityData.City c = CityData.CITIES[city]; lat=c.lat; lon=c.lon; tz=c.tz; }
        } else { CityData.City c = CityData.CITIES[city]; lat=c.lat; lon=c.lon; tz=c.tz; }
        Calendar cal = Calendar.getInstance();
        PrayerLib.Times t = PrayerLib.compute(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), lat, lon, tz);
        int[][] times = {{t.fajrH,t.fajrM},{t.dhuhrH,t.dhuhrM},{t.asrH,t.asrM},{t.maghribH,t.maghribM},{t.ishaH,t.ishaM}};
        for (int i = 0; i < NAMES.length; i++) {
            // Only alarms enabled for the current location key are rescheduled. Flags saved under
            // any other city index stay in the preferences but are not acted on.
            if (p.getBoolean("alarm_" + city + "_" + NAMES[i], false)) {
                long at = PrayerLib.millisForCity(times[i][0], times[i][1], tz);
                // As in the switch listener, a time already past today is moved to the same clock
                // time tomorrow.
                if (at <= System.currentTimeMillis()) at += 24L*3600000;
                BootReceiver.schedule(ctx, NAMES[i], city, at);
            }
        }
    }

    @Override protected void onDestroy() {
        // Releasing the player here stops the preview from continuing to play after the screen has
        // gone.
        if (previewPlayer != null) { previewPlayer.release(); previewPlayer = null; }
        // A location request still waiting for its fix is dropped with the screen.
        if (ll != null) { try { ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(ll); } catch (Exception e) {} }
        super.onDestroy();
    }
}
