package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dorrelix.emas.BoundServices;
import com.dorrelix.emas.mediaserver.HttpServer;
import com.dorrelix.emas.mediaserver.MediaStoreProvider;
import com.dorrelix.emas.mediaserver.UpnpService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** My Files as the user drives it: on in App settings, pick it, browse, play; off again. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesUiTest {

  @Test
  public void playMyFilesOnBrowsePlayAndOff() throws Exception {
    ShadowApplication os = shadowOf(RuntimeEnvironment.getApplication());
    Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    seed(1, "Rain", "Ada", 7, 3000);
    seed(2, "Tide", "Bo", 8, 1000);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("playMyFiles", false).commit();
    try (ServerSocket free = new ServerSocket(0)) {
      HttpServer.PORT = free.getLocalPort();
    }
    ServiceController<UpnpService> upnp = BoundServices.register(UpnpService.class);
    ServiceController<HttpServer> http = null;
    ConnectedApp app = ConnectedApp.connect();
    // The power-on work runs 500 ms after the master grant (it turns the device name's notices
    // on); with My Files on it restarts the servers, so the user switches it on after that.
    app.waitUntil(() -> app.middleware().getSettings().getDeviceName() != null
        && app.middleware().getSettings().getDeviceName().isSendNotification());
    SettingsTest settings = new SettingsTest();
    settings.mApp = app;
    BrowseTest browse = new BrowseTest();
    browse.mApp = app;
    try {
      PreferenceActivity screen = settings.openFromSettings(R.string.settings_app_settings);
      // Services started before (earlier tests' timers among them) are not this switch's.
      while (os.getNextStartedService() != null) {
      }
      settings.click(screen, screen.findPreference("playMyFiles"));
      // On: the app starts both servers; the OS creates the HTTP server from the app's intent.
      Intent start;
      while (!(start = os.getNextStartedService()).getComponent().getClassName().equals(HttpServer.class.getName())) {
        // other services
      }
      http = Robolectric.buildService(HttpServer.class, start).create().startCommand(0, 1);
      settings.back();
      settings.back();

      browse.openSource("My Files");
      browse.open("Artists");
      browse.open("Ada");
      browse.open("Rain");
      app.waitUntil(() -> "3000".equals(app.device.get("nowPlaying.bytes")) && "Rain".equals(browse.nowPlaying()));

      screen = settings.openFromSettings(R.string.settings_app_settings);
      settings.click(screen, screen.findPreference("playMyFiles"));
      // Off: the HTTP server is stopped, the media server unbound and My Files leaves the sources.
      assertEquals(HttpServer.class.getName(), os.getNextStoppedService().getComponent().getClassName());
      assertTrue(app.middleware().getSources().getLocalSourceArray().isEmpty());
    } finally {
      if (http != null) {
        http.destroy();
      }
      app.close();
      upnp.destroy();
    }
  }

  /** A track in the phone's media library and its file (served from the working directory). */
  static void seed(long aId, String aTitle, String aArtist, long aArtistId, int aSize) throws Exception {
    String path = "/target/music/" + aArtist + "/" + aTitle + ".mp3";
    File file = new File(new File(".").getAbsoluteFile(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new byte[aSize]);
    ContentValues values = new ContentValues();
    values.put("_id", aId);
    values.put("title", aTitle);
    values.put("artist", aArtist);
    values.put("artist_id", aArtistId);
    values.put("album", aArtist + " Album");
    values.put("album_id", aArtistId);
    values.put("mime_type", "audio/mpeg");
    values.put("_size", aSize);
    values.put("_data", path);
    RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
  }
}
