package ble.cardreader;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.ParcelUuid;

import card.CardRegistry;

import app.observable.BleStatusObservable;
import app.observable.EgmStatusObservable;
import app.observable.GetBalanceObservable;
import app.observable.MaxCreditLimitObservable;
import app.observable.PlayerProfileObservable;
import app.observable.ProximityStatusObservable;
import app.observable.RssiStrengthObservable;
import app.observable.SessionEndingReasonObservable;
import app.observable.TransferFundsObservable;

import command.CommandDefinitions.DisconnectReason;
import command.CommandDefinitions.EgmEventType;
import command.CommandDefinitions.FundType;
import command.CommandDefinitions.SourceSystem;

import conn.state.ConnState;
import conn.state.EndConnState;
import conn.state.KeepAliveState;
import conn.state.StartConnState;
import conn.state.VersionInfoState;

import devicetools.BluetoothUtils;
import devicetools.ConnectionSettings;
import devicetools.StringUtils;

import events.ErrorEvent;

import session.PlayerSession;

import common.BalanceState;
import common.BleStatus;
import common.MaxCreditLimitState;
import common.PlayerProfileState;
import common.ProxStatus;
import common.SessionStatus;
import common.TransferState;
import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import command.CommandRegistry;

import scan.ScanEntry;

/**
 * BLE Card Connection general flow:
 * <p>
 * 1. Scan for card readers and connect to the closest one
 * 2. Query balance and max credit transfer limit
 * 3. Transfer funds
 * 4. Maintain session (keep alive)
 * 5. End session (close connection)
 */

@SuppressLint({"NewApi", "MissingPermission"})
public class BleCardConnection {

	private Context context;
	private BluetoothAdapter bluetoothAdapter;

	private static BleStatusObservable stateHolder;
	private ConnState currentState;
	private ConnState connState;

	private BluetoothGatt gatt;
	private BluetoothLeScanner scanner;

	private PlayerSession playerSession;
	private TransferFundsObservable transferObservable;

	private SessionEndingReasonObservable sessionEndingObservable;

	private ProximityStatusObservable rangeState;
	private boolean scanning;
	private List<ScanEntry> scanResults;
	private io.reactivex.disposables.Disposable rssiDisposable;
	private Handler timeoutHandler;
	private Runnable scanTimeoutRunnable;
	private boolean servicesDiscovered;
	private boolean descriptorsWritten;
	private ScanCallback scanCallback;
	private GetBalanceObservable balanceObservable;
	private MaxCreditLimitObservable maxCreditObservable;
	private PlayerProfileObservable playerProfileObservable;

	private Timer connectTimer;
	private TimerTask connectTimeoutTask;

	// Scan results weaker than this level are dropped. startScan overwrites both levels with the
	// ConnectionSettings thresholds negated, so a low threshold of 46 gives -46 dBm.
	public static int connectRssiLevel = -46;
	public static int disconnectRssiLevel = -74;

	// Picks the first state once the TX characteristic is ready: VersionInfoState when true,
	// StartConnState when false.
	public static boolean encryptionEnabled = true;
    public boolean inSession = false;

	private static BleCardConnection instance;

	/*
	 * Set context and static variables
	 * This method is private so that it can only be accessed inside the class
	 * */
	private BleCardConnection(Context context, String cardNumber) {
		Logger.info("BLECardConn", "BLECardConn created");

		// The application context is kept, not the caller's, because this object lives on in a
		// static field.
		this.context = context.getApplicationContext();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		stateHolder = BleStatusObservable.getInstance();
		playerSession = PlayerSession.getInstance();
		stateHolder.setState(BleStatus.IDLE);
		rangeState = ProximityStatusObservable.getInstance();
		balanceObservable = GetBalanceObservable.getInstance();
		maxCreditObservable = MaxCreditLimitObservable.getInstance();
		transferObservable = TransferFundsObservable.getInstance();
		playerProfileObservable = PlayerProfileObservable.getInstance();
		sessionEndingObservable = SessionEndingReasonObservable.getInstance();

		CardRegistry.getInstance().setCardNumber(cardNumber);
		registerStateReceiver();

		CommandRegistry.register();
		ConnectionSettings.applyDeviceProfile(context);
	}
	/*
	 * Post new errorevents in connection class
	 * */
	public static void notifyError(ErrorEvent b) {
		// Does nothing until the first instance is built, since stateHolder is only assigned in
		// the constructor.
		if (stateHolder != null) stateHolder.enqueueMessage(b);
	}

