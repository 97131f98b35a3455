/*
 * Keeps the state of the list being browsed on the selected source, fills a local row cache from
 * the device's replies, and sends browse, search, edit and add commands over one of two channels:
 * the NetAPI channel for source type 1 and the tunnel channel for type 2. The usual path is
 * setCurrentSource, then refreshBrowseData, which reads capability flags and asks for the active
 * list. Next, setActiveListInfo builds one placeholder row per list entry and starts loading. Then
 * addRowData stores each reply and asks for the next missing window until findNextRowsForLoad
 * finds none. The row list is shared between callers and reply handlers and is guarded by locking
 * on the list itself. Search and add-all both run as request and reply loops that keep their
 * progress in fields between calls.
 */
package com.dorrelix.emas.middleware;

import android.content.Intent;

import com.dorrelix.emas.R;
import com.dorrelix.emas.middleware.extension.AAMExtensionBasicTransport;
import com.dorrelix.emas.middleware.extension.AAMExtensionBrowseAdd;
import com.dorrelix.emas.middleware.extension.AAMExtensionBrowseAddAll;
import com.dorrelix.emas.middleware.extension.AAMExtensionBrowseAddAllAtPostition;
import com.dorrelix.emas.middleware.extension.AAMExtensionBrowseAddAtPosition;
import com.dorrelix.emas.middleware.extension.AAMExtensionCustomizableListEntry;
import com.dorrelix.emas.middleware.extension.AAMExtensionDeleteFromList;
import com.dorrelix.emas.middleware.extension.AAMExtensionFilteredList;
import com.dorrelix.emas.middleware.extension.AAMExtensionReorderList;
import com.dorrelix.emas.middleware.extension.AAMExtensionSearch;
import com.dorrelix.emas.middleware.extension.AAMExtensionSelectAndPlayRow;
import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AAMBrowse implements AAMExtensionBasicTransport,
                                    AAMExtensionSearch,
                                    AAMExtensionBrowseAdd,
                                    AAMExtensionDeleteFromList,
                                    AAMExtensionCustomizableListEntry,
                                    AAMExtensionFilteredList,
                                    AAMExtensionBrowseAddAtPosition,
                                    AAMExtensionReorderList,
                                    AAMExtensionSelectAndPlayRow,
                                    AAMExtensionBrowseAddAll,
                                    AAMExtensionBrowseAddAllAtPostition {

	/**
	 * Caps how many rows one load request covers in findToRowForLoad. Half of it centres the first
	 * window on the selection hint in setActiveListInfo.
	 */
	public static int GET_ROWS_MAX = 16;
	/**
	 * How far past each end of the needed range findFromRowForLoad looks for missing rows once the
	 * needed range itself is fully loaded.
	 */
	public static int ROWS_WINDOW_SIZE = 100;
	/**
	 * Delay and period of the search activity timer in milliseconds: 10 * 1000 gives one report
	 * every 10 seconds, the first one 10 seconds after the search starts.
	 */
	public static int SEARCH_ACTIVITY_PERIOD = 10 * 1000;
	
	/**
	 * Rows per add-all request. mAddAllCurrentRow moves on by this amount after every reply,
	 * whatever count the reply reports.
	 */
	public static int ADD_ALL_CHUNK = 50; 

	AAMMain mMiddleware; 
	
	AAMSource mCurrentSource;
	/**
	 * Depth of the current list. At zero, browseParent switches middleware state instead of asking
	 * the device for a parent list.
	 */
	int mBrowseDepth;
	int mContentBrowser;
	String mStype;
	String mItype;
	String mArtist;
	String mAlbum;
	String mGenre;
	String mComposer;
	String mPerformer;
	String mConductor;
	String mDate;
	int mUPnPClass;
	String mDescription;
	String mSlogan;
	String mLanguage;
	String mPlace;
	String mAlbumArtUrl;
	String mArtistDescr;
	String mAlbumDescr;	
	String mItemID;
	
	String mCurrentBrowsePath;
	
	/**
	 * Handle of the source the list is filtered for, 0 for no filter. A non-zero value sends row
	 * loads and row selection through the filtered commands. It also makes setActiveListInfo
	 * rebuild the list even when the id and count are unchanged.
	 */
	short mCurrentFilter;
	int mListId;
	/**
	 * Row count of the current list. setActiveListInfo creates exactly this many placeholder rows,
	 * and search and add-all stop at it.
	 */
	long mListTotalCount;
	long mSelectionHint;
	
	String mListTitle;			
	/**
	 * One entry per list row, in order, so row N sits at index N-1. Entries are placeholders until
	 * addRowData swaps in the received row. Every compound access locks on this list.
	 */
	List<AAMInfoSingleRow> mBrowseRowList;
	List<Short> mAddSupportedForHandles;
	
	/**
	 * 1-based, inclusive range the view last asked for through needRows or the selection hint. 0
	 * means no range, which makes loading fall back to the window search from row 1.
	 */
	int mNeedFromRow;
	int mNeedToRow;
	/**
	 * Range of the load request most recently chosen by findNextRowsForLoad.
	 * getRowsFilteredForHandle sends this same range.
	 */
	int mCurrentFromRow;
	int mCurrentToRow;
	/**
	 * Counts rows stored by addRowData since the last reset, one per stored row, so a row
	 * delivered twice adds two. When it is zero, setActiveListInfo rebuilds the placeholder list.
	 */
	int mCurrentlyAvailableRows;
	/**
	 * True once loading has stopped, either because no missing row was found or because a reply
	 * came while disconnected or during a search. needRows restarts loading only from this state.
	 */
	boolean mAllRowsAvailable;

	boolean mSearchActive;
	/**
	 * Created by the first searchListExtended call and set back to null by its own task once the
	 * search ends. Both sides touch it only while holding the lock on this object.
	 */
	Timer mSearchActivityTimer;
	
	/**
	 * Browse data state code. In this class, 0 blocks list info and skips the post-processing in
	 * addRowData, 1 is set after rows arrive, 2 after the list is rebuilt, 3 when basic browse is
	 * unsupported, and 4 while waiting for the active list.
	 */
	int mBrowseDataValid;
	boolean mBrowseViewSupported;
	
	boolean mDeleteItemSupported;
	boolean mBasicTransportSupported;
	boolean mRenameItemSupported;
	boolean mFilterForHandleSupported;
	boolean mClearListSupported;
	boolean mReorderListSupported;
	boolean mEnterReplacementSupported;
	boolean mSelectAndPlayRowSupported;
	/**
	 * Search mode used by continueSearch: 2 sends the search over NetAPI, 1 over the tunnel, and 0
	 * means no search, which ends any search at once.
	 */
	int mSearchSupported;
	/**
	 * Last row the device reports as searched. continueSearch starts the next request one row
	 * after it.
	 */
	int mLastSearchedRow;
	
	boolean mSearchCaseSensitive;
	int mSearchType;
	String mSearchText;
	
	/**
	 * While true, loadNextRows still picks the next range but sends nothing.
	 */
	boolean mBlockRowsLoad;
	
	public AAMBrowse(AAMMain aMiddleware) {
		mMiddleware = aMiddleware;		
		mBrowseRowList = new ArrayList<AAMInfoSingleRow>();
		mAddSupportedForHandles = new ArrayList<Short>();			
	}
	/**
	 * Sends tunnel command 14 with -1 as the handle instead of a source handle. No local state
	 * changes here.
	 */
	public void requestCurrentSource() {
		mMiddleware.getTunnelMain().sendCommandWithoutParams((short) -1, 14);
	}
	/**
	 * The source type picks the channel: type 1 sends NetAPI 70006 with no handle, type 2 sends
	 * tunnel 517 to the source handle. Any other type, or no source, sends nothing.
	 */
	public void goHome() {
        if (mCurrentSource!=null) {
            switch (mCurrentSource.getSourceType()) {
                case 1:
                    mMiddleware.getNetAPIMain().sendCommandWithoutParams(70006);
                    break;
                case 2:
                    mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 517);
                    break;
                default:
                    break;
            }
        }
	}
	
	/**
	 * At depth 0 the browse view is left through switchToState(2). Deeper lists send the current
	 * list id so the device can step back from it, over NetAPI 70011 for type 1 or tunnel 516 for
	 * type 2.
	 */
	public void browseParent() {
	    if (mCurrentSource!=null) {
	        if (mBrowseDepth==0) {
	            mMiddleware.switchToState((short) 2);
	        } else {	            
	            switch (mCurrentSource.getSourceType()) {
	                case 1: 
	                    mMiddleware.getNetAPIMain().sendCommandWithInteger(70011, mListId);
	                    break;
	                case 2:
	                    mMiddleware.getTunnelMain().sendCommandWithU16(mCurrentSource.getHandle(), 516, mListId);
	                    break;
	                default:
	                    break;
	            }
	        }
	    }
	}
	
	/**
	 * Records the wanted range but starts a load only if loading had stopped and rows are still
	 * missing. While a load is in flight, the next addRowData picks up the new range by itself.
	 * Example: 300 rows, 120 stored, loading stopped, needRows(150, 165) restarts loading at the
	 * first missing row in 150..165.
	 */
	public void needRows(int aFrom, int aTo) {
		Log.d("AAM", "NeedRows from "+aFrom+" to "+aTo);
		mNeedFromRow = aFrom;
		mNeedToRow = aTo;
		if (mAllRowsAvailable) {
			if (mCurrentlyAvailableRows < mListTotalCount) {
				mAllRowsAvailable = false;
				loadNextRows();
			}
		}
	}
	/**
	 * aRow is 1-based. A row past the cache, a placeholder row, or a row that is neither browsable
	 * nor playable is ignored. The rest is routed by filter state, source type, the replacement
	 * extension and the row's fields.
	 */
	public void selectRow(int aRow) {
		if (mCurrentSource==null)
			return;
		if (aRow>mBrowseRowList.size())
			return;
		AAMInfoSingleRow entry;
		synchronized (mBrowseRowList) {
			entry = mBrowseRowList.get(aRow-1);		
			if (((!entry.isBrowsable()) && (!entry.isPlayable())) || (!entry.isRowValid()))
				return;
		}
		
		// A filtered list can only be entered through the filtered command, which itself does
		// nothing unless the filter extension is supported.
		if (mCurrentFilter!=0) {
			selectAndEnterRowFilteredForHandle(mCurrentFilter, aRow);
		} else {
			// My Files' rows are the streamer's NetAPI rows (as in doLoadNextRows): entered through the NetAPI.
			if (((mCurrentSource.getSourceType()==2) && !mCurrentSource.getDefaultName().equals("My Files")) || (mEnterReplacementSupported)) {			
				// With extension 321 this tunnel command 515 is used even for type-1 sources, so
				// the NetAPI branch below is skipped.
				mMiddleware.getTunnelMain().sendCommandWithU16AndU32(
						mCurrentSource.getHandle(),
						515, mListId, aRow);							
			} else {
				// If any of the item id, stype or text is null, the row is entered or played
				// directly. This also keeps the equals calls below from running on null values.
				if ((mCurrentSource.getSourceType()==1) || mCurrentSource.getDefaultName().equals("My Files")) {
					if ((entry.getItemID()==null)||(entry.getStype()==null)||(entry.getText()==null))
					{
						if (entry.isBrowsable()) {
							mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);
						} else if (entry.isPlayable()) {
							mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70009, mListId, aRow);
						}
	                    return;
					}
					
					int sourceCapability = mCurrentSource.getCapabilityId();	
					// Under capability 26, a logout item of the two named stypes only posts a
					// notification carrying the list id and row. Nothing is sent to the device
					// here.
					if ((sourceCapability==26)
					        && (entry.getStype().equals("tidal") || entry.getStype().equals("qobuz")) 
					        && (entry.getItemID().equals("logout"))) {
						Intent userData = new Intent();
						userData.putExtra("LogoutListID", mListId);
						userData.putExtra("LogoutCurrentRow", aRow);
						mMiddleware.getNotification().send("AirableTidalLogoutNotification", userData);
					}
					else if (entry.getText().equals("TIDAL")) {
					    // For this named entry, a first-time value of 1 posts a first-time
					    // notification with the list id, row and origin instead of entering the
					    // row. Every other value enters it through 70010.
					    if (mMiddleware.getTidalFirstTime() != 2) {
					        if (mMiddleware.getTidalFirstTime() == 1) {
                                Intent userData = new Intent();
                                userData.putExtra("OnlineFirstTimeSource", "OnlineFirstTimeTIDAL");
                                userData.putExtra("OnlineListID", mListId);
                                userData.putExtra("OnlineCurrentRow", aRow);
                                userData.putExtra("OnlineFirstTimeOrigin", "OnlineFirstTimeBrowse");
                                mMiddleware.getNotification().send("OnlineFirstTimeNotification", userData);
					        }
					        else
					        {
						        mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);						            
					        }
					    }
					    else
					    {
					        mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);
					    }
					}
					else if (entry.getText().equals("Qobuz")) {
                        // Same first-time handling as the entry above, driven by its own
                        // first-time value.
                        if (mMiddleware.getQobuzFirstTime() != 2) {
                            if (mMiddleware.getQobuzFirstTime() == 1) {
                                Intent userData = new Intent();
                                userData.putExtra("OnlineFirstTimeSource", "OnlineFirstTimeQobuz");
                                userData.putExtra("OnlineListID", mListId);
                                userData.putExtra("OnlineCurrentRow", aRow);
                                userData.putExtra("OnlineFirstTimeOrigin", "OnlineFirstTimeBrowse");
                                mMiddleware.getNotification().send("OnlineFirstTimeNotification", userData);
                            }
                            else
                            {
                                mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);                                       
                            }
                        }
                        else
                        {
                            mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);
                        }
					}
					else if (entry.isBrowsable()) {
						mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70010, mListId, aRow);
					}
					else if (entry.isPlayable()) {
						mMiddleware.getNetAPIMain().sendCommandWithListHandleAndRow(70009, mListId, aRow);
					}									
				}
			}			
		}		
	}

	public void notifyDataBrowseChanged() {
		mMiddleware.getNotification().send("DataBrowseChanged");
	}	
	/**
	 * Also carries mLastSearchedRow, so a listener can tell whether the search reached the end or
	 * can be continued.
	 */
	public void notifySearchFinished(int aFoundRow) {
		Intent userData = new Intent();
		userData.putExtra("AAMFoundRow", aFoundRow);
		userData.putExtra("AAMLastSearchedRow", mLastSearchedRow);
		mMiddleware.getNotification().send("SearchFinished", userData);
	}
	
	/**
	 * Recomputes every capability flag from the current source's extension ids. With no source
	 * only the view flag is cleared, and the other flags keep their old values.
	 */
	public void refreshBrowseData() {
		if (mCurrentSource==null) {
			Log.d("AAM","No Browse Source");
			mBrowseViewSupported = false;			
		}
		else
		{
			Log.d("AAM","Source CapId:"+mCurrentSource.getCapabilityId()+" Handle: "+mCurrentSource.getHandle());
			mCurrentSource.setIsBrowseSource(true);
			mBrowseViewSupported = true;			
			mBasicTransportSupported = mCurrentSource.isBasicTransportSupported();
			Set<Short> extensions = mCurrentSource.getSupportedExtensions();
			if (extensions!=null) {
				mDeleteItemSupported = extensions.contains(Short.valueOf((short) 293));
				mRenameItemSupported = extensions.contains(Short.valueOf((short) 294));
				mFilterForHandleSupported = extensions.contains(Short.valueOf((short) 295));
				mClearListSupported = extensions.contains(Short.valueOf((short) 300));
				mReorderListSupported = extensions.contains(Short.valueOf((short) 304));
				mEnterReplacementSupported = extensions.contains(Short.valueOf((short) 321));
				mSelectAndPlayRowSupported = extensions.contains(Short.valueOf((short) 322));
				setSearchSupported(extensions.contains(Short.valueOf((short) 297)));
			}
			else
			{
				// Without an extension set every extension flag is false. Search still depends on
				// the source type, so a type-1 source gets mode 2.
				mDeleteItemSupported = false;
				mRenameItemSupported = false;
				mFilterForHandleSupported = false;
				mClearListSupported = false;
				mReorderListSupported = false;
				mEnterReplacementSupported = false;
				mSelectAndPlayRowSupported = false;
				setSearchSupported(false);
			}
				
			
			// A browse-capable source enters state 4 whether connected or not. The active list is
			// requested only when the connection state is 4.
			if ((mCurrentSource!=null) && (mCurrentSource.isBasicBrowseSupported())) {			
				int connectionState = mMiddleware.getDeviceConnection().getConnectionState();
				mBrowseDataValid = 4;
				if (connectionState==4)
				{
					getActiveList();
				}
			} else {				
				mBrowseDataValid = 3;								
			}		
		}
	}

	/**
	 * Type 1 always gets mode 2 whatever the extension says, and type 2 gets 1 only with extension
	 * 297. Any other type keeps the previous mode, and no source gives 0.
	 */
	private void setSearchSupported(boolean aExtSupported)
	{
	    if (mCurrentSource!=null) {
	        switch (mCurrentSource.getSourceType()) {
	            case 1:
	                mSearchSupported = 2;
	                break;
	            case 2:
	                if (aExtSupported) {
	                    mSearchSupported = 1;
	                } else {
	                    mSearchSupported = 0;
	                }
	                break;
	            default:
	                break;
	        }
	    } else {
	        mSearchSupported = 0;
	    }        
	}
	
	/**
	 * Ignored when there is no source or the state is 0. The list is reset when the id or count
	 * changes or a filter is active. Otherwise only the selection hint is updated, loaded rows are
	 * kept and loading continues.
	 */
	public void setActiveListInfo(
			String aTitle,
			int aContentBrowser, int aListId,
			long aTotalCount, int aBrowseDepth,			
			long aSelectionHint,
			String aItype,
			String aStype,
			String aItemID,
			String aArtist,
			String aAlbum,
			String aGenre,
			String aComposer,
			String aPerformer,
			String aConductor,
			String aDate,
			int    aUPnPClass,
			String aDescription,
			String aSlogan,
			String aLanguage,
			String aPlace,
			String aAlbumArtUrl,
			String aArtistDescr,
			String aAlbumDescr
			) {		
		Log.d("AAM","Title "+aTitle);
		Log.d("AAM","ListId "+aListId);
		Log.d("AAM","TotalCount "+aTotalCount);
		Log.d("AAM","SelectionHint "+aSelectionHint);		
		if ((mCurrentSource==null)  || (mBrowseDataValid==0))
			return;
		
		if ((aListId!=mListId)
			||
			(aTotalCount!=mListTotalCount) ||
			mCurrentFilter!=0)
		{			
			mListTitle = aTitle;
			mListId = aListId;
			mListTotalCount = aTotalCount;
			mBrowseDepth = aBrowseDepth;
			
			mContentBrowser = aContentBrowser;			
			mItemID = aItemID;
			mStype = aStype;
			mItype = aItype;
			mArtistDescr = aArtistDescr;
			mAlbumDescr = aAlbumDescr;			
			mArtist = aArtist;
			mAlbum = aAlbum;
			mGenre = aGenre;
			mComposer = aComposer;
			mPerformer = aPerformer;
			mConductor = aConductor;
			mDate = aDate;
			mUPnPClass = aUPnPClass;
			mDescription = aDescription;
			mSlogan = aSlogan;
			mLanguage = aLanguage;
			mPlace = aPlace;
			mAlbumArtUrl = aAlbumArtUrl;
			
			mCurrentlyAvailableRows = 0;
			mAllRowsAvailable = false;

			mNeedFromRow = 0;
			mNeedToRow = 0;
			
			// Centres the first load on the hint. Example with GET_ROWS_MAX 16: hint 20 and 100
			// rows give need 12..28, and hint 20 with 25 rows gives 12..25. A hint of 8 or less
			// leaves 0..0, so loading starts at the first missing row from row 1.
			if (aSelectionHint>GET_ROWS_MAX/2)
			{
				mNeedFromRow = ((int)aSelectionHint-GET_ROWS_MAX/2);	
				mNeedToRow = (int) Math.min(GET_ROWS_MAX/2+aSelectionHint,aTotalCount);
			}
		}
        mSelectionHint = aSelectionHint;
		
		// Rebuilds only when nothing is stored, creating aTotalCount placeholders numbered
		// 1..aTotalCount. A count of 0 leaves an empty list, so findNextRowsForLoad finds nothing
		// and loading stops.
		if (mCurrentlyAvailableRows==0) {
	        synchronized (mBrowseRowList) {
	            mBrowseRowList.clear();
	            for (int i = 0;i<aTotalCount;i++) {
	                AAMInfoSingleRow singleRow = new AAMInfoSingleRow();
	                singleRow.setRowNumber(i+1);
	                mBrowseRowList.add(singleRow);
	            }
	        }
			mBrowseDataValid = 2;
		} else {
			mBrowseDataValid = 1;
		}

        notifyDataBrowseChanged();		
		
        // Loading starts only while the connection state is 4. Otherwise rows stay placeholders
        // until a later needRows or list info arrives.
        if (mMiddleware.getDeviceConnection().getConnectionState()==4) {			
			loadNextRows();
		}
		
	}
	
	/**
	 * Each row numbered outside 1..size is skipped. The others replace their placeholder in place
	 * and are stamped with the current source handle. Loading then continues, unless disconnected
	 * or searching, in which case it is marked stopped so needRows can resume it.
	 */
	public void addRowData(List<AAMInfoSingleRow> aRowList) {
		if (mCurrentSource==null)
			return;
		synchronized (mBrowseRowList) {
			for (AAMInfoSingleRow singleRow : aRowList) {
				int rowNumber = singleRow.getRowNumber();
				if (rowNumber<1 || rowNumber>mBrowseRowList.size())
				{
					continue;
				}
				singleRow.setSourceHandle(mCurrentSource.getHandle());
				mBrowseRowList.remove(rowNumber-1);
				mBrowseRowList.add(rowNumber-1, singleRow);
				mCurrentlyAvailableRows++;
			}
		}
		
		if (mBrowseDataValid!=0) {
			mBrowseDataValid = 1;
			if (mMiddleware.getDeviceConnection().getConnectionState()==4 && !mSearchActive) {				
				loadNextRows();			
			} else {
				mAllRowsAvailable = true;
			}
			notifyDataBrowseChanged();
		}
	}
		
	/**
	 * The search stays active until the last searched row reaches the list count. Example: 50 rows
	 * and a reply with last row 50 ends it, while last row 30 leaves it open for continueSearch.
	 */
	public void searchReply(int aFoundRow, int aLastSearchedRow) {
		mLastSearchedRow = aLastSearchedRow;
		if (mLastSearchedRow>=mListTotalCount)
			mSearchActive = false;
		notifySearchFinished(aFoundRow);
	}
	
	public AAMSource getCurrentSource() {
		return mCurrentSource;
	}

	public boolean isBrowseViewSupported() {
		return mBrowseViewSupported;
	}
	
	public int getBrowseDataValid() {
		return mBrowseDataValid;
	}
	
	/**
	 * Returns a copy taken under the lock so callers can iterate without holding it. The row
	 * objects themselves are shared with the cache.
	 */
	public ArrayList<AAMInfoSingleRow> getBrowseRowArray() {		
		synchronized (mBrowseRowList) {
			return new ArrayList<AAMInfoSingleRow>(mBrowseRowList);
		}
	}
	
	/**
	 * Linear scan by stored row number. Returns null when no row carries that number.
	 */
	public AAMInfoSingleRow getBrowseRow(int aNumber) {
		AAMInfoSingleRow browseRow = null;
		synchronized (mBrowseRowList) {
			for (AAMInfoSingleRow v : mBrowseRowList) {
				if (v.getRowNumber()==aNumber) {
					browseRow = v;
					break;
				}
			}
		}
		
		return browseRow;
	}

	public int getBrowseRowCount() {
		return mBrowseRowList.size();
	}

	public List<Short> getAddSupportedForHandles() {
		return mAddSupportedForHandles;
	}
	
	public boolean isDeleteItemSupported() {
		// Deletion is reported as unsupported while a filter is active.
		return mCurrentFilter==0?mDeleteItemSupported:false;
	}
	
	public boolean isRenameItemSupported() {
		return mRenameItemSupported;
	}

	public boolean isFilterForHandleSupported() {
		return mFilterForHandleSupported;
	}
	
	public boolean isBasicTransportSupported() {
		return mBasicTransportSupported;
	}
	
	public boolean isClearListSupported() {
		return mClearListSupported;
	}
	
	public boolean isReorderListSupported() {
		return mReorderListSupported;
	}
	
    public void setReorderList(boolean val) {
        mReorderListSupported = val;
    }
	
	public boolean isSelectAndPlayRowSupported() {
		return mSelectAndPlayRowSupported;
	}
	
	public int getSearchSupported() {
		return mSearchSupported;
	}
	
    public int getCurrentlyAvailableRows() {
    	return mCurrentlyAvailableRows;
    }
    
    public boolean isAllRowsAvailable() {
    	return mAllRowsAvailable;
    }

    public int getListId() {
		return mListId;
	}

    public long getSelectionHint() {
		return mSelectionHint;
	}

	public long getListTotalCount() {
		return mListTotalCount;
	}
	
	public int getBrowseDepth() {
		return mBrowseDepth;
	}
	
	public String getListTitle() {
		return mListTitle;
	}
	
	public boolean isSearchActive() {
		return mSearchActive;
	}
	
	public int getContentBrowser() {
		return mContentBrowser;
	}
	public String getStype() {
		return mStype;
	}
	public String getItype() {
		return mItype;
	}
	public String getArtist() {
		return mArtist;
	}
	public String getAlbum() {
		return mAlbum;
	}
	public String getGenre() {
		return mGenre;
	}
	public String getComposer() {
		return mComposer;
	}
	public String getPerformer() {
		return mPerformer;
	}
	public String getConductor() {
		return mConductor;
	}
	public String getDate() {
		return mDate;
	}
	public String getDescription() {
		return mDescription;
	}
	public String getSlogan() {
		return mSlogan;
	}
	public String getLanguage() {
		return mLanguage;
	}
	public String getPlace() {
		return mPlace;
	}
	public String getAlbumArtUrl() {
		return mAlbumArtUrl;
	}
	public String getArtistDescr() {
		return mArtistDescr;
	}
	public String getAlbumDescr() {
		return mAlbumDescr;
	}
	public String getItemID() {
		return mItemID;
	}
	
	public void setCurrentSource(AAMSource aCurrentSource) {		
		// Switching to another handle, or to no source, unmarks the old source, drops its rows and
		// sets the list id to 0. The next list info then differs in id and rebuilds. Reselecting
		// the same handle keeps the cache.
		if (mCurrentSource!=null && (aCurrentSource==null || aCurrentSource.getHandle()!=mCurrentSource.getHandle()))
		{
			mCurrentSource.setIsBrowseSource(false);
			synchronized (mBrowseRowList) {
				mBrowseRowList.clear();								
			}
			mListId = 0;
		}		
		mCurrentFilter = 0;
		mCurrentSource = aCurrentSource;	
		refreshBrowseData();
		notifyDataBrowseChanged();
	}

	/**
	 * The first entry uses handle 0, the same value setFilter treats as no filter. Reported
	 * handles that do not resolve to a known source are skipped.
	 */
	public List<AAMBrowseFilterInfo> getFilterList() {
		List<AAMBrowseFilterInfo> filterList = new ArrayList<AAMBrowseFilterInfo>();
		filterList.add(new AAMBrowseFilterInfo((short) 0, 
		        mMiddleware.getContext().getResources().getString(R.string.filter_all)));
		if ((mCurrentSource!=null) && (mCurrentSource.getFilteringSupportedForHandles()!=null)) {
			short handles[] = mCurrentSource.getFilteringSupportedForHandles();
			for (short v : handles) {
				AAMSource filterSource = mMiddleware.getSources().getSourceForHandle(v);
				if (filterSource!=null) {
					filterList.add(new AAMBrowseFilterInfo(filterSource.getHandle(), filterSource.getDefaultName()));
				}
			}
		}
		return filterList;
	}
	
	/**
	 * Every state change made here is followed by a DataBrowseChanged notification.
	 */
	protected void setBrowseDataValid(int aBrowseDataValid) {
		mBrowseDataValid = aBrowseDataValid;
		notifyDataBrowseChanged();
	}
	
	@Override
    public void play() {}

    @Override
    public void stop() {}

    @Override
    public void pause() {}

    @Override
    public void next() {}

    @Override
    public void previous() {}
	
	/**
	 * A playlist destination is added over NetAPI with count 0 and position 0, the same call
	 * add-all uses with a chunk count. Any other destination gets tunnel 545 addressed to the
	 * destination handle, with the current list and row.
	 */
	@Override
	public void addListItem(int aSelectedRow, short aHandle) {
		Log.d("AAMBrowse","addListItem "+aSelectedRow+" to handle "+aHandle);
        AAMSource addToSource = mMiddleware.getSources().getSourceForHandle(aHandle);
        if (addToSource instanceof AAMSourcePlaylist) {
            mMiddleware.getNetAPIMain().sendAddListItemToFavourites(mListId, aSelectedRow, 0, 0);
        } else {
            mMiddleware.getTunnelMain().sendCommandWithU16AndU32(aHandle, 545, mListId, aSelectedRow);
        }	    
	}

    @Override
    public void addListItem(int aSelectedRow, short aAddToHandle, int aAddAtRow) {
        Log.d("AAMBrowse", "addListItem "+aSelectedRow+" to handle "+aAddToHandle+" AddAtRow "+aAddAtRow);
        AAMSource addToSource = mMiddleware.getSources().getSourceForHandle(aAddToHandle);
        if (addToSource instanceof AAMSourcePlaylist) {
            mMiddleware.getNetAPIMain().sendAddListItemToFavourites(mListId, aSelectedRow, 0, aAddAtRow);
        } else {
            mMiddleware.getTunnelMain().sendCommandWithU16AndTwoU32(
                    aAddToHandle, 554, mListId, aSelectedRow, aAddAtRow);
        }       
    }
	
	@Override	
	public void setNewListItemText(int aSelectedRow, String aText) {		
		mMiddleware.getTunnelMain().sendSetNewListItemText(mCurrentSource.getHandle(), mListId, aSelectedRow, aText);
	}
	
	/**
	 * Playlist deletes go over NetAPI 70053 only when the middleware is not busy, and mark it
	 * busy. A second delete during that time is dropped. Other sources send tunnel 547 with the
	 * list id and row.
	 */
	@Override
	public void deleteListItem(int aSelectedRow) {
		if (!mDeleteItemSupported)
			return;
	    if (mCurrentSource instanceof AAMSourcePlaylist) {
			if (!mMiddleware.isBusy()) {
		        mMiddleware.getNetAPIMain().sendCommandWithInteger(70053, aSelectedRow);
		        mMiddleware.setBusy(true);        
			}
		} else {
			mMiddleware.getTunnelMain().sendCommandWithU16AndU32(
					mCurrentSource.getHandle(), 547, mListId, aSelectedRow);
		}		
	}
	
	@Override
	public void deleteCompleteList() {		
		// Either the delete or the clear extension is enough. Playlist sources clear over NetAPI
		// 70052, others over tunnel 548 with the list id.
		if (!mDeleteItemSupported && !mClearListSupported)
			return;
	    if (mCurrentSource instanceof AAMSourcePlaylist) {
			mMiddleware.getNetAPIMain().sendCommandWithoutParams(70052);
		} else
		{
			mMiddleware.getTunnelMain().sendCommandWithU16(
					mCurrentSource.getHandle(), 548, mListId);
		}		
	}
	
	/**
	 * Setting the same handle again does nothing. A non-zero handle asks for the filtered row
	 * count, and 0 asks for the unfiltered active list again.
	 */
	public void setFilter(short aHandle) {
		if (mCurrentFilter!=aHandle) {
			mCurrentFilter = aHandle;
			if (mCurrentFilter!=0)
				getRowCountFilteredForHandle(aHandle);
			else
				getActiveList();
		}
	}
	public short getCurrentFilter() {
		return mCurrentFilter;
	}
	
	@Override
	public void getRowsFilteredForHandle(short aFilterHandle) {
		if (!mFilterForHandleSupported)
			return;
		mMiddleware.getTunnelMain().sendGetRowsFilteredForHandle(mCurrentSource.getHandle(),
				mListId, mCurrentFromRow, mCurrentToRow, aFilterHandle);		
	}
	
	@Override
	public void selectAndEnterRowFilteredForHandle(short aFilterHandle, long aRow) {
		if (!mFilterForHandleSupported)
			return;
		mMiddleware.getTunnelMain().sendSelectAndEnterRowFilteredForHandle(
				mCurrentSource.getHandle(),
				mListId, aFilterHandle, aRow);		
	}
	
	@Override
	public void getRowCountFilteredForHandle(short aFilterHandle) {
		if (!mFilterForHandleSupported)
			return;
		mMiddleware.getTunnelMain().sendCommandWithU16(
				mCurrentSource.getHandle(), 
				557, aFilterHandle);		
	}

	@Override
	public void searchList(String aSearchText) {
		searchListExtended(aSearchText, false, 1);
	}
	
	@Override
	public void searchListExtended(String aSearchText, boolean aCaseSensitive, int aSearchType) {
		mSearchText = aSearchText;
		mSearchCaseSensitive = aCaseSensitive;
		mSearchType = aSearchType;
		mSearchActive = true;
		mLastSearchedRow = 0;
		continueSearch();
		synchronized (this) {
		if (mSearchActivityTimer==null) {
            mSearchActivityTimer = new Timer();		    
            // Keeps the device informed of user activity while a search is running
            mSearchActivityTimer.schedule(new TimerTask(){

                @Override
                public void run() {
                    synchronized (AAMBrowse.this) {
                    if (mSearchActive) {
                        mMiddleware.sendUserActivityInfo();
                    } else {
                        mSearchActivityTimer.cancel();
                        mSearchActivityTimer = null;
                    } 
                    }
                }
                
            }, SEARCH_ACTIVITY_PERIOD, SEARCH_ACTIVITY_PERIOD);
		}
		}
	}
	
	@Override
	public void stopSearch() {
		mSearchActive = false;		
	}

	@Override
	public void continueSearch() {
		if (mSearchActive) {
			mLastSearchedRow++;
			switch (mSearchSupported) {
				case 2:
					int startRow = mLastSearchedRow;
					mMiddleware.getNetAPIMain().sendSearchRows(mListId, mSearchType, mSearchCaseSensitive, startRow, (int)mListTotalCount, mSearchText);
					break;
				case 1:				
					mMiddleware.getTunnelMain().sendSearchList(mCurrentSource.getHandle(), mListId, mLastSearchedRow, mListTotalCount, mSearchText);
					break;
				default:
					mSearchActive = false;
					break;					
			}			
		}
	}
	
	@Override
	public void moveRow(int aRow, int aToRow) {
        Log.d("AAMBrowse", "moveRow Row:"+aRow+" ToRow:"+aToRow);
	    if (!mReorderListSupported)
			return;
	    if (mCurrentSource instanceof AAMSourcePlaylist) {
	        movePlaylistItem(aRow, aToRow);
	    } else {
	        mMiddleware.getTunnelMain().sendCommandWithU16AndTwoU32(
	                mCurrentSource.getHandle(), 562, mListId, aRow, aToRow);
        }
	}
	
	/**
	 * The move is a delete of the row (NetAPI 70053, as in deleteListItem) followed by adding the
	 * cached entry back at the target. The delete is sent before the add. A row past the cache
	 * sends nothing.
	 */
	private void movePlaylistItem(int aRow, int aToRow) {
        AAMInfoSingleRow entry = null;
        synchronized (mBrowseRowList) {
            if ((aRow-1)<mBrowseRowList.size()) {
                entry = mBrowseRowList.get(aRow-1);
            }
        }
        if (entry!=null) {
            mMiddleware.getNetAPIMain().sendCommandWithInteger(
                    70053, aRow);
            mMiddleware.getNetAPIMain().sendAddURIToFavourites(entry.toFavouriteItem(), aToRow);
        }
	}
	
	@Override
	public void selectAndPlayRow(int aRow) {
		if (!mSelectAndPlayRowSupported)
			return;
		mMiddleware.getTunnelMain().sendCommandWithU16AndU32(
				mCurrentSource.getHandle(), 563, mListId, aRow);
	}

	/**
	 * Needs a current source. Type 1 requests the list with NetAPI 70007 and type 2 with tunnel
	 * 513 to the source handle.
	 */
	protected void getActiveList() {
        switch (mCurrentSource.getSourceType()) {
            case 1:
                mMiddleware.getNetAPIMain().sendCommandWithoutParams(70007);
                break;
            case 2:
                mMiddleware.getTunnelMain().sendCommandWithoutParams(mCurrentSource.getHandle(), 513);
                break;
            default:
                break;
        }
	}
	
	/**
	 * The range is picked even while blocked, so the current range and stopped flag stay up to
	 * date. Nothing is sent until setBlockRowsLoad(false) calls this again.
	 */
	protected void loadNextRows() {
		if (findNextRowsForLoad()) {
			if (!mBlockRowsLoad)
			{
				if (mCurrentFilter==0)
					doLoadNextRows();
				else
					getRowsFilteredForHandle(mCurrentFilter);
			}
		}
	}
	
	protected void doLoadNextRows() {
		// The source named My Files always loads over NetAPI whatever its type, matching how
		// selectRow enters its rows.
		if (mCurrentSource.getDefaultName().equals("My Files"))
		{
			mMiddleware.getNetAPIMain().sendGetRows(mListId, mCurrentFromRow, mCurrentToRow);
		} else {
		    switch (mCurrentSource.getSourceType()) {
		        case 1: 
		            mMiddleware.getNetAPIMain().sendGetRows(mListId, mCurrentFromRow, mCurrentToRow);
		            break;
		        case 2:
		            mMiddleware.getTunnelMain().sendCommandWithU16AndTwoU32(
		                    mCurrentSource.getHandle(), 514, mListId, mCurrentFromRow, mCurrentToRow);
		            break;
		        default:
		            break;
		    }
		}
	}
	
	/**
	 * Both searches run under the list lock. A zero start or end marks loading as stopped. This
	 * method never clears that flag; needRows and setActiveListInfo do.
	 */
	private boolean findNextRowsForLoad() {
		synchronized (mBrowseRowList) {
			mCurrentFromRow = findFromRowForLoad();
			mCurrentToRow = findToRowForLoad(mCurrentFromRow);
			Log.d("AAM","FromRow: "+mCurrentFromRow+" ToRow: "+mCurrentToRow);
			if (mCurrentFromRow==0 || mCurrentToRow==0)
				mAllRowsAvailable = true;			
		}		
		return !mAllRowsAvailable;
	}
	
	/**
	 * Prefers the first missing row inside the needed range. If there is none, it searches a
	 * window widened by ROWS_WINDOW_SIZE on each side and clamped to the list. Example: need
	 * 200..216 fully loaded in 1000 rows gives a search over 100..316. Rows outside the window
	 * wait until needRows moves.
	 */
	private int findFromRowForLoad() {	
		int result = findFirstRowForLoad(mNeedFromRow, mNeedToRow);
		if (result==0) {
			int fromSearchRow = mNeedFromRow-ROWS_WINDOW_SIZE;						
			if (fromSearchRow<1)
				fromSearchRow = 1;
			int toSearchRow = mNeedToRow+ROWS_WINDOW_SIZE;			
			if (toSearchRow>=mBrowseRowList.size())
				toSearchRow = mBrowseRowList.size();
			result = findFirstRowForLoad(fromSearchRow, toSearchRow);
		}
		return result;
	}
	
	/**
	 * Extends from aFromRow over consecutive missing rows. It stops at the first loaded row, at
	 * the end of the needed range when the start lies inside it, and after GET_ROWS_MAX rows.
	 * Example: from 12 with need-to 28 gives 12..27, or 12..14 if row 15 is loaded.
	 */
	private int findToRowForLoad(int aFromRow) {
		int result = 0;
		if (aFromRow!=0) {
			int searchToRow = mBrowseRowList.size();
			if (aFromRow<=mNeedToRow)
				searchToRow = mNeedToRow;
			if (searchToRow-aFromRow>=GET_ROWS_MAX)
				searchToRow = aFromRow+GET_ROWS_MAX-1;			
			for (int i=aFromRow-1;i<searchToRow;i++) {
				AAMInfoSingleRow v = mBrowseRowList.get(i);
				if (!v.isRowValid()) {
					result = v.getRowNumber();
				} else {
					break;
				}
			}
		}			
		return result;
	}
	/**
	 * Returns the first placeholder in the 1-based, inclusive range. It returns 0 when aFrom is 0,
	 * aTo is past the list, or every row there is loaded.
	 */
	private int findFirstRowForLoad(int aFrom, int aTo) {
		int result = 0;
		if ((aFrom!=0) && (aTo<=mBrowseRowList.size())) {
			for (int i=aFrom-1;i<aTo;i++) {
				AAMInfoSingleRow rowInfo = mBrowseRowList.get(i); 
				if (!rowInfo.isRowValid()) {
					result = rowInfo.getRowNumber();
					break;
				}
			}
		}
		return result;
	}

    public String getCurrentBrowsePath() {
        return mCurrentBrowsePath;
    }

    public void setCurrentBrowsePath(String aCurrentBrowsePath) {
        Log.d("CurrentBrowsePath",""+aCurrentBrowsePath);
        this.mCurrentBrowsePath = aCurrentBrowsePath;
    }
    
    /**
     * Replays the stored list info with the new count and hint 0. While a filter is set,
     * setActiveListInfo always rebuilds, so this yields a fresh placeholder list of the filtered
     * size.
     */
    public void setRowCountFilteredForHandle(long aRowCount) {
        setActiveListInfo(mListTitle, mContentBrowser, mListId, aRowCount, mBrowseDepth,
                0, mItype, mStype, mItemID, mArtist, mAlbum, mGenre, mComposer,
                mPerformer, mConductor, mDate, mUPnPClass, mDescription, mSlogan,
                mLanguage, mPlace, mAlbumArtUrl, mArtistDescr, mAlbumDescr);
    }

    public void setBlockRowsLoad(boolean aBlock) {
        mBlockRowsLoad = aBlock;
        // Rows of a list that arrived while blocked (the playlist being loaded) are requested now.
        if (!aBlock)
            loadNextRows();
    }
    
    /**
     * Add complete list extension code
     */
    short mAddAllToHandle;
    /**
     * First list row, 1-based, of the next chunk to add.
     */
    int mAddAllCurrentRow;
    /**
     * Target position for the next chunk. 0 means no position is given and it stays 0 for every
     * chunk.
     */
    int mAddAllCurrentPosition;
    /**
     * Running total of items the device reports added during this add-all.
     */
    int mAddAllAddedItems;
    
    @Override
    public void addCompleteList(short aAddToHandle) {
        addCompleteListAtPosition(aAddToHandle, 0);        
    }

    @Override
    public void addCompleteListAtPosition(short aAddToHandle, int aAddAtRow) {
        mAddAllToHandle = aAddToHandle;
        mAddAllAddedItems = 0;
        mAddAllCurrentRow = 1;
        mAddAllCurrentPosition = aAddAtRow;
        doAddAllNextChunk();
    }
    
    private void doAddAllNextChunk() {
        Log.d("AAMBrowse","doAddAllNextChunk");
        // Example: 120 rows with the current row at 101 leaves 20 rows, so this chunk asks for 20.
        // The request is sent only when the destination resolves to a playlist source.
        int rowsLeft = (int) mListTotalCount - mAddAllCurrentRow +1;
        int addCount = Math.min(ADD_ALL_CHUNK, rowsLeft);
        Log.d("AAMBrowse","AddAllCurrentRow "+mAddAllCurrentRow);
        Log.d("AAMBrowse","addCount "+addCount);
        AAMSource addToSource = mMiddleware.getSources().getSourceForHandle(mAddAllToHandle);
        if (addToSource instanceof AAMSourcePlaylist) {
          mMiddleware.getNetAPIMain().sendAddListItemToFavourites(mListId, mAddAllCurrentRow, addCount, mAddAllCurrentPosition);
        }
    }
    
    /**
     * Advances by a full chunk, and moves a non-zero position by the items actually added so the
     * next chunk lands after them. Example with 120 rows: chunks start at 1, 51 and 101; after the
     * third reply the row is 151, past 120, so the result is reported.
     */
    protected void addCompleteListInfo(int aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError) { 
        Log.d("AAMMain", "aAddedItemsCount: "+aAddedItemsCount);
        mAddAllAddedItems += aAddedItemsCount;
        mAddAllCurrentRow += ADD_ALL_CHUNK;
        if (mAddAllCurrentPosition!=0) {
            mAddAllCurrentPosition += aAddedItemsCount;
        } 
        if (aListFull || aInternalError || mAddAllCurrentRow>mListTotalCount) {
              notifyPlayqueueItemsAdded(mAddAllAddedItems, aListFull, aNonPlayableItems, aInternalError);
        } else {          
            doAddAllNextChunk();
        }
      
    }
    
    /**
     * Ends the add-all with the items counted so far and the internal error flag set.
     */
    protected void addCompleteListError(int aError) {
        notifyPlayqueueItemsAdded(mAddAllAddedItems, false, false, true);
    }
    
    /**
     * Posts PlaylistItemsAdded with the added count and the full, non-playable and internal error
     * flags as extras.
     */
    public void notifyPlayqueueItemsAdded(int aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError) { 
        Intent userData = new Intent();
        userData.putExtra("AddedItemsCount", aAddedItemsCount);
        userData.putExtra("Full", aListFull);
        userData.putExtra("NonPlayableItems", aNonPlayableItems);
        userData.putExtra("InternalError", aInternalError);
        mMiddleware.getNotification().send("PlaylistItemsAdded", userData);        
    }
}
