/*
 * A sticky started service that keeps itself in the foreground while the persistent-service
 * setting is on, and otherwise leaves the foreground. On API 18 and above with
 * ServiceConfig.showForegroundNotification set, the notification shows the app name and a tip.
 * Tapping it sends a broadcast, which the ShowDetailReceiver registered in onCreate turns into a
 * dialog offering the app's settings screen. Below API 18 the notification is a bare Notification.
 * onDestroy unregisters the receiver.
 */
package com.lorrivo.galaxytheme.s8iconpack.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.s.base.config.ServiceConfig;
import com.lorrivo.galaxytheme.s8iconpack.R;
import com.lorrivo.galaxytheme.s8iconpack.setting.pref.ServiceSettings;

import java.lang.reflect.Field;

public class PersistentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver showDetailReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        showDetailReceiver = new ShowDetailReceiver(this);
        try {
            // A failed registration is ignored, and the service keeps running without the dialog.
            registerReceiver(showDetailReceiver, new IntentFilter("com.lorrivo.galaxytheme.s8iconpack_SHOW_DETAIL_ACTION"));
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(showDetailReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 only the setting decides, and the foreground notification has no icon,
        // title or text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ServiceSettings.isPersistentServiceEnabled(this)) {
                startForeground(42, new Notification());
            } else {
                stopForeground(true);
            }
        } else if (ServiceConfig.showForegroundNotification && ServiceSettings.isPersistentServiceEnabled(this)) {
            try {
                Intent detailIntent = new Intent();
                detailIntent.setAction("com.lorrivo.galaxytheme.s8iconpack_SHOW_DETAIL_ACTION");
                // Request code 0 with no flags. The notification tap fires the show-detail action
                // that the receiver from onCreate listens for.
                PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, detailIntent, 0);
                Notification notification = new NotificationCompat.Builder(this).
                        setContentIntent(broadcast).
                        setSmallIcon(R.drawable.app_icon_status).
                        setWhen(System.currentTimeMillis()).setAutoCancel(false)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getString(R.string.follow_persistent_service_tip))
                        .getNotification();
                // Assigns rather than ORs, so any flags the builder set are replaced by
                // FLAG_FOREGROUND_SERVICE alone.
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                // Sets priority through reflection to PRIORITY_MIN, the lowest notification
                // priority. Builds whose Notification lacks the field throw and go to the fallback
                // below.
                Field priorityField = notification.getClass().getField("priority");
                priorityField.setInt(notification, Notification.PRIORITY_MIN);
                // Every branch uses notification id 42, so a later start command replaces the
                // previous foreground notification.
                startForeground(42, notification);
            } catch (Exception ex) {
                ex.printStackTrace();
                // If building the notification or setting its priority throws, the service still
                // enters the foreground with a bare notification.
                Notification fallbackNotification = new Notification();
                fallbackNotification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                startForeground(42, fallbackNotification);
            }
        } else {
            stopForeground(true);
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which this method does not read.
        return START_STICKY;
    }
}
