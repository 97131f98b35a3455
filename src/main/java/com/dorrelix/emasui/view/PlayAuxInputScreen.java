/*
 * Play screen for the line-in source: it supplies a PlayAuxInputController to the shared
 * play-with-details base, and once the activity exists it shows a line-in image and hides the
 * transport buttons and progress area.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.view.View;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;
import com.dorrelix.emasui.controller.PlayAuxInputController;

public class PlayAuxInputScreen extends BasePlayWithDetailsScreen {

	@Override
	protected BasePlayController constructPlayController() {
		return new PlayAuxInputController(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setAlbumArtRes(R.drawable.ic_play_line_in);
		// INVISIBLE keeps the space these views take in the layout, unlike GONE.
		getActivity().findViewById(R.id.playerButtons).setVisibility(View.INVISIBLE);
		getActivity().findViewById(R.id.progressControl).setVisibility(View.INVISIBLE);

	}

}