	private void stopReadingRssi() {
		if (rssiDisposable != null) {
			rssiDisposable.dispose();
		}
		Logger.info("BLECardConn", "stopped reading RSSI");
	}

	/*
	 * Stop auto scan
	 * This method is private so it can only be accessed within the class
	 * */
	private void stopScanning() {
		Logger.info("BLECardConn", "stopScan() called..");
		try {
			scanning = false;
			if (timeoutHandler != null) timeoutHandler.removeCallbacks(scanTimeoutRunnable);
			timeoutHandler = null;
			scanner.stopScan(scanCallback);
			Logger.info("BLECardConn", "stopScan() success");
		} catch (Exception f) {
			Logger.error("BLECardConn", "from stopScan()" + f.getMessage());
		}
		scanCallback = null;
		// scanResults only holds entries at or above connectRssiLevel. An empty list means nothing
		// was close enough, so the session is torn down instead of connecting.
		if (scanResults != null && scanResults.size() == 0) {
			Logger.warn("BLECardConn", "no devices within range found");
			stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.NODEVICEFOUNDERROR, "No card reader discovered in range"));
			deleteSession();
		} else {
			connectToClosestDevice();
		}
	}

	/*
	 * Connect to the GATT server of the given device
	 * This method is private so it can only be accessed within the class
	 * */
	private void connectToDevice(BluetoothDevice device) {
		Logger.info("BLECardConn", "Connecting to " + device.getAddress());
		GattClientCallback gattClientCb = new GattClientCallback(this, stateHolder);
		gatt = device.connectGatt(context, false, gattClientCb);
		stateHolder.setState(BleStatus.CONNECTING);

		// Armed after connectGatt. Unless stopConnectTimeout runs within 4500 ms, the session is
		// deleted.
		startConnectTimeout();
	}

	// Destroys the active state and finishes any pending connState with false. Both fields end up
	// null.
	private void clearConnectionState() {
		if (currentState != null) {
			Logger.info("BLECardConn", "deleteConnState");
			currentState.destroy();
			currentState = null;
		}
		if (connState != null) {
			Logger.info("BLECardConn", "Setting conn state as false");
			connState.onFinished(false);
			connState = null;
		}
	}

	/*
	 * Enable characteristic notifications
	 * This method is private so it can only be accessed within the class
	 * */
	private void enableNotification(BluetoothGattCharacteristic chara) {
		if (gatt.setCharacteristicNotification(chara, true)) {
			Logger.info("BLECardConn", "Characteristic notification set successfully for " + chara.getUuid().toString());

			// Only the TX characteristic gets its descriptors written and moves the connection to
			// CONNECTED.
			if (BluetoothUtils.isTxCharacteristic(chara)) {
				enableDescriptors(chara);
				onCharacteristicReady();
			}
		} else {
			Logger.error("BLECardConn", "Characteristic notification set failure for " + chara.getUuid().toString());
			stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Cannot set notification characteristics"));
		}
	}

	/*
	 * Return the instance of the class, creating it on first use
	 * */
	public static BleCardConnection getInstance(Context context, String cardNumber) {

		if (instance == null) {
			instance = new BleCardConnection(context, cardNumber);
		}
		// Applied on every call, so the latest cardNumber wins, while the context comes only from
		// the first call.
		CardRegistry.getInstance().setCardNumber(cardNumber);
		return instance;
	}

	/*
	 * Sort through the available bluetooth devices to find the closest (highest RSSI) device and connect to it
	 * This method is private so it can only be accessed within the class
	 * */
	private void connectToClosestDevice() {
		if (!scanResults.isEmpty()) {
            /*
            1. Keep the devices advertising the UART service, one per address.
            2. Average each device's RSSI, dropping the lowest and highest readings when there are at least three.
            3. Connect to the device with the strongest average RSSI.
            */

			Map<String, ScanEntry> uniqueDevices = new HashMap<>();

			for (ScanEntry se: scanResults) {
				// Matches the UART service UUID as a substring of the upper-cased UUID string. A
				// later entry for the same address replaces the earlier one.
				if (se.getServiceUuid() != null && se.getServiceUuid().toString().toUpperCase().contains("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")) {
					uniqueDevices.put(se.getDevice().getAddress(), se);
				}
			}

			for (String selectedDeviceKey: uniqueDevices.keySet()) {
				List<Integer> rssiList = new ArrayList<>();
				ScanEntry selectedDevice = null;
				for (ScanEntry scanEntry : scanResults) {
					String scanKey = scanEntry.getDevice().getAddress();

					if (scanKey.equals(selectedDeviceKey)) {
						rssiList.add(scanEntry.getRssi());
						selectedDevice = scanEntry;
					}
				}
				Collections.sort(rssiList);

				// Example: readings -70, -60, -55, -50 lose -70 and -50, leaving -60 and -55.
				if (rssiList.size() >= 3) {
					rssiList.remove(0);
					rssiList.remove(rssiList.size()-1);
				}

				int total = 0;
				for (int i : rssiList) {
					total += i;
				}
				// Integer division truncates toward zero, so -115 / 2 gives -57.
				int average = rssiList.size() > 0 ? total/rssiList.size() : 0;

				if (selectedDevice != null) {
					selectedDevice.setAverageRssi(average);
					uniqueDevices.put(selectedDevice.getDevice().getAddress(), selectedDevice);
				}
			}

			ScanEntry closest = null;

			// Picks the device with the highest average reading. Only a strictly greater value
			// replaces the current pick, so ties keep the earlier entry.
			for (ScanEntry scanEntry : uniqueDevices.values()) {
				if (closest == null) {
					closest = scanEntry;
					Logger.info("BLECardConn", "Closest device initialized: " + scanEntry.getDevice().getAddress() + " rssi: " + scanEntry.getAverageRssi());
				} else {
					Logger.info("BLECardConn", "Potential closest device: " + closest.getDevice().getAddress() + " rssi: " + closest.getAverageRssi());
					if (closest.getAverageRssi() < scanEntry.getAverageRssi()) {
						closest = scanEntry;
						Logger.info("BLECardConn", "New closest device: " + scanEntry.getDevice().getAddress() + " rssi: " + scanEntry.getAverageRssi());
					}
				}

			}
			// closest is non-null here: scanResults is non-empty and the scan filter passes only
			// devices advertising the UART service.
			BluetoothDevice bluetoothDevice = closest.getDevice();
			try {
				RssiStrengthObservable.getInstance().updateRssiLevel(closest.getRssi());
				connectToDevice(bluetoothDevice);
			} catch (Exception f) {
				Logger.error("BLECardConn", f.getMessage());
				stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ResultCode.UnknownError, f.getMessage()));
				closeGattConnection(BleStatus.DISCONNECTING);
			}

		} else {
			stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.NODEVICEFOUNDERROR, "No card reader discovered in range"));
		}
	}

	/*
	 * Set player profile
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setPlayerProfileState(PlayerProfileState s) {
		if (playerProfileObservable != null) playerProfileObservable.setState(s);
	}

	/*
	 * Set balance state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setBalanceState(BalanceState s) {
		if (balanceObservable != null) balanceObservable.updateState(s);
	}

	/*
	 * Set active connection state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setActiveState(ConnState s) {
		// The previous state is destroyed before being replaced, so only one state is ever active.
		if (currentState != null) currentState.destroy();
		currentState = s;
	}

	/*
	 * Post errors in connection object
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void reportMaxCreditError(ErrorEvent b) {
		if (maxCreditObservable != null) maxCreditObservable.enqueueMessage(b);
	}
	/* Set max credit limit state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setMaxCreditState(MaxCreditLimitState s) {
		if (maxCreditObservable != null) maxCreditObservable.updateState(s);
	}
	/*
	 * Set range state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setRangeState(ProxStatus s) {
		if (rangeState != null) rangeState.setState(s);
	}
	/*
	 * Set disconnect reason
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setSessionEndingReason(DisconnectReason s) {
		if (sessionEndingObservable != null) sessionEndingObservable.setState(s);
	}

	/*
	 * Post errors in connection object
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void reportSessionError(ErrorEvent b) {
		if (playerSession != null) playerSession.enqueueMessage(b);
	}
	/* Set session state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setSessionState(SessionStatus s) {
		if (playerSession != null) playerSession.setState(s);
	}

	/*
	 * Post errors in connection object
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void reportTransferError(ErrorEvent b) {
		// Resets the transfer state and turns off keep-alive restart before the error is posted.
		setTransferState(TransferState.IDLE);
		KeepAliveState.disableRestartMode();
		if (transferObservable != null) transferObservable.enqueueMessage(b);
	}
	/* Set transfer state
	 * This method is public so that interfaces from different screens can use it
	 * */
	public void setTransferState(TransferState s) {
		if (transferObservable != null) transferObservable.updateState(s);
	}

	/*
	 * Set the write type of the RX characteristic and enable notifications on the TX characteristic
	 * */
	public void configureCharacteristics() {
		BluetoothGattCharacteristic txChara = BluetoothUtils.getTxCharacteristic(gatt);
		BluetoothGattCharacteristic rxChara = BluetoothUtils.getRxCharacteristic(gatt);

		if (rxChara != null) {
			rxChara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			Logger.info("BLECardConn", "set write type for " + rxChara.getUuid());
		}

		// Without a TX characteristic, onCharacteristicReady is never reached from here and the
		// state stays CONNECTING.
		if (txChara != null) {
			Logger.info("BLECardConn", "setting notification for " + txChara.getUuid());
			enableNotification(txChara);
		}
	}

	/*
	 * Connect timer
	 * */
	public void startConnectTimeout() {
		Logger.info("BLECardConn", "startConnectTimeout()");
		// A cancelled Timer cannot be rescheduled, which is why a new Timer is created on each
		// start.
		stopConnectTimeout();

		connectTimer = new Timer();
		connectTimeoutTask = new TimerTask() {
			public void run() {
				// Runs on the Timer's own thread, not the main thread.
				Logger.info("BLECardConn", "time is up!");
				stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.CONNECTIONERROR, "Could not connect to Gaming Machine. Please try again."));
				deleteSession();
			}
		};
		connectTimer.schedule(connectTimeoutTask, 4500);
	}


	/*
	 * Start reading rssi
	 * */
	public void startReadingRssi() {
		if (rssiDisposable != null) {
			rssiDisposable.dispose();
		}
		setRangeState(ProxStatus.DEVICEINRANGE);
		// Replaces the active state with KeepAliveState as well as starting the RSSI poll.
		setActiveState(new KeepAliveState(this));

		Logger.info("BLECardConn", " begun reading RSSI");
		// Ticks every 200 ms after a 200 ms delay. Each tick reads RSSI only while gatt is
		// non-null.
		rssiDisposable = io.reactivex.Observable.interval(200, 200, TimeUnit.MILLISECONDS)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new io.reactivex.functions.Consumer<Long>() {
				@Override
				public void accept(final Long time) {
					if (gatt != null) {
						gatt.readRemoteRssi();
					}
				}
			});

	}

	public void startScan() {
		Logger.info("BLECardConn", "encryption on? : " + encryptionEnabled);
		Logger.info("BLECardConn", "starscan() executed");

		setRangeState(ProxStatus.UNKNOWN);

		connectRssiLevel = -ConnectionSettings.getLowThreshold();
		disconnectRssiLevel = -ConnectionSettings.getHighThreshold();
		Logger.info("BLECardConn", "RSSI SET LEVELS: connect - " + connectRssiLevel + " - disconnect - " + disconnectRssiLevel);

		// Runs even when a scan is already in progress, before the early return below.
		clearConnectionState();
		CardRegistry.getInstance().setCommandCode((byte) 0);

		if (scanning) {
			return;
		}

		closeGattConnection(BleStatus.IDLE);

		try {
			// closeGatt dereferences gatt, which is null when no connection was made. The
			// exception is logged and scanning continues.
			closeGatt();
		} catch (Exception b) {
			Logger.error("BLECardConn", b.getMessage());
		}

		resetAll();

		// Device scan callback.

		scanning = true;
		scanResults = new ArrayList<ScanEntry>();
		scanCallback = new BleScanCallback(scanResults, this);

		scanner = bluetoothAdapter.getBluetoothLeScanner();
		// Filters at the scanner level to devices advertising the UART service.
		ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"))).build();
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		filters.add(filter);
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();

		// Returns before the timeout is posted and before the status becomes SCANNING.
		if (scanner == null) {
			Logger.error("BLECardConn", "no BLE scanner found");
			stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.BLUETOOTHUNSUPPORTEDERROR, "Bluetooth is not supported on your device"));
			return;
		}

		// new Handler() binds to the calling thread's Looper, so startScan must run on a Looper
		// thread.
		timeoutHandler = new Handler();
		scanTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				stopScanning();
			}
		};
		// The default scan window is 10 s. The first qualifying result shortens it to 100 ms
		// through restartScanTimeout.
		timeoutHandler.postDelayed(scanTimeoutRunnable, 10000L);

		scanner.startScan(filters, settings, scanCallback);
		Logger.info("BLECardConn", "scan started " );
		stateHolder.setState(BleStatus.SCANNING);

	}

	public void stopConnectTimeout() {
		Logger.info("BLECardConn", "stopConnectTimeout()");
		// Exceptions are ignored because both fields are null before the first start.
		try {
			connectTimeoutTask.cancel();
			connectTimer.cancel();
			connectTimer.purge();
		} catch (Exception k) {

		}
	}

	/*
	* Request the balance
	* */
	public void queryBalance() {
		Logger.info("BLECardConn", "getting balance state...");
		if (gatt != null) {
			// Assumes currentState is non-null whenever gatt is set.
			currentState.requestBalances();
		}
	}

	public void transferFunds(SourceSystem src, SourceSystem dst,
														FundType fundType, int amount, String transactionId) {
		Logger.info("BLECardConn", "initiating fund transfer state...");
		if (gatt != null) {
			currentState.transferFunds(src, dst, fundType, amount, transactionId);
			// Keep-alive is turned off after the transfer request is issued.
			KeepAliveState.disableKeepAlive();
		}
	}

	/*
	* Request the max credit transfer limit
	* */
	public void queryCreditLimit() {
		Logger.info("BLECardConn", "getting Max Credit Transfer Limit...");
		if (gatt != null) currentState.requestMaxCredit();
	}

	/*
	 * Restart scan timer
	 */
	public void restartScanTimeout(int millis) {

		// Cancels the pending timeout and posts a fresh one, so stopScanning runs only once per
		// scan.
		if (timeoutHandler != null) timeoutHandler.removeCallbacks(scanTimeoutRunnable);
		timeoutHandler = null;
		scanTimeoutRunnable = null;

		timeoutHandler = new Handler();
		scanTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				stopScanning();
			}
		};
		timeoutHandler.postDelayed(scanTimeoutRunnable, millis);
	}

	/*
	* Close the GATT server
	* */
	public void closeGatt() {
		Logger.info("BLECardConn", "GattServer closed");
		// Throws if gatt is already null.
		gatt.close();
		gatt = null;
	}

	/*
	* Monitor changes to the state of the Bluetooth adapter
	* */
	static BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

				// Only the transition to STATE_OFF is reported. Other adapter states are ignored.
				if (state == BluetoothAdapter.STATE_OFF) {
					stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.BLUETOOTHPOWEREDOFFERROR, "Bluetooth is not turned on"));
				}
			}
		}
	};

	// Should be called when the object is first created.
	public void registerStateReceiver() {
		if (hasBleFeature()) {
			final BluetoothManager mgr = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
			// Replaces the adapter taken from getDefaultAdapter with the BluetoothManager's
			// adapter.
			bluetoothAdapter = mgr.getAdapter();
			Logger.info("BLECardConn", "Device Info\nName: " + bluetoothAdapter.getName()
				+ "\nAddress: " + bluetoothAdapter.getAddress());

			IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(bluetoothStateReceiver, filter);
		} else {
			Logger.info("BLECardConn", "No LE Support.");
		}
	}

	/*
	 * Close gatt connection and reset all gatt variables to be able to disconnect properly
	 * */
	public void deleteSession() {
		Logger.info("BLECardConn", "delete ##############");
		// Observables are reset and gatt is disconnected before scan, timers, RSSI polling and
		// states are cleared.
		closeGattConnection(BleStatus.IDLE);
		resetAll();

	}

	/*
	* Close the GATT server connection
	* */
	public void closeGattConnection(Enum p) {
		Logger.info("BLECardConn", "Closing Gatt connection ##########" + p);
		// p must be a BleStatus, or the cast throws ClassCastException.
		setConnState((BleStatus) p);
		setSessionState(SessionStatus.IDLE);
		setRangeState(ProxStatus.UNKNOWN);
		setTransferState(TransferState.IDLE);
        inSession = false;
		setSessionEndingReason(DisconnectReason.NONE);
		EgmStatusObservable.getInstance().setState(EgmEventType.NONE);

		// Only disconnects. gatt keeps its reference until closeGatt runs.
		if (gatt != null) {
			gatt.disconnect();
			Logger.info("BLECardConn", "disconnectgattserver() mGatt.disconnect()");
		}
	}

	/*
	* Ends the connection session based on the state of the Bluetooth connection
	* */
	public void endSession() {
		Logger.info("BLECardConn", "ending session...");
		stopReadingRssi();

		// While connected or in range, ending is handed to KeepAliveState instead of tearing down
		// here.
		if (gatt != null && (stateHolder.getState() == BleStatus.CONNECTED || rangeState.getState() == ProxStatus.DEVICEINRANGE)) {
			Logger.debug("BLECardConn", "Switching to end session state");
			KeepAliveState.disableRestartMode();
		}
		else if (gatt != null && stateHolder.getState() == BleStatus.CONNECTED && rangeState.getState() == ProxStatus.DEVICEOUTOFRANGE) {
			Logger.debug("BLECardConn", "Switching to end session state");
			setActiveState(new EndConnState(this));
		}
		else if (scanning) {
			Logger.debug("BLECardConn", "Currently scanning, will stop scan instead of switching to end session state.");
			try {
				scanner.stopScan(scanCallback);
				Logger.debug("BLECardConn", "stopScan() success");
			} catch (Exception k) {
				Logger.warn("BLECardConn", "from stopScan()" + k.getMessage());
			}
			deleteSession();
		}
		else {
			Logger.debug("BLECardConn", "Not currently scanning and not currently in session. Closing connection...");
			deleteSession();
		}
	}

	public void enableDescriptors(BluetoothGattCharacteristic nChara) {
		for (BluetoothGattDescriptor desc : nChara.getDescriptors()) {
			Logger.info("BLECardConn", "setting descriptor? " + desc.getUuid().toString());
			desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// Every descriptor gets the notification value, and the writes and reads are issued
			// back to back without waiting for callbacks.
			gatt.writeDescriptor(desc);
			gatt.readCharacteristic(nChara);
			gatt.readDescriptor(desc);
		}
		// Set once the loop has issued its calls, whatever their outcome.
		setDescriptorsWritten(true);
	}

	public void onCharacteristicReady() {
		Logger.info("BLECardConn", "onConnectedToCharacteristic()");
		stateHolder.setState(BleStatus.CONNECTED);
		if (encryptionEnabled) setActiveState(new VersionInfoState(this));
		else setActiveState(new StartConnState(this));
	}

	/*
	* Reset all connection variables
	* */
	public void resetAll() {
		try {
			// scanner may be null here. The exception is swallowed so the rest of the reset still
			// runs.
			scanner.stopScan(scanCallback);
			if (timeoutHandler != null) timeoutHandler.removeCallbacks(scanTimeoutRunnable);
			Logger.info("BLECardConn", "disconnect Gattserver() Stopped scan");
		} catch (Exception p) {}

		scanTimeoutRunnable = null;
		timeoutHandler = null;
		scanning = false;
		servicesDiscovered = false;
		descriptorsWritten = false;

		scanner = null;
		// Polling stops before the states are destroyed.
		stopReadingRssi();

		clearConnectionState();

		Logger.info("BLECardConn", "Reset everything");
	}

	/*
	* Send Raw BLE commands to Egm
	* writeRespType 0 writes with response, anything else without
	* */
	public void sendMessage(byte[] sendMsg, int writeRespType) {

		try {

			// Until services are discovered and descriptors written, the message is dropped
			// silently.
			if (servicesDiscovered && descriptorsWritten) {
				List<BluetoothGattCharacteristic> characteristics = BluetoothUtils.getUartCharacteristics(gatt);


				// A null list goes on to the send. Only an empty list closes the connection.
				if (characteristics != null && characteristics.size() == 0) {
					Logger.info("BLECardConn", "Unable to find echo characteristic.");
					stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.COMMUNICATIONERROR, "Cannot find characteristics"));
					closeGattConnection(BleStatus.IDLE);
					return;
				}

				Logger.debug("BLECardConn", "BLEMESSAGE Sending message: " + StringUtils.toHexString(sendMsg));

				if (sendMsg == null || sendMsg.length == 0) {
					// Do nothing if there is no data entered
					Logger.info("BLECardConn", "Unable to convert message to bytes");
					return;
				}
				BluetoothGattCharacteristic chara = BluetoothUtils.getRxCharacteristic(gatt);
				if (chara != null) {
					chara.setValue(sendMsg);

					int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;

					if (writeRespType == 0) {
						Logger.info("BLECardConn", "writing with response");
						writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
					} else {
						Logger.info("BLECardConn", "writing without response");
						writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
					}

					chara.setWriteType(writeType);

					boolean statusWrite = gatt.writeCharacteristic(chara);
					Logger.info("BLECardConn", statusWrite + "writeCharacteristic response");
				} else {
					Logger.error("BLECardConn", "unable to find write characteristic");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reportBalanceError(ErrorEvent b) {
		if (balanceObservable != null) balanceObservable.enqueueMessage(b);
	}

	public void setConnState(BleStatus s) {
		stateHolder.setState(s);
	}

	public void setServicesDiscovered(boolean b) {
		servicesDiscovered = b;
	}

	public void setDescriptorsWritten(boolean b) {
		descriptorsWritten = b;
	}

	public boolean hasBleFeature() {
		final boolean hasFeature = context
			.getPackageManager()
			.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if (!hasFeature) {
			return false;
		} else {
			return true;
		}
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return bluetoothAdapter;
	}

	public ConnState getActiveState() {
		return currentState;
	}

	public ConnState getConnectedState() {
		return connState;
	}
}
