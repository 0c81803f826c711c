/*
 * Builds the main screen in code: a FrameLayout holding a vertical sidebar, with the favourites
 * view above the tools panel. It also starts PersistentService. The favourites string is read from
 * the default preferences when the screen is created. onActivityResult saves a new string from
 * ChoseAppsActivity and hands it to the favourites view. The tools panel's battery updates follow
 * the lifecycle: they start in onResume, pause in onPause and stop in onDestroy.
 */
package com.lorrivo.galaxytheme.s8iconpack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrivo.galaxytheme.s8iconpack.service.PersistentService;
import com.lorrivo.galaxytheme.s8iconpack.util.AppUtils;
import com.telvovia.slidingmenu.FavoriteAppsView;
import com.telvovia.slidingmenu.ToolsPanelView;

/**
 * The app's start: a sidebar with the favourite apps and the tools row, over which the tools row
 * adds its popups.
 */
public class Launcher extends Activity {

    /**
     * The favourites list in the app's default preferences, in the form that
     * AppUtils.parseAppList reads.
     */
    public static final String KEY_FAVORITE_APPS = "favorite_apps";

    /**
     * The launcher checks this request code in onActivityResult for an answer from
     * ChoseAppsActivity; the tests expect 51.
     */
    public static final int REQUEST_CHOSE_APPS = 51;

    private final PopupHolder popupHolder = new PopupHolder();

    private FrameLayout popupContainer;

    private FavoriteAppsView favoriteAppsView;

    private ToolsPanelView toolsPanelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view is built, so AppState.getInstance() returns this app's state
        // from here on.
        AppState.init(this);

        // The FrameLayout is both the content root and the popup host. The sidebar is its first
        // child, so popups added later are drawn on top of it.
        popupContainer = new FrameLayout(this);
        LinearLayout sidebar = new LinearLayout(this);
        sidebar.setOrientation(LinearLayout.VERTICAL);
        popupContainer.addView(sidebar);

        // The empty default gives an empty favourites list from parseAppList.
        String category = PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_FAVORITE_APPS, "");
        favoriteAppsView = new FavoriteAppsView(this, AppUtils.parseAppList(category), category);
        toolsPanelView = new ToolsPanelView(this);
        sidebar.addView(favoriteAppsView);
        sidebar.addView(toolsPanelView);
        setContentView(popupContainer);

        startService(new Intent(this, PersistentService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolsPanelView.startBatteryUpdates();
    }

    @Override
    protected void onPause() {
        toolsPanelView.pauseBatteryUpdates();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        toolsPanelView.stopBatteryUpdates();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOSE_APPS && resultCode == RESULT_OK) {
            String category = data.getStringExtra(ChoseAppsActivity.EXTRA_APPS);
            // apply() writes in the background; the view is updated from the same string at once,
            // so it does not wait for the write.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_FAVORITE_APPS, category).apply();
            favoriteAppsView.update(AppUtils.parseAppList(category), category);
        }
    }

    public PopupHolder getPopupHolder() {
        return popupHolder;
    }

    /**
     * Holds the view that popups are added to, above the sidebar.
     */
    public final class PopupHolder {
        /**
         * As an inner class it reads its Launcher's popupContainer, which is null until onCreate
         * has run.
         */
        public ViewGroup getContainer() {
            return popupContainer;
        }
    }
}
