/*
 * Drives the app's settings screens from end to end under Robolectric, against a device object
 * that each test seeds with mDevice.set and reads back with mDevice.get. Each test gets its own
 * connection in setUp. It then uses helper methods to tap preferences, options menu items and
 * dialogs the way a user would, and polls with mApp.waitUntil until both the screen and the device
 * show the expected value. The helpers share one idea of the current activity, mApp.current().
 * Each navigation step waits until that activity changes before it returns, so later steps act on
 * the new screen. Preference edits skip the real dialogs: change calls the change listener
 * directly, and slide builds a SeekBar that is never shown.
 */
package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import com.dorrelix.emas.mediaserver.HttpServer;
import com.dorrelix.emas.middleware.setting.AAMSettingNetwork;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emasui.view.AboutScreen;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.settings.AvailableSSIDScreen;
import com.dorrelix.emasui.view.settings.DeviceSettingsScreen;
import com.dorrelix.emasui.view.settings.IpConfigurationScreen;
import com.dorrelix.emasui.view.settings.NetworkScreen;
import com.dorrelix.emasui.view.settings.NetworkStatusScreen;
import com.dorrelix.emasui.view.settings.SeekBarPreference;
import com.dorrelix.emasui.view.settings.SettingsScreen;
import com.dorrelix.emasui.view.settings.UpdateScreen;
import com.dorrelix.emasui.view.settings.WlanConfigurationScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.device.StandInDevice;

