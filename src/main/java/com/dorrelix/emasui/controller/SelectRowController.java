/*
 * Lets the user pick one row of the current list and returns its row number to the calling
 * activity. selectRow puts the number in a "position" extra with RESULT_OK and finishes. Going to
 * the parent, any state change and a background browse state of 2 close the activity without
 * setting a result here. Delete, rename, search, reorder and playlist load and save are reported
 * as unsupported.
 */
package com.dorrelix.emasui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.SelectRowFragment;

// Used for selecting a row of a list... 
// only one level, no navigation by entering childs or by going to parent
public class SelectRowController extends BrowseController {
   StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver();
   BackgroundBrowseReceiver mBackgroundBrowseReceiver = new BackgroundBrowseReceiver();
   SelectRowFragment mView;

   public SelectRowController(SelectRowFragment aView) {
      super(aView);

      mView = aView;
   }

   @Override
   public void browseParent() {
      mView.getActivity().finish();
   }

   /**
    * The row number is sent, not the list position; the caller receives it under the key
    * "position".
    */
   @Override
   public void selectRow(AAMInfoSingleRow aRow) {
      Intent data = new Intent();
      // send info about selected row to preceding fragment
      data.putExtra("position", aRow.getRowNumber());

      // set result and finish
      mView.getActivity().setResult(Activity.RESULT_OK, data);
      mView.getActivity().finish();
   }

   @Override
   public void start() {
      super.start();
      
      mMiddleware.getNotification().receive(mStateChangeReceiver, "StateChanged");
      mMiddleware.getNotification().receive(mBackgroundBrowseReceiver, "BackgroundBrowse");
   }
   
   @Override
   public void stop() {
      super.stop();
            
      mMiddleware.getNotification().cancelReceive(mStateChangeReceiver);
      mMiddleware.getNotification().cancelReceive(mBackgroundBrowseReceiver);
   }   

   private class StateChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         mView.getActivity().finish();
      }
   }
   
   private class BackgroundBrowseReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         Log.d("SelectRowController", "BACKGROUND_BROWSE");
         
         // Only background browse state 2 closes the screen; other states are logged and ignored.
         if (mMiddleware.getBackgroundBrowseState() == 2) {
            mView.getActivity().finish();
         }
      }
   }

   /**
    * Unlike the search screen, filter, clear list and select-and-play are not overridden here, so
    * the base class answers them.
    */
   @Override
   public boolean isDeleteSupported() {
      return false;
   }

   @Override
   public boolean isRenameSupported() {
      return false;
   }

   @Override
   public boolean isSearchSupported() {
      return false;
   }

   @Override
   public boolean isReorderListSupported() {
      return false;
   }

   @Override
   public boolean isPlaylistLoadPossible() {
      return false;
   }

   @Override
   public boolean isPlaylistSavePossible() {
      return false;
   }
}
