package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrelix.emasui.R;

/**
 * Play tab content when nothing can be played: no source, no connection or a source without a
 * play view.
 */
public class PlayEmptyScreen extends Fragment {

	public PlayEmptyScreen() {
	}

	@Override
	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setImageResource(R.drawable.ic_play_empty);
		image.setScaleType(ImageView.ScaleType.CENTER);
		return image;
	}
}
