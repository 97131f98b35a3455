/*
 * Tests DynamoDBManager's voucher signup against a local AwsServer whose endpoint is placed in
 * AmazonClientManager.ENDPOINT before each test and cleared after it. The manager reports its
 * outcome by local broadcast, so setUp registers a receiver that collects both the signup and
 * error notifications, and signup polls until one arrives. The tests read the tables back with a
 * DynamoDBMapper on the manager's own client to check what the signup wrote.
 */
package com.dorrelix.emas.AWS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.dorrelix.emas.AWS.DynamoDBManager.MacAddressInfo;
import com.dorrelix.emas.AWS.DynamoDBManager.VoucherCodeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.aws.AwsServer;

@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerTest {

  private static final String MAC = "00:1A:2B:3C:4D:5E";

  private AwsServer mAws;
  private DynamoDBManager mManager;
  private final List<Intent> mNotifications = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    mAws = new AwsServer(0);
    // Set before the DynamoDBManager is built below, and reset in tearDown because the static
    // field outlives the test.
    AmazonClientManager.ENDPOINT = mAws.getEndpoint();
    Context app = RuntimeEnvironment.getApplication();
    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
        mNotifications.add(aIntent);
      }
    };
    // One receiver hears both actions, so each signup yields a single notification whether it
    // succeeds or fails.
    LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("TidalSignupWithVoucherNotification"));
    LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("DynamoDBErrorNotification"));
    mManager = new DynamoDBManager(app);
  }

  @After
  public void tearDown() {
    AmazonClientManager.ENDPOINT = null;
    mAws.stop();
  }

  /** As OnlineServicesSettingsController.handleFreeTrial does; waits for the manager's notification. */
  private Intent signup() throws InterruptedException {
    mNotifications.clear();
    mManager.setDeviceMacAddress(MAC);
    mManager.executeTIDALSignup();
    // Up to 3000 rounds of 10 ms, about 30 seconds; idling the main looper each round delivers the
    // broadcasts that LocalBroadcastManager posts to it.
    for (int i = 0; i < 3000 && mNotifications.isEmpty(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The loop stops at the first notification, so this fails when none came in time.
    assertEquals(1, mNotifications.size());
    return mNotifications.get(0);
  }

  @Test
  public void signupClaimsAVoucherAndRecordsTheMacOnce() throws Exception {
    String voucher = signup().getStringExtra("TidalSignupWithVoucher");
    // The top voucher of the five is taken first.
    assertEquals("TRIAL-B6HN-0005", voucher);
    DynamoDBMapper mapper = new DynamoDBMapper(mManager.getAWSClientManager().ddb());
    // The voucher record is keyed by code and number; the number comes from the static
    // mCurrentVoucherCodeInfo that the manager set during the signup.
    VoucherCodeInfo claimed = mapper.load(VoucherCodeInfo.class, voucher, DynamoDBManager.mCurrentVoucherCodeInfo.getVoucherNumber());
    assertTrue(claimed.getVoucherClaimed());
    assertEquals(voucher, mapper.load(MacAddressInfo.class, MAC).getVoucherCode());

    // The same device asking again gets its voucher back.
    assertEquals(voucher, signup().getStringExtra("TidalSignupWithVoucher"));
  }

  @Test
  public void signupEndsInAnErrorWhenTheTopVouchersAreTaken() throws Exception {
    // Vouchers 3 to 5 claimed while the total still says 5: the app's query finds none to claim
    DynamoDBMapper mapper = new DynamoDBMapper(mManager.getAWSClientManager().ddb());
    String[] codes = {"TRIAL-K9PD-0003", "TRIAL-W4TR-0004", "TRIAL-B6HN-0005"};
    for (int i = 0; i < codes.length; i++) {
      // Loads the existing records numbered 3, 4 and 5 and saves them back as claimed.
      VoucherCodeInfo info = mapper.load(VoucherCodeInfo.class, codes[i], 3 + i);
      info.setVoucherClaimed(true);
      mapper.save(info);
    }
    assertEquals("System unavailable, please try again later.", signup().getStringExtra("DynamoDBError"));
  }
}
