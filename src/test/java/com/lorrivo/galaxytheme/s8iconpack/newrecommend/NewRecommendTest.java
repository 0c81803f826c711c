/*
 * Robolectric tests of the popup for a newly installed app, from the package-added broadcast
 * through NewInstallNotifyService to the window it adds. Each test sets the recommended apps and
 * lets installAndShowPopup find and run the manifest receiver. The service is then started with
 * the intent the receiver sent, and the test reads the views in the service's window manager. Icon
 * downloads go through a paused executor, so a test decides when they run and can check the icons
 * before they do.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.ch.ChargingVersionService;
import com.lorrivo.galaxytheme.s8iconpack.R;
import com.lorrivo.galaxytheme.s8iconpack.TestApps;
import com.s.ad.AdAppRecommendActivity;
import com.s.ad.AdItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The popup for a newly installed app, started by the PACKAGE_ADDED broadcast as Android does. */
@RunWith(RobolectricTestRunner.class)
public class NewRecommendTest {

    /**
     * Holds the test icon files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTask work is queued here and runs only when runAll() is called.
     */
    private final PausedExecutorService downloads = new PausedExecutorService();
    /**
     * The service started last; windowViews reads its window manager.
     */
    private NewInstallNotifyService service;

    @Before
    public void setUp() throws Exception {
        // This has to be set before any AsyncTask starts, so that the popup's downloads land in
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        // com.fresh is the newly installed package in every test, and its label Fresh appears in
        // the popup title.
        TestApps.install("com.fresh", "Fresh");
    }

    private static AdItem item(String name, String clickUrl, String iconUrl, String iconPath) {
        // The package name is "com." plus the lowercased name, so item("Alpha", ...) gets
        // com.alpha.
        return new AdItem(name, "com." + name.toLowerCase(), clickUrl, iconUrl, iconPath);
    }

