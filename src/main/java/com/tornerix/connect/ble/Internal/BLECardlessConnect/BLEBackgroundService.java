package com.tornerix.connect.ble.Internal.BLECardlessConnect;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import devicetools.ResourceLoader;
import devicetools.StringResources;

import callbacks.StateListener;

import events.ErrorEvent;

import session.PlayerSession;

import common.BleStatus;
import logging.Logger;
import common.ProxStatus;
import common.SessionStatus;

import ble.cardreader.BleCardConnection;

import app.observable.BleStatusObservable;
import app.observable.ProximityStatusObservable;

/**
 * Foreground service that keeps a cardless BLE session running while the app is in the background.
 * It is started only, never bound, and stops itself on BLE disconnects, session end, statuses it
 * does not handle, or removal of the app task.
 */
public class BLEBackgroundService extends Service {

    /**
     * Each tag is the key for both addObserver and removeObserver, so the register and stop
     * methods must keep using the same field.
     */
    private final String bleTag = "BackgroundBLE";
    private final String proxTag = "BackgroundProx";
    private final String statusTag = "BackgroundStatus";

    /**
     * Captured in onStartCommand and used as the explicit target of the notification tap intent.
     * It stays null if the task lookup throws.
     */
    private ComponentName topActivity;

    private Class<?> activityClass;
    private BleStatusObservable bleStatusObservable;
    private PlayerSession playerSession;
    private ProximityStatusObservable proximityObservable;
    private StateListener bleListener;
    private StateListener statusListener;
    private StateListener proxListener;
    private BleCardConnection cardlessSession;
    private NotificationManager notificationManager;

