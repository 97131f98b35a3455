package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.SplashController;

/**
 * Shown while the app comes to the front without a connection. Its controller closes it after a
 * short delay and starts discovery, or earlier when the device is connected.
 */
public class SplashScreen extends AppCompatActivity {

	SplashController mController;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.splash);
		getSupportActionBar().hide();
		mController = new SplashController(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mController.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mController.stop();
	}
}
