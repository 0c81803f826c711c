/*
 * Robolectric tests that build the Launcher activity, take the service start it issues, and run
 * PersistentService through create and startCommand with that same intent. One test follows the
 * foreground notification: its title and text, the alert dialog its content intent shows, and the
 * app-details settings screen that the dialog's positive button starts. The other turns the
 * persistent-service preference off and checks that the service leaves the foreground with no
 * notification. Both tests rely on startFromLauncher, so any preference must be set before calling
 * it.
 */
package com.lorrivo.galaxytheme.s8iconpack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lorrivo.galaxytheme.s8iconpack.Launcher;
import com.lorrivo.galaxytheme.s8iconpack.R;
import com.lorrivo.galaxytheme.s8iconpack.TestApps;
import com.lorrivo.galaxytheme.s8iconpack.setting.pref.ServiceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowService;

/** PersistentService as the Launcher starts it, and the dialog that its notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PersistentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asserts that the Launcher's next started service targets PersistentService, then passes that
     * intent into the built service so it sees what the Launcher sent; startCommand(0, 1) means
     * flags 0 and start id 1.
     */
    private ShadowService startFromLauncher() {
        Robolectric.buildActivity(Launcher.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PersistentService.class.getName(), start.getComponent().getClassName());
        return shadowOf(Robolectric.buildService(PersistentService.class, start).create().startCommand(0, 1).get());
    }

    @Test
    public void notificationOpensDialogWhoseButtonOpensAppSettings() throws Exception {
        ShadowService service = startFromLauncher();
        // The test expects 42 as the fixed id of the foreground notification.
        assertEquals(42, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.follow_persistent_service_tip), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        // Idling the main looper runs the work queued by sending the PendingIntent, so the dialog
        // exists before getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.follow_persistent_service_dlg_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.follow_persistent_service_dlg_text), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.follow_persistent_service_dlg_btn),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the click handler start its activity before getNextStartedActivity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent's data URI must name the app's own package.
        assertEquals("package:com.lorrivo.galaxytheme.s8iconpack", settings.getDataString());
    }

    @Test
    public void settingOffLeavesTheForeground() {
        // This is set before startFromLauncher because the Launcher and the service read the
        // preference while starting.
        TestApps.setPreference(ServiceSettings.KEY_PERSISTENT_SERVICE, false);
        ShadowService service = startFromLauncher();
        assertTrue(service.isForegroundStopped());
        // An id of 0 means no foreground notification was recorded.
        assertEquals(0, service.getLastForegroundNotificationId());
    }
}
