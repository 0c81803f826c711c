/*
 * Shows a tools panel with a cleaner button and a battery button, plus three extra buttons that
 * are cleared and left non-clickable. Tapping the cleaner launches the cleaner package when it is
 * installed. Otherwise it inflates a download popup into the launcher's popup container with a
 * fade-in, and the popup's listeners use this view's popupHost and context fields to remove it
 * again. Tapping battery opens the battery usage screen. A BatteryReceiver bound to this view is
 * registered for battery-changed broadcasts by startBatteryUpdates and unregistered by
 * pauseBatteryUpdates or stopBatteryUpdates.
 */
package com.telvovia.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.lorrivo.galaxytheme.s8iconpack.AppState;
import com.lorrivo.galaxytheme.s8iconpack.IconCache;
import com.lorrivo.galaxytheme.s8iconpack.Launcher;
import com.lorrivo.galaxytheme.s8iconpack.util.Analytics;
import com.lorrivo.galaxytheme.s8iconpack.util.AppUtils;

public final class ToolsPanelView extends LinearLayout implements
        View.OnClickListener {
    /**
     * Container the cleaner popup is added to. It is package-private so that the popup listeners
     * can remove the popup from it.
     */
    ViewGroup popupHost;
    private LinearLayout cleanerButton, batteryButton, extraButton1, extraButton2, extraButton3,
            batteryBackground;
    /**
     * Must be a Launcher, as the constructor casts it to one; PopupPlayStoreListener also reads it
     * for its analytics event.
     */
    Context context;
    private ImageView batteryIcon, cleanerIcon, extraIcon1, extraIcon2, extraIcon3;
    private View rootView;
    TextView batteryText;
    IconCache iconPack;

    public ToolsPanelView(Context context) {

        super(context);

        this.context = context;

        // Throws ClassCastException unless the context is a Launcher.
        popupHost = ((Launcher) this.context).getPopupHolder().getContainer();

        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sidebar_tools, this);

        cleanerButton = (LinearLayout) rootView.findViewById(R.id.tool_cleaner);
        batteryButton = (LinearLayout) rootView.findViewById(R.id.tool_battery);
        extraButton1 = (LinearLayout) rootView.findViewById(R.id.tool_extra1);
        extraButton2 = (LinearLayout) rootView.findViewById(R.id.tool_extra2);
        extraButton3 = (LinearLayout) rootView.findViewById(R.id.tool_extra3);

        cleanerIcon = (ImageView) rootView.findViewById(R.id.tool_cleaner_icon);
        batteryIcon = (ImageView) rootView.findViewById(R.id.tool_battery_icon);
        extraIcon1 = (ImageView) rootView.findViewById(R.id.tool_extra1_icon);
        extraIcon2 = (ImageView) rootView.findViewById(R.id.tool_extra2_icon);
        extraIcon3 = (ImageView) rootView.findViewById(R.id.tool_extra3_icon);

        batteryBackground = (LinearLayout) rootView.findViewById(R.id.tool_battery_bg);

        batteryText = (TextView) rootView.findViewById(R.id.tool_battery_text);

        extraButton3.setOnClickListener(this);
        extraButton2.setOnClickListener(this);
        extraButton1.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        cleanerButton.setOnClickListener(this);

        iconPack = AppState.getInstance().getIconCache();


        clearBackground(extraIcon3);

        clearBackground(extraIcon2);

        clearBackground(extraIcon1);

        clearBackground(batteryIcon);

        clearBackground(cleanerIcon);

        // All five buttons are made non-clickable first, and then only cleaner and battery are
        // re-enabled, so the three extra buttons ignore taps even though this view is their
        // listener.
        extraButton3.setClickable(false);
        extraButton2.setClickable(false);
        extraButton1.setClickable(false);
        batteryButton.setClickable(false);
        cleanerButton.setClickable(false);

        cleanerButton.setClickable(true);

        cleanerIcon.setImageResource(R.drawable.tool_cleaner_icon);

        batteryButton.setClickable(true);

        batteryBackground.setBackgroundResource(R.drawable.tool_battery_bg);

        batteryIcon.setImageResource(R.drawable.tool_battery_icon);
    }

    /**
     * Removes an image view's background, using setBackground from API 16 and
     * setBackgroundDrawable below it.
     */
    private static void clearBackground(ImageView imageView) {
        if (imageView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(null);
            } else {
                imageView.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == cleanerButton) {
            // Any exception while checking, launching or building the popup is swallowed, and the
            // tap is logged either way.
            try {
                // the cleaner is installed, so open it
                if (AppUtils.isAppInstalled(context, "com.kk.cleaner")) {

                    if (AppUtils.isAppInstalled(context, "com.kk.cleaner")) {
                        AppUtils.launchApp(context, "com.kk.cleaner");
                    } else {
                        AppUtils.openPlayStore(context, "com.kk.cleaner");
                    }

                } else {
                    // not installed: show a popup offering the download
                    final View popupAd = LayoutInflater.from(context).inflate(R.layout.notification_template_big_media_narrow, null);

                    ImageView playStoreButton = (ImageView) popupAd.findViewById(R.id.popup_play_store);
                    ImageView closeButton = (ImageView) popupAd.findViewById(R.id.popup_close);

                    // Each listener gets this view and the popup so it can detach the popup from
                    // popupHost; the store listener also opens the store page.
                    closeButton.setOnClickListener(new PopupCloseListener(this, popupAd));

                    playStoreButton.setOnClickListener(new PopupPlayStoreListener(this, popupAd));

                    popupAd.findViewById(R.id.popup_background).setOnClickListener(new PopupBackgroundListener(this, popupAd));


                    // Fades the popup from transparent to opaque over 300 ms. The view is added to
                    // popupHost before the animation starts, so it is attached when the fade runs.
                    AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);

                    fade.setDuration(300);

                    popupHost.addView(popupAd);

                    popupAd.startAnimation(fade);
                }
            } catch (Exception e) {
            }
            Analytics.logEvent("Sidebar", "kkTool", "label");
        }
        if (v == batteryButton) {
            AppUtils.showBatteryUsage(context);
            Analytics.logEvent("Sidebar", "Battery", "label");
        }
    }

    /**
     * Created when the view is built and never reassigned, so the same receiver instance is
     * registered and unregistered each time.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That is
     * caught here, so calling this twice, or before startBatteryUpdates, has no effect.
     */
    public final void pauseBatteryUpdates() {
        if (batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * soon after registering, not only at the next change.
     */
    public final void startBatteryUpdates() {
        context.registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Does the same unregistering as pauseBatteryUpdates, and also tolerates a receiver that is
     * not registered.
     */
    public final void stopBatteryUpdates() {
        if (batteryReceiver != null) {
            try {
                context.unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
            }
        }
    }

}
