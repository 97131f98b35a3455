package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelix.emas.middleware.AAMSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {

  ConnectedApp app;

  @Before
  public void setUp() throws Exception {
    app = ConnectedApp.connect();
    app.waitUntil(this::listShown);
  }

  @After
  public void tearDown() {
    app.close();
  }

  @Test
  public void selectPowerRenameEjectAndClearReachTheDevice() {
    // Select: the device plays and browses the source; the app opens the Browse tab for a source
    // with rows, the Play tab for the CD, and never flicks back to Sources on the way.
    select("CD", com.dorrelix.emasui.view.MainScreen.TAB_PLAY, 3);
    select("Playlist", com.dorrelix.emasui.view.MainScreen.TAB_BROWSE, 7);
    select("CD", com.dorrelix.emasui.view.MainScreen.TAB_PLAY, 3);
    assertEquals("3", app.device.get("state"));

    // Eject: once the app knows the CD's media status it shows the button; the tray opens and the
    // app holds the device's new media status.
    AAMSource cd = app.middleware().getSources().getSourceForHandle((short) 4);
    app.waitUntil(() -> row("CD").findViewById(R.id.eject).getVisibility() == View.VISIBLE);
    row("CD").findViewById(R.id.eject).performClick();
    app.waitUntil(() -> app.device.get("tray").equals("2") && cd.getRemovableMediaStatusValue() == 2);

    // Rename: a name longer than the device takes is refused and the app says so.
    contextMenu("Network Streamer", R.string.rename_item);
    rename("The Long Room Upstairs By The Garden");
    app.waitUntil(() -> app.fragment("error") != null && ((DialogFragment) app.fragment("error")).getDialog() != null);
    AlertDialog error = (AlertDialog) ((DialogFragment) app.fragment("error")).getDialog();
    assertEquals("The name is too long", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("2;Network Streamer;;", app.device.get("source.2").substring(0, 20));

    // Rename: the device keeps the name and the list shows the name it reports.
    contextMenu("Network Streamer", R.string.rename_item);
    rename("Kitchen");
    app.waitUntil(() -> app.device.get("source.2").startsWith("2;Network Streamer;Kitchen;") && hasRow("Kitchen"));

    // Clear the playlist: the device empties it and tells the app its new status.
    List<Short> updated = new ArrayList<>();
    app.middleware().getNotification().receive(new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        updated.add(aIntent.getShortExtra("source", (short) 0));
      }
    }, "SingleSourceUpdated");
    contextMenu("Playlist", R.string.playlist_clear);
    app.waitUntil(() -> updated.contains((short) 3));
    assertEquals(0, app.middleware().getSources().getPlaylistSource().getItemCount());

    // Power off: standby, the list gives way to the standby text; power on goes back to the CD's
    // play view.
    shadowOf(app.current()).clickMenuItem(R.id.power_off);
    app.waitUntil(() -> app.device.get("state").equals("1") && list().getAdapter().getCount() == 0);
    assertEquals("Living Room is in standby", ((TextView) list().getEmptyView()).getText().toString());
    shadowOf(app.current()).clickMenuItem(R.id.power_on);
    app.waitUntil(() -> app.device.get("state").equals("3") && tab() == com.dorrelix.emasui.view.MainScreen.TAB_PLAY);
  }

  boolean listShown() {
    ListFragment sources = (ListFragment) app.fragment("source");
    return sources != null && sources.getView() != null && list().getChildCount() > 3;
  }

  /**
   * Taps the source and waits until the app's and the device's notices of the source's view have
   * both come; then goes back to Sources.
   */
  void select(String aRow, int aTab, int aState) {
    List<Integer> tabs = new ArrayList<>();
    List<Short> states = new ArrayList<>();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        tabs.add(tab());
        states.add(aIntent.getShortExtra("AAMNewState", (short) 0));
      }
    };
    app.middleware().getNotification().receive(receiver, "StateChanged");
    tap(aRow);
    app.waitUntil(() -> tab() == aTab && states.stream().filter(s -> s == aState).count() >= 2);
    app.middleware().getNotification().cancelReceive(receiver);
    // Notices still on their way from before the tap may show Sources; from the first that leaves
    // it, the tab stays away from Sources.
    assertFalse("tabs " + tabs, tabs.subList(tabs.indexOf(aTab), tabs.size()).contains(0));
    ((AppCompatActivity) app.current()).getSupportActionBar().getTabAt(0).select();
    app.waitUntil(this::listShown);
  }

  ListView list() {
    return ((ListFragment) app.fragment("source")).getListView();
  }

  boolean hasRow(String aName) {
    ListView list = list();
    for (int i = 0; i < list.getChildCount(); i++) {
      if (((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(aName)) {
        return true;
      }
    }
    return false;
  }

  View row(String aName) {
    ListView list = list();
    for (int i = 0; i < list.getChildCount(); i++) {
      if (((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(aName)) {
        return list.getChildAt(i);
      }
    }
    throw new AssertionError("no row " + aName);
  }

  void tap(String aRow) {
    View row = row(aRow);
    list().performItemClick(row, list().getPositionForView(row), 0);
  }

  int tab() {
    return ((AppCompatActivity) app.current()).getSupportActionBar().getSelectedNavigationIndex();
  }

  /** Long-presses the row and picks this item of its context menu. */
  void contextMenu(String aRow, int aItem) {
    row(aRow).performLongClick();
    ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    for (int i = 0; i < items.getAdapter().getCount(); i++) {
      if (((MenuItem) items.getAdapter().getItem(i)).getTitle().equals(app.current().getString(aItem))) {
        items.performItemClick(null, i, i);
        return;
      }
    }
    throw new AssertionError("no menu item " + app.current().getString(aItem));
  }

  void rename(String aName) {
    app.waitUntil(() -> app.fragment("rename") != null);
    // The user reads the dialog a moment (it asks for the keyboard after 100 ms) before typing.
    long typing = SystemClock.uptimeMillis() + 300;
    app.waitUntil(() -> SystemClock.uptimeMillis() >= typing);
    AlertDialog dialog = (AlertDialog) ((DialogFragment) app.fragment("rename")).getDialog();
    ((EditText) dialog.findViewById(R.id.editText)).setText(aName);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }
}
