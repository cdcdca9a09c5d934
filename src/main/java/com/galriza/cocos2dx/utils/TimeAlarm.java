/*
 * Builds and posts a notification when the alarm broadcast arrives. Its title and text come from
 * the intent's "from" and "message" extras, and tapping it launches AppActivity.
 */
package com.galriza.cocos2dx.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyriren.RunPuppyRun.google.AppActivity;
import com.cyriren.RunPuppyRun.google.R;

/**
 * Receives the alarm that CommonHelper.addNotification sets and posts its notification.
 */
public class TimeAlarm extends BroadcastReceiver {

    /**
     * Each alarm posts under this one id, so a new notification replaces one that is still showing
     * instead of adding another.
     */
    private static final int notifyID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Tapping the notification opens the game and clears the notification.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // A missing "from" or "message" extra comes back null, which leaves that line of the
        // notification empty.
        Notification notification = new Notification.Builder(context)
                .setContentTitle(intent.getStringExtra("from"))
                .setContentText(intent.getStringExtra("message"))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyID, notification);
    }
}
