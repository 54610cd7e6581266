/*
 * Receives Android GATT callbacks for one card-reader connection and turns them into calls on the
 * BleCardConnection controller and events on shared observables. Connection setup runs as a chain:
 * a successful connect requests a 512-byte MTU, the MTU callback starts service discovery, and
 * discovery either configures the UART characteristics or closes the link. Incoming bytes and
 * write results go to both the controller's active state and its connected state. Failures and
 * disconnects choose a session ending reason from the player session status and the last proximity
 * state, publish an error event and close the connection. Periodic RSSI readings are collected in
 * batches and given a trimmed average, which switches the controller between out-of-range and
 * keep-alive states.
 */
package ble.cardreader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import app.observable.BleStatusObservable;
import app.observable.ProximityStatusObservable;
import app.observable.RssiStrengthObservable;

import command.CommandDefinitions;

import conn.state.KeepAliveState;
import conn.state.OutOfRangeState;

import devicetools.BluetoothUtils;
import devicetools.StringUtils;

import events.ErrorEvent;

import session.PlayerSession;

import common.BleStatus;
import logging.Logger;
import common.ProxStatus;
import common.SessionStatus;

import java.util.Arrays;

/**
 * This clas is used as a callback when a connection with a BLE device changes.
 * From this callback we can read/write data from/to the underlying BLE device
 */
public class GattClientCallback extends BluetoothGattCallback{
    /**
     * Connection that owns this callback; callbacks read its active and connected states and call
     * its close methods, and most of them dereference it without a null check.
     */
    private BleCardConnection controller;
    /**
     * Holds up to sampleSize RSSI readings for one averaging round; Arrays.sort reorders it in
     * place during evaluation, and the next round overwrites it from index zero.
     */
    public int[] rssiSamples;
    /**
     * Accumulator reused by each evaluation: it first holds the sum of the middle readings, then
     * their average, and is reset to zero afterwards.
     */
    public int rssiSum;
    /**
     * Number of readings stored in the current round, from 0 up to sampleSize; the callback that
     * arrives once it equals sampleSize evaluates the round instead of storing a reading.
     */
    public int sampleCount;
    /**
     * Side of the threshold last published, so state changes happen only when the average crosses
     * the threshold, not on every round.
     */
    private boolean outOfRange;
    /**
     * Six readings per round; dropping the lowest and highest leaves four, so the divisor in the
     * average is 4.
     */
    public final int sampleSize = 6;
    private BleStatusObservable errorEmitter;
    private PlayerSession playerSession;
    private ProximityStatusObservable rangeMonitor;
    private RssiStrengthObservable rssiObservable;

    private final String logTag = "GattClientCallback";

    /**
     * This is the only constructor which is allowed
     * @param controller This is the connection controller which created this GATT callback
     * @param statusHandler Status handler, not used
     */
    public GattClientCallback(BleCardConnection controller, BleStatusObservable statusHandler) {
        super();
        this.controller = controller;
        rssiSamples = new int[sampleSize];
        outOfRange = false;
        // The observables and the player session are process-wide singletons fetched once here and
        // shared with the rest of the app.
        errorEmitter = BleStatusObservable.getInstance();
        playerSession = PlayerSession.getInstance();
        rangeMonitor = ProximityStatusObservable.getInstance();
        rssiObservable = RssiStrengthObservable.getInstance();

        Logger.info(logTag, "GATTCLIENT CALLBACK CREATED");
    }

    /**
     * True only while the proximity monitor's last state is DEVICEOUTOFRANGE; a null monitor
     * counts as in range.
     */
    private boolean isDeviceOutOfRange(){
        if(rangeMonitor != null && rangeMonitor.getState() == ProxStatus.DEVICEOUTOFRANGE){
            return true;
        }else{
            return false;
        }
    }

