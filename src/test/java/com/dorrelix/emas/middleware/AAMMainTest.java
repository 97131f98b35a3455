package com.dorrelix.emas.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
  }
}
