/*
 * Bridges BLE session work to React Native: JavaScript calls are passed to BleConnectionManager,
 * and results return to JavaScript as named device events emitted through the React context, not
 * as return values. initialize supplies credentials, createSession sets RSSI bounds and starts a
 * session with the current activity and account, and addBLEObserver registers status, session and
 * proximity listeners. A created session fetches balances, and a successful transfer fetches them
 * again. An out-of-range proximity report waits two seconds and is dropped if another proximity
 * event arrives first. The timer and delayed mock paths emit the same event names with fixed
 * values.
 */
package com.ralvonex.retail.ballyrewards;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import ble.connect.BleConnectionManager;
import callbacks.BleStatusCallback;
import callbacks.SessionCallback;
import callbacks.ProximityStatusCallback;
import command.CommandDefinitions;
import command.CommandDefinitions.FundType;
import command.CommandDefinitions.SourceSystem;
import events.ErrorEvent;
import common.KeyPair;
import callback.BalanceCallback;
import callback.MaxCreditCallback;
import callback.TransferCallback;
import model.TransferEntry;
import model.BalanceEntry;
import config.BleConfiguration;
import model.Credentials;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Timer;
import java.util.TimerTask;

public class SessionManager extends ReactContextBaseJavaModule {

  /**
   * Drives the mock sequence every 2000 ms and is null when that sequence is not running, so
   * startTimer can never create a second timer.
   */
  private Timer timer;
  /**
   * Tick index into the mock sequence, which stopTimer resets to 0.
   */
  private int counter = 0;
  /**
   * Shared by the proximity callback and proximityState; it is true only while an out-of-range
   * report is waiting, and every new proximity event clears it, which silences the waiting report.
   */
  private boolean isDeviceOutOfRange = false;
  /**
   * Chooses the connect steps (true) or the disconnect steps of the mock sequence; only stopTimer
   * sets it to false.
   */
  private boolean isConnect = true;


