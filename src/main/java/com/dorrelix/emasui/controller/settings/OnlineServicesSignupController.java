/*
 * Shows a signup web page chosen by the "SignupService" extra of the screen's launching intent.
 * start works out the address once, setting the title on the way, and then posts the page load to
 * the UI thread.
 */
package com.dorrelix.emasui.controller.settings;

import android.content.Intent;

import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.settings.OnlineServicesSignupScreen;

public class OnlineServicesSignupController extends BaseController {
	
	OnlineServicesSignupScreen mView;
	
	public OnlineServicesSignupController(OnlineServicesSignupScreen aView) {
		mView = aView;
	}
	
	@Override
	public void start() {
		super.start();
		
		// getSignupURL also sets the screen title; the page load is posted to the UI thread, the
		// only thread a WebView may be used on.
		final String signupURL = getSignupURL(mView.getIntent());
		
		mView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mView.showSignupWebpage(signupURL);
			}
		});
		
	}
	
	private String getSignupURL(Intent aIntent) {
		
		String signup_url = "";
		
		// Index 0, or any index not listed below, leaves the address empty and the title
		// unchanged.
		int serviceIndex = aIntent.getIntExtra("SignupService", 0);
		
		switch (serviceIndex) {
		case 0:
			signup_url = "";
			break;
		case 1: // TIDAL sign-up
			mView.setTitle("TIDAL Sign Up");
			// With a voucher extra, the voucher is appended to the entry-code address. Without
			// one, a fixed home page is used.
			if (aIntent.getStringExtra("VoucherCodeKey") != null) {
				signup_url = "https://go.tidal.com/gbentrycode/" + aIntent.getStringExtra("VoucherCodeKey");
			} else {
				signup_url = "http://tidal.com";
			}
			
			break;
		case 2:
			mView.setTitle("Qobuz Sign Up");
			signup_url = "https://www.qobuz.com/gb-en/pages/cyrus";
			break;
		}
		
		return signup_url;
	}
	
	@Override
	public void stop() {
		super.stop();
		
	}

}
