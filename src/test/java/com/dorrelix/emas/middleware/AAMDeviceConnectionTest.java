/*
 * Tests AAMDeviceConnection against a local StandInDevice in three cases: discovery over UPnP with
 * a manufacturer filter followed by connecting and reading the source list, a device that refuses
 * the API version, and disconnecting right after connecting. setUp records each
 * DiscoveredDevicesChanged and DeviceConnectionChanged notice as the action's suffix plus its
 * connection state. tearDown stops the device and clears the local broadcasts so no later test's
 * middleware hears this one.
 */
package com.dorrelix.emas.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrelix.emas.BoundServices;
import com.dorrelix.emas.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.jupnp.android.AndroidUpnpServiceImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.device.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class AAMDeviceConnectionTest {

  StandInDevice mDevice = new StandInDevice(0);
  AAMMain mMain;
  List<String> mNotifications = new ArrayList<>();

  @Before
  public void setUp() {
    mMain = new AAMMain(RuntimeEnvironment.getApplication(), 0);
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        // The prefix is cut and the state appended, with -1 when the extra is absent, so a
        // discovery notice reads "DiscoveredDevicesChanged-1" and a connection notice
        // "DeviceConnectionChanged1".
        mNotifications.add(aIntent.getAction().substring("AAMNotification".length())
            + aIntent.getIntExtra("AAMConnectionState", -1));
      }
    };
    mMain.getNotification().receive(receiver, "DiscoveredDevicesChanged");
    mMain.getNotification().receive(receiver, "DeviceConnectionChanged");
  }

  @After
  public void tearDown() {
    mDevice.stop();
    BoundServices.endProcess();
  }

  @Test
  public void discoversTheDeviceAndConnectsAsMaster() throws Exception {
    AAMDeviceConnection connection = mMain.getDeviceConnection();
    // The port is set before connecting so the connection goes to this test's device.
    connection.setCustomPort(mDevice.start().getPort());
    ServiceController<AndroidUpnpServiceImpl> upnp = BoundServices.register(AndroidUpnpServiceImpl.class);
    try {
      // The discovery list takes the app's manufacturers only.
      String manufacturer = mMain.getContext().getResources().getStringArray(R.array.manufacturers)[0];
      connection.setDeviceFilter(Collections.singletonList(
          Collections.<String, Object>singletonMap(AAMDeviceConnection.FILTER_MANUFACTURER, manufacturer)));
      connection.discoverDevices();
      // Stand-ins of other runs may answer too: this run's is the one with its UDN.
      AAMInfoSingleDevice[] found = new AAMInfoSingleDevice[1];
      // found is an array so the lambda can store the match; a device matches when its UUID ends
      // this device's UDN.
      await(() -> (found[0] = Arrays.stream(connection.getDiscoveredDevices())
          .filter(d -> mDevice.get("udn").endsWith(d.getUuid())).findFirst().orElse(null)) != null);
      AAMInfoSingleDevice device = found[0];
      // Name, model, address and MAC come from the device's description as discovered.
      assertEquals("Living Room Stand-in Streamer 127.0.0.1 00:11:22:AA:BB:CC", device.getFriendlyName() + " "
          + device.getModelName() + " " + device.getIp() + " " + device.getMac());

      connection.connect(device);
      // The first-time flags are asked for at connecting; 31 used to replace 29 there. Both wait
      // for the master grant, so their answers may come after the source list.
      await(() -> connection.getConnectionState() == 4 && mMain.getSources().getSourceArray().size() == 11
          && mMain.getTidalFirstTime() == 1);
      List<String> sources = new ArrayList<>();
      // Each source is written as capability id and custom name, in the order getSourceArray
      // gives.
      for (AAMSource source : mMain.getSources().getSourceArray()) {
        sources.add(source.getCapabilityId() + " " + source.getCustomName());
      }
      assertEquals("[2 Network Streamer, 129 Playlist, 68 CD, 66 DAB, 67 FM, 65 Aux, 26 Internet Radio,"
          + " 26 Podcasts, 26 TIDAL, 26 Qobuz, 130 Shortcuts]", sources.toString());

      connection.disconnect();
      await(() -> connection.getConnectionState() == 0);
    } finally {
      connection.cancelDiscoverDevices();
      upnp.destroy();
    }
  }

  @Test
  public void deviceRefusingTheApiVersionLeavesTheAppDisconnected() throws Exception {
    // The version is set before start, so the device answers the connection with "0" from its
    // first reply.
    mMain.getDeviceConnection().setCustomPort(mDevice.set("netapi.version", "0").start().getPort());
    mMain.getDeviceConnection().connect(new AAMInfoSingleDevice(mDevice.get("udn"), "127.0.0.1",
        "Living Room", "Stand-in Streamer", "Cyrus"));
    await(() -> mNotifications.contains("DeviceConnectionChanged0"));
    // The whole list must be exactly these two notices, so no discovery notice or other state came
    // between them.
    assertEquals("[DeviceConnectionChanged1, DeviceConnectionChanged0]", mNotifications.toString());
    assertFalse(mMain.getNetAPIMain().isConnected());
  }

  @Test
  public void disconnectingRightAfterConnectingLeavesNoThreadCrashing() throws Exception {
    List<Throwable> crashes = new CopyOnWriteArrayList<>();
    // Uncaught exceptions on any thread are collected instead of ending the run; the finally block
    // resets the handler for later tests.
    Thread.setDefaultUncaughtExceptionHandler((aThread, aCrash) -> crashes.add(aCrash));
    try {
      AAMDeviceConnection connection = mMain.getDeviceConnection();
      connection.setCustomPort(mDevice.start().getPort());
      connection.connect(new AAMInfoSingleDevice(mDevice.get("udn"), "127.0.0.1", "Living Room",
          "Stand-in Streamer", "Cyrus"));
      await(() -> connection.getConnectionState() == 4);
      // The servers restart 500 ms after the power-on, once the device is gone.
      connection.disconnect();
      // One second covers the 500 ms server restart, so a thread failing on the departed device
      // would have reported by now.
      Thread.sleep(1000);
      assertEquals("[]", crashes.toString());
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(null);
    }
  }

  static void await(BooleanSupplier aCondition) throws InterruptedException {
    // Up to 300 rounds of 50 ms, about 15 seconds; unlike the MyFilesTest helper, there is no
    // final idle after success.
    for (int i = 0; i < 300 && !aCondition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(aCondition.getAsBoolean());
  }
}
