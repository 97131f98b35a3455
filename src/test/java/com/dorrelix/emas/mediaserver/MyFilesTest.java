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
import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emas.middleware.AAMMain;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.device.MediaServerClient;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {

  final Application app = RuntimeEnvironment.getApplication();

  /**
   * A music file at an absolute path on the phone. HttpServer serves from the working directory,
   * which is "/" on the phone and the project folder here, so the file lives under the project folder.
   */
  static File track(String path, int size) throws Exception {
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
    values.put("_size", track(path, size).length());
    values.put("_data", path);
    app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
  }

  @Test
  public void deviceBrowsesMyFilesAndFetchesATrack() throws Exception {
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    seed(1, "Rain", "Ada", 7, "Weather", 3, "/target/music/Ada/Rain.mp3", 3000);
    seed(2, "Snow", "Ada", 7, "Weather", 3, "/target/music/Ada/Snow.mp3", 2000);
    seed(3, "Tide", "Bo", 8, "Sea", 4, "/target/music/Bo/Tide.mp3", 1000);

    HttpServer.PORT = freePort();
    ServerSocket netApi = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    ServiceController<UpnpService> upnp = BoundServices.register(UpnpService.class);
    ServiceController<HttpServer> http = null;
    AAMMain main = new AAMMain(app, 0);
    try {
      main.getDeviceConnection().setCustomPort(netApi.getLocalPort());
      main.getDeviceConnection().connect(new AAMInfoSingleDevice("uuid:dev", "127.0.0.1", "Dev", "Model", "Maker"));
      for (int i = 0; i < 100 && main.getDeviceConnection().getConnectedDevice() == null; i++) {
        Thread.sleep(50);
      }
      // "play my files" switched on while connected (AppSettingsController.playMyFiles)
      main.startHttpServer();
      main.startMediaServer();
      Intent started = shadowOf(app).getNextStartedService();
      assertArrayEquals(new byte[] {127, 0, 0, 1}, started.getByteArrayExtra(HttpServer.KEY_ALLOW_IP));
      http = Robolectric.buildService(HttpServer.class, started).create().startCommand(0, 1);
      shadowOf(Looper.getMainLooper()).idle();

      MediaServerClient device = new MediaServerClient(new MediaServer(app).getUdn());
      assertEquals(Arrays.asList("all", "albums", "artists", "genres"), ids(device.browse("0")));
      assertEquals(Arrays.asList("1", "2", "3"), ids(device.browse("all")));
      List<MediaServerClient.Row> artists = device.browse("artists");
      assertEquals(Arrays.asList("artists:7", "artists:8"), ids(artists));
      List<MediaServerClient.Row> tracks = device.browse(artists.get(0).id);
      assertEquals(Arrays.asList("Rain", "Snow"), titles(tracks));
      assertEquals(3000, device.fetch(tracks.get(0).url));
    } finally {
      main.stopMediaServer();
      if (http != null) {
        http.destroy();
      }
      upnp.destroy();
      netApi.close();
    }
  }

  @Test
  public void fileOutsideTheAllowedListOrAnotherAddressIsRefused() throws Exception {
    File allowed = track("target/music/allowed.mp3", 10);
    File other = track("target/music/other.mp3", 10);
    HttpServer.PORT = freePort();
    Intent intent = new Intent(app, HttpServer.class)
        .putExtra("mediaarray:synccode", MediaArray.get().setBrowseFileList(new ArrayList<String>(
            Arrays.asList("/target/music/allowed.mp3"))))
        .putExtra(HttpServer.KEY_ALLOW_IP, new byte[] {127, 0, 0, 1});
    ServiceController<HttpServer> http = Robolectric.buildService(HttpServer.class, intent).create().startCommand(0, 1);
    try {
      assertTrue(allowed.isFile() && other.isFile());
      assertEquals(200, status("/target/music/allowed.mp3"));
      assertNotEquals(200, status("/target/music/other.mp3"));
      http.withIntent(intent.putExtra(HttpServer.KEY_ALLOW_IP, new byte[] {10, 1, 2, 3})).startCommand(0, 2);
      assertNotEquals(200, status("/target/music/allowed.mp3"));
    } finally {
      http.destroy();
    }
  }

  static int status(String path) throws Exception {
    return ((HttpURLConnection) new URL("http://127.0.0.1:" + HttpServer.PORT + path).openConnection()).getResponseCode();
  }

  static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  static List<String> ids(List<MediaServerClient.Row> rows) {
    List<String> ids = new ArrayList<String>();
    for (MediaServerClient.Row row : rows) {
      ids.add(row.id);
    }
    return ids;
  }

  static List<String> titles(List<MediaServerClient.Row> rows) {
    List<String> titles = new ArrayList<String>();
    for (MediaServerClient.Row row : rows) {
      titles.add(row.title);
    }
    return titles;
  }
}
