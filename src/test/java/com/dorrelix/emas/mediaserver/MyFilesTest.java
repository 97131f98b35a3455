/*
 * Runs the My Files path end to end under Robolectric. An AAMMain connects to a StandInDevice and
 * starts the app's HTTP and UPnP servers, and the device then browses the phone's tracks and
 * fetches one over HTTP. Tracks exist both as rows in MediaStoreProvider and as zero-filled files
 * under the working directory. The other tests check LocalStore's listing of a track without a
 * mime type and HttpServer's refusals by file list and by allowed address. Helpers poll the main
 * looper for a condition, pick free ports and read browse rows.
 */
package com.dorrelix.emas.mediaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dorrelix.emas.BoundServices;
import com.dorrelix.emas.middleware.AAMBrowse;
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.middleware.AAMPlaySeDMP;
import com.dorrelix.emas.middleware.AAMSourceMyFiles;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.device.StandInDevice;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {

  final Application app = RuntimeEnvironment.getApplication();

  /**
   * A music file at an absolute path on the phone. HttpServer serves from the working directory,
   * which is "/" on the phone and the project folder here, so the file lives under the project folder.
   */
  static File track(String path, int size) throws Exception {
    // File(parent, child) treats an absolute child as relative, so "/target/music/Ada/Rain.mp3"
    // lands under the project folder while the same string serves as the phone path.
    File file = new File(new File(".").getAbsoluteFile(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new byte[size]);
    return file;
  }

  void seed(long id, String title, String artist, long artistId, String album, long albumId, String path, int size)
      throws Exception {
    ContentValues values = new ContentValues();
    values.put("_id", id);
    values.put("title", title);
    values.put("artist", artist);
    values.put("artist_id", artistId);
    values.put("album", album);
    values.put("album_id", albumId);
    values.put("mime_type", "audio/mpeg");
    // _size comes from the written file, so it equals size, for example 3000 for Rain.
    values.put("_size", track(path, size).length());
    values.put("_data", path);
    app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
  }

  @Test
  public void deviceBrowsesMyFilesAndFetchesATrack() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    seed(1, "Rain", "Ada", 7, "Weather", 3, "/target/music/Ada/Rain.mp3", 3000);
    seed(2, "Snow", "Ada", 7, "Weather", 3, "/target/music/Ada/Snow.mp3", 2000);
    seed(3, "Tide", "Bo", 8, "Sea", 4, "/target/music/Bo/Tide.mp3", 1000);

    // HttpServer.PORT is static, so each test sets a fresh free port before any server starts.
    HttpServer.PORT = freePort();
    int netApiPort = freePort();
    StandInDevice device = new StandInDevice(netApiPort).start();
    ServiceController<UpnpService> upnp = BoundServices.register(UpnpService.class);
    ServiceController<HttpServer> http = null;
    // Each phone has its own ANDROID_ID and so its own media server UDN; Robolectric gives none, so
    // runs side by side would answer the device's search for one UDN. This run is the phone.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
        Long.toHexString(ProcessHandle.current().pid()));
    AAMMain main = new AAMMain(app, 0);
    try {
      // "play my files" is on (its default): once connected, the app starts both servers, restarts
      // them 500 ms later, and lists My Files
      main.getDeviceConnection().setCustomPort(netApiPort);
      main.getDeviceConnection().connect(new AAMInfoSingleDevice(device.get("udn"), "127.0.0.1", "Living Room",
          "Stand-in Streamer", "Cyrus"));
      // Waits for this run's two HTTP server starts, the first one and the restart, and for My
      // Files to appear among the local sources.
      await(() -> httpServerStarts().size() == 2 && !main.getSources().getLocalSourceArray().isEmpty());
      assertTrue(main.getSources().getLocalSourceArray().get(0) instanceof AAMSourceMyFiles);
      List<Intent> started = httpServerStarts();
      assertArrayEquals(new byte[] {127, 0, 0, 1}, started.get(1).getByteArrayExtra(HttpServer.KEY_ALLOW_IP));
      // Robolectric only records started services, so the test builds HttpServer itself from the
      // later start intent.
      http = Robolectric.buildService(HttpServer.class, started.get(1)).create().startCommand(0, 1);

      // The user picks My Files: the device browses the app's ContentDirectory and plays over HTTP
      AAMBrowse browse = main.getBrowse();
      main.getSources().selectSource(main.getSources().getLocalSourceArray().get(0));
      main.switchToState((short) 7);
      // rows stays empty until exactly four valid rows are loaded, so this also waits for loading
      // to finish.
      await(() -> rows(browse, 4).equals(Arrays.asList("All tracks", "Albums", "Artists", "Genres")));
      // Rows count from 1: row 3 is Artists, row 1 of that list is Ada, and row 1 of Ada's tracks
      // is Rain.
      browse.selectRow(3);
      await(() -> rows(browse, 2).equals(Arrays.asList("Ada", "Bo")));
      browse.selectRow(1);
      await(() -> rows(browse, 2).equals(Arrays.asList("Rain", "Snow")));
      browse.selectRow(1);
      // Rain's 3000-byte size shows up as the device's nowPlaying.bytes, and the app's play state
      // then names Rain.
      await(() -> "3000".equals(device.get("nowPlaying.bytes")));
      await(() -> main.getPlay() instanceof AAMPlaySeDMP && "Rain".equals(((AAMPlaySeDMP) main.getPlay()).getTitle()));
    } finally {
      // Disconnecting comes first so the middleware stops before its servers and the device go;
      // endProcess then drops the local broadcast receivers.
      main.getDeviceConnection().disconnect();
      if (http != null) {
        http.destroy();
      }
      upnp.destroy();
      device.stop();
      BoundServices.endProcess();
    }
  }

  @Test
  public void trackWithoutAMimeTypeIsStillListed() throws Exception {
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    seed(1, "Rain", "Ada", 7, "Weather", 3, "/target/music/Ada/Rain.mp3", 3000);
    ContentValues values = new ContentValues();
    values.put("_id", 2);
    values.put("title", "Hail");
    // Hail has no mime type and no artist or album ids, yet the count of 2 shows getAllTracks
    // keeps it next to Rain.
    values.putNull("mime_type");
    values.put("_size", 10);
    values.put("_data", "/target/music/Ada/Hail.mp3");
    app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    assertEquals(2, new LocalStore(app).getAllTracks(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0, 10, null)
        .getItems().size());
  }

  @Test
  public void fileOutsideTheAllowedListOrAnotherAddressIsRefused() throws Exception {
    // Both files exist, so the refusal of other.mp3 can only come from the allowed list.
    track("/target/music/allowed.mp3", 10);
    track("/target/music/other.mp3", 10);
    HttpServer.PORT = freePort();
    Intent intent = new Intent(app, HttpServer.class)
        .putExtra("mediaarray:synccode", MediaArray.get().setBrowseFileList(new ArrayList<String>(
            Arrays.asList("/target/music/allowed.mp3"))))
        .putExtra(HttpServer.KEY_ALLOW_IP, new byte[] {127, 0, 0, 1});
    ServiceController<HttpServer> http = Robolectric.buildService(HttpServer.class, intent).create().startCommand(0, 1);
    try {
      assertEquals(200, status("/target/music/allowed.mp3"));
      assertNotEquals(200, status("/target/music/other.mp3"));
      http.withIntent(intent.putExtra(HttpServer.KEY_ALLOW_IP, new byte[] {10, 1, 2, 3})).startCommand(0, 2);
      assertNotEquals(200, status("/target/music/allowed.mp3"));
    } finally {
      http.destroy();
    }
  }

  static int status(String path) throws Exception {
    // getResponseCode returns error statuses as numbers rather than throwing, so refusals can be
    // compared with 200.
    return ((HttpURLConnection) new URL("http://127.0.0.1:" + HttpServer.PORT + path).openConnection()).getResponseCode();
  }

  /**
   * This run's middleware's starts of the HTTP server. The app's own middleware hears the same
   * notices but has no device, so its starts carry no allowed address.
   */
  List<Intent> httpServerStarts() {
    List<Intent> starts = new ArrayList<Intent>();
    for (Intent intent : shadowOf(app).getAllStartedServices()) {
      // getAllStartedServices holds every start of the run, so only HttpServer intents carrying an
      // allowed address are kept.
      if (intent.getComponent().getClassName().equals(HttpServer.class.getName()) && intent.hasExtra(HttpServer.KEY_ALLOW_IP)) {
        starts.add(intent);
      }
    }
    return starts;
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds of 50 ms, about 10 seconds; each idle runs main-thread work posted from
    // other threads.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
    // One more idle runs main-thread work posted as the condition came true, before the caller
    // goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static int freePort() throws Exception {
    // Port 0 lets the system pick a free port; the socket closes on return so the server can bind
    // it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** The texts of the browse list's first rows, once it holds exactly that many valid rows; else empty. */
  static List<String> rows(AAMBrowse browse, int count) {
    List<String> texts = new ArrayList<String>();
    // The loop runs only while the data is valid (1) and the total equals count; otherwise the
    // result is empty, so callers can compare against a fixed list.
    for (int row = 1; browse.getBrowseDataValid() == 1 && browse.getListTotalCount() == count && row <= count; row++) {
      if (browse.getBrowseRow(row) == null || !browse.getBrowseRow(row).isRowValid()) {
        return new ArrayList<String>();
      }
      texts.add(browse.getBrowseRow(row).getText());
    }
    return texts;
  }
}
