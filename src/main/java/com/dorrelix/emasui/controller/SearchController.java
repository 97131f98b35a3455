/*
 * Runs a search over the current browse list and shows each hit as it is found, one step at a
 * time. start reads the search text from the hosting activity's intent and issues a plain or
 * extended search. Each SearchFinished broadcast reports a found row, which is added to
 * mFoundRowList once it is valid, and the search then continues until 50 hits. A hit whose row is
 * not yet loaded is remembered in mCurrentNeedRow and picked up in handleDataValidAll when data
 * arrives. Most other data states, state changes and a lost connection close the activity.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchController extends BrowseController {
   SearchFragment mView;

   StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver();
   SearchReceiver mSearchReceiver = new SearchReceiver();
   /**
    * Holds hits in the order found. The list index is the display position, while each row keeps
    * its own row number in the browse list.
    */
   List<AAMInfoSingleRow> mFoundRowList = new ArrayList<AAMInfoSingleRow>();
   
   /**
    * Row number of a hit still waiting to become valid; 0 means none is pending.
    */
   int mCurrentNeedRow;
   
   static final int SEARCH_RESULTS_MAX_COUNT = 50;
   
   public SearchController(SearchFragment aView) {
      super(aView);
      
      mView = aView;
   }

   @Override
   public void browseParent() {
      mView.getActivity().finish();
   }

   @Override
   public void start() {
      // Both receivers are registered before the search is issued, so its finish broadcast has a
      // listener.
      mMiddleware.getNotification().receive(mStateChangeReceiver, "StateChanged");
      mMiddleware.getNotification().receive(mSearchReceiver, "SearchFinished");

      // obtain search text via intent
      Intent intent = mView.getActivity().getIntent();
      String searchText = intent.getStringExtra("search_text");
      if (searchText != null) {
         if (isSearchExtended()) {
            boolean casesensitive = intent.getBooleanExtra("case_sensitive", false);
            // The search type falls back to 1 and case sensitivity to false when the intent lacks
            // them.
            int searchType = intent.getIntExtra("search_type", 1);
            mBrowse.searchListExtended(searchText, casesensitive, searchType);
         } else {
            mBrowse.searchList(searchText);
         }
      } else {
         // finish if no search text is available
         mView.getActivity().finish();
      }

      super.start();
   }

   @Override
   public void stop() {
      super.stop();

      mMiddleware.getNotification().cancelReceive(mStateChangeReceiver);
      mMiddleware.getNotification().cancelReceive(mSearchReceiver);
      
      // stop running search
      mBrowse.stopSearch();
   }

   @Override
   public boolean isDeleteSupported() {
      return false;
   }

   @Override
   public boolean isRenameSupported() {
      return false;
   }

   @Override
   public boolean isFilterSupported() {
      return false;
   }

   @Override
   public boolean isSearchSupported() {
      return false;
   }

   @Override
   public boolean isClearListSupported() {
      return false;
   }

   @Override
   public boolean isReorderListSupported() {
      return false;
   }

   @Override
   public boolean isSelectAndPlayRowSupported() {
      return false;
   }

   @Override
   protected void handleNotConnected(int aTextResId) {
      // finish, as searching is no longer possible
      mView.getActivity().finish();
   }

   @Override
   protected void handleDataInvalid() {
      mView.getActivity().finish();
   }

   @Override
   protected void handleDataInvalidSource() {
      mView.getActivity().finish();
   }

   @Override
   protected void handleDataValidSource() {
      mView.getActivity().finish();
   }

   @Override
   protected void handleDataValidTitleCount() {
      mView.getActivity().finish();
   }

   @Override
   protected void handleDataValidAll() {
      // Copies are passed, so the view and the loader get snapshots that later additions to
      // mFoundRowList do not change.
      mView.updateBrowseList(new ArrayList<AAMInfoSingleRow>(mFoundRowList));
      mAlbumArtLoader.setRowArray(new ArrayList<AAMInfoSingleRow>(mFoundRowList));

      // Resumes a search paused on a hit whose row was not yet valid. Once the row is valid, it is
      // added, the marker is cleared and the next step starts.
      if (mBrowse.isSearchActive() && (mCurrentNeedRow != 0)) {
         // check if current need-row is already available
         AAMInfoSingleRow row = mBrowse.getBrowseRow(mCurrentNeedRow);
         if ((row != null) && row.isRowValid()) {
            // row is available! Continue with search...
            mCurrentNeedRow = 0;
            mFoundRowList.add(row);
            continueSearch();
         }
      }

      mView.setBackButton(true);
      mView.setProgressIndicator(mBrowse.isSearchActive());

      // The empty text shows only after the search has stopped with no hits; while the search is
      // active, the progress indicator shows instead.
      if (!mBrowse.isSearchActive() && (mFoundRowList.size() == 0)) {
         // search finished, but no item found
         mView.setEmptyText(R.string.search_not_found, 0);
      }
   }

   @Override
   public void listScrolled(int aFirstVisibleItem, int aVisibleItemCount) {
      if ((aFirstVisibleItem != mFirstVisibleItem) || (aVisibleItemCount != mVisibleItemCount)) {
         mFirstVisibleItem = aFirstVisibleItem;
         mVisibleItemCount = aVisibleItemCount;

         mMiddleware.sendUserActivityInfo();
         
         // Setup the new list of requested rows
         int startFoundRow = aFirstVisibleItem;
         // Visible positions index mFoundRowList, not the browse list, so they are mapped to row
         // numbers first. For example, first 3 and count 4 give positions 3..6, which need at
         // least 7 hits; with fewer, nothing is requested.
         int endFoundRow = aFirstVisibleItem + aVisibleItemCount - 1;
         if ((aVisibleItemCount > 0) && (mFoundRowList.size() > endFoundRow)) {
            // range of rows in found array
            int startRow = mFoundRowList.get(startFoundRow).getRowNumber();
            int endRow = mFoundRowList.get(endFoundRow).getRowNumber();

            // request rows for display in list
            mAlbumArtLoader.needRows(startRow, endRow);
         }
      }
   }
   
   private void continueSearch() {
      // Caps results at SEARCH_RESULTS_MAX_COUNT. Adding the 50th hit makes the size 50, so the
      // search is stopped instead of continued.
      if (mFoundRowList.size() < SEARCH_RESULTS_MAX_COUNT) {
         mBrowse.continueSearch();
      } else {
         mBrowse.stopSearch();
      }
   }   
   
   private class StateChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         mView.getActivity().finish();
      }
   }
   
   private class SearchReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         int foundRow = aIntent.getExtras().getInt("AAMFoundRow");
         int lastSearchedRow = aIntent.getExtras().getInt("AAMLastSearchedRow");

         Log.d("SearchController", "SEARCH_FINISHED");
         Log.d("SearchController", "foundRow=" + foundRow);
         Log.d("SearchController", "lastSearchedRow=" + lastSearchedRow);
         
         // A found row of 0 means this step found nothing, but the list is still refreshed below.
         // A null row is neither added nor continued from.
         if (foundRow != 0) { // found something
            // check if found row is available
            AAMInfoSingleRow row = mBrowse.getBrowseRow(foundRow);
            if (row != null) {
               if (row.isRowValid()) {
                  // add to list
                  mFoundRowList.add(row);
                  
                  // continue with search...
                  continueSearch();
               } else {
                  // wait for row to become valid
                  mCurrentNeedRow = foundRow;
                  // Requests the row so that a later data-valid pass can pick it up through
                  // mCurrentNeedRow.
                  mBrowse.needRows(foundRow, foundRow);
               }
            }
         }

         updateBrowseList();
      }
   }
}
