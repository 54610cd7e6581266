package com.ralvonex.retail.ballyrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core2.Log2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.JsSide;

@RunWith(RobolectricTestRunner.class)
public class GroupIBModuleTest {
  @Test
  public void initStartsTheSdkAndItsLogWorker() throws Exception {
    JsSide js = new JsSide();
    js.call("GroupIBModule", "initGroupIBSDK", "customer-1", "https://localhost/gib", "US");
    assertEquals("resolve:SDK successfully registered", js.settled.get(0));

    File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gibsdk/log.txt");
    for (int i = 0; i < 100 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("probe")); i++) {
      Log2.error("test", "probe");
      Log2.flushNow();
      Thread.sleep(50);
    }
    assertTrue(new String(Files.readAllBytes(log.toPath())).contains("[test] "));
  }

  @Test
  public void initRejectsAnEmptyIdOrUrl() {
    JsSide js = new JsSide();
    js.call("GroupIBModule", "initGroupIBSDK", "", "https://localhost/gib", "US");
    js.call("GroupIBModule", "initGroupIBSDK", "customer-1", "", "US");
    assertEquals("reject:Customer ID and Target URL is required:", js.settled.get(0));
    assertEquals("reject:Customer ID and Target URL is required:", js.settled.get(1));
  }
}
