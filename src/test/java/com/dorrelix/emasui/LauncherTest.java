package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorrelix.emas.BoundServices;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

  @Test
  public void launcherWithoutConnectionOpensTheSplash() {
    MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();

    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());

    ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, next).setup();
    // Pausing stops the splash timer, which would otherwise fire after the test.
    splash.pause();
    // The process ends: its receivers hear no later test's broadcasts.
    BoundServices.endProcess();
  }
}
