/*
 * Posts two custom-layout notifications: one with how many new files arrived, the other with how
 * many bytes were added. Each reads its period choice (0 today, 1 this week, 2 this month) from
 * PreferenceStore, fills a RemoteViews title, makes sure the channel exists on Android 8 and
 * later, then posts through NotificationManager. Both share one channel, whose id is the
 * fcm_defaultSenderId string resource, but use notification ids 0 and 10, so both can show at once
 * and each call replaces only its own earlier one. Tapping the body opens CleanerWhatsMain with
 * isNotification set; the setting view opens SettingNotiActivity.
 */
package com.talmerex.whatsalltools.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.CleanerWhatsMain;
import com.talmerex.whatsalltools.PG_WhatsCleaner.activity.SettingNotiActivity;
import com.talmerex.whatsalltools.R;
import com.talmerex.whatsalltools.media.PreferenceStore;

public class NotificationHelper {

    /**
     * Name and description of the shared channel as shown in system settings; the channel id comes
     * from a string resource instead.
     */
    private static String channelName = "WhatsAppStatus Downloader";
    private static String channelDescription = "WhatsAppStatus Downloader Notification";

    /**
     * Same truncating KB/MB/GB rule as the media utilities: 3,221,225,472 bytes gives 3,145,728
     * KB, 3072 MB, then 3 GB; under 1024 bytes reads 0 KB.
     */
    private static String formatSize(long length) {

        String unit = "KB";
        long size = length / 1024;

        if (size >= 1024) {
            size /= 1024;
            if (size < 1024) {
                unit = "MB";
            } else {
                size /= 1024;
                unit = "GB";
            }
        }

        StringBuilder sb = new StringBuilder(Long.toString(size));
        for (int i = sb.length() - 3; i > 0; i -= 3)
            sb.insert(i, ',');

        return sb.append(" " + unit).toString();
    }

    /**
     * latestFiles is both shown in the title and passed to CleanerWhatsMain as an int extra.
     */
    public static void showLatestFilesNotification(Context context, int latestFiles) {


        PreferenceStore preferenceStore = new PreferenceStore(context);
        Intent intent = new Intent(context, CleanerWhatsMain.class);

        Intent setting_intent = new Intent(context, SettingNotiActivity.class);
        // Both methods build this settings intent with request code 0, so they share one
        // PendingIntent; it does not clash with the body intent below, because the two intents
        // name different activities.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, setting_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        intent.putExtra("isNotification", true);
        intent.putExtra("latestFiles", latestFiles);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews;

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // tapping an older count notification delivers the newest count.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.cleaner_notification_mb);
        remoteViews.setOnClickPendingIntent(R.id.setting, settingPendingIntent);

        // A selected position other than 0, 1 or 2 leaves the title text as the layout defines it.
        if (preferenceStore.getSelectedPos() == 0) {
            remoteViews.setTextViewText(R.id.contentTitle, "Today you received  " + latestFiles + " New Files");
        } else if (preferenceStore.getSelectedPos() == 1) {
            remoteViews.setTextViewText(R.id.contentTitle, "This Week you received  " + latestFiles + " New Files");
        } else if (preferenceStore.getSelectedPos() == 2) {
            remoteViews.setTextViewText(R.id.contentTitle, "This Month you received  " + latestFiles + " New Files");
        }

        // Channels exist only from Android 8; creating one whose id already exists keeps that
        // channel, so repeating this on every post adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = context.getResources().getString(R.string.fcm_defaultSenderId);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(name.toString(), channelName, importance);
            mChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder must name the same id as the channel above, or on Android 8 and later the
        // notification is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.fcm_defaultSenderId));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        notificationBuilder.setContent(remoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.status_app_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_pgwhats);
        }
        Notification notification = notificationBuilder.build();
        // Set on the built object rather than the builder; it is the action for a tap on the
        // notification body, and auto-cancel then dismisses it.
        notification.contentIntent = pendingIntent;
        // Id 0 makes each new count notification replace the previous one.
        notificationManager.notify(0, notification);
    }

    /**
     * Same flow as the count notification, but the title shows addedBytes through formatSize and
     * the period comes from getSelectedPosTotal, a separate setting.
     */
    public static void showTotalSizeNotification(Context context, long addedBytes) {
        System.out.println("LocalHost 00003 "
        );

        PreferenceStore preferenceStore = new PreferenceStore(context);
        Intent intent = new Intent(context, CleanerWhatsMain.class);

        Intent setting_intent = new Intent(context, SettingNotiActivity.class);
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, setting_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        System.out.println("LocalHost 00004 ");
        intent.putExtra("isNotification", true);
        intent.putExtra("latestFiles", addedBytes);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews;

        // Request code 10, like the notification id, so this intent's extras do not overwrite those
        // of the count notification's intent (request code 0).
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.cleaner_notification_total_size);
        remoteViews.setOnClickPendingIntent(R.id.setting, settingPendingIntent);

        // As above, a position outside 0 to 2 leaves the layout's own title.
        if (preferenceStore.getSelectedPosTotal() == 0) {
            remoteViews.setTextViewText(R.id.contentTitle, "Today  " + formatSize(addedBytes) + " Added to WhatsApp");
        } else if (preferenceStore.getSelectedPosTotal() == 1) {
            remoteViews.setTextViewText(R.id.contentTitle, "This Week  " + formatSize(addedBytes) + " Added to WhatsApp");
        } else if (preferenceStore.getSelectedPosTotal() == 2) {
            remoteViews.setTextViewText(R.id.contentTitle, "This Month  " + formatSize(addedBytes) + " Added to WhatsApp");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = context.getResources().getString(R.string.fcm_defaultSenderId);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(name.toString(), channelName, importance);
            mChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.fcm_defaultSenderId));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        notificationBuilder.setContent(remoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.status_app_icon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_pgwhats);
        }
        Notification notification = notificationBuilder.build();
        notification.contentIntent = pendingIntent;
        // Id 10 keeps this notification apart from the count notification, which uses 0.
        notificationManager.notify(10, notification);
    }

}
