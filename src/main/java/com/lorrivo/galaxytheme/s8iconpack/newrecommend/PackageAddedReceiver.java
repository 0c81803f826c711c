/*
 * Forwards each package-added broadcast it receives to NewInstallNotifyService.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts NewInstallNotifyService for a newly installed package, named in "extra_pkg".
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NewInstallNotifyService.class);
        // For data "package:com.fresh", getSchemeSpecificPart gives "com.fresh", the name the
        // service reads from "extra_pkg".
        service.putExtra("extra_pkg", intent.getData().getSchemeSpecificPart());
        context.startService(service);
    }
}
