/*
 * Runs a long operation that loads a stored playlist by name and completes it from progress
 * broadcasts. start registers the progress receiver, blocks browse row loading and requests the
 * load. stop undoes both steps, and onCancel asks the playlist source to cancel. Each progress
 * intent updates the shown text until current equals total.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.MainScreen;

public class PlaylistLoadController extends LongOperationController {
   String mPlaylistName;
   BroadcastReceiver mLoadProgressReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         handleLoadProgress(aIntent);
      }
   };
   
   public PlaylistLoadController(MainScreen aView, OnLongOperationCompleteListener aListener) {
      super(aView, aListener);
   }

   @Override
   public void start() {
      super.start();
      
      // Registered before the load request, so the first progress broadcast already has a
      // listener.
      mMiddleware.getNotification().receive(mLoadProgressReceiver, "PlaylistLoadProgress");
      
      mMiddleware.getBrowse().setBlockRowsLoad(true);
      // mPlaylistName must be set through setPlaylistName beforehand; it is passed as it stands,
      // null included.
      mMiddleware.getSources().getPlaylistSource().load(mPlaylistName);
   }
   
   @Override
   public void stop() {
      super.stop();
      
      mMiddleware.getBrowse().setBlockRowsLoad(false);
      
      mMiddleware.getNotification().cancelReceive(mLoadProgressReceiver);
   }

   @Override
   void onCancel() {
      mMiddleware.getSources().getPlaylistSource().cancelLoad();
   }
   
   private void handleLoadProgress(Intent aIntent) {
      int current = aIntent.getIntExtra("current", 0);
      int total = aIntent.getIntExtra("total", 0);

      Log.i("PlaylistLoadController", "LoadProgress " + current + "/" + total);

      updateProgressText(mView.getResources().getString(R.string.playlist_load_progress, current, total));

      // Missing extras both default to 0, so a 0/0 intent completes at once. 4/10 only updates the
      // text, while 10/10 also completes.
      if (current == total) {
         complete();
      }
   }   

   public String[] getStoredPlaylistNames() {
      return mMiddleware.getSources().getPlaylistSource().getStoredPlaylists();
   }

   public void setPlaylistName(String aName) {
      mPlaylistName = aName;
   }

}
