/*
 * Handles both the boot broadcast and the daily alarm. After boot it re-creates the 18:00 reminder
 * aimed at this receiver; any other broadcast starts a sync run that may end in a notification.
 */
package com.norlelio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelio.activity.MainActivity;

public class AlarmReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction() != null && context != null)
        {
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
            {
                // Alarms set with AlarmManager do not survive a reboot, so the schedule is rebuilt
                // here, and returning skips the sync on boot.
                NotificationScheduler.setReminder(context, AlarmReceiver.class, 18, 0);
                return;
            }
        }

        NotificationScheduler.showNotification(context,MainActivity.class,"You have 5 unwatched videos","Watch them now?", true);

    }
}
