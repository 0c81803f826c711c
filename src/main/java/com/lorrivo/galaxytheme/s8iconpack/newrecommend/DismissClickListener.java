/*
 * Handles the popup's close button. It removes the window itself, then broadcasts the close action
 * so the owning service also stops.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissClickListener implements OnClickListener {
    final RecommendPopup popup;

    DismissClickListener(RecommendPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        popup.hide();
        NewInstallNotifyService.sendCloseBroadcast(popup.context);
    }
}
