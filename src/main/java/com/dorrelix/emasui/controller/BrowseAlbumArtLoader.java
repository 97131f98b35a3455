/*
 * Loads album art for browse rows one image at a time and reports each decoded bitmap to a
 * listener by row number. Each image is fetched in an AsyncTask, which checks a disk cache first.
 * Callers supply rows with setRowArray and a visible window with needRows. Both search for the
 * first row in that window that has a non-empty URL, has not been attempted and is allowed to show
 * art. When a task finishes, its row is marked attempted and the search runs again, so loads form
 * a chain that stops when no row qualifies. reset cancels the running task and forgets attempted
 * rows.
 */
package com.dorrelix.emasui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BrowseAlbumArtLoader {

	public static final String CACHE_NAME = "BrowseAlbumArtCache";

	//
	// Listener interface
	//

	public interface BrowseAlbumArtLoaderListener {

		void onAlbumArtReady(int aAAMInfoSingleRowNumber, Bitmap aImage);

	}

	Context mContext;

	List<AAMInfoSingleRow> mRowArray;
	BrowseAlbumArtLoaderListener mListener;

	ImageCache mImageCache;
	UrlImageLoader mImageLoader;
	AAMInfoSingleRow mCurrentRow;

	int mNeedStartRow;
	/**
	 * Until needRows is called, the window covers rows 0 through 20 inclusive.
	 */
	int mNeedEndRow = DEFAULT_IMAGE_COUNT;
	/**
	 * Row numbers already attempted, including failed ones, so a failed row is not retried until
	 * reset.
	 */
	Set<Integer> mLoadedRowSet = new HashSet<>();

	float mTargetWidth;
	float mTargetHeight;

	private static final int DEFAULT_IMAGE_COUNT = 20;

	public BrowseAlbumArtLoader(Context aContext,
								BrowseAlbumArtLoaderListener aListener,
								float aTargetWidth, float aTargetHeight) {
		mContext = aContext;
		mListener = aListener;
		Log.d("BrowseAlbumArtLoader", "TargetWidth: " + aTargetWidth +
				" TargetHeight: " + aTargetHeight);
		mTargetWidth = aTargetWidth;
		mTargetHeight = aTargetHeight;
		mImageCache = new ImageCache(mContext, CACHE_NAME);
	}

	public void setRowArray(List<AAMInfoSingleRow> aRowArray) {
		mRowArray = aRowArray;
		loadNextImage();
	}

	public void needRows(int aStart, int aEnd) {
		mNeedStartRow = aStart;
		mNeedEndRow = aEnd;
		loadNextImage();
	}

	/**
	 * mCurrentRow works as a busy flag: while a task is outstanding, further calls do nothing, so
	 * at most one download runs at a time.
	 */
	private synchronized void loadNextImage() {
		if (mCurrentRow == null) {
			mCurrentRow = findNextRowForLoading();
			if (mCurrentRow != null) {
				mImageLoader = new UrlImageLoader();
				mImageLoader.execute(mCurrentRow.getAlbumArtUrl());
			}
		}
	}

	private AAMInfoSingleRow findNextRowForLoading() {
		AAMInfoSingleRow resultRow = null;
		if (mRowArray != null && mRowArray.size() > 0) {
			for (AAMInfoSingleRow row : mRowArray) {
				// Both bounds are inclusive, and the first match in list order wins, not the row
				// nearest the window start.
				if (row.getRowNumber() >= mNeedStartRow &&
						row.getRowNumber() <= mNeedEndRow &&
						row.getAlbumArtUrl() != null &&
						row.getAlbumArtUrl().length() > 0 &&
						!mLoadedRowSet.contains(row.getRowNumber()) &&
						BrowseController.isShowAlbumArtAllowed(row)) {
					resultRow = row;
					break;
				}
			}
		}
		return resultRow;
	}

	private void handleAlbumArtReady(Bitmap aImage) {
		if (mCurrentRow != null) {
			// The row is marked before the null check, so a failed download still counts as
			// attempted.
			mLoadedRowSet.add(mCurrentRow.getRowNumber());
			if (aImage != null) {
				mListener.onAlbumArtReady(mCurrentRow.getRowNumber(), aImage);
			}
			mCurrentRow = null;
			loadNextImage();
		}
	}

	public void reset() {
		// A cancelled AsyncTask delivers to onCancelled instead of onPostExecute, so the old task
		// reports nothing. Clearing mCurrentRow lets the next setRowArray or needRows start a
		// fresh chain.
		if(mImageLoader != null) mImageLoader.cancel(true);
		mCurrentRow = null;
		mNeedStartRow = 0;
		mNeedEndRow = DEFAULT_IMAGE_COUNT;
		mLoadedRowSet.clear();
	}

	public class UrlImageLoader extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;

			try {
				Log.d("UrlImageLoader", "url " + params[0]);
				// The URL string is the cache key; a hit skips the network entirely.
				bitmap = mImageCache.find(params[0]);
				if (bitmap == null) {
					URL aURL = new URL(params[0]);
					bitmap = decodeSampledBitmap(
							aURL,
							mTargetWidth,
							mTargetHeight
					);
					mImageCache.add(params[0], bitmap);
				}
			} catch (Exception e) {
				// Any failure here, such as a malformed URL, a network error or undecodable data,
				// yields null, and the row is then treated as attempted with no image.
				Log.e("UrlImageLoader",
						"Bitmap loading exception: " + e.getMessage());
				bitmap = null;
			}
			return bitmap;

		}

		public Bitmap decodeSampledBitmap(URL aUrl, float reqWidth,
										  float reqHeight) throws Exception {

			InputStream in = aUrl.openConnection().getInputStream();
			Bitmap orignalImage;
			try {
				orignalImage = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// The image is scaled to the requested height with its aspect ratio kept; for example,
			// a 600×400 source with reqHeight 100 becomes 150×100.
			float newWidth = orignalImage.getWidth() * reqHeight / orignalImage.getHeight();
			return Bitmap.createScaledBitmap(orignalImage, (int) newWidth, (int) reqHeight, true);
		}

		/**
		 * Divides the shorter side by its requested size and rounds; for example, an 800×600 image
		 * with a 100×100 request gives round(600/100) = 6. Images within both limits give 1.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				if (width > height) {
					inSampleSize = Math.round(height / reqHeight);
				} else {
					inSampleSize = Math.round(width / reqWidth);
				}

			}
			return inSampleSize;
		}

		@Override
		protected void onPostExecute(Bitmap aImage) {
			// Runs on the main thread, so the listener call and the state changes in
			// handleAlbumArtReady happen there.
			handleAlbumArtReady(aImage);
		}

	}

}
