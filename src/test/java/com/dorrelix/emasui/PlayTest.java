/*
 * Exercises the Play tab of a connected app for each source kind, and also covers volume, device
 * messages, the busy spinner and Wikipedia lookups. Most tests connect through ConnectedApp and
 * use play to select a source and open the Play tab's screen. They then act on its views and poll
 * with waitUntil until the device's recorded values, read through played or app.device, and the
 * shown texts agree. tearDown closes the app. When a test started the local Wikipedia server,
 * tearDown also restores WikiAPI.BASE_URL_PATTERN and stops the server, so later tests see the
 * default URL.
 */
package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;
import com.dorrelix.emas.middleware.setting.AAMSettingVolumeControl;
import com.dorrelix.emas.util.WikiAPI;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.PlayAuxInputScreen;
import com.dorrelix.emasui.view.PlayCDScreen;
import com.dorrelix.emasui.view.PlayDABScreen;
import com.dorrelix.emasui.view.PlayEmptyScreen;
import com.dorrelix.emasui.view.PlayFMScreen;
import com.dorrelix.emasui.view.PlayMessageScreen;
import com.dorrelix.emasui.view.PlaySeDMPScreen;
import com.dorrelix.emasui.view.SelectRowScreen;
import com.dorrelix.emasui.view.TrackInfoScreen;
import com.dorrelix.emasui.view.WikipediaScreen;
import com.dorrelix.emasui.view.settings.SoundScreen;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import standin.device.DevicePlay;
import standin.wiki.WikipediaServer;

