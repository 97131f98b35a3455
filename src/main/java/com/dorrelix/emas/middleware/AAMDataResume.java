/*
 * Holds resume state: the source to resume, whether that data is still valid, and whether playback
 * should resume. Outside classes can read it, but only the package and subclasses can set it.
 */
package com.dorrelix.emas.middleware;

public class AAMDataResume {
	
	AAMSource mCurrentSource;
	boolean mResumeDataValid;
	boolean mPlayResume;

	public void refreshResumeData() {
		// Marks the data stale and leaves the stored source and play flag as they are.
		mResumeDataValid = false;
	}

	public AAMSource getCurrentSource() {
		return mCurrentSource;
	}

	public boolean isResumeDataValid() {
		return mResumeDataValid;
	}

	public boolean isPlayResume() {
		return mPlayResume;
	}

	protected void setCurrentSource(AAMSource aCurrentSource) {
		mCurrentSource = aCurrentSource;
	}

	protected void setResumeDataValid(boolean aResumeDataValid) {
		mResumeDataValid = aResumeDataValid;
	}

	protected void setPlayResume(boolean aPlayResume) {
		mPlayResume = aPlayResume;
	}

}
