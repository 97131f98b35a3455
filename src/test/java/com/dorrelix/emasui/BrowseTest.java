/*
 * Drives the app through ConnectedApp the way a user would. Each test connects, picks a tab or
 * source, then taps rows by their text, long-presses them for context menus, opens option menus
 * and fills dialogs. The middleware answers asynchronously, so each action is followed by
 * waitUntil, which polls a condition over the middleware's state, the device's keys or the rows
 * shown. The helper methods find rows by exact text, and every screen lookup goes through the
 * current activity, so it follows whichever screen is on top.
 */
package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emasui.controller.BrowseController;
import com.dorrelix.emasui.view.BrowseScreen;
import com.dorrelix.emasui.view.PlayDABScreen;
import com.dorrelix.emasui.view.PlayFMScreen;
import com.dorrelix.emasui.view.PlaySeDMPScreen;
import com.dorrelix.emasui.view.SearchScreen;
import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Browse tab against the stand-in device: its tree comes from stubs/standin/device/browse.txt. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

  /**
   * Moment's Notice is added alone, then add-all appends the album's rows Blue Train, Moment's
   * Notice and Locomotion. Locomotion is then inserted at Blue Train's place, index 1, which gives
   * these five rows.
   */
  static final String PLAYLIST = "Moment's Notice\nLocomotion\nBlue Train\nMoment's Notice\nLocomotion\n";

  /**
   * Set by openBrowseTab or openSource, and null until then.
   */
  ConnectedApp mApp;

  @After
  public void tearDown() {
    // A test that fails while connecting leaves mApp null; otherwise close stops the device and
    // services even after a failed assertion.
    if (mApp != null) {
      mApp.close();
    }
  }

  @Test
  public void opensFoldersGoesUpLoadsMoreRowsAndPlaysARow() throws Exception {
    openBrowseTab();
    open("Music");
    open("Long Play");
    // The first hundred rows load at once; the rest when the user scrolls to them.
    // The list view shows all 130 rows once the change notice has reached it.
    mApp.waitUntil(() -> row(100) != null && row(100).isRowValid() && list().getCount() == 130);
    // Row 125 lies beyond the first hundred rows, so it is still a placeholder.
    assertFalse(row(125).isRowValid());
    // Scrolling near the end is what asks for the remaining rows.
    list().setSelection(124);
    mApp.waitUntil(() -> row(125).isRowValid());
    assertEquals("Part 125", row(125).getText());
    // Search for titles equal to the text (whatever their case): whole titles only.
    menu(R.id.search);
    mApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    ((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.searchType)).check(R.id.searchTypeEqual);
    // With the equal search type, "part 12" matches "Part 12" but not "Part 120" to "Part 125",
    // whatever the case.
    dialogOk("part 12");
    // isSearchActive going false means the search has finished, so the rows shown are final.
    mApp.waitUntil(() -> mApp.current() instanceof SearchScreen && !mApp.middleware().getBrowse().isSearchActive()
        && rowTexts().equals("Part 12\n"));
    // ConnectedApp notices the finish and brings the browse screen back.
    mApp.current().finish();
    mApp.waitUntil(() -> !(mApp.current() instanceof SearchScreen));

    // Back goes up from Long Play to Music.
    mApp.current().onBackPressed();
    open("Albums");
    open("Blue Train");
    // Track information labels the album as the album, for a row and for the list.
    Field controller = BrowseScreen.class.getDeclaredField("mController");
    controller.setAccessible(true);
    for (int type : new int[] {0, 2}) {
      Intent info = ((BrowseController) controller.get(browse())).prepareMetadataInfo(position("Moment's Notice"), type);
      List<String> values = info.getStringArrayListExtra("valueArray");
      // The title shown beside the last "Blue Train" value must be "Album".
      assertEquals("Album", info.getStringArrayListExtra("titleArray").get(values.lastIndexOf("Blue Train")));
    }
    // Tapping a track plays it, and the middleware's play object then reports its title and
    // artist.
    open("Moment's Notice");
    mApp.waitUntil(() -> "Moment's Notice".equals(nowPlaying()));
    assertEquals("John Coltrane", ((AAMPlaySeDMP) mApp.middleware().getPlay()).getArtist());
  }

  @Test
  public void refusedRowRequestLeavesTheRowsUnloadedAndGoingUpStillWorks() throws Exception {
    openBrowseTab();
    open("Offline Share");
    // The title together with a total count of 1 shows that the folder was entered and the row
    // request was answered.
    mApp.waitUntil(() -> "Offline Share".equals(title()) && mApp.middleware().getBrowse().getListTotalCount() == 1);
    // The device refused the rows: they stay placeholders and the list is never shown as loaded.
    assertFalse(row(1).isRowValid());
    assertEquals(2, mApp.middleware().getBrowse().getBrowseDataValid());
    mApp.current().onBackPressed();
    // The root list has just these two folders.
    mApp.waitUntil(() -> rowTexts().equals("Music\nOffline Share\n"));
  }

  @Test
  public void searchesTheShortcutsAndPlaysAResult() throws Exception {
    // Sources open on the Browse tab, so no separate tab selection is needed.
    openSource("Shortcuts");
    // A tuner's shortcut, tapped in the list or in a search: the device plays its station and the
    // app shows that tuner's Play screen.
    open("Radio One");
    // A DAB station shows its name in stationValue, while FM uses programServiceNameValue.
    playsStation(PlayDABScreen.class, R.id.stationValue, "Radio One");
    menu(R.id.search);
    // Of the five shortcuts, only Classic FM contains "classic"; part of a title in another case
    // is enough to match.
    dialogOk("classic");
    mApp.waitUntil(() -> mApp.current() instanceof SearchScreen && rowTexts().equals("Classic FM\n"));
    open("Classic FM");
    playsStation(PlayFMScreen.class, R.id.programServiceNameValue, "Classic FM");
    menu(R.id.search);
    dialogOk("loco");
    mApp.waitUntil(() -> mApp.current() instanceof SearchScreen && rowTexts().equals("Locomotion\n"));
    open("Locomotion");
    mApp.waitUntil(() -> "Locomotion".equals(nowPlaying()));
  }

  @Test
  public void addsToThePlaylistSavesClearsAndLoadsIt() throws Exception {
    openBrowseTab();
    open("Music");
    open("Albums");
    open("Blue Train");
    mApp.waitUntil(() -> rowTexts().contains("Locomotion\n"));
    // Added to another source's list first: the list shown stays, and the next add takes the row asked for.
    contextMenu("Locomotion", mApp.current().getString(R.string.menu_add_to, "Shortcuts"));
    // The device's playlist count goes from 0 to 1.
    contextMenu("Moment's Notice", R.id.playlistAdd);
    mApp.waitUntil(() -> playlistCount() == 1);
    // Add-all adds the album's three rows, whichever row is long-pressed: 1 + 3 = 4.
    contextMenu("Blue Train", R.id.playlistAddAll);
    mApp.waitUntil(() -> playlistCount() == 4);
    // At a position: the playlist opens in SelectRowScreen and the chosen row is where it goes.
    contextMenu("Locomotion", R.id.playlistAddAtPosition);
    // The new screen also hosts a "browse" fragment, so rowTexts reads the playlist it shows.
    mApp.waitUntil(() -> !(mApp.current() instanceof com.dorrelix.emasui.view.MainScreen)
        && rowTexts().startsWith("Moment's Notice\nBlue Train\n"));
    // The tapped row marks where Locomotion goes.
    open("Blue Train");
    mApp.waitUntil(() -> playlistCount() == 5);

    // The device now holds five playlist rows.
    openSource("Playlist");
    mApp.waitUntil(() -> rowTexts().equals(PLAYLIST));
    menu(R.id.playlistSave);
    dialogOk("Evening");
    // The clear item is looked up by title because the context menu only has it once the rows are
    // loaded.
    contextMenu("Locomotion", mApp.current().getString(R.string.clear_list));
    // An empty list shows the empty-browse text instead of rows.
    mApp.waitUntil(() -> playlistCount() == 0 && mApp.texts().contains(mApp.current().getString(R.string.browse_empty)));

    menu(R.id.playlistLoad);
    mApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
    ListView names = ShadowAlertDialog.getLatestAlertDialog().getListView();
    // The only saved playlist is the first name in the load dialog.
    assertEquals("Evening", names.getAdapter().getItem(0));
    names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
    mApp.waitUntil(() -> rowTexts().equals(PLAYLIST));

    // A playlist row plays through the streamer: the Play tab shows it with its album's art.
    open("Blue Train");
    ((AppCompatActivity) mApp.current()).getSupportActionBar().setSelectedNavigationItem(2);
    mApp.waitUntil(() -> mApp.fragment("play") instanceof PlaySeDMPScreen && mApp.fragment("play").isResumed()
        && "Blue Train".equals(nowPlaying()) && mApp.texts().contains("John Coltrane: Blue Train"));
    ImageView art = mApp.fragment("play").getView().findViewById(R.id.albumArt);
    // A bitmap 64 pixels wide shows that the album art has arrived and replaced whatever drawable
    // came before.
    mApp.waitUntil(() -> art.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() == 64);
  }

  @Test
  public void editsTheShortcutsList() throws Exception {
    openSource("Shortcuts");
    // This is the shortcut order every test starts from.
    mApp.waitUntil(() -> rowTexts().equals("Blue in Green\nRadio One\nSo What\nClassic FM\nLocomotion\n"));
    contextMenu("Radio One", mApp.current().getString(R.string.rename_item));
    dialogOk("Radio Two");
    mApp.waitUntil(() -> rowTexts().equals("Blue in Green\nRadio Two\nSo What\nClassic FM\nLocomotion\n"));
    // Reorder mode, then drag the first row below the third.
    menu(R.id.reorder);
    // Drop moves row 0 to position 2: Blue in Green, Radio Two, So What becomes Radio Two, So
    // What, Blue in Green.
    dropListener().drop(0, 2);
    // BrowseController's row 3 is list position 2, because its rows are numbered from 1.
    mApp.waitUntil(() -> rowTexts().equals("Radio Two\nSo What\nBlue in Green\nClassic FM\nLocomotion\n")
        && row(3).isRowValid() && "Blue in Green".equals(row(3).getText()));
    menu(R.id.reorder);
    // Leaving reorder mode needs row 4 to be loaded as Classic FM before the long-press can find
    // it.
    mApp.waitUntil(() -> row(4).isRowValid() && "Classic FM".equals(row(4).getText()));
    contextMenu("Classic FM", mApp.current().getString(R.string.delete_list_item));
    mApp.waitUntil(() -> rowTexts().equals("Radio Two\nSo What\nBlue in Green\nLocomotion\n"));
    // Filter by source: only the rows of the Network Streamer.
    menu(R.id.filter);
    mApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
    ListView filters = ShadowAlertDialog.getLatestAlertDialog().getListView();
    // Stays -1 if no filter has that label.
    int streamer = -1;
    for (int i = 0; i < filters.getAdapter().getCount(); i++) {
      if ("Network Streamer".equals(filters.getAdapter().getItem(i).toString())) {
        streamer = i;
      }
    }
    filters.performItemClick(filters.getAdapter().getView(streamer, null, filters), streamer, streamer);
    // Radio Two and Classic FM are tuner shortcuts, so only three rows remain.
    mApp.waitUntil(() -> rowTexts().equals("So What\nBlue in Green\nLocomotion\n"));
    open("Locomotion");
    mApp.waitUntil(() -> "Locomotion".equals(nowPlaying()));
    // Clearing while filtered still leaves the empty-list text.
    contextMenu("So What", mApp.current().getString(R.string.clear_list));
    mApp.waitUntil(() -> mApp.texts().contains(mApp.current().getString(R.string.browse_empty)));
  }

  /** The device's play view and the tuner's Play screen with the station; back on Browse, the Shortcuts rows. */
  void playsStation(Class<? extends Fragment> aScreen, int aId, String aStation) {
    // The play fragment must be resumed and its station field filled, not merely created.
    mApp.waitUntil(() -> "3".equals(mApp.device.get("state"))
        && aScreen.isInstance(mApp.fragment("play")) && mApp.fragment("play").isResumed()
        && aStation.equals(((TextView) mApp.fragment("play").getView().findViewById(aId)).getText().toString()));
    ((AppCompatActivity) mApp.current()).getSupportActionBar().setSelectedNavigationItem(1);
    // Back on Browse, all five shortcuts are shown unchanged after the station was played.
    mApp.waitUntil(() -> browse() != null && browse().isResumed() && "Shortcuts".equals(title())
        && rowTexts().equals("Blue in Green\nRadio One\nSo What\nClassic FM\nLocomotion\n"));
  }

  /**
   * Connecting and choosing the Browse tab is enough: the following open() waits for the row it
   * needs.
   */
  void openBrowseTab() throws Exception {
    mApp = ConnectedApp.connect();
    ((AppCompatActivity) mApp.current()).getSupportActionBar().setSelectedNavigationItem(1);
  }

  /** Selects a source on the Sources tab; the device browses it and the app shows the Browse tab. */
  void openSource(String aName) throws Exception {
    // Reuses the connection if the test already made one.
    if (mApp == null) {
      mApp = ConnectedApp.connect();
    }
    ((AppCompatActivity) mApp.current()).getSupportActionBar().setSelectedNavigationItem(0);
    mApp.waitUntil(() -> mApp.fragment("source") != null && mApp.fragment("source").isResumed());
    ListView sources = ((android.support.v4.app.ListFragment) mApp.fragment("source")).getListView();
    // More than ten rows is taken to mean the source list has been filled in.
    mApp.waitUntil(() -> sources.getAdapter().getCount() > 10);
    // Every row with that name is clicked, and there is no break.
    for (int i = 0; i < sources.getAdapter().getCount(); i++) {
      if (aName.equals(((TextView) sources.getAdapter().getView(i, null, sources).findViewById(R.id.text)).getText().toString())) {
        sources.performItemClick(sources.getAdapter().getView(i, null, sources), i, i);
      }
    }
    // Done only when the middleware browses the source and the Browse tab, index 1, is selected.
    mApp.waitUntil(() -> mApp.middleware().getBrowse().getCurrentSource() != null
        && aName.equals(mApp.middleware().getBrowse().getCurrentSource().getDefaultName())
        && ((AppCompatActivity) mApp.current()).getSupportActionBar().getSelectedNavigationIndex() == 1);
  }

  /**
   * Null when the current activity has no fragment tagged "browse".
   */
  BrowseScreen browse() {
    return (BrowseScreen) mApp.fragment("browse");
  }

  ListView list() {
    return browse().getListView();
  }

  /**
   * The action bar may have no title yet.
   */
  String title() {
    CharSequence title = ((AppCompatActivity) mApp.current()).getSupportActionBar().getTitle();
    return title == null ? null : title.toString();
  }

  /**
   * Numbered from 1 and possibly a placeholder: check isRowValid before reading its text.
   */
  AAMInfoSingleRow row(int aRow) {
    return mApp.middleware().getBrowse().getBrowseRow(aRow);
  }

  /** The title of the track the app shows as now playing. */
  String nowPlaying() {
    // Null while the play object is not the streamer's.
    return mApp.middleware().getPlay() instanceof AAMPlaySeDMP
        ? ((AAMPlaySeDMP) mApp.middleware().getPlay()).getTitle() : null;
  }

  /**
   * Reads the device's own count, not the app's rows.
   */
  int playlistCount() {
    return Integer.parseInt(mApp.device.get("playlist.count"));
  }

  /**
   * Empty when no browse view is shown, so waits can poll safely while screens change. Each row
   * ends in a newline, so contains("Locomotion\n") matches whole rows only.
   */
  String rowTexts() {
    StringBuilder texts = new StringBuilder();
    if (browse() != null && browse().getView() != null) {
      ListAdapter adapter = list().getAdapter();
      for (int i = 0; i < adapter.getCount(); i++) {
        texts.append(((AAMInfoSingleRow) adapter.getItem(i)).getText()).append('\n');
      }
    }
    return texts.toString();
  }

  /**
   * Returns the first row with exactly this text once it is shown, and fails after the timeout.
   */
  int position(String aText) {
    mApp.waitUntil(() -> rowTexts().contains(aText + "\n"));
    ListAdapter adapter = list().getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (aText.equals(((AAMInfoSingleRow) adapter.getItem(i)).getText())) {
        return i;
      }
    }
    throw new AssertionError(aText);
  }

  /** Waits for the row with this text and taps it. */
  void open(String aText) {
    int i = position(aText);
    ListView list = list();
    // The item id is passed as the adapter reports it.
    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
  }

  /** Long-presses the row and picks the context menu item with this id. */
  void contextMenu(String aRow, int aItemId) {
    // findItem finds items that are hidden too; pick then asserts visibility.
    pick(buildContextMenu(aRow).findItem(aItemId));
  }

  /** Long-presses the row and picks the context menu item with this title, once the menu has it. */
  void contextMenu(String aRow, String aTitle) {
    // The menu is rebuilt on each poll because its items depend on the state loaded so far; the
    // first match wins.
    List<MenuItem> found = new ArrayList<>();
    mApp.waitUntil(() -> {
      ContextMenuBuilder menu = buildContextMenu(aRow);
      for (int i = 0; i < menu.size() && found.isEmpty(); i++) {
        if (aTitle.equals(menu.getItem(i).getTitle().toString())) {
          found.add(menu.getItem(i));
        }
      }
      return !found.isEmpty();
    });
    pick(found.get(0));
  }

  /**
   * A long-press is imitated by filling a new context menu through
   * BrowseScreen.onCreateContextMenu, with the row's menu info attached.
   */
  ContextMenuBuilder buildContextMenu(String aRow) {
    int i = position(aRow);
    ListView list = list();
    ContextMenuBuilder menu = new ContextMenuBuilder(mApp.current());
    AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
        list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    menu.setCurrentMenuInfo(info);
    browse().onCreateContextMenu(menu, list, info);
    return menu;
  }

  void pick(MenuItem aItem) {
    // The reset makes getLatestAlertDialog see only a dialog opened by this pick.
    ShadowAlertDialog.reset();
    assertTrue(aItem.isVisible());
    // If the item handles nothing itself, it is dispatched as a context menu selection to the
    // activity, as Android does.
    if (!((MenuItemImpl) aItem).invoke()) {
      mApp.current().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, aItem);
    }
  }

  void menu(int aId) {
    ShadowAlertDialog.reset();
    // clickMenuItem returns false when no handler took the item.
    assertTrue(shadowOf(mApp.current()).clickMenuItem(aId));
  }

  /** Types into the dialog that opens and presses its OK button. */
  void dialogOk(String aText) {
    mApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Search dialogs use searchText and the other dialogs use editText.
    EditText text = dialog.findViewById(R.id.editText) != null ? (EditText) dialog.findViewById(R.id.editText)
        : (EditText) dialog.findViewById(R.id.searchText);
    text.setText(aText);
    // The user takes a moment to type: the dialog's keyboard request (after 100 ms) runs meanwhile.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the work that the OK click posted.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The drop listener is private, so it is read by reflection and called directly instead of
   * dragging.
   */
  DragSortListView.DropListener dropListener() throws Exception {
    Field field = DragSortListView.class.getDeclaredField("mDropListener");
    field.setAccessible(true);
    return (DragSortListView.DropListener) field.get(list());
  }
}