    /**
     * This method is used to get the class instance of NotificationManager
     *
     * @return An instance of android.app.NotificationManager
     */
    private NotificationManager getNotificationManager() {
        // Looked up once and cached for later channel creation.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * This method is used to attach the BLE State Listener, If there any BLE status events
     * received from the libraries the corresponding method will be called.
     *
     * @param key Tag used to register the Listener. This will be needed to unregister the Listener.
     */
    private void observeBle(String key) {
        try {
            // Errors are ignored here; only state changes are acted on. The cast assumes this
            // observable publishes only BleStatus values.
            bleListener = new StateListener() {
                @Override
                public void onError(@NonNull ErrorEvent errorEvent) {

                }

                @Override
                public void onStateChanged(Enum aEnum) {
                    updateConnectionStatus((BleStatus) aEnum);
                }
            };
            bleStatusObservable.addObserver(bleListener, key);
        } catch (Exception e) {
            Logger.exception("BLEBackgroundService", e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * This method is used to attach the Proximity State Listener, If there any Proximity status events
     * received from the libraries the corresponding method will be called.
     *
     * @param key Tag used to register the Listener. This will be needed to unregister the Listener.
     */
    private void observeProx(String key) {
        try {

            proxListener = new StateListener() {
                @Override
                public void onError(@NonNull ErrorEvent errorEvent) {
                }

                @Override
                public void onStateChanged(Enum aEnum) {
                    updateProxStatus((ProxStatus) aEnum);
                }
            };
            proximityObservable.addObserver(proxListener, key);
        } catch (Exception e) {
            Logger.exception("BLEBackgroundService", e.getMessage(), e);
        }
    }

    /**
     * This method is used to attach the Session State Listener, If there any Session status events
     * received from the libraries the corresponding method will be called.
     *
     * @param key Tag used to register the Listener. This will be needed to unregister the Listener.
     */
    private void observeStatus(String key) {
        try {
            statusListener = new StateListener() {
                @Override
                public void onError(@NonNull ErrorEvent errorEvent) {

                }

                @Override
                public void onStateChanged(Enum aEnum) {
                    updateSessionStatus((SessionStatus) aEnum);
                }
            };
            playerSession.addObserver(statusListener, key);
        } catch (Exception e) {
            Logger.exception("BLEBackgroundService", e.getMessage(), e);
        }
    }

    /**
     * This method will be called when a proximity status event is published
     *
     * @param proxStatus instance of proximity status
     */
    private void updateProxStatus(ProxStatus proxStatus) {
        // Only these two statuses are logged; every other proximity status is ignored and never
        // stops the service.
        switch (proxStatus) {
            case DEVICEOUTOFRANGE:
                Logger.info("BLEBackgroundService", "updateProxStatus: " + proxStatus.name());
                break;
            case UNKNOWN:
                Logger.error("BLEBackgroundService", "updateProxStatus: " + proxStatus.name());
                break;
        }
    }

    /**
     * Handles the foreground actions of the service.
     * @param intent Instance of android.content.Intent object. If its action is the start foreground action
     *               the foreground notification will be added. Else if its action is the stop foreground
     *               action the cardless session will be ended.
     */
    public void initiateForeground(Intent intent){

        try {
            Logger.debug("BLEBackgroundService", "##############initiateForeground");

            // A null intent or null action does nothing, so a sticky restart with a null intent
            // posts no notification here.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(
                        "com.scientificgames.cardlesssdemo.action.startforeground")) {

                    // Tapping the notification reopens the activity that was on top when the
                    // service started. SINGLE_TOP reuses that activity if it is already on top
                    // instead of stacking a copy.
                    Intent intentMain = new Intent();
                    intentMain.setComponent(topActivity);
                    intentMain.setAction("com.scientificgames.cardlesssdemo.action.main");
                    intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    // Stays 0 below Android S, where no mutability flag is required.
                    int pendingFlag = 0;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        /*
                        Flag indicating that the created PendingIntent must be mutable. A mutable
                        PendingIntent allows modification of the Intent given in send(). Conflicts with
                        FLAG_IMMUTABLE

                        Apps that target Build.VERSION_CODES.S and above must specify either FLAG_MUTABLE or FLAG_IMMUTABLE,
                        otherwise an IllegalArgumentException will be thrown when creating the PendingIntent.
                        */

                        pendingFlag = PendingIntent.FLAG_MUTABLE;
                    }

                    Logger.debug("BLEBackgroundService", "pendingIntentFlag : " + pendingFlag);

                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentMain, pendingFlag);

                    // The End session action sends the stop action back to this service. It
                    // arrives in onStartCommand, reaches the stop branch below, and returns before
                    // any session setup.
                    Intent stopIntent = new Intent(this, BLEBackgroundService.class);
                    stopIntent.setAction("com.scientificgames.cardlesssdemo.action.stopforeground");
                    PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, stopIntent, pendingFlag);

                    CharSequence contentTitle = ResourceLoader.getContentTitle(this);
                    CharSequence tickerText = ResourceLoader.getTickerText(this);
                    CharSequence contentText = ResourceLoader.getContentText(this);


                    int notificationIcon = ResourceLoader.getSmallIconResId(this);
                    Bitmap icon = ResourceLoader.getLargeIcon(this);

                    // The builder and the channel must use the same id, or the notification has no
                    // channel on Android O and above.
                    String notificationChannelId = "7020_foreground";
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                            .setContentIntent(pendingIntent)
                            .setOngoing(true)
                            .addAction(new NotificationCompat.Action(
                                    android.R.drawable.ic_menu_close_clear_cancel,
                                    "End session",
                                    cancelPendingIntent))
                            .setContentTitle(contentTitle)
                            .setTicker(tickerText)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(
                                            contentText))
                            .setContentText(contentText)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setSmallIcon(notificationIcon)
                            .setLargeIcon(icon);


                    // Channels exist only from Android O. Creating a channel with an id that
                    // already exists does not add a second one, so repeated calls are harmless.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        CharSequence name = this.getString(StringResources.TRANSACTION_NOTIFICATION_CHANNEL_NAME);

                        String description = this.getString(StringResources.TRANSACTION_NOTIFICATION_CHANNEL_DESCRIPTION);

                        NotificationChannel mChannel = new NotificationChannel(notificationChannelId, name, NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setDescription(description);
                        mChannel.setLightColor(Color.BLUE);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                        getNotificationManager().createNotificationChannel(mChannel);
                    } else {
                        NotificationManagerCompat.from(this);
                    }

                    // Id 1 is fixed, so each CREATED status replaces the same foreground
                    // notification instead of adding another.
                    startForeground(1,
                            notificationBuilder.build());
                } else if (intent.getAction().equals(
                        "com.scientificgames.cardlesssdemo.action.stopforeground")) {
                    Logger.debug("BLEBackgroundService", "Clicked Stop");
                    // Only ends the session. Stopping the service is left to the status listeners.
                    cardlessSession.endSession();

                }
            }
        } catch (Exception e) {
            Logger.exception("BLEBackgroundService", e.getMessage(), e);
        }
    }
    /**
     * Removes the BLE state listener registered under the BLE tag.
     */
    public void stopBle() {
        if (bleStatusObservable != null) {
            bleStatusObservable.removeObserver(bleTag);
        }
    }
    /**
     * Removes the proximity state listener registered under the proximity tag.
     */
    public void stopProx() {
        if (proximityObservable != null) {
            proximityObservable.removeObserver(proxTag);
        }
    }
    /**
     * Removes the session state listener registered under the status tag from the PlayerSession.
     */
    public void stopStatus() {
        if (playerSession != null) {
            playerSession.removeObserver(statusTag);
        }
    }

    /**
     * This method is used to handle the BLE Connection update on State change to CONNECTED, DISCONNECTED, CONNECTING, DISCONNECTING, IDLE, SCANNING.
     * @param bleStatus instance of type BleStatus. This object indicates the current BLE status
     */
    public void updateConnectionStatus(BleStatus bleStatus) {
        Logger.info("BLEBackgroundService", "updateConnectionStatus: " + bleStatus.name());
        // CONNECTED keeps the notification. CONNECTING, SCANNING and IDLE remove it but leave the
        // service running. Disconnects and any status not listed stop the service.
        switch (bleStatus) {
            case CONNECTED:
                break;
            case CONNECTING:
            case SCANNING:
            case IDLE:
                stopForeground(true);
                break;
            case DISCONNECTED:
            case DISCONNECTING:
                Logger.info("BLEBackgroundService", "IDLE  | DISCONNECTED |  DISCONNECTED");
                stopSelf();
                break;
                default:
                    stopSelf();
        }
    }


    /**
     * This method is used to handle the Session Status update on State change to CREATED, ENDED, CREATING, ENDING, IDLE.
     * @param sessionStatus instance of type SessionStatus. This object indicates the current Session status
     */
    public void updateSessionStatus(SessionStatus sessionStatus) {
        Logger.info("BLEBackgroundService", "updateSessionStatus: " + sessionStatus);
        // CREATED reuses the start action to post the foreground notification. ENDED and any
        // unlisted status stop the service; ENDING, CREATING and IDLE change nothing.
        switch (sessionStatus) {

            case CREATED: {
                Intent notificationIntent = new Intent();
                notificationIntent.setAction("com.scientificgames.cardlesssdemo.action.startforeground");
                this.initiateForeground(notificationIntent);
            }
            break;
            case ENDED:
                Logger.info("BLEBackgroundService", "SESSION ENDING/ENDED");
                stopSelf();
                break;
            case ENDING:
            case CREATING:
            case IDLE:
                break;
                default:
                    stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The try block means a failure while tearing down the session or removing observers still
        // lets super.onDestroy run.
        try {
            Logger.info("BLEBackgroundService", "##############onDestroy");

            if (cardlessSession != null)
                cardlessSession.deleteSession();

            stopBle();
            stopStatus();
            stopProx();

        } catch (Exception e) {
            Logger.error("BLEBackgroundService", e.getLocalizedMessage());
        }

        Logger.info("BLEBackgroundService", "SERVICE DESTROYED!");
        super.onDestroy();

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents stops the service, which runs the cleanup in
        // onDestroy.
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("LocalService", "Received start id " + startId + ": " + intent);

        String cardNumber = null;
        try {

            // From Android M the top activity comes from this app's own first task. Earlier
            // versions read the first running task instead.
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (am.getAppTasks() != null) {
                    topActivity = am.getAppTasks().get(0).getTaskInfo().topActivity;
                }
            } else {
                if (am.getRunningTasks(1) != null) {
                    topActivity = am.getRunningTasks(1).get(0).topActivity;
                }
            }
            // Shared singletons; the service only attaches listeners to them and does not own
            // them.
            bleStatusObservable = BleStatusObservable.getInstance();
            playerSession = PlayerSession.getInstance();
            proximityObservable = ProximityStatusObservable.getInstance();


            if (intent == null) {
                Logger.error("BLEBackgroundService", "INTENT NULL SERVICE ABORTED");
                bleStatusObservable.enqueueMessage(new ErrorEvent<>(ErrorEvent.PlIntentErrorCode.UnknownError, "INTENT NULL SERVICE ABORTED"));
                stopSelf();
                return START_NOT_STICKY;
            }

            // Every start command passes through here, so start and stop actions are handled
            // before the scan check.
            this.initiateForeground(intent);

            // Any action other than the scan action returns early, skipping card, listener and
            // session setup. START_STICKY asks the system to restart the service after it is
            // killed, and that restart delivers a null intent.
            if(intent!=null && !"com.scientificgames.cardlessdemo.action.scan".equals(intent.getAction())){
                Logger.error("BLEBackgroundService","return START_STICKY : RESTARTING SERVICES");
                return START_STICKY;
            }

            // The card number comes only from this extra; without it an error event is queued and
            // stopSelf is called.
            if (intent != null && intent.hasExtra("CARD_NUMBER")) {
                cardNumber = intent.getStringExtra("CARD_NUMBER");
            }
            if (cardNumber == null) {
                Logger.error("BLEBackgroundService", "EXTRAS ARE NULL SERVICE ABORTED");
                bleStatusObservable.enqueueMessage(new ErrorEvent<>(ErrorEvent.PlIntentErrorCode.UnknownError, "EXTRAS ARE NULL SERVICE ABORTED"));
                stopSelf();
                return START_NOT_STICKY;
            }
            String className = null;
            if (intent != null && intent.hasExtra("ACTIVITY_NAME")) {
                className = intent.getStringExtra("ACTIVITY_NAME");
            }
            // ACTIVITY_NAME is optional. If the class cannot be loaded, an error event is queued
            // and setup continues.
            if (className != null) {
                try {
                    activityClass = Class.forName(className);
                    Logger.info("BLEBackgroundService", activityClass.getName());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    bleStatusObservable.enqueueMessage(new ErrorEvent<>(ErrorEvent.PlIntentErrorCode.UnknownError, "", e));
                }
            }
            Logger.info("BLEBackgroundService", "SERVICE STARTED");
            // Listeners are registered before the session is created and the scan starts, so
            // status changes caused by the scan reach this service.
            observeBle(bleTag);
            observeStatus(statusTag);
            observeProx(proxTag);

            cardlessSession = BleCardConnection.getInstance(getApplicationContext(), cardNumber);
        } catch (Exception e) {
            e.printStackTrace();
            BleStatusObservable.getInstance().enqueueMessage(new ErrorEvent<>(ErrorEvent.PlIntentErrorCode.UnknownError, "", e));
            stopSelf();
            return START_NOT_STICKY;
        }
        // Kept as a separate try so that a scan failure is reported to BLE observers as an
        // ErrorEvent.
        try {

            cardlessSession.startScan();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("BLEBackgroundService", e.getMessage());
            bleStatusObservable.enqueueMessage(new ErrorEvent<>(ErrorEvent.PlIntentErrorCode.UnknownError, "", e));
        }
        /* We want this service to continue running until it is explicitly stopped, so return sticky.*/
        return START_STICKY;
    }

}
