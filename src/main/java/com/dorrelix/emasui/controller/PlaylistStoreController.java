/*
 * Saves the current browse list as a named playlist, first preloading any rows not yet loaded.
 * start either takes the preload path or saves at once, and both paths call complete after the
 * save attempt.
 */
package com.dorrelix.emasui.controller;

import com.dorrelix.emas.middleware.AAMSourcePlaylist;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.MainScreen;

public class PlaylistStoreController extends BrowsePreloadController {
   String mPlaylistName;

   public PlaylistStoreController(MainScreen aView, OnLongOperationCompleteListener aListener) {
      super(aView, aListener);
      
      setDefaultProgressText(R.string.playlist_save_progress);
   }

   @Override
   public void start() {
      // With 120 of 300 rows loaded, the preload starts and saving waits for onPreloadComplete;
      // with 300 of 300 it saves right away.
      if (mBrowse.getCurrentlyAvailableRows() < mBrowse.getListTotalCount()) {
         super.start();
      } else {
         doPlaylistSave();
         complete();
      }
   }

   @Override
   protected void onPreloadComplete() {
      doPlaylistSave();
      complete();
   }

   private void doPlaylistSave() {
      // With any other source kind nothing is saved, but the operation still completes.
      if (mBrowse.getCurrentSource() instanceof AAMSourcePlaylist) {
         mMiddleware.getSources().getPlaylistSource().save(mPlaylistName, mBrowse.getBrowseRowArray());
      }
   }   

   public void setPlaylistName(String aText) {
      mPlaylistName = aText;
   }   
}
