/*
 * Positive-button handler of the persistent-service dialog. It opens the system details screen for
 * this app's own package.
 */
package com.lorrivo.galaxytheme.s8iconpack.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class SettingsOpenListener implements DialogInterface.OnClickListener {
    final PersistentService service;

    SettingsOpenListener(PersistentService persistentService) {
        this.service = persistentService;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + service.getApplicationContext().getApplicationInfo().packageName));
        // The first attempt has no FLAG_ACTIVITY_NEW_TASK. If starting from the service context
        // throws, it retries with the flag and ignores a second failure.
        try {
            service.startActivity(intent);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                service.startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }
}
