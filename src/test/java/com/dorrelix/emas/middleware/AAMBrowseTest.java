package com.dorrelix.emas.middleware;

import static com.dorrelix.emas.middleware.AAMDeviceConnectionTest.await;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.StandInDevice;

/** Browsing the stand-in device through the middleware: its lists come from stubs/standin/device/browse.txt. */
@RunWith(RobolectricTestRunner.class)
public class AAMBrowseTest {

  static final int PORT = 15575;

  StandInDevice mDevice = new StandInDevice(PORT);
  AAMMain mMain;

  @After
  public void tearDown() {
    mMain.getDeviceConnection().disconnect();
    mDevice.stop();
  }

  @Test
  public void browsesPlaysAndEditsTheDevicesLists() throws Exception {
    mDevice.start();
    mMain = new AAMMain(RuntimeEnvironment.getApplication(), 0);
    mMain.getDeviceConnection().setCustomPort(PORT);
    mMain.getDeviceConnection().connect(new AAMInfoSingleDevice(mDevice.get("udn"), "127.0.0.1",
        "Living Room", "Stand-in Streamer", "Cyrus"));
    await(() -> mMain.getDeviceConnection().getConnectionState() == 4 && mMain.getSources().getPlaylistSource() != null
        && mMain.getSources().getPlaylistSource().getSupportedExtensions() != null);
    AAMBrowse browse = mMain.getBrowse();

    // The streamer (NetAPI): open folders, page in rows, add to the playlist, play a track.
    mMain.switchToState((short) 7);
    await(() -> rowValid(browse, 1) && "Music".equals(browse.getBrowseRow(1).getText()));
    browse.selectRow(1);
    await(() -> "Music".equals(browse.getListTitle()) && rowValid(browse, 2));
    browse.selectRow(2);
    await(() -> "Long Play".equals(browse.getListTitle()) && rowValid(browse, 100));
    browse.needRows(120, 125);
    await(() -> rowValid(browse, 125));
    browse.addCompleteList(mMain.getSources().getPlaylistSource().getHandle());
    await(() -> mMain.getSources().getPlaylistSource().getItemCount() == 100);
    browse.selectRow(125);
    await(() -> "Part 125".equals(mDevice.get("nowPlaying.title")));

    // Shortcuts (tunnel): rename, move, delete, search, filter by source, clear.
    mDevice.set("browseSource", "9");
    mMain.switchToState((short) 2);
    await(() -> mMain.getCurrentState() == 2);
    mMain.switchToState((short) 7);
    await(() -> mMain.getCurrentState() == 4 && browse.getListTotalCount() == 5 && rowValid(browse, 5));
    browse.setNewListItemText(1, "Renamed");
    await(() -> rowValid(browse, 1) && "Renamed".equals(browse.getBrowseRow(1).getText()));
    browse.moveRow(1, 3);
    await(() -> rowValid(browse, 3) && "Renamed".equals(browse.getBrowseRow(3).getText()));
    browse.deleteListItem(3);
    await(() -> browse.getListTotalCount() == 4 && rowValid(browse, 4));
    // The device's search reply is parsed: the search ends at the last row.
    browse.searchList("Locomotion");
    await(() -> !browse.isSearchActive());
    browse.setFilter((short) 2);
    await(() -> browse.getListTotalCount() == 2 && rowValid(browse, 2));
    assertEquals("Locomotion", browse.getBrowseRow(2).getText());
    browse.selectRow(2);
    await(() -> "Locomotion".equals(mDevice.get("nowPlaying.title")));
    browse.setFilter((short) 0);
    await(() -> browse.getListTotalCount() == 4 && rowValid(browse, 4));
    browse.deleteCompleteList();
    await(() -> browse.getListTotalCount() == 0);
  }

  static boolean rowValid(AAMBrowse aBrowse, int aRow) {
    return aBrowse.getBrowseDataValid() == 1 && aBrowse.getBrowseRow(aRow) != null && aBrowse.getBrowseRow(aRow).isRowValid();
  }
}
