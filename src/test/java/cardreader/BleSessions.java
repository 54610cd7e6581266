/*
 * Gives the BLE session tests a clean starting state and a way to wait on work that runs on other
 * threads. fresh walks the listed singleton classes by reflection and nulls each one's static
 * instance. A live card connection is ended before it is dropped. It then dispatches one error
 * event to the balance, credit and transfer callbacks and grants the scan, connect and
 * notification permissions. SessionManagerTest calls it in its @Before. waitFor alternates
 * advancing the paused main looper with real sleeps, so posted main-thread work and background
 * threads both progress until the condition holds or time runs out.
 */
package cardreader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ble.cardreader.BleCardConnection;
import callback.BalanceCallbacks;
import callback.MaxCreditCallbacks;
import callback.TransferCallbacks;
import events.ErrorEvent;

/** Test support for BLE sessions: fresh singletons per test, permissions, and waiting on real time. */
public final class BleSessions {
    /**
     * Each name must be a class with a static field named instance; Class.forName or
     * getDeclaredField throws if a class or that field is absent, and the reset then fails.
     */
    private static final String[] SINGLETONS = {
            "ble.cardreader.BleCardConnection", "session.PlayerSession", "card.CardRegistry",
            "app.observable.BleStatusObservable", "app.observable.GetBalanceObservable",
            "app.observable.MaxCreditLimitObservable", "app.observable.TransferFundsObservable",
            "app.observable.PlayerProfileObservable", "app.observable.ProximityStatusObservable",
            "app.observable.RssiStrengthObservable", "app.observable.SessionEndingReasonObservable",
            "app.observable.EgmStatusObservable"};

    private BleSessions() {
    }

    /** Ends what an earlier test left running, forgets the singletons and waiting callbacks, and grants the BLE permissions. */
    public static void fresh() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            // setAccessible lets the reset read and clear the field even when it is private.
            field.setAccessible(true);
            Object old = field.get(null);
            // Only the connection singleton gets deleteSession before being nulled, so a session
            // left by an earlier test is ended rather than just forgotten.
            if (old instanceof BleCardConnection) ((BleCardConnection) old).deleteSession();
            field.set(null, null);
        }
        ErrorEvent cleared = new ErrorEvent(ErrorEvent.MessageType.UNKNOWN, "test reset");
        BalanceCallbacks.dispatch(null, cleared);
        MaxCreditCallbacks.dispatch(null, cleared);
        TransferCallbacks.dispatch(null, cleared);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper along with real time until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // fail throws, which ends the loop; the deadline is only checked after the condition,
            // so a condition already true returns at once even with millis of zero.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Each round moves the looper clock 10 ms and runs due tasks, then sleeps 10 ms of
            // wall time, so a 15000 ms wait allows about 750 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because the method declares no checked
                // exception.
                throw new RuntimeException(e);
            }
        }
    }
}
