package com.dorrelix.emasui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.dorrelix.emas.AWS.AmazonClientManager;
import com.dorrelix.emas.AWS.DynamoDBManager;
import com.dorrelix.emas.AWS.DynamoDBManager.MacAddressInfo;
import com.dorrelix.emas.AWS.DynamoDBManager.TotalNumberOfItemsInfo;
import com.dorrelix.emas.AWS.DynamoDBManager.VoucherCodeInfo;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceInformation;
import com.dorrelix.emasui.view.settings.OnlineServicesSettingsScreen;
import com.dorrelix.emasui.view.settings.OnlineServicesSignupScreen;
import com.dorrelix.emasui.view.settings.SettingsScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import standin.aws.AwsServer;

/** The TIDAL free trial from Settings, Online services: a voucher claimed from the Cognito/DynamoDB stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrialVoucherTest {

  AwsServer mAws;
  ConnectedApp mApp;
  DynamoDBMapper mTables;

  /** Main menu -> Settings -> Online services, on a device whose name offers the trial. */
  @Before
  public void setUp() throws Exception {
    mAws = new AwsServer(0);
    AmazonClientManager.ENDPOINT = mAws.getEndpoint();
    mApp = ConnectedApp.connect(aDevice -> aDevice.set("friendlyName", "Lyric"));
    // The mapper uses the app's own DynamoDB client, so the tests read and seed the same in-memory
    // tables the app uses.
    mTables = new DynamoDBMapper(mApp.middleware().getDynamoDBManager().getAWSClientManager().ddb());
    // As a user would, Settings opens once the app holds the device's settings list: the version
    // the Settings screen asks for is dropped while the device information setting is missing.
    mApp.waitUntil(() -> mApp.middleware().getSettings().getSettingsArray().stream()
        .anyMatch(aSetting -> aSetting instanceof AAMSettingDeviceInformation));
    Activity main = mApp.current();
    // The RoboMenu is filled by the main activity's own onCreateOptionsMenu, so the Settings item
    // is found by its title and not by its position.
    RoboMenu menu = new RoboMenu(main);
    main.onCreateOptionsMenu(menu);
    ((RoboMenuItem) menu.findMenuItem(main.getString(R.string.settings_title))).click();
    mApp.waitUntil(() -> mApp.current() instanceof SettingsScreen);
    click(main.getString(R.string.settings_online_services));
    mApp.waitUntil(() -> mApp.current() instanceof OnlineServicesSettingsScreen);
  }

  @After
  public void tearDown() {
    mApp.close();
    AmazonClientManager.ENDPOINT = null;
    mAws.stop();
  }

  /** Taps the entry with this title on the current settings screen. */
  void click(String aTitle) {
    PreferenceActivity screen = (PreferenceActivity) mApp.current();
    // Only the top-level entries of the preference screen are searched. String.valueOf turns a
    // missing title into "null", so such an entry is skipped rather than throwing.
    for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
      Preference entry = screen.getPreferenceScreen().getPreference(i);
      if (aTitle.equals(String.valueOf(entry.getTitle()))) {
        // Opened soon after connecting, an entry may be enabled once the device's version arrives.
        mApp.waitUntil(entry::isEnabled);
        entry.performClick(screen.getPreferenceScreen());
        return;
      }
    }
    throw new AssertionError(aTitle + " not on " + screen);
  }

  void tapFreeTrial() {
    click(mApp.current().getString(R.string.settings_online_tidal_signup));
  }

  @Test
  public void voucherClaimed() {
    tapFreeTrial();
    mApp.waitUntil(() -> mApp.current() instanceof OnlineServicesSignupScreen);
    // The WebView is taken as the first child of the activity's content view.
    WebView page = (WebView) ((ViewGroup) mApp.current().findViewById(android.R.id.content)).getChildAt(0);
    // Waits until a URL has been loaded, because the page opens after the voucher is claimed.
    mApp.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
    String voucher = mApp.current().getIntent().getStringExtra("VoucherCodeKey");
    assertEquals("https://go.tidal.com/gbentrycode/" + voucher, shadowOf(page).getLastLoadedUrl());
    // The voucher code and the static current voucher number together make the key of its
    // VoucherCodeInfo row, which must now be marked claimed.
    assertTrue(mTables.load(VoucherCodeInfo.class, voucher, DynamoDBManager.mCurrentVoucherCodeInfo.getVoucherNumber())
        .getVoucherClaimed());
    // The row keyed by the device's MAC address records which voucher this device got.
    assertEquals(voucher, mTables.load(MacAddressInfo.class, mApp.device.get("mac")).getVoucherCode());
  }

  @Test
  public void noVoucherLeft() {
    // The seeded TIDALVoucherCodes total is set to 0 before the tap, so the app finds no voucher
    // left.
    TotalNumberOfItemsInfo total = mTables.load(TotalNumberOfItemsInfo.class, "TIDALVoucherCodes");
    total.setTotalNumber(0L);
    mTables.save(total);
    tapFreeTrial();
    // String.valueOf gives "null" while no toast has appeared, so the wait keeps polling instead
    // of throwing.
    mApp.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("3 month free trial TIDAL promotion has ended."));
  }
}
