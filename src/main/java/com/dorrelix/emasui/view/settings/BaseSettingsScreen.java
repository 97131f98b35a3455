/*
 * Gives preference screens the AppCompat action bar by routing lifecycle, content, title and menu
 * calls to an AppCompatDelegate made on first use. It reports start, stop, resume and pause to
 * connection management. It keeps at most one message dialog, one error dialog and one reset
 * progress dialog: showing another replaces the previous one, and onDestroy dismisses all three.
 */
package com.dorrelix.emasui.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.view.MessageDialogBuilder;

/**
 * Base of the settings screens: a preference screen with the support action bar (through an
 * AppCompat delegate), Up closing the screen, and the dialogs the settings controllers show.
 * Connection management follows its lifecycle.
 */
public abstract class BaseSettingsScreen extends PreferenceActivity {

	private AppCompatDelegate mDelegate;
	Dialog mMessageDialog;
	Dialog mErrorDialog;
	ProgressDialog mResetProgress;

	@Override
	protected void onCreate(Bundle aSavedInstanceState) {
		// installViewFactory has to run before super.onCreate inflates anything, and
		// getSupportActionBar below needs the delegate's onCreate to have run.
		getDelegate().installViewFactory();
		getDelegate().onCreate(aSavedInstanceState);
		super.onCreate(aSavedInstanceState);
		// With home as Up, the action bar's home button reaches onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle aSavedInstanceState) {
		super.onPostCreate(aSavedInstanceState);
		getDelegate().onPostCreate(aSavedInstanceState);
	}

	@Override
	public void setContentView(int aLayoutResId) {
		// Content goes through the delegate, which places it under its action bar.
		getDelegate().setContentView(aLayoutResId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getDelegate().onStart();
		EmasApplication.getConnectionManagement().start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
		EmasApplication.getConnectionManagement().stop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EmasApplication.getConnectionManagement().resume(this);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EmasApplication.getConnectionManagement().pause(this);
	}

	@Override
	protected void onDestroy() {
		// The tracked dialogs are dismissed before super.onDestroy, while the window they belong
		// to still exists.
		closeMessage();
		dismissResetProgress();
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}
		super.onDestroy();
		// The delegate is torn down after the activity's own onDestroy.
		getDelegate().onDestroy();
	}

	@Override
	protected void onTitleChanged(CharSequence aTitle, int aColor) {
		super.onTitleChanged(aTitle, aColor);
		getDelegate().setTitle(aTitle);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		if (aItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(aItem);
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	/**
	 * Made on first use; every override here goes through this method, so one delegate serves the
	 * whole lifetime of the screen.
	 */
	private AppCompatDelegate getDelegate() {
		if (mDelegate == null) {
			mDelegate = AppCompatDelegate.create(this, null);
		}
		return mDelegate;
	}

	/**
	 * Shows the device's current message; its buttons answer through aController.
	 */
	public void showMessage(BaseController aController) {
		// The previous message dialog is dismissed first, so a new message replaces it instead of
		// stacking on top.
		closeMessage();
		mMessageDialog = MessageDialogBuilder.createDialog(this, aController);
		mMessageDialog.show();
	}

	public void closeMessage() {
		if (mMessageDialog != null) {
			mMessageDialog.dismiss();
			mMessageDialog = null;
		}
	}

	public void showErrorDialog(int aResId) {
		showErrorDialog(getResources().getString(aResId));
	}

	public void showErrorDialog(String aText) {
		// At most one error dialog at a time.
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
		}
		// The OK button has no listener, so it only closes the dialog; mErrorDialog keeps the
		// reference until the next error or onDestroy.
		mErrorDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.error_title)
				.setMessage(aText)
				.setPositiveButton(R.string.message_ok, null)
				.create();
		mErrorDialog.show();
	}

	public void showWarningDialog(String aText) {
		// Unlike the error dialog, this one is not kept in a field: each call opens a separate
		// dialog.
		new AlertDialog.Builder(this)
				.setMessage(aText)
				.setPositiveButton(R.string.message_ok, null)
				.show();
	}

	/**
	 * Shown while the device resets; dismissed when it is connected again.
	 */
	public void showResetProgress(int aResId) {
		dismissResetProgress();
		mResetProgress = new ProgressDialog(this);
		mResetProgress.setMessage(getResources().getString(aResId));
		// It cannot be cancelled, so Back does not hide it; only dismissResetProgress or a later
		// showResetProgress removes it.
		mResetProgress.setCancelable(false);
		mResetProgress.show();
	}

	public void dismissResetProgress() {
		if (mResetProgress != null) {
			mResetProgress.dismiss();
			mResetProgress = null;
		}
	}
}
