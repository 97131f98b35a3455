/*
 * Shows the about page: fills in the application version, turns three HTML string resources into
 * tappable links, and adds an options menu item that exports the logs. Each start, resume, pause
 * and stop is passed on to the shared connection management, with this activity as the argument,
 * after the framework's own handling. The Up arrow in the action bar closes the screen.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;

/**
 * Activity for displaying the About page.
 * Presents information about the application.
 *
 */
public class AboutScreen extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		final String appVersion = getResources().getString(R.string.app_version);
		TextView appVersionText = (TextView) findViewById(R.id.appVersion);
		// The version resource is put into the about_app_version format string, so the text's
		// wording lives in resources and only the number is filled in.
		appVersionText.setText(getResources().getString(R.string.about_app_version, appVersion));
		TextView textView = (TextView) findViewById(R.id.clingLink);
		// LinkMovementMethod lets taps on the anchors produced by Html.fromHtml open their links.
		// Without it the links would show but do nothing when tapped.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(Html.fromHtml(getResources().getString(R.string.about_cling_link)));
		TextView nanoHttpdLink = (TextView) findViewById(R.id.nanoHttpdLink);
		nanoHttpdLink.setMovementMethod(LinkMovementMethod.getInstance());
		nanoHttpdLink.setText(Html.fromHtml(getResources().getString(R.string.about_nanohttpd_link)));
		TextView dragListLink = (TextView) findViewById(R.id.dragListLink);
		dragListLink.setMovementMethod(LinkMovementMethod.getInstance());
		dragListLink.setText(Html.fromHtml(getResources().getString(R.string.about_drag_list_link)));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EmasApplication.getConnectionManagement().start(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		boolean ret;
		// The Up arrow enabled in onCreate arrives as android.R.id.home, and finish() returns to
		// the previous activity. Any other item returns false so default handling carries on.
		if (aItem.getItemId() == android.R.id.home) {
			finish();
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		MenuItem logExport = aMenu.add(R.string.debug_menu_export_log);
		// The listener returns true and so consumes the click, which means this item never reaches
		// onOptionsItemSelected.
		logExport.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem aItem) {
				Log.exportLogs();
				return true;
			}
		});
		return true;
	}
}
