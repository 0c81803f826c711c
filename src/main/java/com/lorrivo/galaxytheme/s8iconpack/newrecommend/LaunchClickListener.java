/*
 * Handles the popup's open button by starting the launcher activity of the newly installed
 * package.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LaunchClickListener implements OnClickListener {
    final RecommendPopup popup;
    final String packageName;

    LaunchClickListener(RecommendPopup popup, String packageName) {
        this.popup = popup;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(View view) {
        Intent launchIntentForPackage = popup.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Any exception from the start, such as one for a package with no launch intent, is
        // swallowed. In that case no close broadcast is sent and the popup stays open.
        try {
            popup.context.startActivity(launchIntentForPackage);
            NewInstallNotifyService.sendCloseBroadcast(popup.context);
        } catch (Exception ignored) {
        }
    }
}
