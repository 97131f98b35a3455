package com.dorrelix.emasui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelix.emasui.BlurBuilder;
import com.dorrelix.emasui.R;

/**
 * Abstract class to encapsulate shared functionality between the play
 * screens for media sources that show album art and details.
 *
 */
public abstract class BasePlayWithDetailsScreen extends BasePlayScreen {
	private ImageView mAlbumArt;
	private FrameLayout mBackgroundView;
	private TextView mDetail1Label;
	private TextView mDetail2Label;
	private TextView mDetail3Label;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play, container, false);
	}

	@Override
	public void onActivityCreated(Bundle aSavedInstanceState) {
		super.onActivityCreated(aSavedInstanceState);
		initTrackDetails();
	}

	protected void initTrackDetails() {
		mAlbumArt = (ImageView) getActivity().findViewById(R.id.albumArt);

		mDetail1Label = (TextView) getActivity().findViewById(R.id.detail1Label);
		// A TextView set to marquee only scrolls while selected, so each label is selected up
		// front.
		mDetail1Label.setSelected(true);

		mDetail2Label = (TextView) getActivity().findViewById(R.id.detail2Label);
		mDetail2Label.setSelected(true);

		mDetail3Label = (TextView) getActivity().findViewById(R.id.detail3Label);
		mDetail3Label.setSelected(true);

		// Only handle album art clicks if play information is supported.
		if (mController.isPlayInfoSupported()) {
			mAlbumArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View aView) {
					Intent mediaInfoActivity = mController.preparePlayInfo();
					startActivity(mediaInfoActivity);
				}
			});
			// Returning false leaves long presses unconsumed.
			mAlbumArt.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
		}
	}

	/**
	 * Called when the album art bitmap should be updated.
	 *
	 * @param aBmp the bitmap.
	 */
	public void updateAlbumArt(Bitmap aBmp) {
		mAlbumArt.setImageBitmap(aBmp);
		
		// This is looked up on every update. Layouts without it only change the album art.
		mBackgroundView = (FrameLayout) getActivity().findViewById(R.id.cyrus_background);
		
		// On large layouts, show a blurred, lightened copy of the album art as background.
		if (mBackgroundView != null) {
			// The large layout is recognised by the view's tag, so the background view must carry
			// a tag, and aBmp must be non-null here.
			if(mBackgroundView.getTag().toString().equals(getResources().getString(R.string.layout_tag_large))) {
				// Zero-sized bitmaps are not blurred and leave the previous background.
				if (aBmp.getWidth() > 0 && aBmp.getHeight() > 0) {
					
					// Alpha 60 of 255 is about 24%. LIGHTEN lifts dark areas of the blur toward
					// this grey and leaves lighter areas as they are.
					int transparentColor = Color.argb(60, 185, 185, 185);
					
					Bitmap blurred = BlurBuilder.blur(getActivity(), aBmp, 0);
					
					Drawable d = new BitmapDrawable(getResources(),blurred);
					d.setColorFilter(transparentColor, PorterDuff.Mode.LIGHTEN);
					mBackgroundView.setBackground(d);
				}
			}
		}
	}

	/**
	 * Update the first line of the currently playing track's details.
	 *
	 * @param aText the text to display.
	 */
	public void setDetail1Text(String aText) {
		// Text is set only when it differs, so repeated identical updates leave the label and its
		// scrolling alone. A non-String label text never equals aText, so it is always replaced.
		if (mDetail1Label.getText().equals(aText) == false) {
			mDetail1Label.setVisibility(View.VISIBLE);
			mDetail1Label.setText(aText);
		}
	}

	/**
	 * Update the first line of the currently playing track's details.
	 *
	 * @param aText the text resource to display.
	 */
	public void setDetail1Text(int aText) {
		// Resource overloads always set the text, with no comparison.
		mDetail1Label.setVisibility(View.VISIBLE);
		mDetail1Label.setText(aText);
	}

	/**
	 * Update the second line of the currently playing track's details.
	 *
	 * @param aText the text to display.
	 */
	public void setDetail2Text(String aText) {
		if (mDetail2Label.getText().equals(aText) == false) {
			mDetail2Label.setVisibility(View.VISIBLE);
			mDetail2Label.setText(aText);
		}
	}

	/**
	 * Update the second line of the currently playing track's details.
	 *
	 * @param aText the text resource to display.
	 */
	public void setDetail2Text(int aText) {
		mDetail2Label.setVisibility(View.VISIBLE);
		mDetail2Label.setText(aText);
	}

	/**
	 * Update the third line of the currently playing track's details
	 *
	 * @param aText the text to display.
	 */
	public void setDetail3Text(String aText) {
		if (mDetail3Label.getText().equals(aText) == false) {
			mDetail3Label.setVisibility(View.VISIBLE);
			mDetail3Label.setText(aText);
		}
	}

	/**
	 * Update the third line of the currently playing track's details
	 *
	 * @param aText the text resource to display.
	 */
	public void setDetail3Text(int aText) {
		mDetail3Label.setVisibility(View.VISIBLE);
		mDetail3Label.setText(aText);
	}
	
	/**
	 * Update the album art with an image resource id.
	 *
	 * @param aResId the resource id.
	 */
	public void setAlbumArtRes(int aResId) {
		mAlbumArt.setImageResource(aResId);
	}
}
