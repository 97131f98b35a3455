package com.dorrelix.emasui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dorrelix.emas.BoundServices;
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emasui.view.BrowseScreen;
import com.dorrelix.emasui.view.DiscoveryScreen;
import com.dorrelix.emasui.view.MainScreen;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.jupnp.android.AndroidUpnpServiceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import standin.device.StandInDevice;

/**
 * The app as a user starts it, against the stand-in device: the launcher (MainScreen), the splash,
 * the discovery list, a tap on the stand-in, then the main screen connected (state 4). Robolectric
 * starts no activity by itself, so this plays the OS's part: it opens each started activity, pauses
 * and stops the one below, honours finish() and CLEAR_TOP. Call close() at the end.
 */
public final class ConnectedApp {

  static final long TIMEOUT_MS = 15000;

  public final StandInDevice device;
  final ServiceController<AndroidUpnpServiceImpl> mUpnp;
  /** Open activities, the top one last. */
  final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();

  /** Starts the stand-in device and the launcher; stops at the discovery list showing the device. */
  public static ConnectedApp discover() throws IOException {
    return discover(aDevice -> { });
  }

  /** discover(), with the stand-in device set up by aSetup (e.g. its name) before the app looks for it. */
  public static ConnectedApp discover(Consumer<StandInDevice> aSetup) throws IOException {
    ConnectedApp app = new ConnectedApp();
    aSetup.accept(app.device);
    app.open(new Intent(RuntimeEnvironment.getApplication(), MainScreen.class));
    app.waitUntil(() -> app.current() instanceof DiscoveryScreen && app.ownRow() >= 0);
    return app;
  }

  /** discover(), tap the stand-in, and wait for the main screen with connection state 4. */
  public static ConnectedApp connect() throws IOException {
    return connect(aDevice -> { });
  }

  /** connect(), with the stand-in device set up by aSetup before the app looks for it. */
  public static ConnectedApp connect(Consumer<StandInDevice> aSetup) throws IOException {
    ConnectedApp app = discover(aSetup);
    app.tapDevice();
    app.waitUntil(() -> app.current() instanceof MainScreen
        && app.middleware().getDeviceConnection().getConnectionState() == 4);
    return app;
  }

