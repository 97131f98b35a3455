/*
 * Adds a whole browse list to the playlist as a long operation with no cancel button, and waits
 * for a "PlaylistItemsAdded" notification to learn the outcome. The setters must be called before
 * start, because start reads the mode, target handle and insert row once. In REPLACE_ADD_AND_PLAY
 * mode the playlist is cleared before the add. The notification's extras choose between an error
 * toast and a success toast with the added count. In the two play modes, success also starts
 * playback at the chosen row. stop unregisters the receiver.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.MainScreen;

public class BrowseAddAllController extends LongOperationController {

	enum AddAllMode {
		ADD,
		ADD_AND_PLAY,
		REPLACE_ADD_AND_PLAY
	}

	BroadcastReceiver mAddToFavouritesResultReceiver;

	AddAllMode mAddAllMode = AddAllMode.ADD;
	short mAddToHandle;
	int mAddAtRow;
	int mPlayRow;

	public BrowseAddAllController(MainScreen aView,
								  OnLongOperationCompleteListener aListener) {
		super(aView, aListener);
		// With cancel turned off, no cancel listener is passed to the progress dialog, so the
		// operation ends only through the result notification or stop.
		setIsCancelable(false);
		mAddToFavouritesResultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context aContext, Intent aIntent) {
				handleAddToFavouritesResult(aIntent);
			}
		};
	}

	public void setMode(AddAllMode aMode) {
		mAddAllMode = aMode;
	}

	public void setAddToHandle(short aAddToHandle) {
		mAddToHandle = aAddToHandle;
	}

	public void setAddAtRow(int aAddAtRow) {
		mAddAtRow = aAddAtRow;
	}

	public void setPlayRow(int aPlayRow) {
		mPlayRow = aPlayRow;
	}

	@Override
	public void start() {
		super.start();

		// The receiver is registered before the add is issued, so a result posted quickly is not
		// missed.
		mMiddleware.getNotification().receive(mAddToFavouritesResultReceiver,
				"PlaylistItemsAdded");

		if (mAddAllMode == AddAllMode.REPLACE_ADD_AND_PLAY) {
			// Clearing comes before the add, so the new items make up the whole playlist.
			mMiddleware.getSources().getPlaylistSource().clearAll();
		}

		// Row 0 is the default and selects the plain add call; any other value inserts at that
		// position.
		if (mAddAtRow == 0) {
			mMiddleware.getBrowse().addCompleteList(mAddToHandle);
		} else {
			mMiddleware.getBrowse().addCompleteListAtPosition(
					mAddToHandle, mAddAtRow);
		}

	}

	@Override
	public void stop() {
		super.stop();
		mMiddleware.getNotification().
				cancelReceive(mAddToFavouritesResultReceiver);
	}

	protected void handleAddToFavouritesResult(Intent aUserData) {
		// complete closes the dialog and notifies the listener before the extras are examined, so
		// every result, good or bad, ends the operation first.
		complete();
		int addedItemsCount = aUserData.getIntExtra(
				"AddedItemsCount", 0);
		boolean listFull = aUserData.getBooleanExtra(
				"Full",
				false
		);
		boolean nonPlayableItems = aUserData.getBooleanExtra(
				"NonPlayableItems",
				false
		);
		boolean internalError = aUserData.getBooleanExtra(
				"InternalError",
				false
		);
		// Either flag suppresses the success toast and playback, even when some items were added;
		// a full list takes priority over an internal error for the message text.
		if (listFull || internalError) {
			handleErrorResult(listFull, internalError);
		} else {
			handleAddToFavouritesSuccessResult(
					addedItemsCount, nonPlayableItems);
		}
	}

	private void handleAddToFavouritesSuccessResult(int aAddedItemsCount,
													boolean aNonPlayableItems) {
		String successMessage = mView.getResources().getString(
				R.string.playlist_add_all_success, aAddedItemsCount);
		Toast.makeText(mView, successMessage, Toast.LENGTH_LONG).show();
		// Playback starts here in ADD_AND_PLAY and REPLACE_ADD_AND_PLAY modes.
		if (mAddAllMode == AddAllMode.ADD_AND_PLAY
				|| mAddAllMode == AddAllMode.REPLACE_ADD_AND_PLAY) {
			mMiddleware.getSources().getPlaylistSource().
					playListItem(mPlayRow);
		}
	}

	private void handleErrorResult(boolean aListFull, boolean aInternalError) {
		int errorMessage = R.string.playlist_add_all_error;
		if (aListFull) {
			errorMessage = R.string.playlist_add_all_error_full;
		}
		Toast.makeText(mView, errorMessage, Toast.LENGTH_LONG).show();
	}
}
