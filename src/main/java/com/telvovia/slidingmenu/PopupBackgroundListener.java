package com.telvovia.slidingmenu;

import android.view.View;

/**
 * Background of the cleaner popup. A tap outside the buttons closes it as the close button does.
 */
final class PopupBackgroundListener extends PopupCloseListener {

	/**
	 * Adds nothing to PopupCloseListener, so a background tap runs the same removal.
	 */
	PopupBackgroundListener(ToolsPanelView owner, View popupView) {
		super(owner, popupView);
	}
}
