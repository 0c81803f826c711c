/*
 * Shows up to nine favorite apps as icon slots in two rows, plus one trailing add slot, and
 * launches the app behind a tapped slot. The constructor and update both store the app list and
 * category, then call refreshSlots. refreshSlots clears all ten slots, fills one icon per app in
 * list order and puts the add icon in the slot right after the last app. Icons come from
 * getAppIcon, which tries the shared icon cache before the package manager, and setSlotIcon falls
 * back to a default drawable. onClick compares the tapped view with addSlot and the slot fields
 * set by the last refresh.
 */
package com.telvovia.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.R;
import com.lorrivo.galaxytheme.s8iconpack.AppState;
import com.lorrivo.galaxytheme.s8iconpack.ChoseAppsActivity;
import com.lorrivo.galaxytheme.s8iconpack.IconCache;
import com.lorrivo.galaxytheme.s8iconpack.Launcher;
import com.lorrivo.galaxytheme.s8iconpack.util.Analytics;
import com.lorrivo.galaxytheme.s8iconpack.util.AppUtils;

import java.util.ArrayList;

public final class FavoriteAppsView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;


    /**
     * Apps in slot order, with index 0 in slot 1. onClick indexes this same list, so changing it
     * without calling update makes taps launch apps other than the icons shown.
     */
    private ArrayList<ResolveInfo> apps;
    /**
     * Read only when the add slot is tapped, where it goes to AppUtils.parseAppList; refreshSlots
     * does not use it.
     */
    private String category;
    /**
     * Fetched in the constructor, and fetched again by getAppIcon if it is still null.
     */
    IconCache iconPack;

    /**
     * Slots 1 to 9 can hold apps, but slot 10 can only ever hold the add icon, since at most nine
     * apps are shown.
     */
    private LinearLayout favoriteSlot1, favoriteSlot2, favoriteSlot3, favoriteSlot4,
            favoriteSlot5, favoriteSlot6, favoriteSlot7, favoriteSlot8,
            favoriteSlot9, favoriteSlot10, addSlot;

    private LinearLayout secondRow;

    /**
     * Icons are drawn as view backgrounds, not as image content, so clearing a slot means setting
     * its background to null.
     */
    private ImageView favoriteIcon1, favoriteIcon2, favoriteIcon3, favoriteIcon4, favoriteIcon5,
            favoriteIcon6, favoriteIcon7, favoriteIcon8, favoriteIcon9, favoriteIcon10;


    /**
     * Inflating with this view as root attaches the layout's children to it, which is why the
     * lookups below find them. apps must be non-null, because refreshSlots calls size() on it.
     */
    public FavoriteAppsView(Context context, ArrayList<ResolveInfo> apps, String category) {
        super(context);

        this.context = context;

        this.apps = apps;
        this.category = category;

        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sidebar_favorite_apps, this);

        secondRow = (LinearLayout) rootView.findViewById(R.id.fav_second_row);

        favoriteSlot1 = (LinearLayout) rootView.findViewById(R.id.fav_slot1);
        favoriteSlot2 = (LinearLayout) rootView.findViewById(R.id.fav_slot2);
        favoriteSlot3 = (LinearLayout) rootView.findViewById(R.id.fav_slot3);
        favoriteSlot4 = (LinearLayout) rootView.findViewById(R.id.fav_slot4);
        favoriteSlot5 = (LinearLayout) rootView.findViewById(R.id.fav_slot5);
        favoriteSlot6 = (LinearLayout) rootView.findViewById(R.id.fav_slot6);
        favoriteSlot7 = (LinearLayout) rootView.findViewById(R.id.fav_slot7);
        favoriteSlot8 = (LinearLayout) rootView.findViewById(R.id.fav_slot8);
        favoriteSlot9 = (LinearLayout) rootView.findViewById(R.id.fav_slot9);
        favoriteSlot10 = (LinearLayout) rootView.findViewById(R.id.fav_slot10);

        favoriteIcon1 = (ImageView) rootView.findViewById(R.id.fav_icon1);
        favoriteIcon2 = (ImageView) rootView.findViewById(R.id.fav_icon2);
        favoriteIcon3 = (ImageView) rootView.findViewById(R.id.fav_icon3);
        favoriteIcon4 = (ImageView) rootView.findViewById(R.id.fav_icon4);
        favoriteIcon5 = (ImageView) rootView.findViewById(R.id.fav_icon5);
        favoriteIcon6 = (ImageView) rootView.findViewById(R.id.fav_icon6);
        favoriteIcon7 = (ImageView) rootView.findViewById(R.id.fav_icon7);
        favoriteIcon8 = (ImageView) rootView.findViewById(R.id.fav_icon8);
        favoriteIcon9 = (ImageView) rootView.findViewById(R.id.fav_icon9);
        favoriteIcon10 = (ImageView) rootView.findViewById(R.id.fav_icon10);

        // Setting a listener makes a view clickable; refreshSlots turns clicking off again for
        // every slot that holds neither an app nor the add icon.
        favoriteSlot10.setOnClickListener(this);
        favoriteSlot9.setOnClickListener(this);
        favoriteSlot8.setOnClickListener(this);
        favoriteSlot7.setOnClickListener(this);
        favoriteSlot6.setOnClickListener(this);
        favoriteSlot5.setOnClickListener(this);
        favoriteSlot4.setOnClickListener(this);
        favoriteSlot3.setOnClickListener(this);
        favoriteSlot2.setOnClickListener(this);
        favoriteSlot1.setOnClickListener(this);

        iconPack = AppState.getInstance().getIconCache();
        refreshSlots();

    }

    /**
     * Swaps in a new list and category and redraws. The list is held by reference for later
     * clicks.
     */
    public final void update(ArrayList<ResolveInfo> apps, String category) {
        this.apps = apps;
        this.category = category;
        refreshSlots();
    }

    /**
     * Worked cases: with 3 apps, size is 3, slots 1 to 3 get icons, slot 4 gets the add icon and
     * the second row is gone. With 4 apps, the add icon lands in slot 5 and the row shows. With 12
     * apps, size is capped at 9, apps 10 to 12 are not shown and the add icon takes slot 10. An
     * empty list gives only the add icon, in slot 1.
     */
    private void refreshSlots() {

        int size;

        // clear every slot before filling it again

        applyBackground(favoriteIcon10, null);

        applyBackground(favoriteIcon9, null);

        applyBackground(favoriteIcon8, null);

        applyBackground(favoriteIcon7, null);

        applyBackground(favoriteIcon6, null);

        applyBackground(favoriteIcon5, null);

        applyBackground(favoriteIcon4, null);

        applyBackground(favoriteIcon3, null);

        applyBackground(favoriteIcon2, null);

        applyBackground(favoriteIcon1, null);

        // Without this, a slot that held an app before a shrinking update would stay tappable for
        // an app no longer in the list.
        favoriteSlot10.setClickable(false);
        favoriteSlot9.setClickable(false);
        favoriteSlot8.setClickable(false);
        favoriteSlot7.setClickable(false);
        favoriteSlot6.setClickable(false);
        favoriteSlot5.setClickable(false);
        favoriteSlot4.setClickable(false);
        favoriteSlot3.setClickable(false);
        favoriteSlot2.setClickable(false);
        favoriteSlot1.setClickable(false);

        // The cap of nine keeps size + 1 at most 10, the last case of the add-icon switch, so a
        // full list still gets an add slot.
        if (apps.size() > 9) {
            size = 9;
        } else {
            size = apps.size();
        }
        // The second row starts with slot 5, so it is needed from four apps on, when slot 5 holds
        // the add icon.
        if (size >= 4) {
            secondRow.setVisibility(VISIBLE);
        } else {
            secondRow.setVisibility(GONE);
        }

        // shown when an app icon cannot be used
        Drawable emptyDrawable = getResources().getDrawable(R.drawable.app_icon_default);

        // cases fall through, so every slot up to size gets its icon
        switch (size) {
            // For size 2 this runs case 2 with apps.get(1), then case 1 with apps.get(0). Size 0
            // goes straight to default and leaves every slot empty.
            case 9:

                favoriteSlot9.setClickable(true);
                setSlotIcon(favoriteIcon9, getAppIcon(apps.get(8)), emptyDrawable);

            case 8:

                favoriteSlot8.setClickable(true);
                setSlotIcon(favoriteIcon8, getAppIcon(apps.get(7)), emptyDrawable);

            case 7:

                favoriteSlot7.setClickable(true);
                setSlotIcon(favoriteIcon7, getAppIcon(apps.get(6)), emptyDrawable);

            case 6:

                favoriteSlot6.setClickable(true);
                setSlotIcon(favoriteIcon6, getAppIcon(apps.get(5)), emptyDrawable);

            case 5:

                favoriteSlot5.setClickable(true);
                setSlotIcon(favoriteIcon5, getAppIcon(apps.get(4)), emptyDrawable);

            case 4:

                favoriteSlot4.setClickable(true);
                setSlotIcon(favoriteIcon4, getAppIcon(apps.get(3)), emptyDrawable);

            case 3:

                favoriteSlot3.setClickable(true);
                setSlotIcon(favoriteIcon3, getAppIcon(apps.get(2)), emptyDrawable);

            case 2:

                favoriteSlot2.setClickable(true);
                setSlotIcon(favoriteIcon2, getAppIcon(apps.get(1)), emptyDrawable);

            case 1:

                favoriteSlot1.setClickable(true);
                setSlotIcon(favoriteIcon1, getAppIcon(apps.get(0)), emptyDrawable);

            default:

                break;
        }

        // Reset so that a slot that was the add slot in an earlier refresh is not treated as one
        // now. After the switch below it is never null, since size + 1 is always between 1 and 10.
        addSlot = null;

        // fill in the next available slot with the "add" icon.
        switch (size + 1) {
            case 1:
                favoriteSlot1.setClickable(true);
                // Set as a background like the app icons, so the clearing pass of the next refresh
                // removes it too.
                favoriteIcon1.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot1;
                break;
            case 2:
                favoriteSlot2.setClickable(true);
                favoriteIcon2.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot2;
                break;
            case 3:
                favoriteSlot3.setClickable(true);
                favoriteIcon3.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot3;
                break;
            case 4:
                favoriteSlot4.setClickable(true);
                favoriteIcon4.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot4;
                break;
            case 5:
                favoriteSlot5.setClickable(true);
                favoriteIcon5.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot5;
                break;
            case 6:
                favoriteSlot6.setClickable(true);
                favoriteIcon6.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot6;
                break;
            case 7:
                favoriteSlot7.setClickable(true);
                favoriteIcon7.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot7;
                break;
            case 8:
                favoriteSlot8.setClickable(true);
                favoriteIcon8.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot8;
                break;
            case 9:
                favoriteSlot9.setClickable(true);
                favoriteIcon9.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot9;
                break;
            case 10:
                favoriteSlot10.setClickable(true);
                favoriteIcon10.setBackgroundResource(R.drawable.exo_controls_pause);
                addSlot = favoriteSlot10;
                break;
        }
    }

    /**
     * Returns the icon cache's icon for the app, else the package manager's icon. It returns null
     * when the app is null, or when the cache gives none and loading throws; setSlotIcon then
     * shows the default drawable.
     */
    private Drawable getAppIcon(ResolveInfo app) {
        Drawable icon = null;

        if (app == null) {
            return null;
        }

        if (iconPack == null) {
            iconPack = AppState.getInstance().getIconCache();
        }
        icon = iconPack.getIcon(app);

        if (icon == null) {
            PackageManager manager = context.getPackageManager();
            try {
                icon = app.loadIcon(manager);
            } catch (Exception e) {
            }
        }

        return icon;
    }

    /**
     * Null icons get emptyIcon, and so do bitmap drawables whose bitmap is recycled, because
     * drawing a recycled bitmap fails. Any exception during these checks also falls back to
     * emptyIcon, and a null imageView is ignored.
     */
    private static void setSlotIcon(ImageView imageView, Drawable icon, Drawable emptyIcon) {

        try {
            if (imageView != null) {
                if (icon == null) {
                    applyBackground(imageView, emptyIcon);
                } else {
                    if (icon instanceof BitmapDrawable) {
                        if (!((BitmapDrawable) icon).getBitmap().isRecycled()) {
                            applyBackground(imageView, icon);
                        } else {
                            applyBackground(imageView, emptyIcon);
                        }
                    } else {
                        applyBackground(imageView, icon);
                    }
                }
            }
        } catch (Exception e) {
            applyBackground(imageView, emptyIcon);
        }
    }

    /**
     * setBackground exists from API 16 (Jelly Bean); older versions use setBackgroundDrawable,
     * which has the same effect. A null icon clears the background.
     */
    private static void applyBackground(ImageView imageView, Drawable icon) {
        if (imageView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(icon);
            } else {
                imageView.setBackgroundDrawable(icon);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // The add slot is checked first because it is one of the slot fields. With 2 apps, slot 3
        // is addSlot, so a tap there opens the chooser instead of reading apps.get(2).
        if (v == addSlot) {
            // The context must be an Activity, or this cast throws. The result comes back with
            // request code REQUEST_CHOSE_APPS.
            ChoseAppsActivity.startForResult((Activity) context, AppUtils.parseAppList(this.category), context.getString(R.string.chose_apps_title), Launcher.REQUEST_CHOSE_APPS);
            Analytics.logEvent("Sidebar", "addApp_Fav", "label");
        } else {
            // Slot n launches apps.get(n - 1) by package and activity name; a failed launch is
            // ignored and the tap is logged either way. Slot 10 has no branch here, as it only
            // ever holds the add icon.
            if (v == favoriteSlot1) {
                try {
                    AppUtils.launchActivity(context, apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite1 + Fav", "label");
            }
            if (v == favoriteSlot2) {
                try {
                    AppUtils.launchActivity(context, apps.get(1).activityInfo.packageName, apps.get(1).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite2 + Fav", "label");
            }
            if (v == favoriteSlot3) {
                try {
                    AppUtils.launchActivity(context, apps.get(2).activityInfo.packageName, apps.get(2).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite3 + Fav", "label");
            }
            if (v == favoriteSlot4) {
                try {
                    AppUtils.launchActivity(context, apps.get(3).activityInfo.packageName, apps.get(3).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite4 + Fav", "label");
            }
            if (v == favoriteSlot5) {
                try {
                    AppUtils.launchActivity(context, apps.get(4).activityInfo.packageName, apps.get(4).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite5 + Fav", "label");
            }
            if (v == favoriteSlot6) {
                try {
                    AppUtils.launchActivity(context, apps.get(5).activityInfo.packageName, apps.get(5).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite6 + Fav", "label");
            }
            if (v == favoriteSlot7) {
                try {
                    AppUtils.launchActivity(context, apps.get(6).activityInfo.packageName, apps.get(6).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite7 + Fav", "label");
            }
            if (v == favoriteSlot8) {
                try {
                    AppUtils.launchActivity(context, apps.get(7).activityInfo.packageName, apps.get(7).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite8 + Fav", "label");
            }
            if (v == favoriteSlot9) {
                try {
                    AppUtils.launchActivity(context, apps.get(8).activityInfo.packageName, apps.get(8).activityInfo.name);
                } catch (Exception e) {
                }
                Analytics.logEvent("Sidebar", "Favorite9 + Fav", "label");
            }
        }
    }
}
