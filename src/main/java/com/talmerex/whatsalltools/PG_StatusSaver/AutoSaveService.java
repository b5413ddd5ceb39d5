/*
 * A foreground service watches the selected app's status folder on external storage and copies
 * files appearing there into the saved folder. start() launches the service when no binder exists.
 * onStartCommand then posts the ongoing notification, creates the static binder and begins
 * watching. When the binder already exists, start() only restarts watching, so a changed folder
 * setting takes effect. The static methods reach the running instance's observer through that
 * binder, so it must be set before startWatching runs; onDestroy stops the observer and clears it.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talmerex.whatsalltools.PG_StatusSaver.config.AppConstants;
import com.talmerex.whatsalltools.PG_StatusSaver.settings.AppSettings;
import com.talmerex.whatsalltools.PG_StatusSaver.utils.FileUtils;
import com.talmerex.whatsalltools.R;

import java.io.File;

public class AutoSaveService extends Service {

    /**
     * On create, move-in or attribute-change events for a named entry, it copies the file when it
     * exists in the watched folder. The copy is skipped when a file of that name is already in
     * AppConstants.SAVED_FOLDER.
     */
    public static class StatusFileObserver extends FileObserver {
        private String path;
        private Context context;

        public StatusFileObserver(Context context, String path, int mask) {
            super(path, mask);
            this.path = path;
            this.context = context;
        }

        @Override
        public void onEvent(int event, String path) {
            // Masking keeps only the event bits, so extra flag bits do not stop a match against
            // CREATE, MOVED_TO or ATTRIB.
            int i = event & FileObserver.ALL_EVENTS;
            if (path != null &&
                    (i == FileObserver.CREATE ||
                            i == FileObserver.MOVED_TO ||
                            i == FileObserver.ATTRIB)) {
                Log.d("KKKKKKKKK", "" + path);
                // Names are joined by plain concatenation, so this.path and SAVED_FOLDER need a
                // trailing separator for these paths to resolve.
                if (new File(this.path + path).exists() &&
                        !new File(AppConstants.SAVED_FOLDER + path).exists()) {
                    FileUtils.copyToSavedFolder(context, this.path + path);
                }
            }
        }
    }

    public class LocalBinder extends Binder {
        public AutoSaveService getService() {
            return AutoSaveService.this;
        }
    }

    /**
     * Static so start() can tell whether an instance is running: it is set in onStartCommand and
     * cleared in onDestroy.
     */
    private static LocalBinder binder;
    private StatusFileObserver fileObserver;

    /**
     * Tapping the notification opens ConfigActivity; it is ongoing and at minimum priority so it
     * stays present but unobtrusive.
     */
    private Notification buildNotification(Context context) {
        Intent mainIntent = new Intent(this, ConfigActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, context.getString(R.string.auto_save_channel_id));
        notification.setContentIntent(mainPendingIntent);
        notification.setWhen(System.currentTimeMillis());
        notification.setSmallIcon(R.drawable.logo_notif);
        notification.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        notification.setContentTitle(context.getString(R.string.auto_save));
        notification.setContentText(context.getString(R.string.auto_save_desc));
        notification.setOngoing(true);
        notification.setPriority(Notification.PRIORITY_MIN);
        notification.setCategory(Notification.CATEGORY_SERVICE);
        return notification.build();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O, where the foreground notification needs the channel
        // id used by buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel1 = new NotificationChannel(getString(R.string.auto_save_channel_id), getString(R.string.auto_save), importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager == null) return;
            notificationManager.createNotificationChannel(channel1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null until onStartCommand has created the binder.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (binder != null && binder.getService().fileObserver != null) {
            binder.getService().fileObserver.stopWatching();
            fileObserver.stopWatching();
            fileObserver = null;
        }
        binder = null;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Order matters: channel, then the foreground notification, then the binder, which
        // startWatching dereferences.
        createNotificationChannel();
        Notification notification = buildNotification(this);
        startForeground(35465, notification);
        binder = new LocalBinder();
        startWatching(this);
        // If the system kills the service, it restarts it with the last intent, which reruns this
        // whole setup.
        return START_REDELIVER_INTENT;
    }

    private static void startWatching(Context context) {
        String path = Environment.getExternalStorageDirectory().toString()
                + AppSettings.getInstance(context.getApplicationContext()).getSettings().getSelectedApp().getStatusFolder();
        // Stopping any existing observer first means only one folder is watched at a time.
        if (binder.getService().fileObserver != null) binder.getService().fileObserver.stopWatching();
        binder.getService().fileObserver = new StatusFileObserver(context, path, FileObserver.ALL_EVENTS);
        binder.getService().fileObserver.startWatching();
    }

    public static void start(Context context) {
        if (binder == null) {
            Log.d("PPPPPPPPP","Renew");
            ContextCompat.startForegroundService(context, new Intent(context, AutoSaveService.class));
        } else {
            startWatching(context);
        }
    }
}
