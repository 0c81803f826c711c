/*
 * Closes the cleaner download popup of a ToolsPanelView by hiding it and detaching it from the
 * owner's popupHost, logs the tap as an analytics event, then opens the cleaner's store page.
 */
package com.telvovia.slidingmenu;

import android.view.View;

import com.lorrivo.galaxytheme.s8iconpack.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

final class PopupPlayStoreListener implements View.OnClickListener {
	final ToolsPanelView owner;
	final View popupView;
	
	PopupPlayStoreListener(ToolsPanelView owner, View popupView) {
		this.owner = owner;
		this.popupView = popupView;
	}
	
	@Override
	public final void onClick(View v) {
		popupView.setVisibility(View.GONE);
		
		owner.popupHost.removeView(popupView);
		
		MobclickAgent.onEvent(owner.context, "boost_popup_click_playstore");

		AppUtils.openPlayStore(owner.getContext(), "com.kk.cleaner");
	}
}
