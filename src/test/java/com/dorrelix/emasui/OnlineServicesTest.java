/*
 * Drives a connected app through its online services: the first-time offer and login, search, item
 * actions, re-entry from Sources, and logout. The helpers look up fragments by tag through
 * ConnectedApp and poll with waitUntil. rows renders the browse list as a bracketed string that is
 * compared with TIDAL. position finds a row by its text, tap waits for that row and then clicks
 * it, and dialog waits for a DialogFragment's dialog. Tests set device values on mApp.device and
 * wait for the middleware to report them before they act. mApp is closed after every test.
 */
package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.middleware.AAMSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online services from the launcher: first-time offer, log in, search, playlists, item actions, log out. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

  /**
   * TIDAL's top-level browse rows once logged in, written in the format rows() produces.
   */
  static final String TIDAL = "[New, Search, My Playlists, Favourites, Logout]";

  /**
   * Assigned by each test, directly or through openTidal, and closed by tearDown after every test.
   */
  ConnectedApp mApp;

  @After
  public void tearDown() {
    mApp.close();
  }

  /** Connected, logged in to TIDAL, and its list open on the Browse tab. */
  void openTidal() throws Exception {
    mApp = ConnectedApp.connect();
    // The first-time flag is asked for at connecting and answered once the app is master.
    mApp.waitUntil(() -> mApp.middleware().getTidalFirstTime() == 1);
    // The device gets first-time flag 2 and a stored user, which are the values a completed login
    // leaves in the test below. The command after it is followed by a wait until the middleware
    // reports 2, so the TIDAL tap sees the new flag.
    mApp.device.set("tidalFirstTime", "2").set("online.user.tidal", "listener");
    mApp.middleware().getTunnelMain().sendCommandWithoutParams((short) -1, 29);
    mApp.waitUntil(() -> mApp.middleware().getTidalFirstTime() == 2);
    tap("source", "TIDAL");
    mApp.waitUntil(() -> rows().equals(TIDAL));
  }

  /**
   * Returns "[]" while the browse fragment or its view is missing, so callers can poll it without
   * null checks. Three rows A, B and C give "[A, B, C]". Each item is cast to AAMInfoSingleRow, so
   * any other row type throws a ClassCastException.
   */
  String rows() {
    ListFragment browse = (ListFragment) mApp.fragment("browse");
    StringBuilder texts = new StringBuilder("[");
    for (int i = 0; browse != null && browse.getView() != null && i < browse.getListAdapter().getCount(); i++) {
      texts.append(i > 0 ? ", " : "").append(((AAMInfoSingleRow) browse.getListAdapter().getItem(i)).getText());
    }
    return texts.append("]").toString();
  }

  /** Taps the row of a list fragment ("source", "browse") that shows aText. */
  void tap(String aFragment, String aText) {
    // Waits until the row exists and the fragment has a view, which getListView needs. The
    // position is then looked up again, because the lambda cannot hand its result out.
    mApp.waitUntil(() -> position(aFragment, aText) >= 0 && mApp.fragment(aFragment).getView() != null);
    ListView list = ((ListFragment) mApp.fragment(aFragment)).getListView();
    int i = position(aFragment, aText);
    // The row view is built from the adapter instead of being taken from the list's children, so
    // rows that are not laid out can also be clicked. Both the position and the id are i.
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
  }

  /**
   * Source rows are AAMSource and are matched by their default name, and every other row is read
   * as an AAMInfoSingleRow. Returns -1 while the fragment or adapter is missing or no row matches,
   * for example before the list loads.
   */
  int position(String aFragment, String aText) {
    ListFragment fragment = (ListFragment) mApp.fragment(aFragment);
    for (int i = 0; fragment != null && fragment.getListAdapter() != null && i < fragment.getListAdapter().getCount(); i++) {
      Object row = fragment.getListAdapter().getItem(i);
      if (aText.equals(row instanceof AAMSource ? ((AAMSource) row).getDefaultName() : ((AAMInfoSingleRow) row).getText())) {
        return i;
      }
    }
    return -1;
  }

  /** Long-presses a browse row and picks aAction from its menu. */
  void itemAction(int aPosition, String aAction) {
    ListView list = ((ListFragment) mApp.fragment("browse")).getListView();
    // getChildAt counts from the first visible row, so aPosition is a visible index. It equals the
    // adapter position only while the list is at its top.
    list.showContextMenuForChild(list.getChildAt(aPosition));
    // The menu is taken as the latest dialog shown, so no other dialog may open between the long
    // press and this line.
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    for (int i = 0; i < menu.getListView().getCount(); i++) {
      if (String.valueOf(menu.getListView().getItemAtPosition(i)).equals(aAction)) {
        shadowOf(menu).clickOnItem(i);
        return;
      }
    }
    // Reached only when no menu entry's text equals aAction, and it fails the test.
    throw new AssertionError(aAction + " not in the menu");
  }

  Dialog dialog(String aTag) {
    // The fragment is added before its dialog is created, so the wait checks for both.
    mApp.waitUntil(() -> mApp.fragment(aTag) != null && ((DialogFragment) mApp.fragment(aTag)).getDialog() != null);
    return ((DialogFragment) mApp.fragment(aTag)).getDialog();
  }

  @Test
  public void firstTimeOfferThenLogInRefusingAnEmptyPassword() throws Exception {
    mApp = ConnectedApp.connect();
    mApp.waitUntil(() -> mApp.middleware().getTidalFirstTime() == 1);
    // Flag 1 makes the TIDAL tap show the first-time offer. Its negative button leads to the login
    // dialog.
    tap("source", "TIDAL");
    ((AlertDialog) dialog("tidal_first_time")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    Dialog login = dialog("login");
    ((EditText) login.findViewById(R.id.text_username)).setText("listener");
    login.findViewById(R.id.btnLogin).performClick();
    // With only a username filled in, login is refused with a toast and the same dialog stays
    // open, so the password is typed into it next.
    assertEquals("Please enter Username and Password", ShadowToast.getTextOfLatestToast());
    ((EditText) login.findViewById(R.id.text_password)).setText("secret");
    login.findViewById(R.id.btnLogin).performClick();
    mApp.waitUntil(() -> rows().equals(TIDAL));
    // Login stores the user on the device and moves the first-time flag from 1 to 2. Both are
    // checked at once as "listener 2".
    assertEquals("listener 2", mApp.device.get("online.user.tidal") + " " + mApp.device.get("tidalFirstTime"));
  }

  /** Search from the Browse menu inside a service opens that service's search form. */
  Dialog searchFromMenu(String aService) {
    // Search goes through the current activity's options menu. The form's title must name the
    // service whose list is open.
    assertTrue(shadowOf(mApp.current()).clickMenuItem(R.id.search));
    Dialog search = dialog("form_search_dropdown");
    assertEquals(aService, ((TextView) search.findViewById(R.id.search_title)).getText().toString());
    return search;
  }

  @Test
  public void searchFormWithItsDropdown() throws Exception {
    openTidal();
    tap("browse", "New");
    mApp.waitUntil(() -> rows().startsWith("[Blue in Green"));
    Dialog search = searchFromMenu("TIDAL");
    ((Spinner) search.findViewById(R.id.search_dropdown)).setSelection(1);
    ((EditText) search.findViewById(R.id.form_search)).setText("blue");
    // The dropdown's second entry is selected before searching. The single result row confirms the
    // search ran.
    search.findViewById(R.id.btnSearch).performClick();
    mApp.waitUntil(() -> rows().equals("[Kind of Blue]"));
    // A result plays: the app shows it as now playing.
    tap("browse", "Kind of Blue");
    mApp.waitUntil(() -> mApp.middleware().getPlay() instanceof AAMPlaySeDMP
        && "Kind of Blue".equals(((AAMPlaySeDMP) mApp.middleware().getPlay()).getTitle()));

    // Qobuz, from Sources: its search form has no dropdown.
    mApp.device.set("qobuzFirstTime", "2").set("online.user.qobuz", "listener");
    // Same preparation as openTidal, applied to Qobuz with its own flag and user.
    mApp.middleware().getTunnelMain().sendCommandWithoutParams((short) -1, 31);
    mApp.waitUntil(() -> mApp.middleware().getQobuzFirstTime() == 2);
    ((AppCompatActivity) mApp.current()).getSupportActionBar().setSelectedNavigationItem(0);
    // The line above switches back to the Sources tab, so the Qobuz row can be tapped.
    tap("source", "Qobuz");
    tap("browse", "New Releases");
    mApp.waitUntil(() -> rows().startsWith("[Clair de Lune"));
    // Asserting that the dropdown view is absent shows that the Qobuz form is built without it.
    assertNull(searchFromMenu("Qobuz").findViewById(R.id.search_dropdown));
  }

  @Test
  public void itemActionsAddToANewPlaylist() throws Exception {
    openTidal();
    tap("browse", "New");
    mApp.waitUntil(() -> rows().startsWith("[Blue in Green"));
    itemAction(0, "Add to favorites");
    // The device records the favourite as the id of the first row.
    mApp.waitUntil(() -> mApp.device.get("online.favorites.tidal").equals("tidal-blue"));

    itemAction(0, "Add to playlist");
    Dialog playlists = dialog("form_add_to_playlist");
    // The add-to-playlist dialog leads on to a create form. Creating "Evening" stores the chosen
    // item in the new playlist on the device.
    playlists.findViewById(R.id.btnAddPlaylist).performClick();
    Dialog create = dialog("form_create_playlist");
    ((EditText) create.findViewById(R.id.form_playlist_name)).setText("Evening");
    create.findViewById(R.id.btnCreate).performClick();
    mApp.waitUntil(() -> mApp.device.get("online.playlist.tidal.Evening").equals("tidal-blue"));
  }

  /** TIDAL entered again from Sources, after Back from a list further in or its own, shows and keeps its own list each time; then log out. */
  @Test
  public void enteredAgainFromSourcesThenLogOut() throws Exception {
    openTidal();
    // In rounds 0, 2 and 4 the test first goes into New, so Back is pressed from a deeper list. In
    // rounds 1 and 3 it is pressed from TIDAL's own top list.
    for (int i = 0; i < 5; i++) {
      if (i % 2 == 0) {
        tap("browse", "New");
        mApp.waitUntil(() -> rows().startsWith("[Blue in Green"));
      }
      // Back at the top of a service's lists goes to Sources.
      mApp.current().onBackPressed();
      tap("source", "TIDAL");
      // once the app has entered its row (its wait for the path is over), on the device's list
      mApp.waitUntil(() -> mApp.middleware().getTunnelMain().getAirableSemaphore().availablePermits() > 0
          && mApp.device.get("online.path").equals("/tidal")
          && mApp.device.get("online.list").equals(Integer.toString(mApp.middleware().getBrowse().getListId())));
      mApp.waitUntil(() -> rows().equals(TIDAL));
      // and keeps it
      long watched = System.currentTimeMillis() + 3000;
      mApp.waitUntil(() -> {
        assertEquals(TIDAL, rows());
        return System.currentTimeMillis() > watched;
      });
    }
    tap("browse", "Logout");
    ((AlertDialog) dialog("logout")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // After logout, TIDAL's list gives way to a four-row list and the device's stored user is
    // empty.
    mApp.waitUntil(() -> rows().equals("[Internet Radio, Podcasts, TIDAL, Qobuz]"));
    assertEquals("", mApp.device.get("online.user.tidal"));
  }
}