  private ReactApplicationContext reactContext;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());


  public SessionManager(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }


  @Override
  public String getName() {
    // JavaScript reaches this module under this name through NativeModules.
    return "SessionManager";
  }

  // MARK: - BLE Functions

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void addBLEObserver() {
    // BLE Status Observable
    BleConnectionManager.setBleStatusCallback(
      new BleStatusCallback() {
        @Override
        public void onError(ErrorEvent errorEvent) {
          // A status error is forwarded to JavaScript first, then removeBLEObservers is called.
          sendErrorEvents("BLEError", errorEvent);
          removeBLEObservers();
        }
        @Override
        public void onEvent(Enum anEnum) {
          sendEvent("BLEUpdate", anEnum.name());
          // The enum name is lower-cased before the comparison, so a constant named DISCONNECTED
          // ends observation whatever its case.
          if ("disconnected".equals(anEnum.name().toLowerCase())) {
            removeBLEObservers();
          }
        }
      });

    //Session Observable
    BleConnectionManager.setSessionCallback(new SessionCallback() {
      @Override
      public void onError(ErrorEvent errorEvent) {
        sendErrorEvents("SessionError", errorEvent);
        removeBLEObservers();
      }

      @Override
      public void onEvent(Enum anEnum) {
        sendEvent("SessionUpdate", anEnum.name());
        // When a session reaches the created state, getBalance runs, so JavaScript receives a
        // BalanceAvailable event without requesting it.
        if ("created".equals(anEnum.name().toLowerCase())) {
          getBalance();
        }
      }
    });

    //Proxy Distance Observable
    BleConnectionManager.setProximityCallback(new ProximityStatusCallback() {

      // Main-looper handler owned by this callback alone, so clearing its queue affects only
      // delayed out-of-range reports.
      private final Handler proxyHandler = new Handler(Looper.getMainLooper());

      // Runs 2000 ms after an out-of-range event. It reports only if no other proxy event came in
      // between (each event drops the pending report), then clears the flag itself.
      private void notifyOutOfRangeDelayed(Enum anEnum) {
        if (isDeviceOutOfRange) {
          sendEvent("ProxyUpdate", anEnum.name());
        }
        isDeviceOutOfRange = false;
      }

      @Override
      public void onEvent(Enum anEnum) {
        isDeviceOutOfRange = false;
        // Passing null removes every pending runnable on proxyHandler, which includes an earlier
        // out-of-range report that has not run yet.
        proxyHandler.removeCallbacksAndMessages(null);
        // This is an exact uppercase match. Example: DEVICEOUTOFRANGE at t=0 followed by
        // DEVICEINRANGE at t=1.5 s sends only DEVICEINRANGE; if no second event arrives,
        // ProxyUpdate DEVICEOUTOFRANGE is sent at t=2 s.
        if (anEnum.name().equals("DEVICEOUTOFRANGE")) {
          isDeviceOutOfRange = true;
          proxyHandler.postDelayed(() -> notifyOutOfRangeDelayed(anEnum), 2000);
        } else {
          sendEvent("ProxyUpdate", anEnum.name());
          isDeviceOutOfRange = false;
        }
      }

      // Unlike the status and session callbacks, a proximity error leaves the observers
      // registered.
      @Override
      public void onError(ErrorEvent errorEvent) {
        sendErrorEvents("ProxyError", errorEvent);
      }
    });

  }

  /**
   * Only requests a disconnect and does not remove observers; the status callback calls
   * removeBLEObservers when a disconnected event arrives.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public void endSession() {
    BleConnectionManager.disconnect();

  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void removeBLEObservers() {
    BleConnectionManager.clearObservables();
  }

  /**
   * The result arrives later as a BalanceAvailable event, whether the request succeeds or fails.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public void getBalance() {

    BleConnectionManager.getBalances(new BalanceCallback() {
      @Override public void onError(ErrorEvent errorEvent) {
        // A failure uses the same event name as a success, so JavaScript has to check status to
        // tell them apart.
        WritableMap errorMap = Arguments.createMap();
        errorMap.putString("status", "fail");
        errorMap.putString("errorType", errorEvent.getErrorType());
        errorMap.putString("errorMessage", errorEvent.getErrorMessage());
        sendEventWithMap("BalanceAvailable", errorMap);

      }

      @Override public void onBalances(BalanceEntry[] balanceEntry) {
        WritableMap map = Arguments.createMap();
        // A null or empty array sends no event at all.
        if (balanceEntry == null || balanceEntry.length == 0) {
          return;
        }
          map.putString("status", "success");
          for (int j = 0; j < balanceEntry.length; j++) {
            // Only CASH entries are used, keyed by source as UWS or EGM, and all other sources are
            // skipped. Example: CASH/UWS 50503, CASH/EGM 1250 and a non-cash entry give {status:
            // success, UWS: 50503, EGM: 1250}. A later entry with the same key overwrites an
            // earlier one.
            if (balanceEntry[j].getFundTypeCode() == FundType.CASH.getCode()) {

              if (balanceEntry[j].getSourceCode() == SourceSystem.UWS.getCode()) {
                map.putInt("UWS", balanceEntry[j].getAmount());
              }
              if (balanceEntry[j].getSourceCode() == SourceSystem.EGM.getCode()) {
                map.putInt("EGM", balanceEntry[j].getAmount());
              }
            }

          }
        // The event is still sent when no entry matched, and then the map holds only status.
        sendEventWithMap("BalanceAvailable", map);
        }

    });

  }


  @ReactMethod(isBlockingSynchronousMethod = true)
  public void getMaxCreditTransferLimit() {
    BleConnectionManager.getMaxCreditTransferLimit(new MaxCreditCallback() {
      @Override public void onError(ErrorEvent errorEvent) {
        WritableMap errorMap = Arguments.createMap();
        errorMap.putString("status", "fail");
        errorMap.putString("errorType", errorEvent.getErrorType());
        errorMap.putString("errorMessage", errorEvent.getErrorMessage());
        sendEventWithMap("MaxCreditTransferLimit", errorMap);
      }

      // WritableMap has no setter for long values, so the limit is sent as a double, which stays
      // exact only up to 2^53.
      @Override public void onMaxCredit(long l) {
        WritableMap map = Arguments.createMap();
        map.putString("status", "success");
        map.putDouble("value", l);
        sendEventWithMap("MaxCreditTransferLimit", map);
      }
    });
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void fundGame(ReadableMap accountDetails) {
      String pin = accountDetails.getString("pin");
      int transferPoints = accountDetails.getInt("amount");

      // A null pin is sent to the transfer as an empty string.
      if (pin == null) {
        pin = "";
      }
      // Funding moves CASH from UWS to EGM, and the outcome arrives as a TransferStatus event.
      transferAmount(transferPoints, CommandDefinitions.SourceSystem.UWS, CommandDefinitions.SourceSystem.EGM, pin);
  }


  @ReactMethod(isBlockingSynchronousMethod = true)
  public void collectAmount(ReadableMap accountDetails) {
        String pin = accountDetails.getString("pin");
        int transferPoints = accountDetails.getInt("amount");

        if (pin == null) {
          pin = "";
        }
        // This is the same path as fundGame with the source and destination swapped: EGM to UWS.
        transferAmount(transferPoints, CommandDefinitions.SourceSystem.EGM, CommandDefinitions.SourceSystem.UWS, pin);

  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public void createSession(ReadableMap activityMap) {
    ReadableMap map = activityMap.getMap("NativeMap");
    String accountNumber = activityMap.getString("accountNumber");
    // React Native returns null here when no activity is current, and that value is passed on
    // unchanged.
    Activity activity =  getCurrentActivity();

    int connectRSSI = activityMap.getInt("connectRSSI");
    int disconnectRSSI = activityMap.getInt("disconnectRSSI");

    // The thresholds are set before initialize, so they are already in place when initialize runs.
    BleConnectionManager.setRssiRange(connectRSSI, disconnectRSSI);
    BleConnectionManager.initialize(activity, accountNumber);

  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String initialize(ReadableMap configMap) {
    // Any exception is returned as its toString text instead of being thrown, so JavaScript
    // detects success only by comparing the result with "Initialized".
    try {
      String strSecurityKey = configMap.getString("intermediateSecuritySecretKey");
      double strSessionStartTime = configMap.getDouble("sessionStartTime");
      String strCardData = configMap.getString("cardData");
      String strPrivateKey = configMap.getString("privateKey");

      Credentials credentials = new Credentials(strCardData, strPrivateKey, "", strSecurityKey);

      // Only credentials are supplied, and the first argument is passed as null.
      BleConfiguration configuration = new BleConfiguration(null, credentials);
      BleConnectionManager.initializeConfiguration(configuration);

      return "Initialized";
    } catch (Exception e) {
      return e.toString();
    }
  }

  /**
   * Asynchronous, unlike the other bridge methods, so the result returns through the promise.
   */
  @ReactMethod
  public void getPublicAndPrivateKey(Promise promise) {
    WritableMap keyMap = Arguments.createMap();

    // Any failure, for example a null key pair causing a NullPointerException, rejects the promise
    // with code "Error".
    try {
      KeyPair keyPair = BleConnectionManager.getKeyPair();
      String publicKey = keyPair.getPublicKey();
      String privateKey = keyPair.getPrivateKey();

      keyMap.putString("publicKey", publicKey);
      keyMap.putString("privateKey", privateKey);


      promise.resolve(keyMap);
    } catch (Exception e) {
      promise.reject("Error", e);
    }
  }


  /**
   * The payload repeats the event name, so a single JavaScript handler can tell BLEError,
   * SessionError and ProxyError apart.
   */
  private void sendErrorEvents(String eventName, ErrorEvent error) {
    WritableMap errorMap = Arguments.createMap();
    errorMap.putString("event", eventName);
    errorMap.putString("errorType", error.getErrorType());
    errorMap.putString("errorMessage", error.getErrorMessage());
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, errorMap);
  }

  /**
   * Status strings go under the key state, for example BLEUpdate {state: "connected"}.
   */
  private void sendEvent(String eventName, String status) {
    WritableMap map = Arguments.createMap();
    map.putString("state", status);
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, map);
  }



    /**
     * The first tick runs at once and later ticks every 2000 ms on the Timer's own thread, not the
     * main thread; a call while a timer exists does nothing.
     */
    private void startTimer() {
    if (timer == null) {
      timer = new Timer();
      timer.scheduleAtFixedRate(
        new TimerTask() {
          @Override
          public void run() {
            handleTimerExecution();
          }
        },
        0,
        2000);
    }
  }

  /**
   * Besides stopping ticks, it sets isConnect to false, so any later run takes the disconnect
   * steps.
   */
  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
      counter = 0;
      isConnect = false;
    }
  }

  // Mock BLE sequence, advanced by one step on every timer tick.
  private void handleTimerExecution() {
    // At 2 s per tick the connect steps are: tick 0 idle, 5 connecting at 10 s, 10 connected plus
    // fixed balances at 20 s, 15 in range at 30 s, 20 out of range at 40 s, which is reported at
    // 42 s because the next proximity event comes at 60 s, then 30, 35 and 36 with a stop at 72 s.
    if (isConnect) {
      if (counter == 0) {
        sendEvent("BLEUpdate", "idle");
      } else if (counter == 5) {
        sendEvent("BLEUpdate", "connecting");
      } else if (counter == 10) {
        sendEvent("BLEUpdate", "connected");
        WritableMap map = Arguments.createMap();
        map.putString("status", "success");
        map.putInt("EGM", 1250);
        map.putInt("UWS", 50503);
        sendEventWithMap("BalanceAvailable", map);
      } else if (counter == 15) {
        proximityState("DEVICEINRANGE");
      } else if (counter == 20) {
        proximityState("DEVICEOUTOFRANGE");
      } else if (counter == 30) {
        proximityState("DEVICEINRANGE");
      } else if (counter == 35) {
        proximityState("DEVICEOUTOFRANGE");
      } else if (counter == 36) {
        proximityState("DEVICEINRANGE");
        stopTimer();
      }
    } else {
      // Reached only when isConnect is false, which only stopTimer sets.
      if (counter == 0) {
        sendEvent("BLEUpdate", "disconnecting");
      } else if (counter == 5) {
        sendEvent("BLEUpdate", "disconnected");
        stopTimer();
      }
    }
    counter++;
  }

  // Out-of-range is only reported if it is not cleared within two seconds.
  public void proximityState(String state) {
    isDeviceOutOfRange = false;
    if (state.equals("DEVICEOUTOFRANGE")) {
      isDeviceOutOfRange = true;
      // Earlier delayed posts are not cancelled here; only the shared flag silences them.
      new Handler(Looper.getMainLooper())
        .postDelayed(
          () -> {
            if (isDeviceOutOfRange) {
              sendEvent("ProxyUpdate", state);
            }
            isDeviceOutOfRange = false;
          },
          2000);
    } else {
      sendEvent("ProxyUpdate", state);
      isDeviceOutOfRange = false;
    }
  }

  // MARK: - Mock transfer state
  public void transferStatusMock(int amount) {
    // Amount bands choose the mock outcome: under 500 insufficient funds, 500–599 pin validation,
    // 600–699 invalid pin, 700–799 last attempt, 800–899 missing pin, 900–999 validation in
    // progress, 1000–1099 account locked, 1100 and above success. Example: 650 gives
    // INVALIDPINERROR.
    if (amount < 500) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed due to insufficient funds.");
      map.putString("errorType", "INSUFFICIENTFUNDSERROR");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 600) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Unable to validate pin");
      map.putString("errorType", "PINVALIDATIONERROR");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 700) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed due to invalid pin");
      map.putString("errorType", "INVALIDPINERROR");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 800) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed due to invalid pin last attempt error.");
      map.putString("errorType", "INVALIDPINLASTATTEMPTERROR");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 900) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed due to empty pin.");
      map.putString("errorType", "MISSINGPINERROR");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 1000) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed when another pin validation is in progress.");
      map.putString("errorType", "ANOTHERPINVALIDATIONINPROGRESS");
      sendEventWithMap("TransferStatus", map);
    } else if (amount < 1100) {
      WritableMap map = Arguments.createMap();
      map.putString("status", "fail");
      map.putString("errorMessage", "Funds transfer failed due to account locked error.");
      map.putString("errorType", "ACCOUNTLOCKEDERROR");
      sendEventWithMap("TransferStatus", map);
    } else {
      // A success also sends fixed balances, just as a real success is followed by a balance read.
      WritableMap map = Arguments.createMap();
      map.putString("status", "success");
      map.putString("message", "Transfer Successful.");
      sendEventWithMap("TransferStatus", map);
      WritableMap balanceMap = Arguments.createMap();
      balanceMap.putString("status", "success");
      balanceMap.putInt("EGM", 1330);
      balanceMap.putInt("UWS", 43003);
      sendEventWithMap("BalanceAvailable", balanceMap);
    }
  }

  public void callTransferStatusMockWithDelay(int amount) {
    new Handler(Looper.getMainLooper())
      .postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // Schedule the transferStatusMock method to run after 5 seconds
            transferStatusMock(amount);
          }
        },
        5000);
  }

  /**
   * All balance, credit-limit and transfer results are emitted through this method with the map
   * unchanged.
   */
  private void sendEventWithMap(String eventName, WritableMap map) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(eventName, map);
  }

  /**
   * The fund type is always CASH, and the result arrives as a TransferStatus event.
   */
  private void transferAmount(int amount, SourceSystem sourceSystem, SourceSystem destinationSystem, String pinNumber) {
    BleConnectionManager.transferFunds(amount,
      sourceSystem,
      destinationSystem,
      FundType.CASH,
      pinNumber,
      new TransferCallback() {
        @Override
        public void onSuccess(TransferEntry balance) {
          WritableMap map = Arguments.createMap();
          map.putString("status", "success");
          map.putString("message", "Transfer Successful.");
          sendEventWithMap("TransferStatus", map);

          // JavaScript receives TransferStatus first and then a separate BalanceAvailable event
          // from this read.
          getBalance();
        }
        @Override
        public void onError(ErrorEvent errorEvent) {
          // Errors use the same event name as successes, with status set to fail.
          WritableMap errorMap = Arguments.createMap();
          errorMap.putString("status", "fail");
          errorMap.putString("errorType", errorEvent.getErrorType());
          errorMap.putString("errorMessage", errorEvent.getErrorMessage());
          sendEventWithMap("TransferStatus", errorMap);
        }
      });
  }
}