    /**
     * A session counts as live when its status is CREATED or ENDING, so a session that is already
     * ending still gets an ending reason on disconnect; a null session means not in session.
     */
    private boolean isInSession(){
        if(playerSession == null){
            return false;
        }else{
            Logger.info(logTag, "######### getSessionStatus : " + playerSession.getSessionStatus());
            if(playerSession.getSessionStatus() == SessionStatus.CREATED || playerSession.getSessionStatus() == SessionStatus.ENDING){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Generic handle method which will be called from our callback when a new message is read
     * from the BLE device
     * @param characteristic This is the characteristic from which the new data came
     */
    private void dispatchMessage(BluetoothGattCharacteristic characteristic) {
        // Reads the characteristic's current value; a null or empty value is only logged and
        // reaches no state.
        final byte[] msg = characteristic.getValue();
        if(msg != null && msg.length != 0) {
            Logger.debug(logTag, "BLEMESSAGE Read: " + StringUtils.toHexString(msg));
            // The same bytes go first to the active state and then to the connected state; either
            // one may be null and is then skipped.
            if(controller.getActiveState() != null)
                controller.getActiveState().onReceive(msg);
            if(controller.getConnectedState() != null)
                controller.getConnectedState().onReceive(msg);
        } else {
            Logger.warning(logTag,"Message empty or null");
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications from the peripheral take the same dispatch path as successful reads.
        dispatchMessage(characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // Only a successful read is dispatched; a failed one produces a connection error event and
        // no message.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            dispatchMessage(characteristic);
        } else {
            Logger.warning(logTag,"Characteristic read unsuccessful, status: " + status);
            errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.CONNECTIONERROR,
                    "Could not read from gaming machine"));
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Both states are told the outcome of the write, active state first, so whichever one is
        // waiting for the send result receives it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (controller.getActiveState() != null) {
                controller.getActiveState().onSendComplete(true);
            }
            if (controller.getConnectedState() != null) {
                controller.getConnectedState().onSendComplete(true);
            }
            Logger.debug(logTag, "BLEMESSAGE sent message: " + StringUtils.toHexString(characteristic.getValue()));
        } else {
            Logger.warning(logTag, "Characteristic write unsuccessful, status: " + status);
            if (controller.getActiveState() != null) {
                controller.getActiveState().onSendComplete(false);
            }
            if (controller.getConnectedState() != null) {
                controller.getConnectedState().onSendComplete(false);
            }
            errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.CONNECTIONERROR,
                    "Could not write to gaming machine"));
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // The connect timeout is stopped before any status check, so a failed callback ends the
        // connect wait just as a successful one does.
        Logger.info(logTag, "onConnectionStateChange newState: " + newState);

        //Stop connect timeout
        this.controller.stopConnectTimeout();
        
        // GATT_FAILURE ends the connection at once. In a live session, an out-of-range device
        // clears controller.inSession and records the out-of-range reason; otherwise an error is
        // published and the GATT failure reason is recorded. Outside a session only the error is
        // published.
        if(status == BluetoothGatt.GATT_FAILURE) {
            Logger.warning(logTag, "Connection Gatt failure status " + status);

            Logger.info(logTag, "######### isInSession : " + String.valueOf(isInSession()));
            Logger.info(logTag, "######### isDeviceInOutOfRange : " + String.valueOf(isDeviceOutOfRange()));
            Logger.info(logTag, "######### getConnState : " + String.valueOf(this.controller.getActiveState() == null ? null : this.controller.getActiveState().getClass()));

            //Check whether the player was in session
            if(isInSession()){
                if(isDeviceOutOfRange()){
                    this.controller.inSession = false;
                    this.controller.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONENDINGERRORDUETODEVICENOTINBLUETOOTHRANGE);
                }else{
                    errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                            "Connection to Gaming Machine lost"));

                    this.controller.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTEDDUETOBLEGATTFAILURE);
                }
            }else{
                errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                        "Connection to Gaming Machine lost"));
            }
            Logger.info(logTag, "######### Disconnected from device");


            // The active state is destroyed before the connection is closed with DISCONNECTED.
            if (this.controller.getActiveState() != null) this.controller.getActiveState().destroy();
            this.controller.closeGattConnection(BleStatus.DISCONNECTED);
            return;
        }

        // Any other non-success status: an active state is told its send failed, or with no active
        // state the connection is closed right away. The same session handling as above then runs,
        // and the connection is closed at the end.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.warning(logTag, "Connection not GATT sucess status " + status);

            if (controller.getActiveState() != null) {
                controller.getActiveState().onSendComplete(false);
            }else{
                controller.closeGattConnection(BleStatus.DISCONNECTED);
            }

            //Check whether the player was in session
            if(isInSession()){
                if(isDeviceOutOfRange()){
                    this.controller.inSession = false;
                    this.controller.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONENDINGERRORDUETODEVICENOTINBLUETOOTHRANGE);
                }else{
                    errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                            "Connection to Gaming Machine lost"));

                    this.controller.setSessionEndingReason(CommandDefinitions.DisconnectReason.DISCONNECTEDDUETOBLEGATTFAILURE);
                }
            }else{
                errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                        "Connection to Gaming Machine lost"));
            }
            Logger.info(logTag, "######### Disconnected from device");

            if(this.controller != null){
                if (this.controller.getActiveState() != null) this.controller.getActiveState().destroy();
                this.controller.closeGattConnection(BleStatus.DISCONNECTED);
            }

            return;
        }

        // On connect the controller's services-discovered flag is set, then the MTU request starts
        // the setup chain; an exception here is only printed and nothing closes the connection.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            try {
                Logger.info(logTag, "Connected to device " + gatt.getDevice().getAddress());
                this.controller.setServicesDiscovered(true);

                Logger.info(logTag, "Attempting service discovery.. ");
                // Service discovery starts from onMtuChanged, whether or not the peripheral took
                // the larger MTU.
                gatt.requestMtu(512);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A clean disconnect differs from the failure paths: an ending reason is set only when
            // the device was out of range, and no error is published outside a session.
            Logger.info(logTag, "STATE_DISCONNECTED ######### Disconnected from device");

            //Check whether the player was in session
            if(isInSession()){
                if(isDeviceOutOfRange()){
                    this.controller.inSession = false;
                    this.controller.setSessionEndingReason(CommandDefinitions.DisconnectReason.SESSIONENDINGERRORDUETODEVICENOTINBLUETOOTHRANGE);
                }else{
                    errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                            "Connection to Gaming Machine lost"));
                }
            }

            // Teardown order: the connection is closed with DISCONNECTED, then the GATT object
            // itself is closed, and finally the controller resets; a throwing closeGatt is
            // published as an error but resetAll still runs.
            this.controller.closeGattConnection(BleStatus.DISCONNECTED);

            try {
                this.controller.closeGatt();
            }catch(Exception e){
                e.printStackTrace();
                errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                        "Connection to Gaming Machine lost", e));
            }

            Logger.info(logTag, "disconnectgattserver() mGatt.close()");

            this.controller.resetAll();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        // A refused MTU request keeps the default MTU; discovery runs either way.
        gatt.discoverServices();
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, int status) {
        // A status other than zero (GATT_SUCCESS) reports an error on the proximity monitor and
        // drops the reading, which is neither sampled nor forwarded to the RSSI observable.
        if(status != 0){
            rangeMonitor.enqueueMessage(new ErrorEvent<ProxStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                    "Unable to read RSSI value from the gaming machine"));
            return;
        }

        // Readings fill the array until it holds sampleSize values; the next callback evaluates
        // that round and does not store its own reading.
        if(sampleCount < sampleSize) {
            rssiSamples[sampleCount++] = rssi;
        } else if(sampleCount >= sampleSize){
            // Average the samples without the lowest and the highest value
            Arrays.sort(rssiSamples);
            // Example: sorted samples -90, -80, -75, -72, -70, -60 keep the middle four, which sum
            // to -297; integer division by 4 truncates toward zero, giving -74, which is then
            // compared with the limit.
            for(int i = 1; i < sampleSize-1; i++) {
                rssiSum += rssiSamples[i];
            }
            rssiSum = rssiSum/(sampleSize-2);
            int limit = BleCardConnection.disconnectRssiLevel;

            // Going out of range swaps the controller into an OutOfRangeState and publishes
            // DEVICEOUTOFRANGE. The rssi stored on the enum constant is the reading that triggered
            // evaluation, not the average, and it is shared with every holder of that constant.
            if(rssiSum < limit && !outOfRange) {
                Logger.info(logTag, "OUT OF RANGE");
                outOfRange = true;
                controller.setActiveState(new OutOfRangeState(controller));
                ProxStatus.DEVICEOUTOFRANGE.rssi = rssi;
                ProxStatus.DEVICEOUTOFRANGE.deviceName = gatt.getDevice().getName();
                rangeMonitor.setState(ProxStatus.DEVICEOUTOFRANGE);
            } else if(rssiSum >= limit && outOfRange) {
                Logger.info(logTag, "IN RANGE");
                outOfRange = false;
                controller.setActiveState(new KeepAliveState(controller));
                ProxStatus.DEVICEINRANGE.rssi = rssi;
                ProxStatus.DEVICEINRANGE.deviceName = gatt.getDevice().getName();
                rangeMonitor.setState(ProxStatus.DEVICEINRANGE);
            }

            // Both counters are cleared after every evaluation, whether or not the state changed,
            // so each round starts with an empty set of six.
            rssiSum = 0;
            sampleCount = 0;
        }
        // Every reading read, including the one that triggers evaluation, also goes to the RSSI
        // observable.
        rssiObservable.updateRssi(rssi);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // Discovery counts as usable only if BluetoothUtils finds at least one UART
        // characteristic; otherwise the connection is closed and an error published, as for a
        // failed discovery.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (BluetoothUtils.getUartCharacteristics(gatt).isEmpty()) {
                Logger.warning(logTag, "Unable to find characteristics.");
                this.controller.closeGattConnection(BleStatus.DISCONNECTED);
                errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                        "Connection to Gaming Machine lost"));
            } else {
                //Configure characteristics
                this.controller.configureCharacteristics();
            }
        } else {
            Logger.warning(logTag, "Device service discovery unsuccessful, status " + status);
            this.controller.closeGattConnection(BleStatus.DISCONNECTED);
            errorEmitter.enqueueMessage(new ErrorEvent<BleStatus>(ErrorEvent.ErrorKind.INVALIDDEVICESTATEERROR,
                    "Connection to Gaming Machine lost"));
        }
    }
}
