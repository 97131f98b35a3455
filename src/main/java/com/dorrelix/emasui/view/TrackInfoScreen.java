/*
 * Builds a two-line list from two parallel string lists passed in the starting intent. Like the
 * other screens, it reports its lifecycle to connection management, and Up closes it.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorrelix.emasui.EmasApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the details of a track or list as title and value pairs, from the extras "titleArray"
 * and "valueArray" (same order; a value may be null).
 */
public class TrackInfoScreen extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ArrayList<String> titles = getIntent().getStringArrayListExtra("titleArray");
		ArrayList<String> values = getIntent().getStringArrayListExtra("valueArray");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// If either extra is missing, the list is empty. With lists of different sizes the loop
		// stops at the shorter one; for example, 5 titles and 3 values give 3 rows.
		if (titles != null && values != null) {
			for (int i = 0; i < titles.size() && i < values.size(); i++) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", titles.get(i));
				// A null value becomes an empty string, so that row shows a blank second line.
				row.put("value", values.get(i) != null ? values.get(i) : "");
				rows.add(row);
			}
		}
		// The list is built in code and set as the whole content, so no layout resource is used.
		ListView list = new ListView(this);
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "value" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(list);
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
		// Only Up is handled; any other item is reported as not handled.
		if (aItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}
}
