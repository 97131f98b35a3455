/*
 * Backs the online services settings screen: stream quality, service signup and a device feature
 * check. start registers three local broadcast receivers for error, signup-voucher and
 * version-info notifications, and stop removes them. The maximum stream bitrate read from the
 * tunnel is mapped to a list position for the screen. A chosen position is mapped back to a
 * command byte sent to the device. Free-trial handling passes the connected device's MAC to the
 * signup manager, and a voucher notification opens the signup screen, whose controller builds the
 * address from the extras set here.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dorrelix.emas.middleware.setting.AAMSetting;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceInformation;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.settings.OnlineServicesSettingsScreen;
import com.dorrelix.emasui.view.settings.OnlineServicesSignupScreen;

import java.util.ArrayList;
import java.util.Scanner;

public class OnlineServicesSettingsController extends BaseController {
	
    private static final String TAG = "OnlineServicesSettingsController";
	
	/**
	 * These are the list positions shown on the screen. Position 5 is returned when the bitrate
	 * matches no other position, and it has no command in setMaxStreamBitrate.
	 */
	private static final int LIST_POS_ERR = 5;     // Error state
    private static final int LIST_POS_24_192_UNLIMITED = 4; // 24 bit 192kHz, unlimited
	private static final int LIST_POS_24_96 = 3;   // 24 bit 96kHz
    private static final int LIST_POS_24_48 = 2;   // 24 bit 48kHz
    private static final int LIST_POS_16_44 = 1;   // 16 bit 44.1kHz
    private static final int LIST_POS_MP3 = 0;	   // MP3

	
	TIDALSignupReceiver mTidalSignupReciever = new TIDALSignupReceiver();
    DynamoDBErrorReceiver mDynamoDBErrorReciever = new DynamoDBErrorReceiver();
    HostVersionReceiver mHostVersionReceiver = new HostVersionReceiver();
	
	
	/*
	 *  Listen for signup notification for TIDAL and
	 *  launch the sign-up webpage with the received voucher code.
	 */
	private class TIDALSignupReceiver extends BroadcastReceiver {       

		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			launchTIDALSignupWebpageWithVoucher(aIntent);
		}
	}
	
	private class DynamoDBErrorReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			displayDynamoDBError(aIntent);
		}
	}
	
	private class HostVersionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context aContext, Intent aIntent) {
			mView.versionInfoReceived(aIntent);
		}
	}
	
	/**
	 * This field is static, so every instance and all three receivers use the view of the most
	 * recently constructed controller.
	 */
	private static OnlineServicesSettingsScreen mView;
	
	public OnlineServicesSettingsController(OnlineServicesSettingsScreen aView) {
		mView = aView;
	}
	
	@Override
	public void start() {
		super.start();
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).registerReceiver(mDynamoDBErrorReciever, new IntentFilter("DynamoDBErrorNotification"));
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).registerReceiver(mTidalSignupReciever, new IntentFilter("TidalSignupWithVoucherNotification"));
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).registerReceiver(mHostVersionReceiver, new IntentFilter("VersionInfoReceivedNotification"));
	}
	
	@Override
	public void stop() {
		super.stop();
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).unregisterReceiver(mTidalSignupReciever);
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).unregisterReceiver(mDynamoDBErrorReciever);
		LocalBroadcastManager.getInstance(mMiddleware.getContext()).unregisterReceiver(mHostVersionReceiver);
	}

	public boolean getHifiSetting() {
		
		short bitrate = mMiddleware.getTunnelMain().getAirableMaxStreamBitrate();
	
        Log.d(TAG, "Found Bitrate = " + bitrate);
		
		// True for the bitrates that getMaxStreamBitrate maps to positions 4, 2 and 3. A bitrate
		// of 1800, or one from 300 to 400, gives false.
		if (bitrate == 0 || bitrate == 3000 || bitrate == 5000) {
			return true;
		}

		return false;
	}
	
	public int getMaxStreamBitrate() {
		
		int index;
				
		int bitrate = mMiddleware.getTunnelMain().getAirableMaxStreamBitrate();
		
		// Every test is an exact match except the one for position 0, which accepts any bitrate
		// from 300 to 400 inclusive. So 350 gives 0, 1800 gives 1, and 2000 gives the error
		// position 5.
		if (bitrate ==  0) {
			index = LIST_POS_24_192_UNLIMITED;
		} else if (bitrate >= 300 && bitrate <= 400) {
			index = LIST_POS_MP3;
		} else if (bitrate == 1800) {
			index = LIST_POS_16_44;
		} else if (bitrate == 3000) {
			index = LIST_POS_24_48;
		} else if (bitrate == 5000) {
			index = LIST_POS_24_96;
		} else {
			index = LIST_POS_ERR;
		}
		
		return index;
	}
	
	public void setMaxStreamBitrate(int aPos) {
		
		// The byte sent does not follow the position order: position 4 sends 0x02, while positions
		// 1 to 3 send 0x03 to 0x05. The error position and any unknown value send nothing.
		switch (aPos) {
    	case LIST_POS_MP3:
    		mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x001B, (short)0x01);
    		break;
    		
    	case LIST_POS_16_44:
    		mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x001B, (short)0x03);
    		break;
    		
    	case LIST_POS_24_48:
    		mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x001B, (short)0x04);
    		break;
    		
    	case LIST_POS_24_96:
    		mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x001B, (short)0x05);
    		break;
    		
    	case LIST_POS_24_192_UNLIMITED:
    		mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x001B, (short)0x02);
    		break;
    		
    	default:
    		break;
    	}
			    
	}
	
	public void handleFreeTrial() {
        // Without a connected device no request is made, and only a toast is shown.
        if (mMiddleware.getDeviceConnection().getConnectedDevice() != null) {
            // The MAC is set on the manager before the signup is executed.
            mMiddleware.getDynamoDBManager().setDeviceMacAddress(mMiddleware.getDeviceConnection().getConnectedDevice().getMac());
            
            Log.d("DynamoDBManager", "Getting MAC address: " + mMiddleware.getDeviceConnection().getConnectedDevice().getMac());
            
            mMiddleware.getDynamoDBManager().executeTIDALSignup();
        } else {
            Toast.makeText(mView, "Unable to find device!\n Please ensure you are connected to device", Toast.LENGTH_LONG).show();
        }
    }
	
	/* Launch TIDAL sign-up with returned voucher/token code */
    private void launchTIDALSignupWebpageWithVoucher(Intent aIntent) {
    	
    	Intent webSignupIntent = new Intent(mView.getBaseContext(), OnlineServicesSignupScreen.class);
        
        /* Start the activity from outside this activity context rather than from within a activity object */
        webSignupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Service 1 goes with the voucher extra. OnlineServicesSignupController appends the
        // voucher to its entry-code address, or falls back to a fixed page when the voucher is
        // null.
        webSignupIntent.putExtra("SignupService", 1);
        webSignupIntent.putExtra("VoucherCodeKey", aIntent.getStringExtra("TidalSignupWithVoucher"));
        mView.getApplicationContext().startActivity(webSignupIntent);
    }
    
    public void launchQobuzSignup() {
    	
    	Intent webSignupIntent = new Intent(mView.getBaseContext(), OnlineServicesSignupScreen.class);
        
        /* Start the activity from outside this activity context rather than from within a activity object */
        webSignupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Service 2 is sent without a voucher.
        webSignupIntent.putExtra("SignupService", 2);

        mView.getApplicationContext().startActivity(webSignupIntent);
    	
    }
    
    private void displayDynamoDBError(Intent aIntent) {
    	aIntent.getStringExtra("DynamoDBError");
    	
    	// Shows the notification's error text as a long toast.
    	Toast.makeText(mView, aIntent.getStringExtra("DynamoDBError"), Toast.LENGTH_LONG).show();
    }
    
    public boolean isAirableEnabled() {
    	
    	Boolean enabled = false;

    	ArrayList<AAMSetting> settingList = (ArrayList<AAMSetting>) mMiddleware.getSettings().getSettingsArray();
		
		int hardwareDeviceVersionMajor = 0;
		
		// Each device-information setting with a non-null main version overwrites the major
		// version, so the last one in the list wins.
		for (AAMSetting setting : settingList) {
        	if (setting instanceof AAMSettingDeviceInformation) {
				String version = ((AAMSettingDeviceInformation)setting).getVersionMain();
				
				if (version != null) {
					// The delimiter skips non-digits, so nextInt reads the first run of digits:
					// "2.1.05" gives 2.
					hardwareDeviceVersionMajor = new Scanner(version).useDelimiter("\\D+").nextInt();
					
				}
			}
    	}

		/*
    	 * Airable only supported on Lyric Version starting with 2.x.yz,
    	 * Stream Version starting with 4.x.yz and on Three devices
    	 */
    	
		if (hardwareDeviceVersionMajor != 0) {
			// When no version was found, the result stays false. Otherwise the device's friendly
			// name decides, with checks run in order until the first match. The first keyword
			// needs major version 2 or more, the second needs 4 or more, and the third has no
			// version floor.
			if (mMiddleware.getDeviceConnection().getConnectingDevice().getFriendlyName().contains("Lyric")
					&& hardwareDeviceVersionMajor >= 2) {
				enabled = true;
	        } else if (mMiddleware.getDeviceConnection().getConnectingDevice().getFriendlyName().contains("Stream")
	        		&& hardwareDeviceVersionMajor >= 4) {
	        	enabled = true;
	        } else if (mMiddleware.getDeviceConnection().getConnectedDevice().getFriendlyName().contains("Three")) {
	        	enabled = true;
	        }
		}
		
    	return enabled;
    }
    
    public void getAirableInfo() {
    	 // Sends the same command and argument as SettingsController.getDeviceInfoSetting.
    	 mMiddleware.getTunnelMain().sendCommandWithU8((short)-1, 0x0401, (short)0x01);		

    }
}
