package com.dorrelix.emas.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dorrelix.emas.mediaserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AAMMainTest {

  @Test
  public void middlewareIsBuiltAsTheAppBuildsIt() {
    AAMMain main = new AAMMain(RuntimeEnvironment.getApplication(), 0);
    assertEquals(0, main.getCurrentState());
    assertNull(main.getDeviceConnection().getConnectedDevice());
    // The power-on work may run once the device is gone: the HTTP server starts for no address in particular.
    main.startHttpServer();
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().hasExtra(HttpServer.KEY_ALLOW_IP));
  }
}
