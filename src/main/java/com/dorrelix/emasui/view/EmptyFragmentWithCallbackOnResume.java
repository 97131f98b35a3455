package com.dorrelix.emasui.view;

import android.support.v4.app.Fragment;

/**
 * A fragment without a view that tells its activity each time it is resumed, so the activity
 * starts its controllers once its fragments are in place.
 */
public class EmptyFragmentWithCallbackOnResume extends Fragment {

	public interface OnFragmentAttachedListener {
		void onEmptyFragmentAttached();
	}

	@Override
	public void onResume() {
		super.onResume();
		((OnFragmentAttachedListener) getActivity()).onEmptyFragmentAttached();
	}
}
