/*
 * Plays the bundled azan audio as an alarm-usage stream inside a foreground service, then stops
 * itself when playback finishes or fails. onCreate posts the foreground notification first, and
 * onStartCommand then runs playAzan. playAzan replaces any current player, posts a second
 * notification titled with the Urdu prayer name from the intent, and registers a completion
 * listener that calls stopSelf. onDestroy releases the player, while the static preview method
 * hands callers a separate prepared player that the service never tracks.
 */
package com.solnotro.kidsislamic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Background azan player — a FOREGROUND SERVICE.
 *
 * A foreground service keeps the process alive at a higher priority, so the full azan
 * plays in the background regardless of which screen is shown. Stops itself when
 * playback completes.
 */
public class AzanService extends Service {

    private static final String TAG = "KidsIslamicAzan";
    public static final String EXTRA_PRAYER = "prayer";
    public static final String EXTRA_PRAYER_UR = "prayerUr";
    private static final String CH = "azan_channel";

    /**
     * Kept across onStartCommand calls so a later start can stop and replace the running playback;
     * null when nothing is loaded.
     */
    private MediaPlayer player;

    @Override public IBinder onBind(Intent i) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "AzanService onCreate");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel ch = new NotificationChannel(CH, "Azan",
                NotificationManager.IMPORTANCE_HIGH); // HIGH = heads-up
        nm.createNotificationChannel(ch);
        Notification.Builder b = new Notification.Builder(this, CH)
                .setContentTitle("Bachon Ki Islami Taleem")
                .setContentText("Namaz ka waqt!")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
        // Must run soon after AzanReceiver's startForegroundService call; id 1 differs from the id
        // 2 used in playAzan, so the prayer notification does not overwrite this one.
        startForeground(1, b.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String prayerUr = null;
        if (intent != null) prayerUr = intent.getStringExtra(EXTRA_PRAYER_UR);
        // Generic title used when the intent carries no Urdu prayer name.
        if (prayerUr == null) prayerUr = "نماز";
        playAzan(prayerUr);
        // If the process is killed mid-azan, the system does not restart the service, so a
        // half-played azan is not replayed later.
        return START_NOT_STICKY;
    }

    private void playAzan(String prayerUr) {
        try {
            Log.d(TAG, "playAzan: " + prayerUr);
            // A second start while playing releases the old player first, so the azan restarts
            // instead of two streams overlapping.
            stopPlayer();
            // own asset file: assets/audio/azan.mp3
            AssetFileDescriptor afd = getAssets().openFd("audio/azan.mp3");
            Log.d(TAG, "azan.mp3 opened, length=" + afd.getLength());

            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Closing right after setDataSource is allowed because MediaPlayer no longer needs the
            // caller's descriptor once that call returns.
            afd.close();
            // Synchronous prepare blocks the calling thread until the local asset is ready to
            // play.
            player.prepare();
            player.start();
            Log.d(TAG, "MediaPlayer started");

            // show a notification with the prayer name
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder b = new Notification.Builder(this, CH)
                    .setContentTitle(prayerUr + " کا وقت ہو گیا!")
                    .setContentText("چلو نماز پڑھتے ہیں!")
                    .setSmallIcon(android.R.drawable.ic_lock_idle_alarm);
            nm.notify(2, b.build());

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mp) {
                    stopSelf();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "playAzan failed", e);
            // Any failure, such as a missing asset or decode error, ends the service so it does
            // not stay in the foreground with nothing playing.
            stopSelf();
        }
    }

    private void stopPlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) player.stop();
                player.release();
            }
        } catch (Exception ignored) { }
        // Cleared even when stop or release threw, so the next playAzan always builds a fresh
        // player.
        player = null;
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    /** For the in-app preview button: returns a prepared (not started) azan player so the
     *  caller can start and stop it; null on failure. */
    public static MediaPlayer preview(Context c) {
        try {
            AssetFileDescriptor afd = c.getAssets().openFd("audio/azan.mp3");
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // No alarm audio attributes are set here, unlike playAzan, and the caller owns
            // starting, stopping and releasing the returned player.
            mp.prepare();
            return mp;
        } catch (Exception e) { return null; }
    }
}
