/*
 * Shows the recommendation popup from a started service, taking the installed package from the
 * extra_pkg extra. The popup is built once per service instance and shown only when shouldShow
 * fills its slots; otherwise the service stops at once. A CloseReceiver registered on each start
 * listens for the close action. The popup's buttons, its slots and the back key send that action,
 * and the receiver then hides the popup and stops the service; onDestroy unregisters it.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class NewInstallNotifyService extends Service {

    RecommendPopup popup;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = "";

        if (intent != null && intent.getExtras() != null) {
            // Bundle.getString returns null when the extra is absent. RecommendPopup catches the
            // resulting lookup failure and leaves the app name empty.
            packageName = intent.getExtras().getString("extra_pkg");
        }


        // Later start commands reuse the existing popup, so the header keeps the package from the
        // first start.
        if (popup == null) {
            popup = new RecommendPopup(this, packageName);
        }

        if (popup.shouldShow()) {
            popup.show();
        } else {
            // No popup will send the close broadcast, so the service stops here.
            stopSelf();
        }

        // Registered after the popup is shown. The close broadcast can only come from later user
        // actions on the main thread, so the receiver is already in place when it arrives.
        this.registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_NEW_RECOMMEND));

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in a try so a failed unregister is ignored and destruction continues.
            this.unregisterReceiver(closeReceiver);
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

    private static final String ACTION_CLOSE_NEW_RECOMMEND = "com.lorrivo.galaxytheme.s8iconpack.ACTION_CLOSE_NEW_RECOMMEND";

    /**
     * Any component holding a context can call this to close the popup and stop the service.
     */
    public static void sendCloseBroadcast(Context context) {
        Intent intent = new Intent(ACTION_CLOSE_NEW_RECOMMEND);
        context.sendBroadcast(intent);
    }

}