/**
 * The settings as a user drives them from the launcher: main menu, Settings, device settings, one
 * screen; each shows the stand-in device's value and a change reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /**
   * The app connection for one test; the helpers use its current(), waitUntil and middleware() to
   * see the screen stack and to wait for asynchronous work.
   */
  ConnectedApp mApp;
  /**
   * The device the app is connected to. Tests seed values on it before opening a screen and then
   * read what the app wrote back, under keys such as "wlan.ssid".
   */
  StandInDevice mDevice;

  @Before
  public void setUp() throws Exception {
    // A new connection for each test, so each test works with its own app and device.
    mApp = ConnectedApp.connect();
    mDevice = mApp.device;
  }

  @After
  public void tearDown() {
    // JUnit runs this after every test, also after a failed assertion, so the connection is closed
    // either way.
    mApp.close();
  }

  @Test
  public void deviceName() {
    // Nothing in this test seeds the name, so the first wait checks that the screen shows the
    // device's own "Living Room" before any edit is made.
    EditTextPreference name = (EditTextPreference) openSetting(R.string.setting_device_name).findPreference("deviceName");
    mApp.waitUntil(() -> "Living Room".equals(name.getText()));
    change(name, "Kitchen");
    // The app's "deviceName" preference is written to the device key "friendlyName".
    mApp.waitUntil(() -> "Kitchen".equals(mDevice.get("friendlyName")));
  }

  @Test
  public void language() {
    // Seeding language "2" before the screen opens means the summary must read "Deutsch" straight
    // away; after that, value "3" must reach the device.
    mDevice.set("language", "2");
    ListPreference language = (ListPreference) openSetting(R.string.setting_language).getPreferenceScreen().getPreference(0);
    mApp.waitUntil(() -> "Deutsch".equals(String.valueOf(language.getSummary())));
    change(language, "3");
    mApp.waitUntil(() -> "3".equals(mDevice.get("language")));
  }

  @Test
  public void timeAndNtpTime() {
    mDevice.set("ntp.deviationUTC", "120");
    PreferenceActivity screen = openSetting(R.string.setting_group_time);
    ListPreference deviation = (ListPreference) screen.findPreference("deviationUTC");
    // Besides the seeded 120, the wait also requires the "time" entry to be enabled before the
    // first edit.
    mApp.waitUntil(() -> "120".equals(deviation.getValue()) && screen.findPreference("time").isEnabled());
    change(deviation, "-300");
    // The click toggles the daylight-saving box; by the later wait the device must hold "0".
    click(screen, screen.findPreference("daylightSaving"));
    click(screen, screen.findPreference("date"));
    DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePickerDialog counts months from 0, so this picks 2 January 2030; onClick with
    // BUTTON_POSITIVE does what the OK button would.
    date.updateDate(2030, 0, 2);
    date.onClick(date, DialogInterface.BUTTON_POSITIVE);
    mApp.waitUntil(() -> "-300".equals(mDevice.get("ntp.deviationUTC")) && "0".equals(mDevice.get("ntp.daylightSaving"))
        && !mDevice.get("time.offset").equals("0"));
    // Moving the date that far ahead must leave an offset above 100 * 24 * 3600 = 8,640,000, the
    // number of seconds in 100 days.
    assertTrue(Long.parseLong(mDevice.get("time.offset")) > 100L * 24 * 3600);
    // The new time zone is shown, also by the clock's redraws each second.
    CharSequence utcMinus5 = deviation.getEntries()[deviation.findIndexOfValue("-300")];
    // The expected summary is the entry that the list itself pairs with "-300", found by index
    // rather than written into the test.
    mApp.waitUntil(() -> utcMinus5.equals(deviation.getSummary())
        && !((CheckBoxPreference) screen.findPreference("daylightSaving")).isChecked());
  }

  @Test
  public void networkStatusAndIpConfiguration() {
    PreferenceActivity network = openNetwork();
    click(network, network.findPreference("networkStatus"));
    mApp.waitUntil(() -> mApp.current() instanceof NetworkStatusScreen);
    assertEquals("127.0.0.1", ((PreferenceActivity) mApp.current()).findPreference("ipAddress").getSummary().toString());
    back();
    PreferenceActivity ip = openIpSettings(network);
    // Tapping "dhcp" unticks it, which enables the fixed "ip" entry for the edit below.
    click(ip, ip.findPreference("dhcp"));
    change(ip.findPreference("ip"), "127.0.0.2");
    save(ip);
    mApp.waitUntil(() -> "0".equals(mDevice.get("ip.dhcp")) && "127.0.0.2".equals(mDevice.get("ip.address")));
    // The IP settings open again with the new address.
    AAMSettingNetwork setting = (AAMSettingNetwork) mApp.middleware().getSettings().getCurrentSetting();
    // Reads the middleware's own copy of the network setting, so the test also checks the app side
    // and not only the device.
    mApp.waitUntil(() -> "127.0.0.2".equals(AATUtil.ipToString(setting.getIPConfiguration().getIp())));
    // Reopening the IP screen must show the saved address as the summary of "ip".
    assertEquals("127.0.0.2", String.valueOf(openIpSettings(network).findPreference("ip").getSummary()));
  }

  @Test
  public void invalidIpAddressIsRefused() {
    PreferenceActivity ip = openIpSettings(openNetwork());
    click(ip, ip.findPreference("dhcp"));
    change(ip.findPreference("ip"), "0.0.0.0");
    save(ip);
    String refused = RuntimeEnvironment.getApplication().getString(R.string.error_invalid_value);
    // Polls until the latest alert dialog exists and its message is the app's error_invalid_value
    // text.
    mApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    // DHCP is still "1" on the device, so nothing from the refused save reached it.
    assertEquals("1", mDevice.get("ip.dhcp"));
  }

  @Test
  public void wlanConfigurationWithTheDevicesNetworks() {
    // With WLAN active on the device, the list comes from the device's networks: three entries,
    // the second of them titled "Garden".
    mDevice.set("wlan.active", "1");
    PreferenceActivity ssids = openAvailableSsids();
    mApp.waitUntil(() -> ssids.getPreferenceScreen().getPreferenceCount() == 3);
    assertEquals("Garden", ssids.getPreferenceScreen().getPreference(1).getTitle());
    // Index 1 picks "Garden"; the device must then get security value "2".
    saveWlan(ssids, 1);
    mApp.waitUntil(() -> "Garden".equals(mDevice.get("wlan.ssid")) && "2".equals(mDevice.get("wlan.security")));
    // Saving the IP settings alone later leaves the device's WLAN as it is
    mDevice.set("wlan.ssid", "Other");
    // saveWlan ends on the IP screen; after saving it, the network screen is on top again and the
    // IP settings are opened from there.
    mApp.waitUntil(() -> mApp.current() instanceof NetworkScreen);
    PreferenceActivity ip = openIpSettings((PreferenceActivity) mApp.current());
    click(ip, ip.findPreference("dhcp"));
    change(ip.findPreference("ip"), "127.0.0.2");
    save(ip);
    AAMSettingNetwork setting = (AAMSettingNetwork) mApp.middleware().getSettings().getCurrentSetting();
    mApp.waitUntil(() -> "127.0.0.2".equals(AATUtil.ipToString(setting.getIPConfiguration().getIp())));
    // refreshSettingData reads the settings again from the device, so seeing "Other" shows that
    // the IP-only save did not write back the "Garden" SSID held by the app.
    setting.refreshSettingData();
    mApp.waitUntil(() -> "Other".equals(setting.getWiFiConfiguration().getSSID()));
  }

  @Test
  public void wlanConfigurationWithThePhonesScanResults() throws Exception {
    WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    ScanResult result = new ScanResult();
    result.SSID = "PhoneSeen";
    result.capabilities = "[WPA2-PSK-CCMP][ESS]";
    // A single scan result goes into Robolectric's WifiManager shadow, and Wi-Fi is switched on.
    // This test does not set wlan.active, and the list must show exactly this one network seen by
    // the phone.
    shadowOf(wifi).setScanResults(Collections.singletonList(result));
    wifi.setWifiEnabled(true);
    PreferenceActivity ssids = openAvailableSsids();
    mApp.waitUntil(() -> ssids.getPreferenceScreen().getPreferenceCount() == 1);
    saveWlan(ssids, 0);
    // The device must receive security "3" for the capabilities string "[WPA2-PSK-CCMP][ESS]".
    mApp.waitUntil(() -> "PhoneSeen".equals(mDevice.get("wlan.ssid")) && "3".equals(mDevice.get("wlan.security")));
  }

  @Test
  public void networkReset() {
    // DHCP starts off so that the reset can be seen: it must come back as "1", with a
    // ProgressDialog as the latest dialog.
    mDevice.set("ip.dhcp", "0");
    PreferenceActivity network = openNetwork();
    click(network, network.findPreference("resetNetwork"));
    mApp.waitUntil(() -> "1".equals(mDevice.get("ip.dhcp")) && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
  }

  @Test
  public void sound() {
    mDevice.set("balance", "4");
    // Waits until the middleware's volume control holds all of its data before opening Sound, so
    // the screen reads the seeded balance of 4.
    mApp.waitUntil(() -> mApp.middleware().getSettings().getVolumeControl() != null
        && mApp.middleware().getSettings().getVolumeControl().isDataComplete());
    // On connecting the app gave the device the limit it saved (none yet: off at 0).
    mApp.waitUntil(() -> "0".equals(mDevice.get("appVolume.enabled")) && "0".equals(mDevice.get("appVolume.max")));
    PreferenceActivity screen = openSetting(R.string.setting_group_sound);
    SeekBarPreference balance = (SeekBarPreference) screen.findPreference("balanceControl");
    SeekBarPreference middle = (SeekBarPreference) screen.findPreference("middle");
    // Unlike the other keys, the position entry's key is the decimal text of a string resource id.
    String positionKey = Integer.toString(R.string.settings_ex_sound_settings_position);
    mApp.waitUntil(() -> balance.isEnabled() && middle.isEnabled() && screen.findPreference("limitationEnabled").isEnabled()
        && screen.findPreference(positionKey) != null);
    // Balance shows the seeded 4. Bass was not seeded here, so its 2 comes from the device itself.
    assertEquals(4, balance.getCurrentValue());
    assertEquals(2, ((SeekBarPreference) screen.findPreference("bass")).getCurrentValue());
    // Balance and middle both span -10..10. slide turns -3 into progress 7 on a bar whose maximum
    // is 20.
    slide(balance, -10, 10, -3);
    slide(middle, -10, 10, 5);
    ListPreference position = (ListPreference) screen.findPreference(positionKey);
    // "Near wall" is the current position; value "3" must change it to "Corner".
    assertEquals("Near wall", position.getEntry());
    change(position, "3");
    SeekBarPreference maxAppVolume = (SeekBarPreference) screen.findPreference("maxAppVolume");
    // The limit slider starts at 0, matching the appVolume.max "0" the device got when the app
    // connected.
    assertEquals(0, maxAppVolume.getCurrentValue());
    // The range is 1..100, so 60 becomes progress 59 on a bar whose maximum is 99.
    slide(maxAppVolume, 1, 100, 60);
    // The middle slider is written to device key "sound.3" and the position to "extSound.2".
    mApp.waitUntil(() -> "-3".equals(mDevice.get("balance")) && "5".equals(mDevice.get("sound.3"))
        && "3".equals(mDevice.get("extSound.2")));
    // and shown at once
    mApp.waitUntil(() -> "-3".equals(String.valueOf(balance.getSummary()))
        && "5".equals(String.valueOf(middle.getSummary()))
        && "Corner".equals(String.valueOf(screen.findPreference(positionKey).getSummary())));
    // The new limit is also stored as the string "60" in the app's default SharedPreferences, and
    // as 60 in the middleware's limitation object.
    assertEquals("60", PreferenceManager.getDefaultSharedPreferences(screen).getString("maxAppVolume", null));
    assertEquals(60, mApp.middleware().getSettings().getAppVolumeLimitation().getMaxAppVolume());
    // A new limit turns the limit on; the device keeps it and the tick shows it.
    mApp.waitUntil(() -> "1".equals(mDevice.get("appVolume.enabled")) && "60".equals(mDevice.get("appVolume.max"))
        && ((CheckBoxPreference) screen.findPreference("limitationEnabled")).isChecked());
    // Unticking the limit lifts it at once.
    click(screen, screen.findPreference("limitationEnabled"));
    // This is asserted with no wait, so the middleware's limitation must already be off when click
    // returns.
    assertFalse(mApp.middleware().getSettings().getAppVolumeLimitation().isEnabled());
    // The device keeps the limit, so Sound shows it again when reopened.
    mApp.waitUntil(() -> "0".equals(mDevice.get("appVolume.enabled")) && "60".equals(mDevice.get("appVolume.max")));
    back();
    PreferenceActivity reopened = openSetting(R.string.setting_group_sound);
    // Waits until the limitation data is complete again before reading the reopened screen's box
    // and slider.
    mApp.waitUntil(() -> reopened.findPreference("limitationEnabled").isEnabled()
        && mApp.middleware().getSettings().getAppVolumeLimitation().isDataComplete());
    assertFalse(((CheckBoxPreference) reopened.findPreference("limitationEnabled")).isChecked());
    assertEquals(60, ((SeekBarPreference) reopened.findPreference("maxAppVolume")).getCurrentValue());
  }

  /** The on/off settings: each switch shows the device's value and turns it off. */
  @Test
  public void onOffSettings() {
    // Each call seeds "1", expects a ticked box, unticks it, waits for "0" and goes back, so the
    // next call finds device settings on top.
    onOff(R.string.setting_upnp_access, "upnpAccess", "upnpAccess");
    onOff(R.string.setting_energy_saving, "energySaving", "energySaving");
    onOff(R.string.setting_auto_standby, "autoStandby", "autoStandby");
    onOff(R.string.setting_single_active_source, "singleActiveSource", "singleActiveSource");
  }

  @Test
  public void dabBand() {
    ListPreference band = (ListPreference) openSetting(R.string.setting_basic_dab).findPreference("band");
    // Nothing here seeds the band, so "2" is the device's own value.
    mApp.waitUntil(() -> "2".equals(band.getValue()));
    change(band, "5");
    CharSequence europe = band.getEntries()[band.findIndexOfValue("5")];
    // The summary must become the entry that the list pairs with "5".
    mApp.waitUntil(() -> "5".equals(mDevice.get("dab.band")) && europe.equals(band.getSummary()));
  }

  @Test
  public void sleepTimer() {
    // The end lies 30 * 60000 - 30000 ms, or 29.5 minutes, ahead, yet the summary must read "30
    // minutes left", so the remaining time is shown rounded up.
    mDevice.set("sleepTimer.end", Long.toString(System.currentTimeMillis() + 30 * 60000L - 30000));
    ListPreference timer = (ListPreference) openSetting(R.string.setting_sleep_timer).findPreference("sleepTimer");
    mApp.waitUntil(() -> "30 minutes left".equals(String.valueOf(timer.getSummary())));
    change(timer, "0");
    // Value "0" turns the timer off: the device's end time becomes "0" and the summary reads
    // "Off".
    mApp.waitUntil(() -> "0".equals(mDevice.get("sleepTimer.end")) && "Off".equals(String.valueOf(timer.getSummary())));
    // Started while off (the screen no longer asks each second): shown at once.
    change(timer, "45");
    mApp.waitUntil(() -> "45 minutes left".equals(String.valueOf(timer.getSummary())));
  }

  @Test
  public void shortTimeAlarm() {
    PreferenceActivity screen = openSetting(R.string.setting_short_time_alarm_clock);
    // The screen's first entry opens a TimePickerDialog, which is taken as the latest dialog.
    click(screen, screen.getPreferenceScreen().getPreference(0));
    TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
    dialog.updateTime(1, 30);
    dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    // After picking 1:30, the end time must lie more than 89 * 60000 ms past now, one minute short
    // of 90, which leaves room for the time the test takes.
    mApp.waitUntil(() -> Long.parseLong(mDevice.get("shortAlarm.end")) > System.currentTimeMillis() + 89 * 60000L);
  }

  @Test
  public void basicAlarmClock() {
    PreferenceActivity screen = openSetting(R.string.setting_basic_alarm_clock);
    // The time is not seeded here; "07:00" is what the device already holds, shown zero-padded.
    mApp.waitUntil(() -> "07:00".equals(String.valueOf(screen.findPreference("time").getSummary())));
    click(screen, screen.findPreference("enableAlarm"));
    setTime(screen, 6, 15);
    // The app writes the basic alarm under device keys that start with "alarm785.".
    mApp.waitUntil(() -> "1".equals(mDevice.get("alarm785.enabled")) && "6".equals(mDevice.get("alarm785.hour"))
        && "15".equals(mDevice.get("alarm785.minute"))
        && "06:15".equals(String.valueOf(screen.findPreference("time").getSummary())));
  }

  @Test
  public void extendedAlarmClock() {
    // Index 1 takes the second entry with this title, because openSetting counts entries that
    // share a title from 0.
    PreferenceActivity screen = openSetting(R.string.setting_extended_alarm_clock, 1);
    ListPreference source = (ListPreference) screen.findPreference("source");
    // A summary on "activeDays" is the sign the screen has its data; source and volume are read
    // only after that.
    mApp.waitUntil(() -> screen.findPreference("activeDays").getSummary() != null);
    assertEquals("DAB", source.getEntry());
    assertEquals(25, ((SeekBarPreference) screen.findPreference("volume")).getCurrentValue());
    // Picks the second source by its raw entry value, whatever its label is.
    change(source, source.getEntryValues()[1].toString());
    slide((SeekBarPreference) screen.findPreference("volume"), 1, 100, 40);
    // change only passes a set to the listener, since it sets values only on list and text
    // preferences.
    change(screen.findPreference("activeDays"), new HashSet<>(Arrays.asList("5", "6")));
    click(screen, screen.findPreference("testAlarm"));
    setTime(screen, 5, 50);
    // The device must hold the raw values "6:0" for the second source and "65" for the days {5,
    // 6}, and testRunning must be "1" from the test tap.
    mApp.waitUntil(() -> "6:0".equals(mDevice.get("alarm786.source")) && "40".equals(mDevice.get("alarm786.volume"))
        && "65".equals(mDevice.get("alarm786.days")) && "1".equals(mDevice.get("alarm786.testRunning"))
        && "5".equals(mDevice.get("alarm786.hour")));
    // and shown at once
    CharSequence fm = source.getEntries()[1];
    mApp.waitUntil(() -> fm.equals(source.getSummary())
        && "40".equals(String.valueOf(screen.findPreference("volume").getSummary()))
        && "05:50".equals(String.valueOf(screen.findPreference("time").getSummary())));
  }

  @Test
  public void remotePairing() {
    // One remote is seeded. After pairing, the value must hold two entries separated by ";", and
    // the group must list two rows.
    mDevice.set("remote.paired", "4660 22136 7");
    PreferenceActivity screen = openSetting(R.string.setting_audivo_remote);
    PreferenceGroup remotes = (PreferenceGroup) screen.findPreference("registeredRemotes");
    mApp.waitUntil(() -> remotes.getPreferenceCount() == 1 && screen.findPreference("startPairing").isEnabled());
    click(screen, screen.findPreference("startPairing"));
    mApp.waitUntil(() -> mDevice.get("remote.paired").split(";").length == 2 && remotes.getPreferenceCount() == 2);
  }

  @Test
  public void deviceInformation() {
    PreferenceActivity screen = openSetting(R.string.setting_device_inforamtion);
    PreferenceGroup modules = (PreferenceGroup) screen.findPreference("modules");
    // Waits for all four module rows before reading the first and the fourth.
    mApp.waitUntil(() -> modules.getPreferenceCount() == 4);
    assertEquals("2.0.104", modules.getPreference(0).getSummary().toString());
    assertEquals("3.1", modules.getPreference(3).getSummary().toString());
  }

  /** Sources, the update's info, start: the device restarts with the new firmware; the app connects again. */
  @Test
  public void firmwareUpdate() {
    PreferenceActivity sources = openSetting(R.string.setting_software_update);
    mApp.waitUntil(() -> sources.getPreferenceScreen().getPreferenceCount() == 2);
    // There are two update sources; tapping the second one opens UpdateScreen.
    click(sources, sources.getPreferenceScreen().getPreference(1));
    mApp.waitUntil(() -> mApp.current() instanceof UpdateScreen);
    PreferenceActivity update = (PreferenceActivity) mApp.current();
    mApp.waitUntil(() -> update.findPreference("start").isEnabled());
    // The offered version is shown with its build number and date.
    assertEquals("2.0 105 (2018-03-14)", update.findPreference("version").getSummary().toString());
    click(update, update.findPreference("start"));
    // The connection state must first read 0, and then the main screen must be current with state
    // 4, so the drop and the reconnect are both seen, in that order.
    mApp.waitUntil(() -> mApp.middleware().getDeviceConnection().getConnectionState() == 0);
    mApp.waitUntil(() -> mApp.current() instanceof MainScreen
        && mApp.middleware().getDeviceConnection().getConnectionState() == 4);
    // After the restart the device reports the new version with dots, "2.0.105".
    assertEquals("2.0.105", mDevice.get("version.1"));
  }

  @Test
  public void appSettings() {
    PreferenceActivity screen = openFromSettings(R.string.settings_app_settings);
    SharedPreferences cache = screen.getSharedPreferences("AATCache", Context.MODE_PRIVATE);
    // The "AATCache" preferences must hold entries before the clear. Afterwards they must be empty
    // and the entry disabled.
    assertFalse(cache.getAll().isEmpty());
    Preference clearCache = screen.findPreference("clearCache");
    click(screen, clearCache);
    assertFalse(clearCache.isEnabled());
    assertTrue(cache.getAll().isEmpty());
    // Play my files is on from the start: off stops the file server, on starts it again.
    ShadowApplication os = shadowOf(RuntimeEnvironment.getApplication());
    // The || stops at the first non-null, so this drains the started-service queue first and then
    // the stopped one, leaving only what the taps below cause.
    while (os.getNextStartedService() != null || os.getNextStoppedService() != null) {
      // what happened before
    }
    click(screen, screen.findPreference("playMyFiles"));
    // The default is true, so a missing value would also fail this check.
    assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("playMyFiles", true));
    assertEquals(HttpServer.class.getName(), os.getNextStoppedService().getComponent().getClassName());
    click(screen, screen.findPreference("playMyFiles"));
    assertEquals(HttpServer.class.getName(), os.getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void aboutShowsVersionAndExportsTheLog() throws Exception {
    openSettings();
    click((PreferenceActivity) mApp.current(), titled(R.string.about_title));
    mApp.waitUntil(() -> mApp.current() instanceof AboutScreen);
    // mApp.texts() must include the app version line on the About screen.
    assertTrue(mApp.texts().contains("App version 1.0"));
    clickMenu(R.string.debug_menu_export_log);
    // The export writes emas_log.txt to external storage, and the file must contain "CommandId".
    File log = new File(Environment.getExternalStorageDirectory(), "emas_log.txt");
    assertTrue(new String(Files.readAllBytes(log.toPath())).contains("CommandId"));
  }

  // -----------------------------------------------------------------------------------------------

  /** Main menu -> Settings. */
  void openSettings() {
    // clickMenu reads the current screen's options menu, so this works only from a screen whose
    // menu offers Settings.
    clickMenu(R.string.settings_title);
    mApp.waitUntil(() -> mApp.current() instanceof SettingsScreen);
  }

  /** Main menu -> Settings -> the entry with this title. */
  PreferenceActivity openFromSettings(int aTitle) {
    openSettings();
    PreferenceActivity settings = (PreferenceActivity) mApp.current();
    click(settings, titled(aTitle));
    // An identity check: any other activity on top counts as the opened entry.
    mApp.waitUntil(() -> mApp.current() != settings);
    return (PreferenceActivity) mApp.current();
  }

  /**
   * The first entry with this title.
   */
  PreferenceActivity openSetting(int aTitle) {
    return openSetting(aTitle, 0);
  }

  /** Main menu -> Settings -> device settings -> the setting with this title (the nth, from 0). */
  PreferenceActivity openSetting(int aTitle, int aIndex) {
    // Goes through Settings only when device settings are not already on top; onOff relies on this
    // after back().
    if (!(mApp.current() instanceof DeviceSettingsScreen)) {
      openFromSettings(R.string.settings_device_settings);
    }
    PreferenceActivity list = (PreferenceActivity) mApp.current();
    click(list, titled(aTitle, aIndex));
    mApp.waitUntil(() -> mApp.current() != list);
    return (PreferenceActivity) mApp.current();
  }

  PreferenceActivity openNetwork() {
    PreferenceActivity network = openSetting(R.string.setting_network);
    // Returns once the "ipSettings" entry is enabled, so callers can look up and tap it at once.
    mApp.waitUntil(() -> network.findPreference("ipSettings").isEnabled());
    return network;
  }

  PreferenceActivity openIpSettings(PreferenceActivity aNetwork) {
    click(aNetwork, aNetwork.findPreference("ipSettings"));
    mApp.waitUntil(() -> mApp.current() instanceof IpConfigurationScreen);
    return (PreferenceActivity) mApp.current();
  }

  /** Network -> WLAN settings -> the available SSIDs (from the device or the phone's Wi-Fi scan). */
  PreferenceActivity openAvailableSsids() {
    PreferenceActivity network = openNetwork();
    click(network, network.findPreference("wlanSettings"));
    mApp.waitUntil(() -> mApp.current() instanceof WlanConfigurationScreen);
    // The available SSIDs are reached from the WLAN screen's options menu, not from a preference.
    clickMenu(R.string.settings_network_wlan_available_ssids);
    mApp.waitUntil(() -> mApp.current() instanceof AvailableSSIDScreen);
    return (PreferenceActivity) mApp.current();
  }

  /** Picks an SSID, saves the WLAN settings with a password, then the IP settings as they are. */
  void saveWlan(PreferenceActivity aSsids, int aIndex) {
    click(aSsids, aSsids.getPreferenceScreen().getPreference(aIndex));
    // Tapping an SSID returns to the WLAN screen with that network filled in; the password is then
    // typed and saved.
    mApp.waitUntil(() -> mApp.current() instanceof WlanConfigurationScreen);
    PreferenceActivity wlan = (PreferenceActivity) mApp.current();
    change(wlan.findPreference("password"), "secret");
    save(wlan);
    mApp.waitUntil(() -> mApp.current() instanceof IpConfigurationScreen);
    // Saving WLAN moves on to the IP screen, which is saved unchanged, so only the WLAN values
    // differ.
    save((PreferenceActivity) mApp.current());
  }

  void onOff(int aTitle, String aPreference, String aDeviceKey) {
    // Seeding "1" means a ticked box proves the screen read the device before the untick.
    mDevice.set(aDeviceKey, "1");
    PreferenceActivity screen = openSetting(aTitle);
    CheckBoxPreference box = (CheckBoxPreference) screen.findPreference(aPreference);
    mApp.waitUntil(() -> box.isEnabled() && box.isChecked());
    click(screen, box);
    mApp.waitUntil(() -> "0".equals(mDevice.get(aDeviceKey)));
    back();
  }

  Preference titled(int aTitle) {
    return titled(aTitle, 0);
  }

  /** The current screen's nth entry (from 0) with this title, once it shows. */
  Preference titled(int aTitle, int aIndex) {
    // The title is resolved once and the screen taken once, while the list of entries is read
    // again on each poll.
    String title = RuntimeEnvironment.getApplication().getString(aTitle);
    PreferenceGroup screen = ((PreferenceActivity) mApp.current()).getPreferenceScreen();
    List<Preference> found = new ArrayList<>();
    mApp.waitUntil(() -> {
      // Cleared on each poll so that repeated checks do not add the same entry twice.
      found.clear();
      for (int i = 0; i < screen.getPreferenceCount(); i++) {
        if (title.equals(String.valueOf(screen.getPreference(i).getTitle()))) {
          found.add(screen.getPreference(i));
        }
      }
      // Example: aIndex 1 keeps polling until at least two entries with this title are present.
      return found.size() > aIndex;
    });
    return found.get(aIndex);
  }

  /** Taps a preference once it is enabled. */
  void click(PreferenceActivity aScreen, Preference aPreference) {
    mApp.waitUntil(aPreference::isEnabled);
    aPreference.performClick(aScreen.getPreferenceScreen());
    // The condition holds at once, so this wait returns after its first check.
    mApp.waitUntil(() -> true);
  }

  /** What the preference's dialog does when the user picks or types aValue and confirms. */
  void change(Preference aPreference, Object aValue) {
    mApp.waitUntil(aPreference::isEnabled);
    // Follows Preference's own rule: a listener that returns false vetoes the value, and the
    // preference keeps its old one.
    if (aPreference.getOnPreferenceChangeListener() == null
        || aPreference.getOnPreferenceChangeListener().onPreferenceChange(aPreference, aValue)) {
      if (aPreference instanceof ListPreference) {
        ((ListPreference) aPreference).setValue((String) aValue);
      } else if (aPreference instanceof EditTextPreference) {
        ((EditTextPreference) aPreference).setText((String) aValue);
      }
    }
  }

  /** Drags a seek bar preference to aValue and lets go. */
  void slide(SeekBarPreference aPreference, int aMin, int aMax, int aValue) {
    // The bar is never shown; it only carries a progress value shifted by aMin, so that progress 0
    // means aMin.
    SeekBar bar = new SeekBar(RuntimeEnvironment.getApplication());
    bar.setMax(aMax - aMin);
    bar.setProgress(aValue - aMin);
    // Only the release callback runs, the one that fires when the user lifts the finger.
    aPreference.onStopTrackingTouch(bar);
  }

  /** Taps "time" and sets it in the time picker. */
  void setTime(PreferenceActivity aScreen, int aHour, int aMinute) {
    click(aScreen, aScreen.findPreference("time"));
    // The dialog that tapping "time" opened is taken from Robolectric's latest dialog.
    TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
    dialog.updateTime(aHour, aMinute);
    dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
  }

  /** Taps the current screen's options menu item with this title. */
  void clickMenu(int aTitle) {
    Activity activity = mApp.current();
    RoboMenu menu = new RoboMenu(activity);
    // A new RoboMenu is filled on each call, so the items follow the current screen's state.
    activity.onCreateOptionsMenu(menu);
    String title = activity.getString(aTitle);
    for (int i = 0; i < menu.size(); i++) {
      RoboMenuItem item = (RoboMenuItem) menu.getItem(i);
      if (title.equals(String.valueOf(item.getTitle()))) {
        item.click();
        mApp.waitUntil(() -> true);
        return;
      }
    }
    // Fails the test with the title that no item had.
    throw new AssertionError("no menu item " + title);
  }

  /** The save menu item of an edit screen. */
  void save(PreferenceActivity aScreen) {
    // Hands R.id.save to the screen as if it had been picked from the menu, then waits for the
    // screen to leave.
    aScreen.onOptionsItemSelected(new RoboMenuItem(R.id.save));
    mApp.waitUntil(() -> mApp.current() != aScreen);
  }

  /** Back to the screen below. */
  void back() {
    Activity top = mApp.current();
    // finish closes the top activity, as the Back key would by default.
    top.finish();
    mApp.waitUntil(() -> mApp.current() != top);
  }
}
