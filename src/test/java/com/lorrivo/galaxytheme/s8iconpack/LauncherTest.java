/*
 * Robolectric tests that start the real Launcher and drive it through its views. Before each
 * start, the favourites are written to the default preferences and matching fake apps are
 * installed through TestApps. The tests then check the favourites slots, the ChoseAppsActivity
 * round trip, the cleaner popup and the battery tool. Each getNextStartedActivity call on the
 * application's shadow returns one started activity, so every check uses up what it reads.
 */
package com.lorrivo.galaxytheme.s8iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Launcher as the app starts it: favourite apps row and tools row. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Slot and icon ids of the ten favourites places, in order; index slot-1 gives the place
     * numbered slot.
     */
    private static final int[] SLOTS = {R.id.fav_slot1, R.id.fav_slot2, R.id.fav_slot3, R.id.fav_slot4,
            R.id.fav_slot5, R.id.fav_slot6, R.id.fav_slot7, R.id.fav_slot8, R.id.fav_slot9, R.id.fav_slot10};
    private static final int[] ICONS = {R.id.fav_icon1, R.id.fav_icon2, R.id.fav_icon3, R.id.fav_icon4,
            R.id.fav_icon5, R.id.fav_icon6, R.id.fav_icon7, R.id.fav_icon8, R.id.fav_icon9, R.id.fav_icon10};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so the battery updates that
     * begin in onResume are already running.
     */
    private static Launcher startLauncher() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    /**
     * Installs count apps and returns their favourites string. favorites(2) installs com.fav1 and
     * com.fav2 and gives "com.fav1/com.fav1.Main;com.fav2/com.fav2.Main;", the form
     * ChoseAppsActivity writes.
     */
    private static String favorites(int count) throws Exception {
        StringBuilder category = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            TestApps.install("com.fav" + i, "Fav " + i);
            category.append("com.fav").append(i).append("/com.fav").append(i).append(".Main;");
        }
        return category.toString();
    }

    private static View icon(Activity launcher, int slot) {
        return launcher.findViewById(ICONS[slot - 1]);
    }

    /**
     * The add slot is told apart by the drawable resource its background was created from; the
     * slots after it have no background at all.
     */
    private static boolean isAddIcon(View icon) {
        return icon.getBackground() != null
                && shadowOf(icon.getBackground()).getCreatedFromResId() == com.facebook.ads.R.drawable.exo_controls_pause;
    }

    @Test
    public void favoritesRowShowsSavedAppsAndAddSlotAndLaunchesApps() throws Exception {
        TestApps.setPreference(Launcher.KEY_FAVORITE_APPS, favorites(2));
        Launcher launcher = startLauncher();

        // With two apps, slots 1 and 2 hold apps, slot 3 is the add slot, slot 4 is empty and the
        // second row stays hidden.
        assertNotNull(icon(launcher, 1).getBackground());
        assertFalse(isAddIcon(icon(launcher, 2)));
        assertTrue(isAddIcon(icon(launcher, 3)));
        assertNull(icon(launcher, 4).getBackground());
        assertEquals(View.GONE, launcher.findViewById(R.id.fav_second_row).getVisibility());

        // SLOTS[1] is slot 2, so the click must launch com.fav2's Main activity.
        launcher.findViewById(SLOTS[1]).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fav2", started.getComponent().getPackageName());
        assertEquals("com.fav2.Main", started.getComponent().getClassName());

        // With four apps the add icon goes into slot 5, at the start of the second row.
        TestApps.setPreference(Launcher.KEY_FAVORITE_APPS, favorites(4));
        launcher = startLauncher();
        assertTrue(isAddIcon(icon(launcher, 5)));
        assertTrue(icon(launcher, 5).isShown());

        // Only nine apps are shown, and the add slot moves to the last one.
        TestApps.setPreference(Launcher.KEY_FAVORITE_APPS, favorites(10));
        // With ten saved apps, slot 9 still shows an app and slot 10 is the add slot, so the tenth
        // app is not shown.
        launcher = startLauncher();
        assertFalse(isAddIcon(icon(launcher, 9)));
        assertTrue(isAddIcon(icon(launcher, 10)));
    }

    @Test
    public void addSlotChoosesAppsThatAreSavedAndShown() throws Exception {
        // Installs five apps but saves only the first as a favourite, so the chooser opens with
        // just Fav 1 checked.
        String five = favorites(5);
        TestApps.setPreference(Launcher.KEY_FAVORITE_APPS, "com.fav1/com.fav1.Main;");
        Launcher launcher = startLauncher();

        // With one favourite, slot 2 is the add slot; clicking it asks for a result with request
        // code 51.
        launcher.findViewById(SLOTS[1]).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(51, request.requestCode);
        assertEquals(ChoseAppsActivity.class.getName(), request.intent.getComponent().getClassName());

        ChoseAppsActivity chooser = Robolectric.buildActivity(ChoseAppsActivity.class, request.intent).setup().get();
        ListView list = chooser.findViewById(android.R.id.list);
        // Checks the initial ticks first, then ticks every row labelled Fav and unticks any other
        // row.
        for (int i = 0; i < list.getCount(); i++) {
            String label = list.getItemAtPosition(i).toString();
            assertEquals(label.equals("Fav 1"), list.isItemChecked(i));
            list.setItemChecked(i, label.startsWith("Fav "));
        }
        chooser.findViewById(android.R.id.button1).performClick();
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and intent to the launcher, as Android does after the
        // chooser finishes.
        shadowOf(launcher).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertEquals(View.VISIBLE, launcher.findViewById(R.id.fav_second_row).getVisibility());
        assertFalse(isAddIcon(icon(launcher, 5)));
        assertTrue(isAddIcon(icon(launcher, 6)));
        String saved = PreferenceManager.getDefaultSharedPreferences(app).getString(Launcher.KEY_FAVORITE_APPS, "");
        // The two lists are compared as sets, because the chooser returns apps in query order, not
        // install order.
        assertEquals(new HashSet<>(Arrays.asList(five.split(";"))), new HashSet<>(Arrays.asList(saved.split(";"))));
        // A new launcher reads the saved string back, so the add slot is at 6 again.
        assertTrue(isAddIcon(icon(startLauncher(), 6)));
    }

    @Test
    public void cleanerButtonStartsCleanerOrOffersItInAPopup() throws Exception {
        Launcher launcher = startLauncher();
        ViewGroup popupContainer = launcher.getPopupHolder().getContainer();
        View cleaner = launcher.findViewById(R.id.tool_cleaner);
        // Each of the three controls in the popup must close it; the loop reopens the popup before
        // each one.
        int[] closers = {R.id.popup_play_store, R.id.popup_close, R.id.popup_background};
        for (int closer : closers) {
            cleaner.performClick();
            // Child 0 is the sidebar, so a second child means the popup was added to the
            // container.
            assertEquals(2, popupContainer.getChildCount());
            popupContainer.getChildAt(1).findViewById(closer).performClick();
            assertEquals(1, popupContainer.getChildCount());
        }
        // Of the three controls, only the Play Store one starts anything: one store intent for the
        // cleaner package, then nothing more.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kk.cleaner", store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the cleaner is installed, the button starts it directly and no popup is added.
        TestApps.install("com.kk.cleaner", "Cleaner");
        cleaner.performClick();
        assertEquals(1, popupContainer.getChildCount());
        assertEquals("com.kk.cleaner", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void batteryButtonOpensUsageAndTextShowsLevel() {
        Launcher launcher = startLauncher();
        launcher.findViewById(R.id.tool_battery).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());

        // The broadcast reaches the registered receiver only after the main looper is idled; level
        // 42 of 100 shows as "42%".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42%", ((TextView) launcher.findViewById(R.id.tool_battery_text)).getText().toString());
    }
}
