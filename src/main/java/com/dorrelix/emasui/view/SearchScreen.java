/*
 * Activity that hosts a SearchFragment filling its content area and forwards its start, stop,
 * resume and pause to the application's connection management. The fragment is added only on first
 * creation, because after a recreation the fragment manager restores it.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.dorrelix.emasui.EmasApplication;

public class SearchScreen extends AppCompatActivity
{

	public static final String EXTRA_SEARCH_TYPE = "search_type";
	public static final String EXTRA_CASE_SENSITIVE = "case_sensitive";
	public static final String EXTRA_SEARCH_TEXT = "search_text";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before the content is set up, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// On recreation the saved state already holds the fragment; adding it again would stack a
		// second copy.
		if (savedInstanceState == null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			SearchFragment maFragmentSearch = new SearchFragment();
			fragmentTransaction.add(android.R.id.content, maFragmentSearch, "browse");
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Each lifecycle callback calls the superclass first, then tells connection management
		// which activity it comes from.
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
