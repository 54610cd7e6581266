// Stand-in for Group-IB's fraud-protection SDK (proprietary): the SDK's background service.
package com.group_ib.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MobileSdkService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
