// Stand-in for the system starting BLEBackgroundService and for the person tapping its notification.
package cardreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.tornerix.connect.ble.Internal.BLECardlessConnect.BLEBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppTask;

import java.util.List;

/**
 * Plays the system's part for BLEBackgroundService under Robolectric, which records startService
 * calls without running them: runs the service the app asked for, with the app's task in the
 * ActivityManager as Android holds it while the app runs, and taps its notification's "End session" action.
 */
public final class BleServiceRunner {
    private static ServiceController<BLEBackgroundService> service;

    private BleServiceRunner() {
    }

    /** Runs the service start the app requested last, if any; true when one ran. */
    public static boolean startRequested() {
        Intent requested = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (requested == null || requested.getComponent() == null
                || !BLEBackgroundService.class.getName().equals(requested.getComponent().getClassName())) {
            return false;
        }
        holdAppTask();
        service = Robolectric.buildService(BLEBackgroundService.class, requested).create().startCommand(0, 1);
        return true;
    }

    /** The app's one task, topped by its launcher activity (Robolectric's ActivityManager holds no task). */
    private static void holdAppTask() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
    }

    /** The service's foreground notification, or null. */
    public static Notification notification() {
        return service == null ? null : shadowOf(service.get()).getLastForegroundNotification();
    }

    /** Taps the notification's first action ("End session"), which the service receives as a start command. */
    public static void tapEndSession() {
        service.withIntent(shadowOf(notification().actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
    }
}
