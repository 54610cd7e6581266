/*
 * Drives SessionManager through JsSide against a CardReader reached through CardReaderGattShadow
 * at a fixed Bluetooth address, reading its answers as JS events. setUp resets shared state with
 * BleSessions.fresh, gives the reader balances, a PIN, a key and a signal strength, places it, and
 * sets a current activity. startSession is the common path: observe, initialize, createSession,
 * then wait for CREATED and the first balance. Sessions run on other threads, so most tests wait
 * on real time through BleSessions.waitFor or last.
 */
package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.observable.GetBalanceObservable;
import app.observable.MaxCreditLimitObservable;
import app.observable.TransferFundsObservable;
import common.BalanceState;
import common.MaxCreditLimitState;
import common.TransferState;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import ble.cardreader.BleCardConnection;
import ble.cardreader.GattClientCallback;
import app.observable.BleStatusObservable;
import cardreader.BleServiceRunner;
import com.tornerix.connect.ble.Internal.BLECardlessConnect.BLEBackgroundService;
import common.BleStatus;
import cardreader.BleSessions;
import cardreader.CardReader;
import cardreader.CardReaderGattShadow;
import cardreader.CardReaderPlacement;
import testsupport.JsSide;

/** SessionManager's jobs as JS calls them, against the stand-in card reader behind the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReaderGattShadow.class)
public class SessionManagerTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own reader with the
     * values set in setUp.
     */
    private final CardReader reader = new CardReader();
    private JsSide js;

    @Before
    public void setUp() throws Exception {
        // fresh runs first, so a session or waiting callback left by an earlier test cannot answer
        // this test's calls.
        BleSessions.fresh();
        // 8000 and 300 come back as UWS and EGM in the first balance event.
        reader.setBalances(8000, 300);
        reader.setPin("2468");
        reader.setSecretKey("intermediate-secret");
        reader.setRssi(-50);
        // The reader is placed after its values are set, at the address that other tests later
        // look up to reach its Bluetooth device.
        CardReaderPlacement.place(reader, "0A:1B:2C:3D:4E:5F");
        js = new JsSide();
        // A set-up plain Activity is made current; the permission test replaces it with a
        // MainActivity.
        js.context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Collects the state field of each event of one name, in arrival order; each event must be a
     * ReadableMap holding a state key.
     */
    private List<String> states(String event) {
        List<String> states = new ArrayList<>();
        for (Object data : js.events(event)) states.add(((ReadableMap) data).getString("state"));
        return states;
    }

    /**
     * Waits up to 15 seconds for at least count events of that name and returns the count-th,
     * 1-based, so last("X", 2) gives the second event even if more have arrived.
     */
    private ReadableMap last(String event, int count) {
        BleSessions.waitFor(count + " " + event, () -> js.events(event).size() >= count, 15000);
        return (ReadableMap) js.events(event).get(count - 1);
    }

    /** createSession, the service the manager starts, and the session (encrypted, key validated) up to CREATED with its first balance. */
    private void startSession() {
        // The observer is added before the session starts, ahead of the events this helper then
        // waits for.
        js.call("SessionManager", "addBLEObserver");
        // The intermediate secret passed here is the same one set on the reader in setUp.
        js.call("SessionManager", "initialize", JsSide.map("cardData", "", "privateKey", "",
                "intermediateSecuritySecretKey", "intermediate-secret", "sessionStartTime", 0));
        js.call("SessionManager", "createSession", JsSide.map("accountNumber", "5550001111", "connectRSSI", 60, "disconnectRSSI", 80));
        // createSession must ask for the background service to start.
        assertTrue(BleServiceRunner.startRequested());
        // Twenty seconds of real time covers scanning, connecting and the session setup.
        BleSessions.waitFor("SessionUpdate CREATED", () -> states("SessionUpdate").contains("CREATED"), 20000);
        assertTrue(states("BLEUpdate").containsAll(List.of("SCANNING", "CONNECTING", "CONNECTED")));
        // The account number from createSession must reach the reader as its card number.
        assertEquals("5550001111", reader.getCardNumber());
        ReadableMap balance = last("BalanceAvailable", 1);
        assertEquals(8000, balance.getInt("UWS"));
        assertEquals(300, balance.getInt("EGM"));
    }

    @Test
    public void initializeAndKeys() {
        // initialize answers synchronously with Initialized.
        assertEquals("Initialized", js.call("SessionManager", "initialize", JsSide.map("cardData", "", "privateKey", "",
                "intermediateSecuritySecretKey", "key", "sessionStartTime", 1.0)));
        js.call("SessionManager", "getPublicAndPrivateKey");
        // The key map is compared as its string form, so either key order is accepted, as long as
        // both keys have a non-empty value.
        assertTrue(js.settled.get(0), js.settled.get(0).matches("resolve:\\{.*publicKey=.+privateKey=.+|resolve:\\{.*privateKey=.+publicKey=.+"));
    }

    @Test
    public void balancesCreditAndTransfers() {
        startSession();
        // The reader's balance changes before getBalance, so the second balance event shows 9000
        // rather than the 8000 from the start.
        reader.setBalances(9000, 300);
        js.call("SessionManager", "getBalance");
        assertEquals(9000, last("BalanceAvailable", 2).getInt("UWS"));

        reader.setMaxCredit(40000);
        js.call("SessionManager", "getMaxCreditTransferLimit");
        ReadableMap credit = last("MaxCreditTransferLimit", 1);
        assertEquals("success", credit.getString("status"));
        assertEquals(40000, credit.getInt("value"));

        // Funding moves 1500 from UWS to EGM: 9000 - 1500 = 7500 and 300 + 1500 = 1800, reported
        // in the third balance event.
        js.call("SessionManager", "fundGame", JsSide.map("pin", "2468", "amount", 1500));
        assertEquals("success", last("TransferStatus", 1).getString("status"));
        ReadableMap moved = last("BalanceAvailable", 3);
        assertEquals(7500, moved.getInt("UWS"));
        assertEquals(1800, moved.getInt("EGM"));

        // A wrong PIN is refused with INVALIDPINERROR, and the reader's EGM stays at 1800.
        js.call("SessionManager", "collectAmount", JsSide.map("pin", "0000", "amount", 100));
        ReadableMap refused = last("TransferStatus", 2);
        assertEquals("fail", refused.getString("status"));
        assertEquals("INVALIDPINERROR", refused.getString("errorType"));
        assertEquals(1800, reader.getEgm());
        // A transfer error switches restart mode off: the next keep-alive round ends the session.
        BleSessions.waitFor("ENDED", () -> states("SessionUpdate").contains("ENDED"), 15000);

        // A player starts another session in the same run.
        reader.setBalances(7000, 500);
        // The same account starts a second session after the first one ended; the service start
        // must be requested again.
        js.call("SessionManager", "createSession", JsSide.map("accountNumber", "5550001111", "connectRSSI", 60, "disconnectRSSI", 80));
        assertTrue(BleServiceRunner.startRequested());
        // Events from the first session stay in the list, so the wait is for a second CREATED
        // rather than any CREATED.
        BleSessions.waitFor("second CREATED", () -> Collections.frequency(states("SessionUpdate"), "CREATED") == 2, 20000);
        // The most recent balance event is read, so the check holds however many came before; 7000
        // is the UWS set for the second session.
        BleSessions.waitFor("second balance", () -> ((ReadableMap) js.events("BalanceAvailable").get(js.events("BalanceAvailable").size() - 1)).getInt("UWS") == 7000, 15000);
    }

    @Test
    public void proximityAndEndSession() {
        startSession();
        // With disconnectRSSI 80 from createSession, a reading of -95 must report
        // DEVICEOUTOFRANGE; -50 then brings DEVICEINRANGE back.
        reader.setRssi(-95);
        BleSessions.waitFor("out of range", () -> states("ProxyUpdate").contains("DEVICEOUTOFRANGE"), 15000);
        reader.setRssi(-50);
        // Comparing the last DEVICEINRANGE with the first DEVICEOUTOFRANGE ignores any in-range
        // report from before the drop.
        BleSessions.waitFor("back in range", () -> states("ProxyUpdate").lastIndexOf("DEVICEINRANGE")
                > states("ProxyUpdate").indexOf("DEVICEOUTOFRANGE"), 8000);

        js.call("SessionManager", "endSession");
        BleSessions.waitFor("ENDED", () -> states("SessionUpdate").contains("ENDED"), 15000);
        // ENDING must also have been reported, and the reader must no longer be in a session.
        assertTrue(states("SessionUpdate").contains("ENDING"));
        assertTrue(!reader.isInSession());
    }

    @Test
    public void notificationActionEndsSession() {
        startSession();
        // The service notification's first action must be titled End session.
        assertEquals("End session", BleServiceRunner.notification().actions[0].title.toString());
        BleServiceRunner.tapEndSession();
        BleSessions.waitFor("ENDED", () -> states("SessionUpdate").contains("ENDED"), 15000);
    }

    @Test
    public void permissionAndBluetoothAnswersReachTheManagerThroughMainActivity() {
        // With scan and connect denied, createSession must ask MainActivity for permissions with
        // request code 3.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        js.context.setCurrentActivity(activity);
        js.call("SessionManager", "addBLEObserver");
        js.call("SessionManager", "createSession", JsSide.map("accountNumber", "5550001111", "connectRSSI", 60, "disconnectRSSI", 80));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);

        // Bluetooth is off when the grant arrives, so the next step must be an activity started
        // for result with request code 1.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The shadow grants the permissions before the result is delivered, so any permission
        // check made after it agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(3, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Declining to turn Bluetooth on must surface as a BLUETOOTHPOWEREDOFFERROR BLEError.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("BLUETOOTHPOWEREDOFFERROR", last("BLEError", 1).getString("errorType"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth on, RESULT_OK for the same request code must lead to the service start.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(BleServiceRunner.startRequested());
    }

    @Test
    public void callsWithoutSessionFail() {
        js.call("SessionManager", "addBLEObserver");
        js.call("SessionManager", "getBalance");
        // Without a session, each kind of request fails with its own error type.
        assertEquals("BALANCEUNAVAILABLE", last("BalanceAvailable", 1).getString("errorType"));
        js.call("SessionManager", "fundGame", JsSide.map("pin", "2468", "amount", 10));
        assertEquals("FUNDSTRANSFERERROR", last("TransferStatus", 1).getString("errorType"));
        // Six credit requests in a row: the fifth still reports MAXCREDITTRANSFERLIMITUNAVAILABLE,
        // and the sixth must report MAXIMUMREQUESTREACHED.
        for (int i = 0; i < 6; i++) js.call("SessionManager", "getMaxCreditTransferLimit");
        assertEquals("MAXCREDITTRANSFERLIMITUNAVAILABLE", last("MaxCreditTransferLimit", 5).getString("errorType"));
        assertEquals("MAXIMUMREQUESTREACHED", last("MaxCreditTransferLimit", 6).getString("errorType"));
        js.call("SessionManager", "removeBLEObservers");
    }

    @Test
    public void requestsTimeOutWhileAnEarlierStateAwaitsDispatch() {
        // A TestScheduler replaces the computation and io schedulers, so the timeouts can be
        // passed with advanceTimeBy instead of waiting.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        try {
            GetBalanceObservable balance = GetBalanceObservable.getInstance();
            MaxCreditLimitObservable credit = MaxCreditLimitObservable.getInstance();
            TransferFundsObservable transfer = TransferFundsObservable.getInstance();
            // Each observable goes to a result state and then to its requesting state; balance is
            // asked twice.
            balance.updateState(BalanceState.RECEIVED);
            balance.updateState(BalanceState.REQUESTING);
            balance.updateState(BalanceState.REQUESTING);
            credit.updateState(MaxCreditLimitState.RECEIVED);
            credit.updateState(MaxCreditLimitState.REQUESTING);
            transfer.updateState(TransferState.TRANSFERRED);
            transfer.updateState(TransferState.TRANSFERRING);
            // Idling delivers the queued changes; with no scheduler time passed, balance is still
            // REQUESTING.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(BalanceState.REQUESTING, balance.getState());

            // After 61 seconds of scheduler time, all three must be back at IDLE.
            clock.advanceTimeBy(61, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(BalanceState.IDLE, balance.getState());
            assertEquals(MaxCreditLimitState.IDLE, credit.getState());
            assertEquals(TransferState.IDLE, transfer.getState());
        } finally {
            // reset sits in finally so the scheduler handlers are removed even when an assertion
            // fails, and later tests run on the real schedulers.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void closestReaderIsChosenByItsAverageReading() {
        // A second reader at a neighbouring address is placed three times with changing signal
        // strength, and this test's reader twice more.
        CardReader farther = new CardReader();
        for (int rssi : new int[]{-58, -35, -59}) {
            farther.setRssi(rssi);
            CardReaderPlacement.place(farther, "0A:1B:2C:3D:4E:60");
        }
        for (int rssi : new int[]{-52, -51}) {
            reader.setRssi(rssi);
            CardReaderPlacement.place(reader, "0A:1B:2C:3D:4E:5F");
        }
        startSession();
        // startSession has already checked the card number on this test's reader; the other reader
        // must not be in a session.
        assertFalse(farther.isInSession());
    }

    @Test
    public void connectFailuresBeforeTheHandshakeCloseTheConnection() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0A:1B:2C:3D:4E:5F");
        // An interceptor that does nothing keeps the GATT connection from completing, so the test
        // can deliver the failure itself.
        shadowOf(device).setGattConnectionInterceptor(gatt -> { });
        // Each status is fed in turn as a disconnect during connecting, one per round.
        int[] statuses = {BluetoothGatt.GATT_FAILURE, 133};
        for (int i = 0; i < statuses.length; i++) {
            // attempts counts the rounds so far, because BLEUpdate events from earlier rounds stay
            // in the list: round two waits for a second CONNECTING.
            final int attempts = i + 1;
            js.call("SessionManager", "addBLEObserver");
            js.call("SessionManager", "createSession", JsSide.map("accountNumber", "5550001111", "connectRSSI", 60, "disconnectRSSI", 80));
            assertTrue(BleServiceRunner.startRequested());
            BleSessions.waitFor("CONNECTING", () -> Collections.frequency(states("BLEUpdate"), "CONNECTING") == attempts, 15000);
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // The newest GATT object in the device's list is taken as this round's connection.
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, statuses[i], BluetoothProfile.STATE_DISCONNECTED);
            // Each round must reach DISCONNECTED before the next createSession.
            BleSessions.waitFor("DISCONNECTED", () -> BleStatusObservable.getInstance().getState() == BleStatus.DISCONNECTED, 15000);
        }
    }

    @Test
    public void sessionStartsWhenTheReaderRefusesTheLargerMtu() {
        ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0A:1B:2C:3D:4E:5F"));
        // The interceptor set up for the reader is read out so the replacement interceptor can
        // still hand connections on to it.
        ShadowBluetoothDevice.BluetoothGattConnectionInterceptor standIn = ReflectionHelpers.getField(device, "bluetoothGattConnectionInterceptor");
        device.setGattConnectionInterceptor(gatt -> {
            // The existing callback's controller is reused, so the replacement callback drives the
            // same connection object.
            BleCardConnection controller = ReflectionHelpers.getField(shadowOf(gatt).getGattCallback(), "controller");
            shadowOf(gatt).setGattCallback(new GattClientCallback(controller, null) {
                @Override
                public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                    // Every MTU answer is turned into a failure at 23, the default ATT MTU, so the
                    // session must start on the smaller MTU.
                    super.onMtuChanged(g, 23, BluetoothGatt.GATT_FAILURE);
                }
            });
            // The saved interceptor then handles the connection with the replacement callback in
            // place.
            standIn.onNewGattConnection(gatt);
        });
        // startSession's own checks are the assertions here: CREATED and the first balance must
        // still arrive.
        startSession();
    }

    @Test
    public void serviceStartsThatCannotBeSetUpStopAndReport() {
        js.call("SessionManager", "addBLEObserver");
        // A scan intent with a card number is sent straight to the service, without going through
        // the manager.
        Intent scan = new Intent("com.scientificgames.cardlessdemo.action.scan").putExtra("CARD_NUMBER", "5550001111");
        // Robolectric's ActivityManager holds no task: reading the app's task fails.
        ServiceController<BLEBackgroundService> service = Robolectric.buildService(BLEBackgroundService.class, scan).create().startCommand(0, 1);
        // The service must stop itself and report UnknownError as the first BLEError.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("UnknownError", last("BLEError", 1).getString("errorType"));

        js.call("SessionManager", "addBLEObserver");
        // An app task with task info lets the second start get past reading the task, so it fails
        // on the intent without extras instead.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(new ActivityManager.RecentTaskInfo());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        // This intent keeps the action but carries no extras.
        service = Robolectric.buildService(BLEBackgroundService.class, new Intent(scan.getAction())).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("EXTRAS ARE NULL SERVICE ABORTED", last("BLEError", 2).getString("errorMessage"));
        // Neither failed start may leave a scan callback registered on the LE scanner.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void balanceAndCreditAskedWhileTransfersArePausedAreAnswered() {
        startSession();
        // The wrong PIN makes this transfer fail first.
        js.call("SessionManager", "collectAmount", JsSide.map("pin", "0000", "amount", 100));
        assertEquals("fail", last("TransferStatus", 1).getString("status"));
        js.call("SessionManager", "getBalance");
        // After that refusal, balance and credit requests must still get answers, each with its
        // own error type.
        assertEquals("BALANCEUNAVAILABLE", last("BalanceAvailable", 2).getString("errorType"));
        js.call("SessionManager", "getMaxCreditTransferLimit");
        assertEquals("MAXCREDITTRANSFERLIMITUNAVAILABLE", last("MaxCreditTransferLimit", 1).getString("errorType"));
    }
}
