/*
 * Activity that hosts a SelectRowFragment filling its content area and forwards its lifecycle to
 * the application's connection management. The fragment is added only on first creation, because
 * after a recreation the fragment manager restores it.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.dorrelix.emasui.EmasApplication;

public class SelectRowScreen extends AppCompatActivity
{

	/**
	 * Key for the chosen position in the result data.
	 */
	public static final String RESULT_DATA_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature has to be requested before super.onCreate sets up the content.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// Skipping this when state is restored avoids adding a duplicate fragment.
		if (savedInstanceState == null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			SelectRowFragment maFragmentSelectRow = new SelectRowFragment();
			fragmentTransaction.add(android.R.id.content, maFragmentSelectRow, "browse");
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each lifecycle callback calls the superclass, then passes this activity to connection
		// management.
		EmasApplication.getConnectionManagement().start(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EmasApplication.getConnectionManagement().stop(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		EmasApplication.getConnectionManagement().resume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		EmasApplication.getConnectionManagement().pause(this);
	}

}