    /** Installs the package as Android announces it, and starts the service that the receiver asks for. */
    private List<View> installAndShowPopup(AdItem... items) throws Exception {
        AdAppRecommendActivity.setRecommendApps(Arrays.asList(items));
        // Robolectric's own broadcasts skip manifest receivers with a data scheme, so the receiver
        // is found through the manifest as Android finds it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.fresh"));
        // Exactly one manifest receiver must match the added-package intent.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.fresh", start.getStringExtra("extra_pkg"));
        // Runs onCreate, then onStartCommand with the receiver's intent and start id 1.
        service = Robolectric.buildService(NewInstallNotifyService.class, start).create().startCommand(0, 1).get();
        return windowViews();
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * The test icon file is 7 by 7 pixels, so a width of 7 shows that the file's image is
     * displayed.
     */
    private static int bitmapWidth(ImageView icon) {
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void popupNamesTheAppAndShowsRecommendedApps() throws Exception {
        File iconFile = folder.newFile("icon.png");
        // A blank 7 by 7 PNG: Alpha uses its path directly, while Beta and Gamma download it from
        // its file URI.
        ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_ARGB), "png", iconFile);
        List<View> views = installAndShowPopup(
                item("Alpha", "market://details?id=com.alpha", null, iconFile.getPath()),
                item("Beta", "https://example.com/beta", iconFile.toURI().toString(), null),
                item("Gamma", "https://example.com/gamma", iconFile.toURI().toString(), folder.getRoot() + "/none.png"));

        assertEquals(1, views.size());
        View popup = views.get(0);
        assertEquals("Fresh installed", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        // Reads the number before the first '%', which must fall between 70 and 89.
        int percent = Integer.parseInt(((TextView) popup.findViewById(R.id.subtitle)).getText().toString().split("%")[0]);
        assertTrue(percent >= 70 && percent <= 89);

        int[] items = {R.id.item1, R.id.item2, R.id.item3};
        int[] icons = {R.id.icon1, R.id.icon2, R.id.icon3};
        int[] titles = {R.id.title1, R.id.title2, R.id.title3};
        HashSet<String> shown = new HashSet<>();
        // The three slots may hold the apps in any order, so each item is read from its tag and
        // the titles are compared as a set.
        for (int i = 0; i < 3; i++) {
            AdItem item = (AdItem) popup.findViewById(items[i]).getTag();
            shown.add(((TextView) popup.findViewById(titles[i])).getText().toString());
            // The placeholder stands until the download arrives, the saved file shows at once.
            assertEquals(item.title.equals("Alpha"), bitmapWidth((ImageView) popup.findViewById(icons[i])) == 7);
        }
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma")), shown);

        // Runs the queued downloads, then idles the main looper so their results reach the views.
        // After that all three icons are 7 pixels wide, Gamma included, even though its saved path
        // does not exist.
        downloads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        for (int icon : icons) {
            assertEquals(7, bitmapWidth((ImageView) popup.findViewById(icon)));
        }
    }

    @Test
    public void openButtonLaunchesTheAppAndClosesThePopup() throws Exception {
        View popup = installAndShowPopup(item("Alpha", "market://details?id=com.alpha", null, null)).get(0);
        popup.findViewById(R.id.open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The open button must launch the installed app, remove the popup and stop the service.
        assertEquals("com.fresh", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closeButtonAndBackKeyCloseThePopup() throws Exception {
        View popup = installAndShowPopup(item("Alpha", "market://details?id=com.alpha", null, null)).get(0);
        popup.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second install gives a new service and popup, which is closed this time by the back
        // key.
        popup = installAndShowPopup(item("Alpha", "market://details?id=com.alpha", null, null)).get(0);
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recommendedAppOpensItsLink() throws Exception {
        View popup = installAndShowPopup(item("Beta", "https://example.com/beta", null, null)).get(0);
        // item1 holds the only recommended app, Beta; clicking it opens the link as a VIEW intent
        // and closes the popup.
        popup.findViewById(R.id.item1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/beta", opened.getDataString());
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void playStoreAppsFillTheSlotsWhenThereAreMoreThanFour() throws Exception {
        // Five apps of one package and none on Play: the top-up runs out of apps and still shows.
        // It runs on a thread of its own, so that a fill that never ends fails the test.
        AdItem same = item("A", "https://example.com/a", null, null);
        // Five copies of one app that is not on Play. shouldShow runs on a daemon thread with ten
        // seconds to finish, so a fill that never ends fails the assertion below instead of
        // hanging the run.
        AdAppRecommendActivity.setRecommendApps(Arrays.asList(same, same, same, same, same));
        RecommendPopup single = new RecommendPopup(app, "com.fresh");
        AtomicBoolean shown = new AtomicBoolean();
        Thread fill = new Thread(() -> shown.set(single.shouldShow()));
        fill.setDaemon(true);
        fill.start();
        fill.join(10000);
        assertTrue(shown.get());

        List<View> views = installAndShowPopup(
                item("A", "market://details?id=com.a", null, null), item("B", "https://example.com/b", null, null),
                item("C", "https://play.google.com/store/apps/details?id=com.c", null, null),
                item("D", "https://example.com/d", null, null), item("E", "market://details?id=com.e", null, null),
                item("F", "https://example.com/f", null, null));
        View popup = views.get(0);
        int plays = 0;
        HashSet<String> packages = new HashSet<>();
        for (int id : new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4}) {
            AdItem item = (AdItem) popup.findViewById(id).getTag();
            packages.add(item.packageName);
            plays += item.clickUrl.contains("market://") || item.clickUrl.contains("play.google.com") ? 1 : 0;
        }
        // All four slots are filled with four different packages, and three of them are the Play
        // apps.
        assertEquals(3, plays);
        assertEquals(4, packages.size());
    }

    @Test
    public void noPopupWhenRecommendationsAreOffOrThereAreNone() throws Exception {
        // With no recommended apps, no window is added.
        assertTrue(installAndShowPopup().isEmpty());

        // With the recommend setting turned off in the default preferences, no window is added,
        // even though there is an app to recommend.
        TestApps.setPreference(ChargingVersionService.KEY_RECOMMEND_ENABLED, false);
        assertTrue(installAndShowPopup(item("Alpha", "market://details?id=com.alpha", null, null)).isEmpty());
    }
}
