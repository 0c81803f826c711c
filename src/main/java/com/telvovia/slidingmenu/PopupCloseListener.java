package com.telvovia.slidingmenu;

import android.view.View;

/**
 * Close button of the cleaner popup. It removes the popup from its host.
 */
class PopupCloseListener implements View.OnClickListener {
	final ToolsPanelView owner;
	final View popupView;

	PopupCloseListener(ToolsPanelView owner, View popupView) {
		this.owner = owner;
		this.popupView = popupView;
	}

	/**
	 * Final, so the background listener always closes the popup exactly as the close button does.
	 */
	@Override
	public final void onClick(View v) {
		// Hidden before removal so it disappears right away.
		popupView.setVisibility(View.GONE);

		owner.popupHost.removeView(popupView);
	}
}
