/*
 * Runs an Android app's Bluetooth card session and lets the app ask for balances, the maximum
 * credit transfer limit and fund transfers. initialize stores the activity and card number, gets
 * the balance, max-credit and transfer observables and attaches error listeners to them, then
 * starts a startup chain: Bluetooth runtime permissions on API 31+, then startSession (which asks
 * the user to turn Bluetooth on if it is off), then location permission on API 23–30, then a
 * location-enabled check that may show the Google location settings dialog, then notification
 * permission on API 33+, and finally the background service. Steps that wait on the user resume
 * only when the host activity forwards onActivityResult and onRequestPermissionsResult here. All
 * state is static, so the process has one manager, and the request methods work only after
 * setSessionCallback has supplied a PlayerSession in the CREATED state.
 */
package ble.connect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import callback.BalanceCallback;
import callback.MaxCreditCallback;
import callback.TransferCallback;

import callbacks.BleStatusCallback;
import callbacks.ProximityStatusCallback;
import callbacks.SessionCallback;
import callbacks.StateListener;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tornerix.connect.ble.Internal.BLECardlessConnect.BLEBackgroundService;

import command.CommandDefinitions;

import common.BalanceState;
import logging.Logger;
import common.MaxCreditLimitState;
import common.SessionStatus;
import common.TransferState;

import config.BleConfiguration;
import config.TimeoutInterval;

import ble.cardreader.BleCardConnection;

import events.ErrorEvent;
import common.KeyPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import conn.state.KeepAliveState;

import app.observable.BleStatusObservable;
import app.observable.EgmStatusObservable;
import app.observable.GetBalanceObservable;
import app.observable.MaxCreditLimitObservable;
import app.observable.ProximityStatusObservable;
import app.observable.RssiStrengthObservable;
import app.observable.SessionEndingReasonObservable;
import app.observable.TransferFundsObservable;

import callback.BalanceCallbacks;
import callback.MaxCreditCallbacks;
import callback.TransferCallbacks;

import crypto.CryptoEngine;

import session.PlayerSession;

import devicetools.ConnectionSettings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * Static facade with no instances; every method reads and writes the shared static fields below,
 * and nearly every step is skipped while activity is null.
 */
public class BleConnectionManager {

    private static final String TAG = "ConnectBLE";

    /**
     * Fixed subscription IDs for the internal error listeners: the cancel methods remove by these
     * IDs before a new listener is added, so each observable keeps one current listener per
     * request type.
     */
    private static final String GET_BALANCE_ID = "GETBALANCE";
    private static final String MAX_CREDIT_LIMIT_ID = "MAXCREDITLIMIT";
    private static final String GET_TRANSFER_ID = "GETTRANSFER";
    /**
     * Source of subscription IDs for app callbacks; each setter post-increments it, so successive
     * registrations get "0", "1", "2" and so on, and nothing shown resets it.
     */
    private static int requestCounter = 0;
    /**
     * Held statically and used for permission checks, the enable-Bluetooth and location dialogs
     * and the service start.
     */
    private static Activity activity;
    /**
     * Passed both to BleCardConnection.getInstance in startSession and as the CARD_NUMBER extra of
     * the background service.
     */
    private static String cardNumber;
    /**
     * These references only hold the latest listener; removal works through the subscription ID,
     * not through the stored object.
     */
    private static StateListener balanceListener;
    private static StateListener transferListener;
    private static StateListener maxCreditListener;
    /**
     * Each observable comes from its getInstance singleton and stays null until the matching init
     * method or setter has run; the null checks below depend on that.
     */
    private static BleStatusObservable bleStatusObservable;
    private static EgmStatusObservable egmStatusObservable;
    private static ProximityStatusObservable proximityObservable;
    private static RssiStrengthObservable rssiObservable;
    private static GetBalanceObservable balanceObservable;
    /**
     * Built only by connectGoogleApi, which runs only when location services are off on API levels
     * below 31.
     */
    private static GoogleApiClient googleApiClient;
    private static TransferFundsObservable transferObservable;
    private static MaxCreditLimitObservable maxCreditObservable;

