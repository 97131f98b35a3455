package com.dorrelix.emasui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelix.emasui.view.DiscoveryScreen;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test; surefire's default run skips it): the stand-in device and the app's
 * launcher activity in Robolectric against it. Splash, the discovery list with the stand-in, a tap
 * on it (the user's choice), connecting, then the main screen with the Sources tab. Each screen's
 * texts are printed and a screenshot of it is saved as target/start-*.png.
 *
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws IOException {
    ConnectedApp app = new ConnectedApp();
    try {
      System.out.println("Stand-in device \"" + app.device.get("friendlyName") + "\" started on 127.0.0.1");
      app.open(new Intent(RuntimeEnvironment.getApplication(), MainScreen.class));
      app.waitUntil(() -> app.current() instanceof SplashScreen);
      show(app.current(), "1-splash");

      app.waitUntil(() -> app.current() instanceof DiscoveryScreen && app.deviceList().getChildCount() > 0 && app.ownRow() >= 0);
      show(app.current(), "2-discovery");

      System.out.println("-- tap on \"" + app.device.get("friendlyName") + "\"");
      app.tapDevice();
      app.waitUntil(() -> app.current() instanceof DiscoveryScreen
          && text(app.current(), R.id.connectionInfo).startsWith("Connecting"));
      show(app.current(), "3-connecting");

      app.waitUntil(() -> app.current() instanceof MainScreen
          && app.middleware().getDeviceConnection().getConnectionState() == 4
          && app.fragment("source") != null && app.fragment("source").getView() != null
          && ((ListFragment) app.fragment("source")).getListView().getChildCount() > 3);
      show(app.current(), "4-main-sources");
    } finally {
      app.close();
    }
  }

  static String text(Activity aActivity, int aId) {
    return ((TextView) aActivity.findViewById(aId)).getText().toString();
  }

  /** Prints every visible text of the screen and saves its screenshot. */
  static void show(Activity aActivity, String aName) throws IOException {
    View decor = aActivity.getWindow().getDecorView();
    StringBuilder texts = new StringBuilder();
    collectTexts(decor, texts);
    File file = new File("target/start-" + aName + ".png");
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== " + aActivity.getClass().getSimpleName() + " (" + file + ")\n" + texts);
  }

  static void collectTexts(View aView, StringBuilder aOut) {
    if (aView.getVisibility() != View.VISIBLE) {
      return;
    }
    if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
      aOut.append("  ").append(((TextView) aView).getText()).append('\n');
    }
    if (aView instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
        collectTexts(((ViewGroup) aView).getChildAt(i), aOut);
      }
    }
  }
}