/** The Play tab for each source kind, volume, and the device's messages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

  /**
   * Stays null if a test fails before connecting, and tearDown then skips closing it.
   */
  ConnectedApp app;
  WikipediaServer wikipedia;
  /**
   * Read when the test instance is built, before startWikipedia replaces the static pattern, so
   * tearDown can put it back.
   */
  String defaultWikipedia = WikiAPI.BASE_URL_PATTERN;

  @After
  public void tearDown() {
    if (app != null) {
      app.close();
    }
    if (wikipedia != null) {
      WikiAPI.BASE_URL_PATTERN = defaultWikipedia;
      wikipedia.stop();
    }
  }

  @Test
  public void streamerPlaysSkipsStopsShufflesAddsToThePlaylistAndShowsTrackInformation() throws Exception {
    app = ConnectedApp.connect();
    PlaySeDMPScreen screen = play("Network Streamer", PlaySeDMPScreen.class);
    app.waitUntil(() -> app.texts().contains("Blue Hour"));
    // The album art is the one the device serves.
    ImageView art = screen.getView().findViewById(R.id.albumArt);
    // The art counts as loaded only once the drawable is a BitmapDrawable whose bitmap is 64
    // pixels wide.
    app.waitUntil(() -> art.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth() == 64);

    // While it plays the clock moves on from 00:12; stopped, it stands at the start.
    screen.getView().findViewById(R.id.btnPlay).performClick();
    app.waitUntil(() -> played("streamer.state").equals("play") && text(screen, R.id.currentDurationLabel).equals("00:14"));
    screen.getView().findViewById(R.id.btnNext).performClick();
    app.waitUntil(() -> played("streamer.track").equals("2") && app.texts().contains("Quiet Port"));
    // Share in the overflow menu offers the now playing text, as the action bar's Share does.
    shadowOf(app.current()).clickMenuItem(R.id.menu_item_share);
    assertTrue(shareText().startsWith("#NowPlaying Quiet Port by The Loopbacks"));
    screen.getView().findViewById(R.id.btnStop).performClick();
    app.waitUntil(() -> played("streamer.state").equals("stop"));
    // Waits 1.5 seconds of uptime after the stop, giving the clock label time to update before it
    // is read as 00:00.
    pause(1500);
    assertEquals("00:00", text(screen, R.id.currentDurationLabel));
    // Shuffle is offered and toggles the device's random mode.
    app.waitUntil(() -> offered(R.id.shuffle));
    shadowOf(app.current()).clickMenuItem(R.id.shuffle);
    // The device flag and the middleware value are awaited together, so the second click toggles
    // from a known state.
    app.waitUntil(() -> played("streamer.random").equals("1") && app.middleware().getPlay().getRandom() == 2);
    shadowOf(app.current()).clickMenuItem(R.id.shuffle);
    app.waitUntil(() -> played("streamer.random").equals("0"));
    shadowOf(app.current()).clickMenuItem(R.id.repeat);
    // Repeat is only checked to have left "off", whichever mode it moves to.
    app.waitUntil(() -> !played("streamer.repeat").equals("off"));

    screen.getView().findViewById(R.id.btnInfo).performClick();
    app.waitUntil(() -> app.current() instanceof TrackInfoScreen);
    String info = app.texts();
    assertTrue(info, info.contains("Quiet Port") && info.contains("The Loopbacks") && info.contains("910 kbps"));
    app.current().finish();

    // Add current playback: the playing track becomes a playlist row, at the end or at the row the
    // user picks; the playlist lists them.
    app.waitUntil(() -> app.current() instanceof MainScreen && screen.isResumed());
    shadowOf(app.current()).clickMenuItem(R.id.playlistAdd);
    // The first add appends Quiet Port as the only row. After skipping to Last Packet, adding at a
    // position lists the existing rows in SelectRowScreen. Picking Quiet Port puts Last Packet
    // before it, which gives the final "Last Packet, Quiet Port".
    app.waitUntil(() -> app.device.get("playlist.count").equals("1"));
    screen.getView().findViewById(R.id.btnNext).performClick();
    app.waitUntil(() -> app.texts().contains("Last Packet"));
    BrowseTest browse = new BrowseTest();
    browse.mApp = app;
    shadowOf(app.current()).clickMenuItem(R.id.playlistAddAtPosition);
    app.waitUntil(() -> app.current() instanceof SelectRowScreen && browse.rowTexts().equals("Quiet Port\n"));
    browse.open("Quiet Port");
    app.waitUntil(() -> app.device.get("playlist.count").equals("2") && app.current() instanceof MainScreen);
    browse.openSource("Playlist");
    app.waitUntil(() -> browse.rowTexts().equals("Last Packet\nQuiet Port\n"));
  }

  /** The text of the share intent that the share action provider holds (its model is not public). */
  String shareText() throws Exception {
    // ActivityChooserModel is reached by reflection. get(Context, String) returns the model for
    // ShareActionProvider's default history file, and the model's getIntent returns the intent
    // that the share menu offers.
    Method get = Class.forName("android.support.v7.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
    get.setAccessible(true);
    Object model = get.invoke(null, app.current(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
    Method intent = model.getClass().getMethod("getIntent");
    intent.setAccessible(true);
    return ((Intent) intent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT);
  }

  @Test
  public void streamerSeeksByTheBarAndByHoldingNext() throws Exception {
    app = ConnectedApp.connect();
    PlaySeDMPScreen screen = play("Network Streamer", PlaySeDMPScreen.class);
    SeekBar bar = screen.getView().findViewById(R.id.seekBar);
    // The bar must be visible with its maximum set before dragging, because setProgress clamps any
    // value above the maximum.
    app.waitUntil(() -> bar.getVisibility() == View.VISIBLE && bar.getMax() == 215);
    SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
    // The drag is acted out by calling the listener around setProgress, as a touch would. The
    // device then records position 100.
    drag.onStartTrackingTouch(bar);
    bar.setProgress(100);
    drag.onStopTrackingTouch(bar);
    app.waitUntil(() -> played("streamer.position").equals("100"));

    // Held, next seeks forward instead of skipping.
    View next = screen.getView().findViewById(R.id.btnNext);
    next.performLongClick();
    // After the long press, the button is held for 600 ms of uptime and then released with an
    // ACTION_UP. The position must move past 100 while the track stays "1".
    pause(600);
    next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    app.waitUntil(() -> Integer.parseInt(played("streamer.position")) > 100);
    assertEquals("1", played("streamer.track"));
  }

  @Test
  public void cdShowsItsTracksAndPlaysTheOneTapped() throws Exception {
    app = ConnectedApp.connect();
    PlayCDScreen screen = play("CD", PlayCDScreen.class);
    GridView tracks = screen.getView().findViewById(R.id.cdTracksGridView);
    // Waits for all four tracks before tapping. Index 2 is the third track, which the device
    // records as track "3".
    app.waitUntil(() -> tracks.getAdapter().getCount() == 4);
    tracks.performItemClick(tracks.getAdapter().getView(2, null, tracks), 2, 0);
    app.waitUntil(() -> played("cd.track").equals("3") && played("cd.state").equals("5"));
    app.waitUntil(() -> app.texts().contains("Fog Signal") && text(screen, R.id.currentDurationLabel).equals("00:02"));
    shadowOf(app.current()).clickMenuItem(R.id.shuffle);
    app.waitUntil(() -> played("cd.random").equals("2"));
  }

  @Test
  public void dabListsItsStationsAndTunesTheOneTapped() throws Exception {
    app = ConnectedApp.connect();
    PlayDABScreen screen = play("DAB", PlayDABScreen.class);
    ListView stations = screen.getView().findViewById(R.id.dABStationslistView);
    app.waitUntil(() -> stations.getAdapter().getCount() == 4 && text(screen, R.id.stationValue).equals("Jazz FM"));
    // Tapping index 1 makes the device record station "1". Here, unlike the CD's tracks, the
    // device value equals the list index.
    stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 0);
    app.waitUntil(() -> played("dab.station").equals("1") && text(screen, R.id.stationValue).equals("Classic")
        && text(screen, R.id.dynamicLabelValue).equals("Concerto in D"));
  }

  @Test
  public void fmStepsScansStoresAndSelectsPresetsAndAnEmptyPresetShowsTheDevicesError() throws Exception {
    app = ConnectedApp.connect();
    PlayFMScreen screen = play("FM", PlayFMScreen.class);
    app.waitUntil(() -> text(screen, R.id.currentFrequencyValue).contains("98.60"));
    screen.getView().findViewById(R.id.stepUpButton).performClick();
    // One step up moves 98.60 to 98.65, which the device stores as 98650000, the frequency in
    // hertz.
    app.waitUntil(() -> played("fm.frequency").equals("98650000") && text(screen, R.id.currentFrequencyValue).contains("98.65"));
    screen.getView().findViewById(R.id.scanUpButton).performClick();
    app.waitUntil(() -> played("fm.frequency").equals("104200000") && text(screen, R.id.programServiceNameValue).equals("Talk 104"));
    // A long press on preset 2 stores the current 104.2 frequency in it. A short press on preset 1
    // then tunes to its stored 94.3.
    screen.getView().findViewById(R.id.preset2Button).performLongClick();
    app.waitUntil(() -> played("fm.preset.2").equals("104200000"));
    screen.getView().findViewById(R.id.preset1Button).performClick();
    app.waitUntil(() -> played("fm.frequency").equals("94300000") && text(screen, R.id.programServiceNameValue).equals("City Beat"));

    screen.getView().findViewById(R.id.preset3Button).performClick();
    // Preset 3 has nothing stored, so the error dialog appears with the invalid-value string as
    // its message.
    app.waitUntil(() -> dialog("error") != null);
    assertEquals(app.current().getString(R.string.error_invalid_value),
        ((TextView) dialog("error").findViewById(android.R.id.message)).getText().toString());
  }

  /** A text toast as the platform makes it: below target 30 it has a view with its message (Robolectric's has none). */
  @Implements(Toast.class)
  public static class PlatformTextToast extends ShadowToast {
    /**
     * Builds the toast through Robolectric first. For an app targeting below API 30 it then
     * attaches a TextView with id android.R.id.message. At 30 and above the toast is returned
     * unchanged.
     */
    @Implementation
    protected static Toast makeText(Context aContext, CharSequence aText, int aDuration) {
      Toast toast = ShadowToast.makeText(aContext, aText, aDuration);
      if (aContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
        TextView message = new TextView(aContext);
        message.setId(android.R.id.message);
        toast.setView(message);
      }
      return toast;
    }
  }

  @Test
  @Config(shadows = PlatformTextToast.class)
  public void auxShowsItsInputAndVolumeAndMuteReachTheDevice() throws Exception {
    // The app volume limit (80), turned on in Sound settings earlier.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean(SoundScreen.PREFS_VOLUME_LIMIT_ENABLED, true).putString(SoundScreen.PREF_APP_MAX_VOLUME, "80").commit();
    // The device starts at 79, one below the limit, so the first plus reaches 80 and the second is
    // held back by the limit.
    app = ConnectedApp.connect(aDevice -> aDevice.set("volume", "79"));
    PlayAuxInputScreen screen = play("Aux", PlayAuxInputScreen.class);
    app.waitUntil(() -> app.texts().contains(app.current().getString(R.string.play_aux_analog)));
    // A volume range that starts at 0 is a whole answer: the data is complete and not asked again.
    AAMSettingVolumeControl volume = app.middleware().getSettings().getVolumeControl();
    // The volume data is handed in directly, so its completeness can be checked without waiting on
    // the device.
    volume.settingDataArrived(1537, new byte[] {0, 79, 0, 0, 0, 100, 1});
    assertTrue(volume.isDataComplete());
    // For the Aux input the player buttons are hidden with INVISIBLE, which keeps their space in
    // the layout.
    assertEquals(View.INVISIBLE, screen.getView().findViewById(R.id.playerButtons).getVisibility());
    screen.getView().findViewById(R.id.btnVolumePlus).performClick();
    app.waitUntil(() -> app.middleware().getSettings().getVolumeControl().getVolume() == 80);
    // Past the app volume limit (80) the device stays at the limit and the app says so.
    screen.getView().findViewById(R.id.btnVolumePlus).performClick();
    app.waitUntil(() -> "Limit set at 80dB".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    assertEquals("80", app.device.get("volume"));
    // A long press on minus mutes the device. The mute button then shows, and clicking it unmutes.
    screen.getView().findViewById(R.id.btnVolumeMinus).performLongClick();
    app.waitUntil(() -> app.device.get("mute").equals("1"));
    app.waitUntil(() -> screen.getView().findViewById(R.id.btnMute).getVisibility() == View.VISIBLE);
    screen.getView().findViewById(R.id.btnMute).performClick();
    app.waitUntil(() -> app.device.get("mute").equals("0"));
  }

  @Test
  public void aDeviceMessageIsAnsweredAndTheEmptyAndMessageScreensShow() throws Exception {
    app = ConnectedApp.connect();
    play("Playlist", PlayEmptyScreen.class);
    // The Play tab put the device in its play view (6); the message comes after.
    app.waitUntil(() -> app.device.get("state").equals("6") && app.middleware().getCurrentState() == 6);
    // The message's text must reach the dialog shown under MainScreen.MSG_TAG. The positive
    // button's answer is then read back from the device along with its new state.
    DevicePlay.of(app.device).raiseMessage("Disc", "Please insert a disc", 2);
    app.waitUntil(() -> dialog(com.dorrelix.emasui.view.MainScreen.MSG_TAG) != null);
    AlertDialog message = dialog(com.dorrelix.emasui.view.MainScreen.MSG_TAG);
    assertEquals("Please insert a disc", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
    message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    app.waitUntil(() -> DevicePlay.of(app.device).get("message.answer").equals("11") && app.device.get("state").equals("2"));

    // The device's settings view shows the message screen on the Play tab.
    DevicePlay.of(app.device).changeState(11);
    app.waitUntil(() -> app.middleware().getCurrentState() == 11);
    ((AppCompatActivity) app.current()).getSupportActionBar().setSelectedNavigationItem(2);
    app.waitUntil(() -> app.fragment("play") instanceof PlayMessageScreen && app.fragment("play").isResumed()
        && app.texts().contains(app.current().getString(R.string.play_message_settings)));
  }

  @Test
  public void whileTheDeviceIsBusyTheBrowseListShowsItsSpinner() throws Exception {
    app = ConnectedApp.connect();
    ((AppCompatActivity) app.current()).getSupportActionBar().setSelectedNavigationItem(1);
    // Waits for a filled browse list with no spinner, so the spinner seen next comes from the busy
    // flag and not from loading.
    app.waitUntil(() -> app.fragment("browse") != null && app.fragment("browse").isResumed()
        && ((ListFragment) app.fragment("browse")).getListView().getCount() > 0 && app.fragment("spinner") == null);
    DevicePlay.of(app.device).setBusy(true);
    app.waitUntil(() -> app.fragment("spinner") != null);
    DevicePlay.of(app.device).setBusy(false);
    app.waitUntil(() -> app.fragment("spinner") == null);
  }

  @Test
  public void wikipediaShowsTheArtistsPageInTheDevicesLanguage() throws Exception {
    startWikipedia();
    app = ConnectedApp.connect(aDevice -> aDevice.set("language", "2"));
    PlaySeDMPScreen screen = play("Network Streamer", PlaySeDMPScreen.class);
    app.waitUntil(() -> app.texts().contains("Blue Hour"));
    screen.getView().findViewById(R.id.btnWikipedia).performClick();
    app.waitUntil(() -> app.current() instanceof WikipediaScreen);
    // With device language 2 the loaded URL is the server's pattern filled with "de", plus the
    // artist's wiki path.
    app.waitUntil(() -> (String.format(wikipedia.getBaseUrlPattern(), "de") + "/wiki/The_Loopbacks")
        .equals(shadowOf(webView()).getLastLoadedUrl()));
  }

  @Test
  public void wikipediaSaysSoWhenItKnowsNothingOfTheArtist() throws Exception {
    startWikipedia();
    app = ConnectedApp.connect();
    PlaySeDMPScreen screen = play("Network Streamer", PlaySeDMPScreen.class);
    // Two skips reach the third track, whose artist, Nora Lind, gets the no-information dialog.
    screen.getView().findViewById(R.id.btnNext).performClick();
    app.waitUntil(() -> played("streamer.track").equals("2"));
    screen.getView().findViewById(R.id.btnNext).performClick();
    app.waitUntil(() -> app.texts().contains("Nora Lind"));
    screen.getView().findViewById(R.id.btnWikipedia).performClick();
    app.waitUntil(() -> app.current() instanceof WikipediaScreen && dialog("errorDialog") != null);
    assertEquals(app.current().getString(R.string.wikipedia_no_info),
        ((TextView) dialog("errorDialog").findViewById(android.R.id.message)).getText().toString());
  }

  /**
   * Selects the source in the Sources tab (the device goes to its view, the app to that tab), opens
   * the Play tab and waits for its screen.
   */
  <T extends Fragment> T play(String aSource, Class<T> aScreen) {
    // Waits for more than three laid-out rows, then clicks each child row whose text matches. A
    // row that is not laid out is not a child, so it cannot be found this way.
    app.waitUntil(() -> app.fragment("source") != null && app.fragment("source").isResumed()
        && ((ListFragment) app.fragment("source")).getListView().getChildCount() > 3);
    ListView sources = ((ListFragment) app.fragment("source")).getListView();
    for (int i = 0; i < sources.getChildCount(); i++) {
      if (((TextView) sources.getChildAt(i).findViewById(R.id.text)).getText().toString().equals(aSource)) {
        sources.performItemClick(sources.getChildAt(i), sources.getPositionForView(sources.getChildAt(i)), 0);
      }
    }
    // The click counts only once the middleware's current source matches and the app has left tab
    // 0. After that, tab 2 is selected for Play.
    app.waitUntil(() -> app.middleware().getPlay().getCurrentSource() != null
        && aSource.equals(app.middleware().getPlay().getCurrentSource().getDefaultName())
        && ((AppCompatActivity) app.current()).getSupportActionBar().getSelectedNavigationIndex() != 0);
    ((AppCompatActivity) app.current()).getSupportActionBar().setSelectedNavigationItem(2);
    app.waitUntil(() -> aScreen.isInstance(app.fragment("play")) && app.fragment("play").isResumed());
    return aScreen.cast(app.fragment("play"));
  }

  /** Whether the menu, as the action bar builds it now, offers this item. */
  boolean offered(int aId) {
    // Builds a new menu and runs the activity's create and prepare steps on it, so visibility
    // reflects the current state and not a menu built earlier.
    MenuBuilder menu = new MenuBuilder(app.current());
    app.current().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    app.current().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
    return menu.findItem(aId) != null && menu.findItem(aId).isVisible();
  }

  String played(String aKey) {
    // Reads the device's play values, such as "streamer.state", through DevicePlay.
    return DevicePlay.of(app.device).get(aKey);
  }

  String text(Fragment aScreen, int aId) {
    return ((TextView) aScreen.getView().findViewById(aId)).getText().toString();
  }

  /** The dialog shown under this tag in the current screen, or null. */
  AlertDialog dialog(String aTag) {
    Fragment dialog = app.fragment(aTag);
    // Returns null when no fragment has the tag or it is not a DialogFragment, so waits can poll
    // it. A DialogFragment whose dialog is not an AlertDialog throws a ClassCastException.
    return dialog instanceof DialogFragment ? (AlertDialog) ((DialogFragment) dialog).getDialog() : null;
  }

  WebView webView() {
    // The WebView is read as the first child of the activity's content frame.
    return (WebView) ((android.view.ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
  }

  void pause(long aMillis) {
    // Polls until uptime reaches the end, so the pause runs inside waitUntil like every other
    // wait.
    long end = SystemClock.uptimeMillis() + aMillis;
    app.waitUntil(() -> SystemClock.uptimeMillis() >= end);
  }

  void startWikipedia() throws Exception {
    // Port 0 lets the server take a free port. The static URL pattern is pointed at it, and
    // tearDown restores the pattern.
    wikipedia = new WikipediaServer(0);
    WikiAPI.BASE_URL_PATTERN = wikipedia.getBaseUrlPattern();
  }
}
