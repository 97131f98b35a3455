package com.dorrelix.emasui.view;

import android.support.v7.app.AppCompatActivity;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BrowseController;
import com.dorrelix.emasui.controller.SelectRowController;

/** Browse view which is launched to select a row */
public class SelectRowFragment extends BrowseScreen
{

	/**
	 * Supplies the row-selection controller in place of the browse controller.
	 */
	@Override
	protected BrowseController constructController()
	{
		return new SelectRowController(this);
	}

	@Override
	public void setTitle(String aTitle)
	{
		// ignores aTitle and always shows the add-at-position title
		((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.add_at_position_title);
	}
}