    /**
     * Check if session is alive
     */
    private static boolean hasActiveSession() {

        // Refuses when both balance and transfer observables are missing, which happens only
        // before initialize has run, since initialize assigns both.
        if (balanceObservable == null && transferObservable == null) {
            Logger.warn(TAG, "Cannot request action without a current active player session");
            return false;
        }
        // playerSession is assigned only in setSessionCallback, so without that call this always
        // falls through to false; any state other than CREATED also refuses.
        if (playerSession != null) {
            if (playerSession.getState() == SessionStatus.CREATED) {
                return true;
            }

        }
        Logger.warn(TAG, "Cannot request action without a current active player session");
        return false;
    }

    /**
     * Check if the request Balance can be made or not
     */
    private static boolean canRequestBalance() {

        // Three reasons return false: an observable or session is missing, a balance request is
        // already REQUESTING, or keep-alive is off.
        if (balanceObservable == null || playerSession == null) {
            Logger.debug(TAG, "mBalanceObservable is null. Make sure session creation has initiated.");
            return false;
        }
        Logger.warn(TAG, "((((((((((((( "+ balanceObservable.getState());
        Logger.warn(TAG, "((((((((((((( "+ KeepAliveState.isKeepAliveEnabled());

        // Both the in-flight case and the keep-alive-off case return the same false, which is why
        // getBalances checks the state again to tell them apart.
        if (balanceObservable.getState() == BalanceState.REQUESTING || !KeepAliveState.isKeepAliveEnabled()) {
            Logger.warn(TAG, "Already requested balance and it is in process, ignoring command to prevent spamming");
            return false;
        }

        return true;

    }

    /**
     * Check if the request Max Credit Limit can be made or not
     */
    private static boolean canRequestMaxCreditLimit() {

        // Same rules as canRequestBalance, applied to the max credit observable and its
        // MaxCreditLimitState.
        if (maxCreditObservable == null || playerSession == null) {
            Logger.debug(TAG, "maxCreditLimitObservable is null. Make sure session creation has initiated.");
            return false;
        }
        Logger.warn(TAG, "((((((((((((( "+ maxCreditObservable.getState());
        Logger.warn(TAG, "((((((((((((( "+ KeepAliveState.isKeepAliveEnabled());

        // An in-flight request and keep-alive being off share this false;
        // getMaxCreditTransferLimit rechecks the state to decide whether to answer at once.
        if (maxCreditObservable.getState() == MaxCreditLimitState.REQUESTING || !KeepAliveState.isKeepAliveEnabled()) {
            Logger.warn(TAG, "Already requested Max Credit Limit and it is in process, ignoring command to prevent spamming");

            return false;
        }

        return true;

    }

    /**
     * Handler for the result of a location settings check.
     *
     * @param locationResult the location settings result
     */
    private static void onLocationResult(LocationSettingsResult locationResult) {

        // Only status code 6 shows the settings dialog with request code 2, whose answer returns
        // through onActivityResult case 2; every other status code moves straight on to the
        // notification permission step.
        final Status status = locationResult.getStatus();
        Logger.info(TAG, "onResult for location request");
        if (status.getStatusCode() == 6) {
            // Only status code 6 leads to the prompt. Any other code goes on with the startup
            // chain.
            try {
                // Show the dialog by calling startResolutionForResult(),
                // and check the result in onActivityResult().
                status.startResolutionForResult(activity, 2 /*REQUEST_CHECK_SETTINGS*/);
            } catch (IntentSender.SendIntentException e) {
                // If the dialog cannot be started, the chain ends here: neither the notification
                // step nor the background service is reached.
                Logger.error(TAG, e.getMessage(), e);
            }
        } else {
            ensureNotificationPermission();
        }
    }

