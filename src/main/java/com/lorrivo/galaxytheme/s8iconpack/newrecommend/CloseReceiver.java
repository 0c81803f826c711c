/*
 * Listens for the close action on behalf of NewInstallNotifyService. When it arrives, it removes
 * the service's popup window if one exists and then stops the service.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver {
    final NewInstallNotifyService service;

    CloseReceiver(NewInstallNotifyService newInstallNotifyService) {
        this.service = newInstallNotifyService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.lorrivo.galaxytheme.s8iconpack.ACTION_CLOSE_NEW_RECOMMEND".equals(intent.getAction())) {
            if (service.popup != null) {
                service.popup.hide();
            }
            service.stopSelf();
        }
    }
}
