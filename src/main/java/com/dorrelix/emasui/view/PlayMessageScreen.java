/*
 * A fragment whose whole view is a centered text built in code, with no layout file, saying that
 * the device is in its settings menu.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelix.emasui.R;

/**
 * Play tab content while the device shows its settings menu (state 11).
 */
public class PlayMessageScreen extends Fragment {

	/**
	 * An empty public constructor lets the framework recreate the fragment.
	 */
	public PlayMessageScreen() {
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText(R.string.play_message_settings);
		text.setGravity(Gravity.CENTER);
		return text;
	}
}
