/*
 * Base class for operations shown behind a progress dialog. start sets STARTED and shows the
 * dialog, with a cancel callback only if the operation is cancelable. complete closes the dialog
 * and notifies the listener. cancel is reached from the dialog button, or from stop while still
 * STARTED. It records CANCELED, runs the onCancel hook for subclasses, then notifies the listener.
 */
package com.dorrelix.emasui.controller;

import android.content.DialogInterface;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.MainScreen;

public class LongOperationController extends BaseController {

	//
	// LongOperationState
	//

	enum LongOperationState {
		IDLE,
		STARTED,
		COMPLETED,
		CANCELED
	}

	//
	// LongOperationCompleteListener interface
	//

	public interface OnLongOperationCompleteListener {
		void onLongOperationComplete();
	}

	MainScreen mView;
	OnLongOperationCompleteListener mListener;

	boolean mIsCancelable = true;
	LongOperationState mState = LongOperationState.IDLE;
	int mDefaultProgressText = R.string.long_operation_text;

	public LongOperationController(MainScreen aView,
								   OnLongOperationCompleteListener aListener) {
		mView = aView;
		mListener = aListener;
	}

	@Override
	public void start() {
		mState = LongOperationState.STARTED;
		DialogInterface.OnClickListener cancelListener = null;
		if (mIsCancelable) {
			cancelListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(
						DialogInterface aDialog, int aWhich) {
					cancel();
				}
			};
		}
		mView.showLongOperationDialog(
				mDefaultProgressText,
				cancelListener
		);
	}

	@Override
	public void stop() {
		// Only a running operation is closed and cancelled; after complete, the state is COMPLETED
		// and stop does not notify the listener again.
		if (mState == LongOperationState.STARTED) {
			mView.closeLongOperationDialog();
			cancel();
		}
	}

	public void complete() {
		mState = LongOperationState.COMPLETED;
		mView.closeLongOperationDialog();
		mListener.onLongOperationComplete();
	}

	private void cancel() {
		// The state is set before onCancel, so the hook runs with CANCELED already recorded.
		mState = LongOperationState.CANCELED;
		onCancel();
		mListener.onLongOperationComplete();
	}

	/**
	 * Subclasses override this to trim or undo their in-progress work.
	 */
	void onCancel() {
		// no default action
	}

	public void setDefaultProgressText(int aTextId) {
		mDefaultProgressText = aTextId;
	}

	public void updateProgressText(String aText) {
		mView.updateProgressText(aText);
	}

	protected void setIsCancelable(boolean aIsCancelable) {
		mIsCancelable = aIsCancelable;
	}


}
