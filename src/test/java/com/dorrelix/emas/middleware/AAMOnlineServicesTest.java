package com.dorrelix.emas.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class AAMOnlineServicesTest {

  static final int PORT = 15566;

  StandInDevice mDevice = new StandInDevice(PORT);
  AAMMain mMain;
  List<Intent> mForms = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    AAMDeviceConnection.DEFAULT_NETAPI_PORT = PORT;
    mMain = new AAMMain(RuntimeEnvironment.getApplication(), 0);
    mMain.getNotification().receive(new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        mForms.add(aIntent);
      }
    }, "AirableFormDataNotification");
    mDevice.set("state", "7").set("browseSource", "8").start();
    mMain.getDeviceConnection().connect(new AAMInfoSingleDevice(mDevice.get("udn"), "127.0.0.1",
        "Living Room", "Stand-in Streamer", "Cyrus"));
    await(() -> texts().equals("[Internet Radio, Podcasts, TIDAL, Qobuz]"));
  }

  @After
  public void tearDown() {
    mMain.getDeviceConnection().disconnect();
    mDevice.stop();
    AAMDeviceConnection.DEFAULT_NETAPI_PORT = 15555;
  }

  String texts() {
    AAMBrowse browse = mMain.getBrowse();
    browse.needRows(1, browse.getBrowseRowCount());
    List<String> texts = new ArrayList<>();
    for (AAMInfoSingleRow row : browse.getBrowseRowArray()) {
      texts.add(row.getText());
    }
    return texts.toString();
  }

  @Test
  public void loginSearchAndPlaylists() throws Exception {
    mMain.getTunnelMain().sendCommandWithoutParams((short) -1, 30);
    await(() -> mMain.getTidalFirstTime() == 2);
    mMain.getBrowse().selectRow(3);
    await(() -> mForms.size() == 1);
    assertEquals("login", mForms.get(0).getStringExtra("AirableFormID"));
    mMain.getNetAPIMain().sendAcknowledgeLoginForm("login", "submit", "listener", "secret");
    await(() -> texts().equals("[New, Search, My Playlists, Favourites, Logout]"));

    mMain.getBrowse().selectRow(2);
    await(() -> mForms.size() == 2);
    mMain.getNetAPIMain().sendAcknowledgeSearchForm("search", "submit", "blue", 1);
    await(() -> texts().equals("[Blue in Green]"));

    assertEquals("playlist.insert", ((com.dorrelix.emas.netapi.AANAirableItemActions)
        mMain.getBrowse().getBrowseRowArray().get(0).getItemActions().get(1)).getID());
    mMain.getNetAPIMain().sendInvokeItemAction(mMain.getBrowse().getListId(), 1, "playlist.insert");
    await(() -> mForms.size() == 3);
    assertEquals("Select playlist", mForms.get(2).getStringExtra("AirableFormDescription"));
    mMain.getNetAPIMain().sendAcknowledgeAddToPlaylistForm("playlist", "forward", 1);
    await(() -> mForms.size() == 4);
    mMain.getNetAPIMain().sendAcknowledgeCreateNewPlaylistForm("create", "forward", "Evening");
    await(() -> mDevice.get("online.playlist.tidal.Evening").equals("tidal-blue"));
    mMain.getNetAPIMain().sendInvokeItemAction(mMain.getBrowse().getListId(), 1, "favorite.insert");
    await(() -> mDevice.get("online.favorites.tidal").equals("tidal-blue"));
    mMain.getBrowse().browseParent();
    await(() -> texts().equals("[New, Search, My Playlists, Favourites, Logout]"));
    mMain.getBrowse().selectRow(3);
    await(() -> texts().equals("[Evening]"));
    mMain.getBrowse().browseParent();
    await(() -> texts().equals("[New, Search, My Playlists, Favourites, Logout]"));
    mMain.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mMain.getBrowse().getListId(), 5);
    await(() -> texts().equals("[Internet Radio, Podcasts, TIDAL, Qobuz]"));
    assertEquals("", mDevice.get("online.user.tidal"));
  }

  static void await(BooleanSupplier aCondition) throws InterruptedException {
    for (int i = 0; i < 100 && !aCondition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(aCondition.getAsBoolean());
  }
}
