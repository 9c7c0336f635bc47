/*
 * Receives the alarm broadcast and opens AlarmRingActivity with the same prayer and prayerUr
 * extras, ignoring any failure to launch.
 */
package com.solnotro.kidsislamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent intent) {
        try {
            Intent i = new Intent(ctx, AlarmRingActivity.class);
            i.putExtra("prayer", intent.getStringExtra("prayer"));
            i.putExtra("prayerUr", intent.getStringExtra("prayerUr"));
            // NEW_TASK is needed because a receiver's Context is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Exception e) { /* silent */ }
    }
}
