/*
 * Answers the show-detail broadcast from PersistentService's notification. It builds, from the
 * service context, a dialog that explains the persistent service, and its button opens the app's
 * settings through SettingsOpenListener.
 */
package com.lorrivo.galaxytheme.s8iconpack.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.lorrivo.galaxytheme.s8iconpack.R;

final class ShowDetailReceiver extends BroadcastReceiver {
    final PersistentService service;

    ShowDetailReceiver(PersistentService persistentService) {
        this.service = persistentService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.lorrivo.galaxytheme.s8iconpack_SHOW_DETAIL_ACTION".equals(intent.getAction())) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.service, R.style.AppThemeLightTemp);
                builder.setTitle(R.string.follow_persistent_service_dlg_title).setMessage(R.string.follow_persistent_service_dlg_text).setPositiveButton(R.string.follow_persistent_service_dlg_btn, new SettingsOpenListener(service));
                Dialog dialog = builder.create();
                // A service has no activity window token, so the dialog is raised as a system
                // alert window. Any failure while building or showing it is swallowed by the
                // surrounding catches.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            } catch (Exception e2) {
            }
        }
    }
}
