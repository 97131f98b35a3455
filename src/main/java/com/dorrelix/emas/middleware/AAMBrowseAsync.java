/*
 * Routes playlist sources to the favourites path of the NetAPI and leaves all other sources to
 * AAMBrowse.
 */
package com.dorrelix.emas.middleware;

public class AAMBrowseAsync extends AAMBrowse {
	
	public AAMBrowseAsync(AAMMain aMiddleware) {
		super(aMiddleware);
	}

	@Override
	protected void getActiveList() {
		if (mCurrentSource instanceof AAMSourcePlaylist) {
			AAMSourcePlaylist source = (AAMSourcePlaylist) mCurrentSource;
			// For a playlist, the list info is built locally from the source's name and item count
			// instead of being requested.
			setActiveListInfo(source.getCustomName(), 0, 0, source.getItemCount(), 0, 0L, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null);
		} 
		else super.getActiveList();
	}
	
	@Override
	protected void doLoadNextRows() {
		if (mCurrentSource instanceof AAMSourcePlaylist) {
			// Rows are fetched as favourites items over the same mCurrentFromRow to mCurrentToRow
			// window used by the base class.
			mMiddleware.getNetAPIMain().sendGetFavouritesItems(mCurrentFromRow, mCurrentToRow);
		} else {
			super.doLoadNextRows();
		}
	}
	
}
