/*
 * Shows the devices a DiscoveryController finds, with the connection state, and passes a tapped
 * row to it by position. The screen only holds views: the controller, created last in onCreate,
 * drives it through the list, progress and connection-state setters. Each lifecycle step is also
 * reported to connection management, which counts started screens and remembers the one resumed
 * last.
 */
package com.dorrelix.emasui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorrelix.emas.middleware.AAMInfoSingleDevice;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.DiscoveryController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the discovered devices, shows the connection state and connects to the device the user
 * picks.
 */
public class DiscoveryScreen extends AppCompatActivity {

	DiscoveryController mController;
	ListView mDeviceList;
	View mProgress;
	ImageView mConnectionStateImage;
	TextView mConnectionInfo;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.discovery);
		mDeviceList = (ListView) findViewById(R.id.deviceList);
		mProgress = findViewById(R.id.progressBar);
		mConnectionStateImage = (ImageView) findViewById(R.id.connectionStateImage);
		mConnectionInfo = (TextView) findViewById(R.id.connectionInfo);
		mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				// The position is the index into the array last given to updateDeviceList, because
				// the rows are built in that array's order.
				mController.selectDevice(aPosition);
			}
		});
		// The controller may close the screen at once (the "auto" extra).
		mController = new DiscoveryController(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connection management hears of the start first; for this screen its start() opens no
		// splash even without a connection.
		EmasApplication.getConnectionManagement().start(this);
		mController.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This is the reverse of onStart: the controller stops before the screen is counted as
		// stopped.
		mController.stop();
		EmasApplication.getConnectionManagement().stop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EmasApplication.getConnectionManagement().resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EmasApplication.getConnectionManagement().pause(this);
	}

	/**
	 * The rows keep the order of aDevices, which selectDevice indexes into.
	 */
	public void updateDeviceList(AAMInfoSingleDevice[] aDevices) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (AAMInfoSingleDevice device : aDevices) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", device.getFriendlyName());
			row.put("detail", device.getModelName() + " " + device.getIp());
			rows.add(row);
		}
		// Each update builds a new adapter that replaces the whole list. simple_list_item_2 puts
		// the name in text1 and the model and IP in text2.
		mDeviceList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	public void setProgressIndicator(boolean aVisible) {
		// GONE rather than INVISIBLE, so the hidden indicator frees its space.
		mProgress.setVisibility(aVisible ? View.VISIBLE : View.GONE);
	}

	public void setConnectionStateImage(int aResId) {
		mConnectionStateImage.setImageResource(aResId);
	}

	public void setConnectionStateImage(Bitmap aBitmap) {
		mConnectionStateImage.setImageBitmap(aBitmap);
	}

	public void setConnectionInfo(int aResId) {
		mConnectionInfo.setText(aResId);
	}

	public void setConnectionInfo(String aInfo) {
		mConnectionInfo.setText(aInfo);
	}
}