    /**
     * Builds a high-accuracy request (30 s interval, 5 s fastest) only so the settings API can
     * check whether the current location settings satisfy it; no location updates are registered
     * here. It needs a connected googleApiClient and is called from onConnected in
     * connectGoogleApi.
     */
    public static void requestLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        // The check is asynchronous; its result arrives in onLocationResult.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(result1 -> onLocationResult(result1));

    }

    /**
     * Exceptions from addObserver are printed and swallowed, so the caller is never told the
     * subscription failed.
     */
    private static void subscribeBleStatus(BleStatusCallback callback, String subscriptionID) {
        try {
            bleStatusObservable.addObserver(callback, subscriptionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestBalance() {

        // Removes the listener already registered under GET_BALANCE_ID before adding a fresh one
        // under the same ID.
        cancelBalanceRequest();
        try {
            // State changes are ignored; only errors are passed on, as a null balance plus the
            // error, to BalanceCallbacks, the queue that getBalances fills.
            balanceListener = new StateListener() {
                @Override
                public void onState(Enum anEnum) {
                }

                @Override
                public void onError(ErrorEvent errorEvent) {
                    BalanceCallbacks.dispatch(null, errorEvent);
                }


            };
            balanceObservable.addObserver(balanceListener, GET_BALANCE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestMaxCreditLimit() {

        // Replaces any earlier max credit error listener that uses the same fixed ID.
        cancelMaxCreditRequest();
        try {
            maxCreditListener = new StateListener() {
                @Override
                public void onState(Enum aEnum) {
                }

                @Override
                public void onError(ErrorEvent errorEvent) {
                    // Errors reach the queued max credit callbacks with 0L as the limit value.
                    MaxCreditCallbacks.dispatch(0L, errorEvent);
                }


            };
            maxCreditObservable.addObserver(maxCreditListener, MAX_CREDIT_LIMIT_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void subscribeProximityStatus(ProximityStatusCallback callback, String subscriptionID) {
        try {
            // proximityObservable is assigned in setProximityCallback just before this call, so it
            // is not null here.
            proximityObservable.addObserver(callback, subscriptionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void subscribeSessionStatus(SessionCallback callback, String subscriptionID) {
        try {
            // playerSession is assigned in setSessionCallback just before this call; any failure
            // is only printed.
            playerSession.addObserver(callback, subscriptionID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestTransfer() {

        // Replaces any earlier transfer error listener that uses GET_TRANSFER_ID.
        cancelTransferRequest();
        try {
            transferListener = new StateListener() {
                @Override
                public void onState(Enum anEnum) {
                }

                @Override
                public void onError(ErrorEvent errorEvent) {
                    // Transfer errors reach the callbacks queued by transferFunds with a null
                    // result.
                    TransferCallbacks.dispatch(null, errorEvent);
                }


            };
            transferObservable.addObserver(transferListener, GET_TRANSFER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must forward its results here. Request code 1 comes from
     * requestEnableBluetooth and 2 from the location settings dialog in onLocationResult.
     * RESULT_OK resumes the startup chain; RESULT_CANCELED publishes an error only if
     * setBleStatusCallback has created bleStatusObservable, and otherwise it is only logged. Any
     * other request or result code is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            Logger.info(TAG, "req: " + requestCode + " res: " + resultCode);
            switch (requestCode) {
                case 1:// bluetooth enable request
                    if (resultCode == Activity.RESULT_OK) {
                        // Once Bluetooth is on, startup continues with the location checks;
                        // bleSession was already created in startSession.
                        checkBluetoothAndScan();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        if (bleStatusObservable != null) {
                            Logger.debug(TAG, "Cancelled allow bluetooth request");
                            bleStatusObservable.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.BLUETOOTHPOWEREDOFFERROR, "Bluetooth is not turned on"));
                        } else {
                            Logger.debug(TAG, "BLEStatusObservable is null cont able to send BLUETOOTHPOWEREDOFFERROR");
                        }
                    }
                    break;
                case 2:// gps
                    if (resultCode == Activity.RESULT_OK) {
                        // The user enabled location, so the chain moves on to the notification
                        // permission and then the service.
                        ensureNotificationPermission();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        if (bleStatusObservable != null) {
                            Logger.debug(TAG, "Cancelled location permission request");
                            bleStatusObservable.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.BLUETOOTHUNAUTHORIZEDERROR, "Location enable request was denied by user"));
                        } else {
                            Logger.debug(TAG, "BLEStatusObservable is null cont able to send BLUETOOTHUNAUTHORIZEDERROR");
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clear the observable
     */
    public static void clearObservables() {
        // Clears only the status, session, RSSI and EGM subscribers; the balance, max credit and
        // transfer error listeners stay registered. All clears share one try, so an exception from
        // one skips the ones after it.
        try {
            if (proximityObservable != null) proximityObservable.clearObservers();
            if (bleStatusObservable != null) bleStatusObservable.clearObservers();
            if (playerSession != null) playerSession.clearObservers();
            if (sessionEndingObservable != null) sessionEndingObservable.clearObservers();
            if (rssiObservable != null) rssiObservable.clearObservers();
            if (egmStatusObservable != null) egmStatusObservable.clearObservers();
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Shows the system Bluetooth enable dialog with request code 1; the user's answer returns
     * through onActivityResult. Nothing happens while activity is null.
     */
    @SuppressLint("MissingPermission")
    private static void requestEnableBluetooth() {

        try {
            if (activity != null) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, 1);
                Logger.info(TAG, "Requested user enables Bluetooth. Try starting the scan again.");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The API ranges match hasLocationPermission: fine location on API 29–30, coarse location on
     * API 23–28. The answer uses request code 4 and is handled in onRequestPermissionsResult. For
     * other levels hasLocationPermission already returns true, so the else branch is reached only
     * by a direct call.
     */
    private static void requestLocationPermission() {

        try {
            if (activity != null) {
                // Marshmallow+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                    Logger.info(TAG, "Requested user enable Location. Try starting the scan again.");

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
                    Logger.info(TAG, "Requested user enable Location. Try starting the scan again.");

                } else {
                    Logger.info(TAG, "Marshmallow Permission not required by this build version");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If both values are null, nothing changes. If both are given, connectRSSI must be strictly
     * below disconnectRSSI, or both are dropped. After that, each value is checked on its own:
     * connect in 20–80 sets the low threshold, disconnect in 50–120 sets the high one. Examples:
     * (60, 90) sets both; (90, 70) sets neither; (10, 100) sets only the high threshold; (60,
     * null) sets the low threshold and logs a warning for the missing disconnect value.
     */
    public static void setRssiRange(Integer connectRSSI, Integer disconnectRSSI) {

        if (connectRSSI == null && disconnectRSSI == null)
            return;

        if (connectRSSI != null && disconnectRSSI != null && connectRSSI >= disconnectRSSI) {
            Logger.warn(TAG, "disconnectRSSI must be greater than connectRSSI. Supplied values are being ignored");
            return;
        }

        if (connectRSSI != null && connectRSSI >= 20 && connectRSSI <= 80) {
            ConnectionSettings.setLowThresholdOverride(connectRSSI);
        } else {
            Logger.warn(TAG, "connectRSSI must be within the inclusive range of 20 to 80. Supplied values are being ignored.");
        }
        if (disconnectRSSI != null && disconnectRSSI >= 50 && disconnectRSSI <= 120) {
            ConnectionSettings.setHighThresholdOverride(disconnectRSSI);
        } else {
            Logger.warn(TAG, "disconnectRSSI must be within the inclusive range of 50 to 120. Supplied values are being ignored.");

        }
    }

    /**
     * Only SESSION_START_TIMEOUT changes anything. Its value is multiplied by 1000 and truncated
     * to int, then split across three retries and kept only if each share is at least 2500.
     * Examples: 9 gives 9000, then 3000, which becomes the minimum connection interval; 7 gives
     * 7000, then 2333, which is dropped. So the value must be at least 7.5.
     */
    private static void applyTimeouts(BleConfiguration aConfig) {
        // A null config or a null timeout list only logs a warning and leaves ConnectionSettings
        // unchanged.
        if (aConfig == null || aConfig.getTimeouts() == null) {
            Logger.warn(TAG, "TimeoutInterval is less than 2500, Supplied values are being ignored.");
        } else {
            List<TimeoutInterval> timeoutIntervals = aConfig.getTimeouts();

            for (int i = 0; i < timeoutIntervals.size(); i++) {
                TimeoutInterval timeoutInterval = timeoutIntervals.get(i);
                switch (timeoutInterval.getType()) {
                    case SESSION_START_TIMEOUT:
                        if (timeoutInterval.getValue() != null) {
                            int timeout = (int) (timeoutInterval.getValue() * 1000);
                            int timeoutForThreeReties = timeout / 3;
                            Logger.info(TAG, "timeoutForThreeReties: " + timeoutForThreeReties);
                            if (timeoutForThreeReties < 2500) {
                                Logger.warn(TAG, "sessionStartTimeout is less than 2500, Supplied values are being ignored.");
                            } else {
                                ConnectionSettings.setMinConnectionInterval(timeoutForThreeReties);

                            }
                        } else {
                            Logger.warn(TAG, "sessionStartTimeout is less than 2500, Supplied values are being ignored.");
                        }
                        break;
                    case SESSION_END_TIMEOUT:
                        // End and overall session timeouts are accepted but only logged; they
                        // change no setting.
                        Logger.warn(TAG, "sessionEndTimeout is not yet integrated, Supplied values are being ignored.");
                        break;
                    case SESSION_TIMEOUT:
                        Logger.warn(TAG, "sessionTimeout is not yet integrated, Supplied values are being ignored.");

                        break;
                    default:
                        // Any other timeout type is only logged.
                        Logger.warn(TAG, "TimeoutInterval is less than 2500, Supplied values are being ignored.");

                }
            }
        }

    }

    /**
     * Checked only on API 31+ by checkBluetoothPermissions; the missing entries are requested
     * together with code 3.
     */
    private static String[] BT_PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    /**
     * Last step of the startup chain, reached from handleNotificationPermission or from
     * notification permission result code 5. The service gets the card number, the activity's
     * class name and a fixed scan action as extras; it is started with startService, not as a
     * foreground service, and nothing happens while activity is null.
     */
    private static void startBleService() {

        try {
            if (activity != null) {
                Intent intent = new Intent(activity, BLEBackgroundService.class);
                intent.putExtra("CARD_NUMBER", cardNumber);
                intent.putExtra("ACTIVITY_NAME", activity.getClass().getName());
                intent.setAction("com.scientificgames.cardlessdemo.action.scan");
                activity.startService(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared entry into the notification step, called from onLocationResult, onActivityResult and
     * checkLocationEnabled; exceptions are printed and swallowed.
     */
    private static void ensureNotificationPermission() {

        try {
            handleNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback is enqueued before any check. Without an active session it gets the error
     * directly rather than through TransferCallbacks. When canRequestTransfer refuses, the error
     * goes through bleSession. If bleSession is null, no device call is made and the callback
     * stays queued.
     */
    public static void transferFunds(int TransferAmount, CommandDefinitions.SourceSystem aStartBalanceAccountSource, CommandDefinitions.SourceSystem aEndBalanceAccountSource, CommandDefinitions.FundType aFundType, String aPIN, TransferCallback aCallback) {
        TransferCallbacks.enqueue(aCallback);
        Logger.info(TAG, "Transfering " + TransferAmount + " from " + aStartBalanceAccountSource.name() + " to " + aEndBalanceAccountSource.name());

        if (!hasActiveSession()) {
            aCallback.onError(new ErrorEvent(ErrorEvent.TransferMessageType.FUNDSTRANSFERERROR, "User not in session."));

            return;
        }

        if (canRequestTransfer()) {
            if (bleSession != null) {
                bleSession.transferFunds(aStartBalanceAccountSource, aEndBalanceAccountSource, aFundType, TransferAmount, aPIN);
            }
        } else {
            if (bleSession != null) {
                bleSession.reportTransferError(new ErrorEvent(ErrorEvent.TransferMessageType.FUNDSTRANSFERERROR, "Funds transfer failed since another transfer is in progress."));
            }
        }
    }

    /**
     * Each cancel method does nothing while its observable is still null, which lets the request
     * methods call it on first use.
     */
    private static void cancelBalanceRequest() {
        if (balanceObservable != null) {
            balanceObservable.removeObserver(GET_BALANCE_ID);
        }
    }

    private static void cancelMaxCreditRequest() {
        if (maxCreditObservable != null) {
            maxCreditObservable.removeObserver(MAX_CREDIT_LIMIT_ID);
        }
    }

    private static void cancelTransferRequest() {
        if (transferObservable != null) {
            transferObservable.removeObserver(GET_TRANSFER_ID);
        }
    }

    /**
     * Initialize the balance observable and listen for its errors
     */
    private static void initBalanceObservable() {

        // Gets the singleton, then registers the balance error listener; runs only from
        // initialize.
        balanceObservable = GetBalanceObservable.getInstance();
        requestBalance();
    }

    /**
     * Initialize the max credit limit observable and listen for its errors
     */
    private static void initMaxCreditObservable() {

        // Same pattern as initBalanceObservable, for the max credit limit.
        maxCreditObservable = MaxCreditLimitObservable.getInstance();
        requestMaxCreditLimit();
    }

    /**
     * Can be called before initialize. Bluetooth, location and notification errors reach the app
     * only through this observable and are otherwise only logged. Each call adds one more
     * subscriber under a new ID.
     */
    public static void setBleStatusCallback(BleStatusCallback callback) {
        bleStatusObservable = BleStatusObservable.getInstance();
        subscribeBleStatus(callback, Integer.toString(requestCounter++));
    }

    public static void setProximityCallback(ProximityStatusCallback callback) {
        // Each call adds another proximity subscriber with a new ID; earlier ones stay until
        // clearObservables.
        proximityObservable = ProximityStatusObservable.getInstance();
        subscribeProximityStatus(callback, Integer.toString(requestCounter++));
    }

    /**
     * The only place playerSession is assigned, so every balance, max credit and transfer request
     * depends on this having been called.
     */
    public static void setSessionCallback(SessionCallback callback) {
        playerSession = PlayerSession.getInstance();
        subscribeSessionStatus(callback, Integer.toString(requestCounter++));
    }

    private static void initTransferObservable() {

        // Gets the transfer singleton and attaches the transfer error listener; runs only from
        // initialize.
        transferObservable = TransferFundsObservable.getInstance();
        requestTransfer();
    }

    /**
     * Request the location permission if missing, otherwise check that location is enabled
     */
    private static void checkBluetoothAndScan() {

        try {
            if (!hasLocationPermission()) {
                requestLocationPermission();
            } else {
                checkLocationEnabled();
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 33+ POST_NOTIFICATIONS must be granted before the service starts. When it is missing,
     * startup pauses until the result for code 5 arrives.
     */
    private static void handleNotificationPermission() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String desiredPermission = Manifest.permission.POST_NOTIFICATIONS;
                if (ContextCompat.checkSelfPermission(activity, desiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 is handled in onRequestPermissionsResult
                    ActivityCompat.requestPermissions(activity, new String[]{desiredPermission}, 5);
                } else {
                    // We already have that permission on the app, so start the BLEBackgroundService
                    startBleService();
                }
            } else {
                // Below API 33 no runtime notification permission is needed, so start the service directly
                startBleService();
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set up the observables, then check permissions and start the Bluetooth session.
     *
     * @param anActivity  the activity used for permission requests and the service
     * @param aCardNumber the card number passed to the background service
     */
    public static void initialize(Activity anActivity, String aCardNumber) {
        // anActivity must not be null; getClass here throws before any state is stored.
        Logger.info(TAG, "activity name: " + anActivity.getClass().getName());
        activity = anActivity;
        cardNumber = aCardNumber;

        // The observables and their error listeners are set up before the permission chain, so the
        // canRequest checks have something to look at by the time a session exists.
        initBalanceObservable();
        initMaxCreditObservable();
        initTransferObservable();

        // May return early while Bluetooth permissions are pending; startup then continues from
        // onRequestPermissionsResult case 3.
        requestPermissionsThenStart();

    }

    /**
     * Builds a new client on each call. Once connected, it runs the location settings check; a
     * suspension reconnects the same client.
     */
    private static void connectGoogleApi() {
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle arg0) {
                        Logger.info(TAG, "onConnected for location request");
                        requestLocationUpdates();
                    }

                    @Override
                    public void onConnectionSuspended(int arg0) {
                        Logger.info(TAG, "onConnectionSuspended for location request: " + arg0);
                        googleApiClient.connect();
                    }
                }).addOnConnectionFailedListener(connectionResult -> onLocationConnectionFailed(connectionResult)).build();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * A failed connection is only logged: no error event is published and the chain does not reach
     * the service.
     */
    private static void onLocationConnectionFailed(ConnectionResult connectionResult) {
        Logger.info("Location error", "Location error " + connectionResult.getErrorCode());

    }

    /**
     * Ends the card session only if startSession has created bleSession; the service and the
     * observers are left as they are.
     */
    public static void disconnect() {
        if (bleSession != null) {
            bleSession.endSession();
        }
    }

    /**
     * The callback is queued first. Without an active session it gets the error directly. If a
     * balance request is already REQUESTING, the callback only joins the queue and is answered
     * when that request finishes.
     */
    public static void getBalances(BalanceCallback aCallback) {
        BalanceCallbacks.enqueue(aCallback);

        if (!hasActiveSession()) {
            aCallback.onError(new ErrorEvent(ErrorEvent.MessageType.BALANCEUNAVAILABLE, "User not in session."));

            return;
        }

        // With bleSession still null, no query is sent, and the queued callback waits for a
        // dispatch from elsewhere.
        if (canRequestBalance()) {
            if (bleSession != null) {
                bleSession.queryBalance();
            }
        } else {
            Logger.info(TAG, "getBalances : Already requested balance and it is in process, ignoring command to prevent spamming");
            // Only a request in flight answers the waiting callbacks; one refused during a transfer is answered here.
            if (balanceObservable.getState() != BalanceState.REQUESTING) {
                BalanceCallbacks.dispatch(null, new ErrorEvent(ErrorEvent.MessageType.BALANCEUNAVAILABLE, "Balance unavailable while a funds transfer is pending."));
            }
        }
    }

    /**
     * When MaxCreditCallbacks already reports 5 or more, the new callback is refused at once and
     * is not queued.
     */
    public static void getMaxCreditTransferLimit(MaxCreditCallback aCallback) {
        if (MaxCreditCallbacks.getCount() >= 5) {
            Logger.info(TAG, "getMaxCreditTransferLimit : Already reached the Maximum requests (5) reached, hence throwing the error as  MAXIMUMREQUESTREACHED.");
            aCallback.onError(new ErrorEvent(ErrorEvent.MaxCreditMessageType.MAXIMUMREQUESTREACHED, "GetMaxCreditTransfer request limit exceeded."));
            return;
        } else {
            // Queued before the session check, as in getBalances and transferFunds.
            MaxCreditCallbacks.enqueue(aCallback);

            if (!hasActiveSession()) {
                aCallback.onError(new ErrorEvent(ErrorEvent.MaxCreditMessageType.MAXCREDITTRANSFERLIMITUNAVAILABLE, "User not in session."));

                return;
            }

            // As with balances, a refusal while a request is REQUESTING only adds the callback to
            // the queue.
            if (canRequestMaxCreditLimit()) {
                if (bleSession != null) {
                    bleSession.queryCreditLimit();
                }
            } else {
                Logger.info(TAG, "getMaxCreditTransferLimit : Already request is in process, adding he callback in queue and ignoring the new request.");
                // As with balance, a request refused during a transfer is answered here.
                if (maxCreditObservable.getState() != MaxCreditLimitState.REQUESTING) {
                    MaxCreditCallbacks.dispatch(0L, new ErrorEvent(ErrorEvent.MaxCreditMessageType.MAXCREDITTRANSFERLIMITUNAVAILABLE, "Max credit transfer limit unavailable while a funds transfer is pending."));
                }
            }
        }
    }

    /**
     * Assigned only in startSession; until then, request methods queue callbacks but skip the
     * device calls.
     */
    private static BleCardConnection bleSession;
    /**
     * Only read by clearObservables.
     */
    private static SessionEndingReasonObservable sessionEndingObservable;
    private static PlayerSession playerSession;

    /**
     * Below API 31, no runtime Bluetooth permission is checked and this returns true. On API 31+
     * it requests the missing ones with code 3 and returns false so the caller waits. An exception
     * also yields true, so startup goes on.
     */
    private static boolean checkBluetoothPermissions() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                List<String> permissionsRequired = new ArrayList<>();

                for (String permission : BT_PERMISSIONS) {

                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        permissionsRequired.add(permission);
                    }
                }

                if (!permissionsRequired.isEmpty()) {
                    ActivityCompat.requestPermissions(activity, permissionsRequired.toArray(new String[permissionsRequired.size()]), 3);
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reports whether the device has a GPS provider at all, whether or not it is switched on. A
     * null LocationManager or provider list counts as no GPS.
     */
    private static boolean isGpsProviderAvailable(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;

        List<String> providers = locationManager.getAllProviders();
        if (providers == null)
            return false;

        return providers
                .contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * The version ranges mirror requestLocationPermission. API 31+ and levels below 23 count as
     * granted, and so do a null activity and any exception, so in those cases the chain moves on
     * to checkLocationEnabled.
     */
    private static boolean hasLocationPermission() {
        try {

            if (activity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    return activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                } else {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;

    }

    /**
     * The host activity must forward results here. Code 3 (Bluetooth) and code 5 (notification)
     * count denials over all results; code 4 (location) looks only at the first. An empty result
     * array gives zero denials for codes 3 and 5, so startSession or startBleService runs, while
     * for code 4 it is treated as a denial.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        try {
            Logger.info(TAG, "##########onRequestPermissionsResult: " + requestCode + " res: " + grantResults);

            switch (requestCode) {

                case 3: {
                    try {
                        HashMap<String, Integer> permissionResults = new HashMap<String, Integer>();
                        int deniedCount = 0;

                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                permissionResults.put(permissions[i], grantResults[i]);
                                deniedCount++;
                            }
                        }

                        // Every Bluetooth permission granted restarts at startSession, which
                        // creates the card connection.
                        if (deniedCount == 0) {
                            startSession();
                        } else {
                            if (bleStatusObservable != null) {
                                Logger.debug(TAG, "Cancelled location permission request");
                                // Publishes only when setBleStatusCallback has created the
                                // observable; otherwise the denial is only logged.
                                bleStatusObservable.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.BLUETOOTHUNAUTHORIZEDERROR, "Bluetooth is not turned on"));
                            } else {
                                Logger.debug(TAG, "BLEStatusObservable is null cont able to send BLUETOOTHUNAUTHORIZEDERROR");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4: {
                    try {
                        // A granted location permission skips straight to the location-enabled
                        // check.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            checkLocationEnabled();
                        } else {
                            if (bleStatusObservable != null) {
                                Logger.debug(TAG, "Cancelled location permission request");
                                bleStatusObservable.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.LOCATIONUNAUTHORIZAEDERROR, "Location permission request was denied by user"));
                            } else {
                                Logger.debug(TAG, "BLEStatusObservable is null cont able to send LOCATIONUNAUTHORIZAEDERROR");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 5: // notification permission
                    try {
                        HashMap<String, Integer> permissionResults = new HashMap<String, Integer>();
                        int deniedCount = 0;

                        for (int i = 0; i < grantResults.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                permissionResults.put(permissions[i], grantResults[i]);
                                deniedCount++;
                            }
                        }

                        // Every requested notification permission granted completes startup by
                        // starting the service.
                        if (deniedCount == 0) {
                            // All the requested permissions were allowed, so start the BLEBackgroundService
                            startBleService();
                        } else {
                            if (bleStatusObservable != null) {
                                Logger.debug(TAG, "Cancelled notification permission request");
                                bleStatusObservable.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.NOTIFICATIONUNAUTHORIZAEDERROR, "Notification permission deayed by user"));
                            } else {
                                Logger.debug(TAG, "BLEStatusObservable is null cont able to send NOTIFICATIONUNAUTHORIZAEDERROR");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void requestPermissionsThenStart() {

        try {
            // A false result means the system permission dialog is showing; startSession then runs
            // from result code 3.
            if (!checkBluetoothPermissions()) {
                return;
            }

            startSession();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Independent of initialize and writes only to ConnectionSettings. The security setting is
     * replaced only when the config supplies one.
     */
    public static void initializeConfiguration(BleConfiguration aConfig) {
        Logger.info(TAG, "INITIALIZE: BleConfiguration: " + aConfig);

        applyTimeouts(aConfig);
        if (aConfig.getSecuritySetting() != null) {
            ConnectionSettings.setSecuritySetting(aConfig.getSecuritySetting());
        }

    }

    /**
     * Gets the connection singleton with the application context. An adapter that is present and
     * enabled goes on to the location step; a missing or disabled adapter shows the enable dialog.
     */
    private static void startSession() {

        try {
            if (activity != null) {
                bleSession = BleCardConnection.getInstance(activity.getApplicationContext(), cardNumber);

                if (bleSession.getBluetoothAdapter() != null && bleSession.getBluetoothAdapter().isEnabled()) {
                    checkBluetoothAndScan();
                } else {
                    requestEnableBluetooth();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the request transfer can be made or not
     */
    private static boolean canRequestTransfer() {

        // Refuses while a transfer is TRANSFERRING, while keep-alive is off, or before initialize
        // and setSessionCallback have run.
        if (transferObservable == null || playerSession == null) {
            Logger.debug(TAG, "mTransferStatusObservable is null. Make sure session creation has initiated.");
            return false;
        }

        if (transferObservable.getState() == TransferState.TRANSFERRING || !KeepAliveState.isKeepAliveEnabled()) {
            Logger.warn(TAG, "Already requested funds transfer and it is in process, ignoring command to prevent spamming");

            return false;
        }

        return true;

    }

    /**
     * On API 31+ the location services check is skipped and the chain goes to the notification
     * step. Below that, the Google settings dialog is used only when GPS and network location are
     * both off and the device has a GPS provider; a device without GPS continues even with
     * location off.
     */
    private static void checkLocationEnabled() {

        try {
            if (activity != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ensureNotificationPermission();
                } else {
                    LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && isGpsProviderAvailable(activity)) {
                        Logger.warn(TAG, "location not enabled");
                        connectGoogleApi();
                    } else {
                        ensureNotificationPermission();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Delegates to the CryptoEngine singleton and does not depend on any session or startup state.
     */
    public static KeyPair getKeyPair() {
        return CryptoEngine.getInstance().getKeyPair();
    }
}
