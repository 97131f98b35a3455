/*
 * Fills the play screen for an auxiliary-input source: the base controller draws the common parts
 * first, then a label and artwork are set by aux type.
 */
package com.dorrelix.emasui.controller;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.AAMSourceAuxInput;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.PlayAuxInputScreen;

public class PlayAuxInputController extends BasePlayController
{
	PlayAuxInputScreen 	mView;

	public PlayAuxInputController(PlayAuxInputScreen aView)
	{
		super(aView);
		mView = aView;
	}

	
	@Override
	protected void updatePlaySourceView(AAMSource aSource)
	{
		super.updatePlaySourceView(aSource);
		// Other source types keep whatever the base controller drew.
		if (aSource instanceof AAMSourceAuxInput)
			handlePlayAuxInput((AAMSourceAuxInput) aSource);
	}

	private void handlePlayAuxInput(AAMSourceAuxInput aSource)
	{
		// Aux types other than 1–3 leave the detail text and artwork unchanged.
		switch (aSource.getAuxType())
		{
			case 1:  // Analog
				mView.setDetail1Text(R.string.play_aux_analog);
				mView.setAlbumArtRes(R.drawable.ic_play_line_in);
				break;
				
			case 2:  // Digital coax
				mView.setDetail1Text(R.string.play_aux_digital_coax);
				mView.setAlbumArtRes(R.drawable.ic_play_line_in_digital);
				break;
				
			case 3:  // Digital optical
				mView.setDetail1Text(R.string.play_aux_digital_optical);
				mView.setAlbumArtRes(R.drawable.ic_play_line_in_digital);
				break;
		}
	}
}