  ConnectedApp() throws IOException {
    int port;
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    // A new app process shows no loading spinner; Robolectric keeps the app's statics from test to
    // test, so the browse list's flag starts as in a new process.
    try {
      Field spinner = BrowseScreen.class.getDeclaredField("LOADING_DIALOG_VISIBLE");
      spinner.setAccessible(true);
      spinner.setBoolean(null, false);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    device = new StandInDevice(port).start();
    middleware().getDeviceConnection().setCustomPort(port);
    mUpnp = BoundServices.register(AndroidUpnpServiceImpl.class);
  }

  public AAMMain middleware() {
    return EmasApplication.getMiddleware();
  }

  public Activity current() {
    return mStack.get(mStack.size() - 1).get();
  }

  /** The fragment under this tag in the current activity (e.g. "source", "browse"), or null. */
  public Fragment fragment(String aTag) {
    return ((AppCompatActivity) current()).getSupportFragmentManager().findFragmentByTag(aTag);
  }

  public ListView deviceList() {
    return (ListView) current().findViewById(R.id.deviceList);
  }

  /** Taps this run's stand-in in the discovery list. */
  public void tapDevice() {
    ListView list = deviceList();
    int row = ownRow();
    list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
  }

  /**
   * The discovery list's row of this run's stand-in (other runs' stand-ins may answer too), or -1;
   * the rows keep the order of the discovered devices.
   */
  public int ownRow() {
    AAMInfoSingleDevice[] devices = middleware().getDeviceConnection().getDiscoveredDevices();
    for (int i = 0; i < devices.length && i < deviceList().getCount(); i++) {
      if (device.get("udn").endsWith(devices[i].getUuid())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Runs the main looper (its clock in step with real time) and the activity changes until
   * aCondition holds; fails after a few seconds.
   */
  public void waitUntil(BooleanSupplier aCondition) {
    long deadline = System.currentTimeMillis() + TIMEOUT_MS;
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    while (!aCondition.getAsBoolean()) {
      assertTrue("condition not met in time; screens " + screens(), System.currentTimeMillis() < deadline);
      boolean busy = !looper.isIdle();
      if (busy) {
        looper.runOneTask();
      }
      if (!followActivities() && !busy) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
        // The looper's clock keeps pace, so delayed tasks and drawing frames run.
        looper.idleFor(Duration.ofMillis(10));
      }
    }
  }

  List<String> screens() {
    List<String> names = new ArrayList<>();
    for (ActivityController<? extends Activity> controller : mStack) {
      names.add(controller.get().getClass().getSimpleName() + (controller.get().isFinishing() ? " finishing" : ""));
    }
    return names;
  }

  /** Opens activities that were started and closes finished ones; true when anything changed. */
  boolean followActivities() {
    List<ActivityController<? extends Activity>> finishing = new ArrayList<>();
    for (ActivityController<? extends Activity> controller : mStack) {
      if (controller.get().isFinishing()) {
        finishing.add(controller);
      }
    }
    // finish() may come from another thread (the splash timer) right after a post: the post runs first.
    if (!shadowOf(Looper.getMainLooper()).isIdle()) {
      return false;
    }
    // A screen that starts another and finishes goes after the new one opened, as on a device.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // Intents without a component (the permission request) are the system's: none opens here.
    if (intent != null && intent.getComponent() != null) {
      open(intent);
    }
    boolean changed = intent != null || !finishing.isEmpty();
    for (ActivityController<? extends Activity> controller : finishing) {
      boolean top = controller == mStack.get(mStack.size() - 1);
      mStack.remove(controller);
      if (top) {
        controller.pause();
        if (!mStack.isEmpty()) {
          // A screen that set a result hands it to the one that started it for that result.
          if (shadowOf(controller.get()).getResultIntent() != null) {
            shadowOf(mStack.get(mStack.size() - 1).get()).receiveResult(controller.getIntent(),
                shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
          }
          mStack.get(mStack.size() - 1).restart().resume();
        }
        controller.stop();
      }
      controller.destroy();
    }
    return changed;
  }

  void open(Intent aIntent) {
    if ((aIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      for (ActivityController<? extends Activity> controller : mStack) {
        if (controller.get().getClass().getName().equals(aIntent.getComponent().getClassName())) {
          for (int i = mStack.indexOf(controller) + 1; i < mStack.size(); i++) {
            mStack.get(i).get().finish();
          }
          controller.newIntent(aIntent);
          followActivities();
          return;
        }
      }
    }
    ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    if (below != null) {
      below.pause();
    }
    Class<? extends Activity> type;
    try {
      type = Class.forName(aIntent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    mStack.add(Robolectric.buildActivity(type, aIntent).setup());
    if (below != null) {
      below.stop();
    }
  }

  /** What the current screen shows: every visible text, one per line. */
  public String texts() {
    StringBuilder out = new StringBuilder();
    Start.collectTexts(current().getWindow().getDecorView(), out);
    return out.toString();
  }

  /** Disconnects, closes the screens, stops the services and the stand-in device. */
  public void close() {
    middleware().getDeviceConnection().cancelDiscoverDevices();
    middleware().getDeviceConnection().disconnect();
    for (int i = mStack.size() - 1; i >= 0; i--) {
      ActivityController<? extends Activity> controller = mStack.get(i);
      if (i == mStack.size() - 1) {
        controller.pause();
      }
      controller.stop().destroy();
    }
    mStack.clear();
    shadowOf(Looper.getMainLooper()).idle();
    mUpnp.destroy();
    device.stop();
    BoundServices.endProcess();
  }
}
