/*
 * Collects scan results whose signal meets the connect threshold into the list it shares with
 * BleCardConnection. The first accepted result shortens the scan timeout to 100 ms, so
 * stopScanning soon picks the closest reader from that list. A scan failure posts an error and
 * deletes the session.
 */
package ble.cardreader;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.observable.BleStatusObservable;

import events.ErrorEvent;

import logging.Logger;

import java.util.List;

import scan.ScanEntry;

public class BleScanCallback extends ScanCallback {
	private final String tag = "BtleScanCallback";
	private BleCardConnection connection;
	private List<ScanEntry> scanResults;
	private BleStatusObservable stateHolder;
	/**
	 * Set once the first accepted entry has shortened the timeout, so later results never restart
	 * the timer.
	 */
	private boolean scanTimeoutStarted;


	BleScanCallback(List<ScanEntry> scanResults, BleCardConnection connection) {
		this.scanResults = scanResults;
		this.connection = connection;
		scanTimeoutStarted = false;
		stateHolder = BleStatusObservable.getInstance();
		Logger.info(tag, "BtleScanCallback CREATED");
	}

	@Override
	public void onBatchScanResults(List<ScanResult> results) {
		int rssi;

		for (ScanResult res : results) {
			rssi = res.getRssi();

			// RSSI is negative, so with the default -46 a reading of -40 is kept and -50 is
			// dropped.
			if (rssi >= BleCardConnection.connectRssiLevel) {
				ScanEntry scanObj = new ScanEntry(res, rssi);
				scanResults.add(scanObj);

				if (scanResults.size() == 1 && scanTimeoutStarted == false) {
					Logger.info(tag, "onBatchScanResults() inside change scanner time out block");

					scanTimeoutStarted = true;
					connection.restartScanTimeout(100);
				}
			}
		}
	}

	@Override
	public void onScanFailed(int errorCode) {
		Logger.error(tag, "BLE Scan Failed with code " + errorCode);
		stateHolder.enqueueMessage(new ErrorEvent(ErrorEvent.ErrorKind.NODEVICEFOUNDERROR, "Failed to scan for gaming machines"));
		// deleteSession also stops the scan and clears the scan timer, so no device is picked
		// afterwards.
		connection.deleteSession();
	}

	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		// Add results at or above the connect RSSI level to the list; the first one shortens the scan timeout.
		int rssi = result.getRssi();
		BluetoothDevice device = result.getDevice();

		String scanString = "Found device: " + device.getName() + " / RSSI: " + rssi;
		if (rssi >= BleCardConnection.connectRssiLevel) {
			String addString = "Added: " + device.getName();
			ScanEntry scanObj = new ScanEntry(result, rssi);
			scanResults.add(scanObj);

			// Batch and single results share one list and one flag, so whichever adds the first
			// entry arms the short timeout.
			if (scanTimeoutStarted == false && scanResults.size() == 1) {
				Logger.info(tag, "addScanResult() inside change scanner time out block");

				scanTimeoutStarted = true;
				connection.restartScanTimeout(100);
			}

		}
	}
}
