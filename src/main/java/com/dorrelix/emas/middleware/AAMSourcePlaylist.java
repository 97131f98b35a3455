package com.dorrelix.emas.middleware;

import android.content.Intent;

import com.dorrelix.emas.netapi.AANAddFavItemInfo;

import java.util.ArrayList;
import java.util.List;

public class AAMSourcePlaylist extends AAMSource {

	int mItemCount;
	int mMaxItems;
	int mFavNumber;
	int mFavListLoadCount;
	
	/**
	 * This initializer runs after the AAMSource constructor, so mMain must already be set there.
	 */
	AAMPlaylistStore mStore = new AAMPlaylistStore(mMain.getContext());
	List< AANAddFavItemInfo > mFavListLoadQueue = new ArrayList< AANAddFavItemInfo >();
	
	public AAMSourcePlaylist(
		short aHandle,
		int aCapabilityId,
		String aDefaultName,
		String aCustomName,
		AAMMain aMain) {
		super(aHandle, aCapabilityId, aDefaultName, aCustomName, aMain);
	}

	public void playListItem(int aRow) {
		mMain.getTunnelMain().sendCommandWithU32(getHandle(), 406, aRow);
	}

	public void clearAll() {
		mMain.getNetAPIMain().sendCommandWithoutParams(70052);
	}

	public void clearAllPlaylists() {
		mStore.clearAllPlaylist();
	}
	
	public int getItemCount() {
		return mItemCount;
	}
	
	public int getMaxItems() {
		return mMaxItems;
	}
	
	public int getFavNumber() {
		return mFavNumber;
	}

	protected void setItemCount(int aItemCount) {
		mItemCount = aItemCount;
	}
	
	protected void setMaxItems(int aMaxItems) {
		mMaxItems = aMaxItems;
	}

	public void setFavNumber(int aFavNumber) {
		mFavNumber = aFavNumber;
	}
	
	public void refreshSourceData() {
		// The extensions are added before the superclass refresh runs. They are skipped if the set
		// was never created.
		if (mSupportedExtensions != null) {
			mSupportedExtensions.add((short) 291);
			mSupportedExtensions.add((short) 292);
			mSupportedExtensions.add((short) 293);
			mSupportedExtensions.add((short) 298);
			mSupportedExtensions.add((short) 299);
			mSupportedExtensions.add((short) 304);
		}
		super.refreshSourceData();
		mMain.getNetAPIMain().sendCommandWithoutParams(70055);
	}
	
	/**
	 * Save the given rows as a named playlist. A stored playlist can be retrieved using the 
	 * load() method. 
	 * @param aName The name of the playlist.
	 * @param aRowList The rows belonging to the playlist
	 */
	public void save(String aName, List< AAMInfoSingleRow > aRowList) {
		List< AANAddFavItemInfo > favList = new ArrayList< AANAddFavItemInfo >();
		for (AAMInfoSingleRow row : aRowList) {
			favList.add(row.toFavouriteItem());
		}
		mStore.save(aName, favList);
	}

	/**
	 * Load the specified playlist. The playlists must have been previously stored using the save() method.
	 * The current playlist is cleared and the selected playlist is loaded.
	 * @param aName The name of the playlist to load.
	 */
	public void load(String aName) {
		// The device playlist is cleared first, then the stored items are added one at a time.
		clearAll();
		synchronized (mFavListLoadQueue) {
			mFavListLoadQueue.clear();
			// The stored items are copied into the queue. Its size at this point is the total used
			// for progress.
			mFavListLoadQueue.addAll(mStore.load(aName));
			mFavListLoadCount = mFavListLoadQueue.size();
			doLoadNextFavItem();
		}
	}

	/**
	 * The next reply then finds the queue empty and sends nothing more.
	 */
	public void cancelLoad() {
		synchronized (mFavListLoadQueue) {
			mFavListLoadQueue.clear();
		}
	}
	
	/**
	 * Called with the queue lock held. Only the head item is sent, and replyAddURIToFavourites
	 * sends the next one, so at most one add request is outstanding. Progress is reported first:
	 * with 10 items and 7 left, it reports current 3 of total 10. An empty queue reports current
	 * equal to total and sends nothing.
	 */
	private void doLoadNextFavItem() {
		Intent userData = new Intent();
		int current = mFavListLoadCount - mFavListLoadQueue.size();
		userData.putExtra("current", current);
		userData.putExtra("total", mFavListLoadCount);
		mMain.getNotification().send("PlaylistLoadProgress", userData);
		if (mFavListLoadQueue.size() > 0) {
			mMain.getNetAPIMain().sendAddURIToFavourites(mFavListLoadQueue.get(0), 0);
		}
	}
	
	public void replyAddURIToFavourites() {
		synchronized (mFavListLoadQueue) {
			// A reply that arrives after the queue is empty is ignored.
			if (mFavListLoadQueue.size() > 0) {
				mFavListLoadQueue.remove(0);
				doLoadNextFavItem();
			}
		}
	}
	
	public String[] getStoredPlaylists() {
		return mStore.getStoredPlaylists();
	}
	
	public int getStoredPlaylistCount() {
		return mStore.getStoredPlaylistCount();
	}

}
