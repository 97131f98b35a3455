/*
 * Checks that discovery lists a device named "Living Room" at the app's own row, and that tapping
 * it loads that device's sources and connects. The app comes from ConnectedApp.discover. Rows are
 * read by building views from their adapters. The finally block closes the app even when an
 * assertion fails.
 */
package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverAndConnectTest {

  @Test
  public void discoveryListsTheStandInAndTappingItShowsItsSources() throws Exception {
    ConnectedApp app = ConnectedApp.discover();
    try {
      ListView devices = app.deviceList();
      assertEquals("Living Room", text(devices.getAdapter().getView(app.ownRow(), null, devices), android.R.id.text1));

      app.tapDevice();
      // The source fragment appears only after the tap and fills its list later, so the test polls
      // until at least the 11 expected rows exist before it reads them.
      app.waitUntil(() -> app.fragment("source") != null
          && ((ListFragment) app.fragment("source")).getListAdapter().getCount() >= 11);
      ListAdapter rows = ((ListFragment) app.fragment("source")).getListAdapter();
      List<String> names = new ArrayList<>();
      // The app's own My Files may follow the device's sources.
      for (int i = 0; i < 11; i++) {
        // A null parent is enough here, because only the text under R.id.text is read from each
        // built row.
        names.add(text(rows.getView(i, null, null), R.id.text));
      }
      assertEquals("[Network Streamer, Playlist, CD, DAB, FM, Aux, Internet Radio, Podcasts, TIDAL, Qobuz, Shortcuts]",
          names.toString());
      assertEquals(4, app.middleware().getDeviceConnection().getConnectionState());
    } finally {
      app.close();
    }
  }

  /**
   * Throws a ClassCastException or NullPointerException if the row has no TextView under aId.
   */
  static String text(android.view.View aRow, int aId) {
    return ((TextView) aRow.findViewById(aId)).getText().toString();
  }
}
