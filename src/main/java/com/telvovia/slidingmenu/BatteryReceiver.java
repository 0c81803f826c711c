/*
 * Receives battery-changed broadcasts for a ToolsPanelView and writes the charge into its
 * batteryText field.
 */
package com.telvovia.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Writes the battery charge in percent into the tools row's battery text.
 */
final class BatteryReceiver extends BroadcastReceiver {
	final ToolsPanelView owner;

	BatteryReceiver(ToolsPanelView owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division turns the level into a percentage: level 42 of scale 100 gives "42%",
		// level 3 of scale 4 gives "75%"; a missing level counts as 0.
		owner.batteryText.setText(level * 100 / scale + "%");
	}
}
