package com.dorrelix.emasui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.dorrelix.emas.middleware.AAMBrowse;
import com.dorrelix.emas.middleware.AAMBrowseFilterInfo;
import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.AAMSourcePlaylist;
import com.dorrelix.emas.netapi.AANAirableConst;
import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emas.tunneling.AATMain;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.BrowseScreen;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.SearchScreen;
import com.dorrelix.emasui.view.SelectRowScreen;
import com.dorrelix.emasui.view.TrackInfoScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * This class is the controller for the browse screen.
 * 
 */
public class BrowseController extends BaseController
{
    /**
     * Decides what happens once SelectRowScreen returns a position: single add, add all, or either
     * followed by playback.
     */
    enum AddAtPositionMode
    {
        ADD,
        ADD_PLAYLIST_ALL,
        ADD_PLAYLIST_AND_PLAY,
        ADD_PLAYLIST_ALL_AND_PLAY
    };

    /**
     * browse change receiver
     */
    BrowseChangeReceiver mBrowseChangeReceiver = new BrowseChangeReceiver();

    /**
     * the browse view
     */
    BrowseScreen mView;

    /**
     * the middleware browse interface
     */
    AAMBrowse mBrowse;

    /** request code for select position */
    private final static int REQUEST_SELECT_POSITION = 1;

    /** current first visible item */
    int mFirstVisibleItem;

    /** current visible item count */
    int mVisibleItemCount;

    /** the current list id */
    int mCurrentListId;

    /** the previous data state */
    int mPrevDataState;

    /** scrolled by uer */
    boolean mScrolledByUser;

    /**
     * Pending add-at-position request, set in browseAddAtPosition and read when the activity
     * result arrives.
     */
    AddAtPositionMode mAddAtPositionMode;
    int mAddAtPositionRow;
    short mAddAtPositionHandle;

    /**
     * show album art allowed: never
     */
    public static final int SHOW_ALBUM_ART_NEVER = 2;

    /**
     * show album art allowed: directories and internet radio.
     */
    public static final int SHOW_ALBUM_ART_DIRECTORIES_AND_IRADIO = 1;

    /**
     * show album art allowed: for all list items, that have album art
     * available.
     */
    public static final int SHOW_ALBUM_ART_ALWAYS = 0;

    /**
     * Album art target size in dp, converted to pixels in the constructor.
     */
    private static final float TARGET_WIDTH_DP = 46;
    private static final float TARGET_HEIGHT_DP = 42;
    float mTargetWidth;
    float mTargetHeight;

    /**
     * the album art loader
     */
    BrowseAlbumArtLoader mAlbumArtLoader;

    /**
     * creates the controller for the given browse view.
     * 
     * @param aView
     *            the browse view
     */
    public BrowseController(BrowseScreen aView)
    {
        super();
        mView = aView;
        mBrowse = mMiddleware.getBrowse();
        Resources r = mView.getResources();
        // Pixels are derived from dp for the current display density. Example: at density 2.0 this
        // gives 92 x 84 px.
        mTargetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TARGET_WIDTH_DP, r.getDisplayMetrics());
        mTargetHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TARGET_HEIGHT_DP, r.getDisplayMetrics());
        // Album art arrives by row number and is looked up again in the current browse rows. If
        // the row no longer exists (null), the art is dropped.
        mAlbumArtLoader = new BrowseAlbumArtLoader(mView.getActivity(), new BrowseAlbumArtLoader.BrowseAlbumArtLoaderListener()
        {

            @Override
            public void onAlbumArtReady(int aRowNumber, Bitmap aAlbumArt)
            {
                AAMInfoSingleRow row = mBrowse.getBrowseRow(aRowNumber);
                if (row != null)
                {
                    handleAlbumArtReady(row, aAlbumArt);
                }
            }
        }, mTargetWidth, mTargetHeight);
        // Both overlays are decoded once and reused for every row composed in handleAlbumArtReady.
        mBrowsableOveraly = BitmapFactory.decodeResource(r, R.drawable.ic_browse_browsable_overlay);
        mPlayableOverlay = BitmapFactory.decodeResource(r, R.drawable.ic_browse_playable_overlay);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorrelix.emasui.controller.BaseController#start()
     */
    @Override
    public void start()
    {
        super.start();
        // Changes are received only between start and stop. updateBrowseList runs right after
        // registering so that changes missed while stopped are shown.
        mMiddleware.getNotification().receive(mBrowseChangeReceiver, "DataBrowseChanged");
        updateBrowseList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorrelix.emasui.controller.BaseController#stop()
     */
    @Override
    public void stop()
    {
        super.stop();
        // The progress indicator is switched off so it does not stay on while no updates are
        // received.
        mView.setProgressIndicator(false);
        mMiddleware.getNotification().cancelReceive(mBrowseChangeReceiver);
    }

    /**
     * this method selects the given row on the device.
     * 
     * @param aRow
     *            the info for the single row
     */
    public void selectRow(AAMInfoSingleRow aRow)
    {
        // Rows marked noselect are ignored.
        if (!aRow.isNoselect())
        {
            mBrowse.selectRow(aRow.getRowNumber());
        }
    }

    /**
     * navigate to parent directory
     */
    public void browseParent()
    {
        // Reorder mode is left before going up, when the device supports it.
        if (mMiddleware.getBrowse().isReorderListSupported())
        {
            mMiddleware.getBrowse().setReorderList(false);
        }
        mBrowse.browseParent();
    }

    /**
     * this method is called, when the view adapter detects a list scrolling
     * 
     * @param aFirstVisibleItem
     *            the first visible item
     * @param aVisibleItemCount
     *            the visible item count
     */
    public void listScrolled(int aFirstVisibleItem, int aVisibleItemCount)
    {
        // browse data state 1: all data valid
        if ((mBrowse.getBrowseDataValid() == 1) && ((aFirstVisibleItem != mFirstVisibleItem) || (aVisibleItemCount != mVisibleItemCount)))
        {
            mFirstVisibleItem = aFirstVisibleItem;
            mVisibleItemCount = aVisibleItemCount;
            mMiddleware.sendUserActivityInfo();
            // Adapter positions are 0-based, while browse rows are 1-based. Example: first visible
            // 10 and count 5 request rows 11 to 15.
            mBrowse.needRows(aFirstVisibleItem + 1, aFirstVisibleItem + aVisibleItemCount);
            mAlbumArtLoader.needRows(aFirstVisibleItem + 1, aFirstVisibleItem + aVisibleItemCount);
            // Once set, this stops handleDataValidAll from jumping back to the selection hint. It
            // is cleared again only in handleDataValidSource and handleDataValidTitleCount.
            mScrolledByUser = true;
        }
    }

    /**
     * This method updates the browse list, that's shown on the view. Goal is,
     * to always show an up to date list of browse entries.
     */
    protected void updateBrowseList()
    {
        // Once the fragment is detached, removing, or without an activity, view updates and
        // resource lookups must not run.
        if (mView.isDetached() || mView.isRemoving())
        {
            return;
        }
        if (mView.getActivity() == null)
        {
            return;
        }
        // The order of checks matters. Disconnected wins over everything, then
        // connected-but-not-master, standby, local settings, and only then the browse data state.
        int state = mMiddleware.getDeviceConnection().getConnectionState();
        if (!mMiddleware.getDeviceConnection().isConnected())
        {
            // device disconnected
            handleNotConnected(R.string.not_connected);
        }
        else if ((state == 2) && (mBrowse.getBrowseDataValid() != 1))
        {
            // device is connected, but not master
            handleNotConnected(R.string.state_connected_not_master);
        }
        else if (mMiddleware.getCurrentState() == 1)
        {
            // we're in standby mode
            handleNotConnected(getStandbyIndicator());
        }
        else if (mMiddleware.getCurrentState() == 11)
        {
            // we're in local settings mode
            handleHostInLocalSettings();
        }
        else
        {
            // check browse data state
            switch (mBrowse.getBrowseDataValid())
            {
                case 0:
                    handleDataInvalid();
                    break;
                case 1:
                    handleDataValidAll();
                    break;
                case 2:
                    handleDataValidTitleCount();
                    break;
                case 3:
                    handleDataInvalidSource();
                    break;
                case 4:
                    handleDataValidSource();
                    break;
            }
            // Recorded only when the data-state switch ran. A state value with no case leaves the
            // view as it was but is still recorded.
            mPrevDataState = mBrowse.getBrowseDataValid();
        }
    }

    /**
     * this method is called, when the device is not connected or in some other
     * state, when the browse view is not allowed to be displayed.
     * 
     * @param aTextResId
     *            the text id
     */
    protected void handleNotConnected(int aTextResId)
    {
        handleNotConnected(mView.getResources().getString(aTextResId));
    }

    /**
     * this method is called, when the device is not connected or in some other
     * state, when the browse view is not allowed to be displayed.
     * 
     * @param aText
     *            the text
     */
    protected void handleNotConnected(String aText)
    {
        mView.setBackButton(false);
        mView.setTitle("");
        mView.setProgressIndicator(false);
        mView.setEmptyText(aText);
        mView.clearBrowseList();
    }

    /**
     * this method is called, when the host is on local settings screen.
     */
    protected void handleHostInLocalSettings()
    {
        mView.setBackButton(false);
        mView.setTitle("");
        mView.setProgressIndicator(false);
        mView.setEmptyText(R.string.host_in_local_settings1, R.string.host_in_local_settings2);
        mView.clearBrowseList();
    }

    /**
     * this method is called, when browse data is invalid
     */
    protected void handleDataInvalid()
    {
        mView.setBackButton(false);
        mView.setTitle("");
        mView.setProgressIndicator(true);
        mView.clearBrowseList();
    }

    /**
     * this method is called, when the current source is not browsable.
     */
    protected void handleDataInvalidSource()
    {
        mView.setBackButton(false);
        mView.setTitle("");
        mView.setProgressIndicator(false);
        mView.setEmptyText(R.string.not_browsable1, R.string.not_browsable2);
        mView.clearBrowseList();
    }

    /**
     * this method is called, when data is valid on source level.
     */
    protected void handleDataValidSource()
    {
        mView.setBackButton(false);

        if (mBrowse.getCurrentSource() != null)
        {
            mView.setTitle(mBrowse.getCurrentSource().getCustomName());
        }

        mView.setProgressIndicator(true);

        mView.setBackButton(false);
        mView.clearBrowseList();
        // A new source resets scrolling so the first full list scrolls to its selection hint.
        mScrolledByUser = false;
    }

    /**
     * this method is called, when title and count of the list are valid.
     */
    protected void handleDataValidTitleCount()
    {
        mView.setTitle(mBrowse.getListTitle());
        mScrolledByUser = false;
        if (mBrowse.getListTotalCount() == 0)
        {
            mView.setBackButton(true);
            mView.setProgressIndicator(false);
            mView.setEmptyText(R.string.browse_empty, 0);

            mView.clearBrowseList();
        }
        else
        {
            mView.setProgressIndicator(true);
            mView.setBackButton(false);
        }
    }

    /**
     * this method is called, then data is valid up to the last level.
     */
    protected void handleDataValidAll()
    {
        mView.setBackButton(true);
        mView.setTitle(mBrowse.getListTitle());
        mView.setProgressIndicator(mMiddleware.isBusy() || !mBrowse.isAllRowsAvailable());
        mView.updateBrowseList(mBrowse.getBrowseRowArray());
        // A new list id means a different list. Cached row images are cleared and the loader is
        // reset before it gets the new row array, so art from the previous list is not shown
        // against new rows.
        if (mCurrentListId != mBrowse.getListId())
        {
            mCurrentListId = mBrowse.getListId();
            mView.clearBrowseListImages();
            mAlbumArtLoader.reset();
        }
        if (!mScrolledByUser)
        {
            // The selection hint is 1-based, while the list position is 0-based.
            mView.scrollListToSelection((int)mBrowse.getSelectionHint() - 1);
        }
        mAlbumArtLoader.setRowArray(mBrowse.getBrowseRowArray());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dorrelix.emasui.controller.BaseController#handleConnectionChanged(int)
     */
    @Override
    protected void handleConnectionChanged(int aState)
    {
        super.handleConnectionChanged(aState);
        updateBrowseList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorrelix.emasui.controller.BaseController#handleBusy(boolean)
     */
    @Override
    protected void handleBusy(boolean aBusy)
    {
        // The view is refreshed first. While busy, checkBusy is scheduled once, 250 ms later, on
        // the Timer's own background thread rather than the UI thread.
        updateBrowseList();
        if (aBusy)
        {
            final Timer busyTimer = new Timer();
            busyTimer.schedule(new TimerTask()
            {

                @Override
                public void run()
                {
                    busyTimer.cancel();
                    checkBusy();
                }
            }, 250);
        }
    }

    /**
     * check, if browse add to playlist is supported
     * 
     * @return true, if browse add to playlist is supported
     */
    public boolean isBrowseAddToPlaylistSupported()
    {
        boolean res = false;
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        AAMSource current = mBrowse.getCurrentSource();
        if ((playlist != null) && (current != null))
        {
            res = playlist.isBrowseAddSupportedForHandle(current.getHandle());
        }
        return res;
    }

    /**
     * check, if browse add to playlist at position is supported
     * 
     * @return true, if browse add to playlist at position is supported
     */
    public boolean isBrowseAddToPlaylistAtPositionSupported()
    {
        boolean res = false;
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        AAMSource current = mBrowse.getCurrentSource();
        // Adding at a position requires at least one item already in the playlist.
        if ((current != null) && (playlist != null) && (playlist.getItemCount() > 0))
        {
            res = playlist.isBrowseAddAtPositionSupportedForHandle(current.getHandle());
        }
        return res;
    }

    /**
     * get list of playable rows in current list
     * 
     * @return list of playable rows
     */
    public List<AAMInfoSingleRow> getPlayableRows()
    {
        List<AAMInfoSingleRow> res = new ArrayList<AAMInfoSingleRow>();
        for (AAMInfoSingleRow row : mBrowse.getBrowseRowArray())
        {
            if (row.isPlayable())
            {
                res.add(row);
            }
        }
        return res;
    }

    /**
     * get list of sources, that may be used for browse add
     * 
     * @return list of sources
     */
    public List<AAMSource> getBrowseAddSources()
    {
        return getBrowseAddSourcesByCapId(291);
    }

    /**
     * get list of sources, that may be used for browse add at position
     * 
     * @return list of sources
     */
    public List<AAMSource> getBrowseAddAtPositionSources()
    {
        return getBrowseAddSourcesByCapId(298);
    }

    /**
     * get list of sources, that may be used for certain browse add function
     * 
     * @param aCapId
     *            the requested cap id
     * @return list of sources
     */
    private List<AAMSource> getBrowseAddSourcesByCapId(int aCapId)
    {
        // With no current source, an empty list is returned.
        AAMSource currentSource = mBrowse.getCurrentSource();
        List<AAMSource> res;
        if (currentSource == null)
        {
            res = new ArrayList<AAMSource>();
        }
        else
        {
            List<AAMSource> sources = mMiddleware.getSources().getSourcesByExtension(aCapId);
            List<AAMSource> validSources = new ArrayList<AAMSource>();
            res = validSources;
            for (AAMSource source : sources)
            {
                // Sources with capability id 5 are never offered, even if they accept the add. All
                // other candidates must also accept adds from the current source's handle,
                // whichever cap id was requested.
                if (source.getCapabilityId() == 5)
                {
                    continue;
                }
                if (source.isBrowseAddSupportedForHandle(currentSource.getHandle()))
                {
                    validSources.add(source);
                }
            }
        }
        return res;
    }

    /**
     * is delete of single row supported?
     * 
     * @return true, if delete of single row is supported
     */
    public boolean isDeleteSupported()
    {
        return mBrowse.isDeleteItemSupported();
    }

    /**
     * is rename of single row supported?
     * 
     * @return true, if rename of single row is supported
     */
    public boolean isRenameSupported()
    {
        return mBrowse.isRenameItemSupported();
    }

    /**
     * get current source
     * 
     * @return the source
     */
    public int getCurrentSource()
    {
        // This returns the capability id, not the source object, and requires a current source to
        // be set.
        return mBrowse.getCurrentSource().getCapabilityId();
    }

    public int getBrowseDepth(){
        return mBrowse.getBrowseDepth();
    }

    public  int getContentBrowser(){
        return mBrowse.getContentBrowser();
    }

    /**
     * is filter supported
     * 
     * @return true, if filter is supported
     */
    public boolean isFilterSupported()
    {
        boolean res = false;
        // Outside data state 1 the filter is always reported as unsupported.
        if (mBrowse.getBrowseDataValid() == 1)
        {
            res = mBrowse.isFilterForHandleSupported();
        }
        return res;
    }

    /**
     * is search supported
     * 
     * @return true, if search is supported
     */
    public boolean isSearchSupported()
    {
        boolean res = false;
        // Search needs fully valid data (state 1) and at least one row. Search types 1 and 2 both
        // count as supported; isSearchExtended accepts only 2.
        if ((mBrowse.getBrowseDataValid() == 1) && (mBrowse.getBrowseRowCount() != 0))
        {
            switch (mBrowse.getSearchSupported())
            {
                case 1:
                case 2:
                    res = true;
                    break;
                default:
                    break;
            }
        }
        return res;
    }

    /**
     * is clear list supported
     * 
     * @return true, if clear list is supported
     */
    public boolean isClearListSupported()
    {
        return mBrowse.isClearListSupported();
    }

    /**
     * is reorder list supported
     * 
     * @return true, if reorder list is supported
     */
    public boolean isReorderListSupported()
    {
        return mBrowse.isReorderListSupported();
    }

    /**
     * check, if "select and play row" is supported?
     * 
     * @return true, if "select and play row" is supported
     */
    public boolean isSelectAndPlayRowSupported()
    {
        return mBrowse.isSelectAndPlayRowSupported();
    }

    /**
     * add to list
     * 
     * @param aRow
     *            the row
     * @param aHandle
     *            the handle
     */
    public void browseAdd(int aRow, short aHandle)
    {
        mBrowse.addListItem(aRow, aHandle);
    }

    /**
     * add to list at position
     * 
     * @param aRow
     *            the row
     * @param aHandle
     *            the handle
     * @param aPos
     *            the position
     */
    public void browseAddAtPosition(int aRow, short aHandle, int aPos)
    {
        mBrowse.addListItem(aRow, aHandle, aPos);
    }

    /**
     * delete the given row
     * 
     * @param aRow
     *            the row to be deleted
     */
    public void deleteItem(int aRow)
    {
        mBrowse.deleteListItem(aRow);
    }

    /**
     * delete all rows in list
     */
    public void deleteAll()
    {
        mBrowse.deleteCompleteList();
    }

    /**
     * rename row
     * 
     * @param aRow
     *            the row
     * @param aText
     *            the text
     */
    public void renameItem(int aRow, String aText)
    {
        mBrowse.setNewListItemText(aRow, aText);
    }

    /**
     * add at position
     * 
     * @param aRow
     *            the row
     * @param aHandle
     *            the handle
     */
    public void browseAddAtPosition(int aRow, short aHandle)
    {
        browseAddAtPosition(aRow, aHandle, AddAtPositionMode.ADD);
    }

    /**
     * The pending row, handle and mode are kept in fields because the outcome only arrives later
     * through handleActivityResult. The middleware is switched to browse background mode 1 and
     * browse is pointed at the target source before SelectRowScreen starts.
     * handleAddAtPosiotnResult undoes this.
     */
    public void browseAddAtPosition(int aRow, short aHandle, AddAtPositionMode aMode)
    {
        mAddAtPositionRow = aRow;
        mAddAtPositionHandle = aHandle;
        mAddAtPositionMode = aMode;
        mMiddleware.activateBrowseBackground(1);
        AAMSource source = mMiddleware.getSources().getSourceForHandle(aHandle);
        if (source != null)
        {
            mMiddleware.getBrowse().setCurrentSource(source);
        }
        mView.startActivityForResult(new Intent(mView.getActivity(), SelectRowScreen.class), REQUEST_SELECT_POSITION);
    }

    /**
     * Only REQUEST_SELECT_POSITION is handled; any other request code is ignored.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_SELECT_POSITION:
                handleAddAtPosiotnResult(resultCode, data);
                break;
        }
    }

    private void handleAddAtPosiotnResult(int aResultCode, Intent aData)
    {
        // Switching back to background mode 2 and re-reading getBrowse() happens for every result
        // code, including cancel. The list is then refreshed from whatever browse object the
        // middleware now returns.
        mMiddleware.activateBrowseBackground(2);
        mBrowse = mMiddleware.getBrowse();
        updateBrowseList();
        if (aResultCode == Activity.RESULT_OK)
        {
            // A missing "position" extra reads as 0. Position 0 means nothing is added in any
            // mode.
            int selectedRow = aData.getIntExtra("position", 0);
            if (selectedRow != 0)
            {
                switch (mAddAtPositionMode)
                {
                    case ADD:
                        handleAddAtPosiotnModeAdd(selectedRow);
                        break;
                    case ADD_PLAYLIST_ALL:
                        handleAddAtPosiotnModeAddPlaylistAll(selectedRow);
                        break;
                    case ADD_PLAYLIST_AND_PLAY:
                        handleAddAtPosiotnModeAddPlaylistAndPlay(selectedRow);
                        break;
                    case ADD_PLAYLIST_ALL_AND_PLAY:
                        handleAddAtPosiotnModeAddPlaylistAllAndPlay(selectedRow);
                        break;
                }
            }
        }
    }

    private void handleAddAtPosiotnModeAdd(int aSelectedRow)
    {
        // Row 0 is what the "all" variants pass in. The single-row modes treat it as nothing to
        // add.
        if (mAddAtPositionRow != 0)
        {
            mBrowse.addListItem(mAddAtPositionRow, mAddAtPositionHandle, aSelectedRow);
        }
    }

    private void handleAddAtPosiotnModeAddPlaylistAll(int aSelectedRow)
    {
        BrowseAddAllController controller = mView.getAddAllController();
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        controller.setAddToHandle(playlist.getHandle());
        controller.setAddAtRow(aSelectedRow);
        controller.setMode(BrowseAddAllController.AddAllMode.ADD);
        mView.switchController(controller);
    }

    private void handleAddAtPosiotnModeAddPlaylistAndPlay(int aSelectedRow)
    {
        if (mAddAtPositionRow != 0)
        {
            mBrowse.addListItem(mAddAtPositionRow, mAddAtPositionHandle, aSelectedRow);
            AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
            // Plays the position the item was just inserted at.
            playlist.playListItem(aSelectedRow);
        }
    }

    private void handleAddAtPosiotnModeAddPlaylistAllAndPlay(int aSelectedRow)
    {
        BrowseAddAllController controller = mView.getAddAllController();
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        controller.setAddToHandle(playlist.getHandle());
        controller.setAddAtRow(aSelectedRow);
        controller.setMode(BrowseAddAllController.AddAllMode.ADD_AND_PLAY);
        // Playback starts at the chosen insert position, where the first added item lands.
        controller.setPlayRow(aSelectedRow);
        mView.switchController(controller);
    }

    /**
     * get the filter list
     * 
     * @return the filter list
     */
    public List<AAMBrowseFilterInfo> getFilterList()
    {
        return mBrowse.getFilterList();
    }

    /**
     * set filter
     * 
     * @param aHandle
     *            the filter handle
     */
    public void setFilter(short aHandle)
    {
        mBrowse.setFilter(aHandle);
    }

    /**
     * get current filter handle
     * 
     * @return the filter handle
     */
    public short getCurrentFilter()
    {
        return mBrowse.getCurrentFilter();
    }

    /**
     * start search
     * 
     * @param aText
     *            the text to search for
     */
    public void search(String aText)
    {
        // Empty text starts no search.
        if (aText.length() > 0)
        {
            Intent intent = new Intent(mView.getActivity(), SearchScreen.class);
            intent.putExtra("search_text", aText);
            mView.startActivity(intent);
        }
    }

    /**
     * start extended search
     * 
     * @param aText
     *            the text to search for
     * @param aCaseSensitive
     *            is case sensitive
     * @param aSearchType
     *            the search type
     */
    public void searchExtended(String aText, boolean aCaseSensitive, int aSearchType)
    {
        if (aText.length() > 0)
        {
            Intent intent = new Intent(mView.getActivity(), SearchScreen.class);
            intent.putExtra("search_text", aText);
            intent.putExtra("case_sensitive", aCaseSensitive);
            intent.putExtra("search_type", aSearchType);
            mView.startActivity(intent);
        }
    }

    /**
     * move row, used for reorder list
     * 
     * @param aRow
     *            the row to move
     * @param aPosition
     *            the position
     */
    public void moveRow(int aRow, int aPosition)
    {
        mBrowse.moveRow(aRow, aPosition);
    }

    /**
     * this method handles the event, when album art for a specific row is ready
     * to be displayed.
     * 
     * @param aRow
     *            the row info
     * @param aAlbumArt
     *            the album art bitmap
     */
    protected void handleAlbumArtReady(final AAMInfoSingleRow aRow, Bitmap aAlbumArt)
    {
        // The overlay composition runs off the UI thread. onPostExecute runs on the UI thread and
        // updates the image by row number, so the row must still be meaningful to the view when it
        // arrives.
        new AsyncTask<Bitmap, Integer, Bitmap>()
        {
            @Override
            protected Bitmap doInBackground(Bitmap... params)
            {
                Bitmap image = params[0];
                if (aRow.isBrowsable())
                {
                    image = putOverlay(image, mBrowsableOveraly);
                }
                else if (aRow.isPlayable())
                {
                    image = putOverlay(image, mPlayableOverlay);
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap aImage)
            {
                mView.updateBrowseListImage(aRow.getRowNumber(), aImage);
            }
        }.execute(aAlbumArt);
    }

    /**
     * Builds a canvas at least the target size, centers the art in it, and pins the overlay to the
     * top-right corner of the target-size box centered in the canvas. Example: target 92 px wide,
     * art 120 px, overlay 20 px gives width 120, art left 0, overlay left 120 - 20 - 14 = 86. The
     * overlay's right edge is therefore at 106, which is 14 + 92, the right edge of the centered
     * box.
     */
    private Bitmap putOverlay(Bitmap aImage, Bitmap aOverlay)
    {
        // The target sizes are floats truncated to int here. Art smaller than the target is padded
        // rather than scaled.
        int width = Math.max(aImage.getWidth(), (int)mTargetWidth);
        int height = Math.max(aImage.getHeight(), (int)mTargetHeight);
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // draw source image
        int left = (width - aImage.getWidth()) / 2;
        int top = (height - aImage.getHeight()) / 2;
        canvas.drawBitmap(aImage, left, top, null);
        // draw overlay
        left = width - aOverlay.getWidth() - ((width - (int)mTargetWidth) / 2);
        top = 0;
        canvas.drawBitmap(aOverlay, left, top, null);
        return resultBitmap;
    }

    /**
     * handle click on empty view
     */
    public void emptyClicked()
    {
        if (mMiddleware.getDeviceConnection().getConnectionState() == 2)
        {
            mBrowse.requestCurrentSource();
        }
    }

    /**
     * this method returns, if show album art is allowed for this row.
     * 
     * @param aRow
     *            the browse row info
     * @return true, if allowed.
     */
    public static boolean isShowAlbumArtAllowed(AAMInfoSingleRow aRow)
    {
        AAMMain middleware = EmasApplication.getMiddleware();
        boolean res;
        int showPref = getAlbumArtShowPreference(middleware.getContext());
        // Any stored value other than 0 or 1, not only 2, ends up as never.
        switch (showPref)
        {
            case SHOW_ALBUM_ART_ALWAYS:
                // always allowed
                res = true;
                break;
            case SHOW_ALBUM_ART_DIRECTORIES_AND_IRADIO:
                // Browsable rows and internet radio rows are allowed here.
                res = aRow.isBrowsable() || isInternetRadioRow(aRow);
                break;
            default:
                // never allowed
                res = false;
                break;
        }

        return res;
    }

    /**
     * check, if the current row is an internet radio row.
     * 
     * @param aRow
     *            the row to check
     * @return true, if internet radio row
     */
    private static boolean isInternetRadioRow(AAMInfoSingleRow aRow)
    {
        AAMMain middleware = EmasApplication.getMiddleware();
        AAMSource source = middleware.getSources().getSourceForHandle(aRow.getSourceHandle());
        boolean res;
        // A row whose source handle is unknown is never treated as internet radio.
        if (source != null)
        {
            res = source.getCapabilityId() == 1;
        }
        else
        {
            res = false;
        }
        return res;
    }

    public static int getAlbumArtShowPreference(Context aContext)
    {
        SharedPreferences configPref = PreferenceManager.getDefaultSharedPreferences(aContext);
        // The preference is stored as a string and defaults to "1" (directories and radio). A
        // stored value that is not an integer makes parseInt throw NumberFormatException.
        String pref = configPref.getString("generalAlbumArt", Integer.toString(SHOW_ALBUM_ART_DIRECTORIES_AND_IRADIO));
        return Integer.parseInt(pref);
    }

    /**
     * select and play given row
     * 
     * @param aRow
     *            the row
     */
    public void selectAndPlayRow(int aRow)
    {
        mBrowse.selectAndPlayRow(aRow);
    }

    /**
     * check, if extended search is supported
     * 
     * @return true, if extended search is supported
     */
    public boolean isSearchExtended()
    {
        return mBrowse.getSearchSupported() == 2;
    }

    /**
     * clear all items in playlist
     */
    public void playlistClear()
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        playlist.clearAll();
    }

    /**
     * add selected item to playlist
     * 
     * @param aRow
     *            the selected row
     */
    public void playlistAdd(int aRow)
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        if (checkAvailablePlaylistSpace(playlist, 1))
        {
            browseAdd(aRow, playlist.getHandle());
        }
    }

    /**
     * add all items to playlist
     */
    public void playlistAddAll()
    {
        BrowseAddAllController controller = mView.getAddAllController();
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        controller.setAddToHandle(playlist.getHandle());
        // Row 0 is passed where no insert position was chosen, unlike the at-position variants
        // that pass the row selected in SelectRowScreen.
        controller.setAddAtRow(0);
        controller.setMode(BrowseAddAllController.AddAllMode.ADD);
        mView.switchController(controller);
    }

    /**
     * add the selected item to playlist and start playback
     * 
     * @param aRow
     *            the selected row
     */
    public void playlistAddAndPlay(int aRow)
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        if (checkAvailablePlaylistSpace(playlist, 1))
        {
            browseAdd(aRow, playlist.getHandle());
            // Plays position getItemCount() + 1, the position after the items counted at this
            // moment, which is where an appended item lands.
            playlist.playListItem(playlist.getItemCount() + 1);
        }
    }

    /**
     * add all items to playlist and start playback
     */
    public void playlistAddAllAndPlay()
    {
        BrowseAddAllController controller = mView.getAddAllController();
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        controller.setAddToHandle(playlist.getHandle());
        controller.setAddAtRow(0);
        controller.setMode(BrowseAddAllController.AddAllMode.ADD_AND_PLAY);
        // The play row is one past the items counted before the add-all starts, which is the first
        // appended item.
        controller.setPlayRow(playlist.getItemCount() + 1);
        mView.switchController(controller);
    }

    /**
     * replace playlist with selected item and start playback
     * 
     * @param aRow
     *            the selected row
     */
    public void playlistReplaceAddAndPlay(int aRow)
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        // Clear, add, then play position 1. The order is needed so the added item is the first
        // entry.
        playlist.clearAll();
        browseAdd(aRow, playlist.getHandle());
        playlist.playListItem(1);
    }

    /**
     * replace playlist with all items and start playback
     */
    public void playlistReplaceAddAllAndPlay()
    {
        BrowseAddAllController controller = mView.getAddAllController();
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        controller.setAddToHandle(playlist.getHandle());
        controller.setAddAtRow(0);
        controller.setMode(BrowseAddAllController.AddAllMode.REPLACE_ADD_AND_PLAY);
        controller.setPlayRow(1);
        mView.switchController(controller);
    }

    /**
     * add selected item at new position to the playlist
     * 
     * @param aRow
     *            the selected row
     */
    public void playlistAddAtPosition(int aRow)
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        if (checkAvailablePlaylistSpace(playlist, 1))
        {
            browseAddAtPosition(aRow, playlist.getHandle());
        }
    }

    /**
     * add all items at new position to the playlist
     */
    public void playlistAddAllAtPosition()
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        // Space is checked for every playable row in the current list, not for a single item.
        if (checkAvailablePlaylistSpace(playlist, getPlayableRows().size()))
        {
            browseAddAtPosition(0, playlist.getHandle(), AddAtPositionMode.ADD_PLAYLIST_ALL);
        }
    }

    /**
     * add selected item at new position to the playlist and start playback
     * 
     * @param aRow
     *            the selected row
     */
    public void playlistAddAtPositionAndPlay(int aRow)
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        if (checkAvailablePlaylistSpace(playlist, 1))
        {
            browseAddAtPosition(aRow, playlist.getHandle(), AddAtPositionMode.ADD_PLAYLIST_AND_PLAY);
        }
    }

    /**
     * add all items at new position to the playlist and start playback
     */
    public void playlistAddAllAtPositionAndPlay()
    {
        AAMSourcePlaylist playlist = mMiddleware.getSources().getPlaylistSource();
        if (checkAvailablePlaylistSpace(playlist, getPlayableRows().size()))
        {
            browseAddAtPosition(0, playlist.getHandle(), AddAtPositionMode.ADD_PLAYLIST_ALL_AND_PLAY);
        }
    }

    /**
     * check available playlist space
     * 
     * @param aPlaylist
     *            the playlist
     * @param aNeedSpace
     *            space needed
     * @return true, if space needed is available
     */
    private boolean checkAvailablePlaylistSpace(AAMSourcePlaylist aPlaylist, int aNeedSpace)
    {
        // Example: max 200 and count 199 leave 1 free, so needing 1 passes and needing 2 shows the
        // error dialog. The hosting activity must be a MainScreen for the error dialog cast to
        // succeed.
        int freeSpace = aPlaylist.getMaxItems() - aPlaylist.getItemCount();
        boolean res;
        if (aNeedSpace > freeSpace)
        {
            ((MainScreen)mView.getActivity()).showErrorDialog(R.string.playlist_error_no_space);
            res = false;
        }
        else
        {
            res = true;
        }
        return res;
    }

    /**
     * check, if the given row is the one that is played currently.
     * 
     * @param aItem
     *            the row to check
     * @return true, if the played song
     */
    public boolean isPlayedItem(AAMInfoSingleRow aItem)
    {
        // Only playable rows of the playlist source can match. The playlist's getFavNumber() is
        // compared with the row number.
        if (aItem.isPlayable() && isPlaylistSource())
        {
            AAMSourcePlaylist playlist;
            playlist = (AAMSourcePlaylist)mBrowse.getCurrentSource();
            return playlist.getFavNumber() == aItem.getRowNumber();
        }
        return false;
    }

    /**
     * check, if current source is a playlist source
     * 
     * @return true, if this is the playlist source
     */
    public boolean isPlaylistSource()
    {
        return mBrowse.getCurrentSource() instanceof AAMSourcePlaylist;
    }

    /**
     * check, if playlist load is possible
     * 
     * @return true, if allowed
     */
    public boolean isPlaylistLoadPossible()
    {
        if (!isPlaylistSource())
        {
            return false;
        }
        // Loading requires the playlist source to be current and at least one stored playlist.
        return mMiddleware.getSources().getPlaylistSource().getStoredPlaylistCount() > 0;
    }

    /**
     * check, if playlist save is possible
     * 
     * @return true, if allowed
     */
    public boolean isPlaylistSavePossible()
    {
        return mBrowse.getBrowseRowCount() > 0;
    }

    /**
     * @return the current list id
     */
    public int getCurrentListId()
    {
        return mCurrentListId;
    }

    public ArrayList<AANAirableItemActions> getItemActions(int aRow)
    {
        ArrayList<AAMInfoSingleRow> rowArray = mBrowse.getBrowseRowArray();
        // aRow is a 0-based index into the row array, unlike the 1-based row numbers used
        // elsewhere. An out-of-range value throws IndexOutOfBoundsException.
        return rowArray.get(aRow).getItemActions();
    }

    public void sendInvokeItemAction(int aHandle, int aIndex, String aAction)
    {
        mMiddleware.getNetAPIMain().sendInvokeItemAction(aHandle, aIndex, aAction);
    }

    public short getMainCurrentState()
    {
        return mMiddleware.getCurrentState();
    }

    public int getCurrentViewState()
    {
        return mMiddleware.getCurrentViewState();
    }

    /**
     * The Airable type is looked up from three places, in order: browse path (substring match),
     * then stype (substring for tidal and feeds, exact match for radios and qobuz), then list
     * title (exact, case-sensitive match). Only the first non-null of the three is consulted. A
     * value that matches none of the names does not fall through to the next place; it leaves the
     * path empty and nothing is sent. The current source's handle is only read when a path was
     * found.
     */
    public void handleAirableSearchShortcut()
    {
        AAMSource aSource = mBrowse.getCurrentSource();
        String source = "";
        if (mBrowse.getCurrentBrowsePath() != null)
        {
            if (mBrowse.getCurrentBrowsePath().contains("tidal"))
                source = "/26/0%Airable/2%%tidal/0%tidal%new";
            else if (mBrowse.getCurrentBrowsePath().contains("airable.feeds"))
                source = "/26/0%Airable/1%%airable.feeds/0%airable\\/feeds%favorites";
            else if (mBrowse.getCurrentBrowsePath().contains("airable.radios"))
                source = "/26/0%Airable/0%%airable.radios/0%airable\\/radios%favorites";
            else if (mBrowse.getCurrentBrowsePath().contains("qobuz"))
                source = "/26/0%Airable/3%%qobuz/0%qobuz%search";
            else
                Log.d("Search Button", "cannot get airable type from browse path ");
        }
        else if (mBrowse.getStype() != null)
        {
            if (mBrowse.getStype().contains("tidal"))
                source = "/26/0%Airable/2%%tidal/0%tidal%new";
            else if (mBrowse.getStype().contains("airable.feeds"))
                source = "/26/0%Airable/1%%airable.feeds/0%airable\\/feeds%favorites";
            else if (mBrowse.getStype().equals("airable.radios"))
                source = "/26/0%Airable/0%%airable.radios/0%airable\\/radios%favorites";
            else if (mBrowse.getStype().equals("qobuz"))
                source = "/26/0%Airable/3%%qobuz/0%qobuz%search";
            else
                Log.d("Search Button", "cannot get airable type from browse stype");
        }
        else if (mBrowse.getListTitle() != null){
            if (mBrowse.getListTitle().equals("TIDAL"))
                source = "/26/0%Airable/2%%tidal/0%tidal%new";
            else if (mBrowse.getListTitle().equals("Podcasts"))
                source = "/26/0%Airable/1%%airable.feeds/0%airable\\/feeds%favorites";
            else if (mBrowse.getListTitle().equals("Internet Radio"))
                source = "/26/0%Airable/0%%airable.radios/0%airable\\/radios%favorites";
            else if (mBrowse.getListTitle().equals("Qobuz"))
                source = "/26/0%Airable/3%%qobuz/0%qobuz%search";
            else
                Log.d("Search Button", "cannot get airable type from browse title");
        }
        else
            Log.d("Search Button", "Can not detect which Airable source we are in");

        // An empty path means no Airable type was found, so no command is sent.
        if (!source.equals(""))
        {
            // tunneled command 535: jump to the given Airable browse path
            mMiddleware.getTunnelMain().sendCommandWithString(aSource.getHandle(), 535, source);
            // This must follow the path command. It drains the semaphore and then waits for it to
            // be released again before selecting the "Search" row of the newly shown list.
            handleAirableMultiCommandForSearchShortcut();
        }
    }

    /**
     * this method will find the index for the 'Search' row and send the select and enter row command
     */
    private void getSearchIndexAndSendSelectAndEnterRow()
    {
        // Every row whose text equals "Search" exactly gets a select-and-enter command. With no
        // such row nothing is sent; with duplicates the command is sent once per match.
        AAMSource aSource = mBrowse.getCurrentSource();
        ArrayList<AAMInfoSingleRow> browseRows = mBrowse.getBrowseRowArray();
        for (AAMInfoSingleRow row : browseRows)
        {
            if (row.getText() != null && row.getText().equals("Search"))
            {
                mMiddleware.getTunnelMain().sendSelectAndEnterRow(aSource.getHandle(), mMiddleware.getBrowse().getListId(), row.getRowNumber());
            }
        }

    }

    /**
     * Takes every permit that is currently reported available on the calling thread, so the
     * worker's tryAcquire has to wait until a permit is released elsewhere. If no permit is
     * available at the time of the call, nothing is drained and the worker may proceed at once. An
     * interrupt while draining is rethrown as IllegalStateException.
     */
    private void handleAirableMultiCommandForSearchShortcut()
    {
        final AATMain.AirableMultiCommandSemaphore semaphore = mMiddleware.getTunnelMain().getAirableSemaphore();
        if(semaphore.availablePermits() >= 1)
        {
            try
            {
                Log.d("SEMAPHORE", "Semaphore is available, acquiring permit(s): " + semaphore.availablePermits());
                semaphore.acquireMultiple(semaphore.availablePermits());
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
        // This runs on its own thread so the caller never blocks for up to five seconds. Row
        // lookup and the tunnel command are sent from this thread.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                boolean permit = false;
                try
                {
                    // Waits at most five seconds. On timeout the "Search" row is never selected
                    // and only a log line is written. The permit is released in the finally block
                    // only if it was actually acquired here.
                    permit = semaphore.tryAcquire(5, TimeUnit.SECONDS); // wait up to 5 seconds for a permit
                    if (permit)
                    {
                        Log.d("SEMAPHORE", "Semaphore is freed, executing select & enter row");
                            getSearchIndexAndSendSelectAndEnterRow();
                    }
                    else
                        Log.d("SEMAPHORE", "Semaphore unavailable");
                }
                catch (InterruptedException e)
                {
                    throw new IllegalStateException(e);
                }
                finally
                {
                    if (permit)
                    {
                        semaphore.release();
                    }
                }
            }
        });

        thread.start();

    }

    public void handleBackButtonVisibility()
    {
        // This only ever hides the back button and never shows it. It hides at depth 1 for content
        // browser 0, 2, 3, 4 and 7, at depth 1 or 2 for 26, and at any depth for 1.
        if ((mBrowse.getBrowseDepth() == 1 && mBrowse.getContentBrowser() == 4)||
                (mBrowse.getBrowseDepth() == 1 && mBrowse.getContentBrowser() == 2) ||
            (mBrowse.getBrowseDepth() == 1 && mBrowse.getContentBrowser() == 3) ||
            (mBrowse.getBrowseDepth() == 1 && mBrowse.getContentBrowser() == 7) ||
            (mBrowse.getBrowseDepth() == 1 && mBrowse.getContentBrowser() == 0) ||
            ((mBrowse.getBrowseDepth() == 1 || mBrowse.getBrowseDepth() == 2) && mBrowse.getContentBrowser() == 26) ||
            (mBrowse.getContentBrowser() == 1))
        {
            mView.setBackButton(false);
        }
    }

    /**
     * request the current source from the device
     */
    public void updateSource()
    {
        mBrowse.requestCurrentSource();
        
    }

    /**
     * Type 0 shows the row at the 0-based index. Types 1 and 2 show the active list's metadata.
     * Any other type returns an intent without the two arrays.
     */
    public Intent prepareMetadataInfo(int index, int methodForType)
    {
        Intent intent = new Intent(mView.getActivity(), TrackInfoScreen.class);

        switch (methodForType)
        {
            case 0:
                intent.putStringArrayListExtra("titleArray", getMetadataTitlesFromCurrentRow(index));
                intent.putStringArrayListExtra("valueArray", getMetadataValuesFromCurrentRow(index));
                break;
            case 1:
            case 2:
                intent.putStringArrayListExtra("titleArray", getMetadataTitlesFromActiveList());
                intent.putStringArrayListExtra("valueArray", getMetadataValuesFromActiveList());
                break;
            default:
        }
        return intent;

    }

    public boolean isArtistMetadataAvailable()
    {
        // A null itype means no artist metadata.
        return (mBrowse.getItype() == null) ? false : mBrowse.getItype().equals("artist");
    }

    public boolean isAlbumMetadataAvailable()
    {
        return (mBrowse.getItype() == null) ? false : mBrowse.getItype().equals("album");
    }

    /**
     * Titles here and values in getMetadataValuesFromActiveList are built by the same null checks
     * in the same order, so both arrays stay index-aligned. Any field added or moved must change
     * in both methods.
     */
    private ArrayList<String> getMetadataTitlesFromActiveList()
    {
        ArrayList<String> titleArray = new ArrayList<String>();
        Resources res = mView.getResources();

        if (mBrowse.getListTitle() != null)
            titleArray.add(res.getString(R.string.track_title));

        if (mBrowse.getArtist() != null)
            titleArray.add(res.getString(R.string.track_info_artist));

        if (mBrowse.getArtistDescr() != null)
            titleArray.add(res.getString(R.string.track_info_artist_descr));

        if (mBrowse.getAlbum() != null)
            titleArray.add(res.getString(R.string.track_info_album));

        if (mBrowse.getAlbumDescr() != null)
            titleArray.add(res.getString(R.string.track_info_album_descr));

        if (mBrowse.getDescription() != null)
            titleArray.add(res.getString(R.string.track_info_description));

        if (mBrowse.getComposer() != null)
            titleArray.add(res.getString(R.string.track_info_composer));

        if (mBrowse.getPerformer() != null)
            titleArray.add(res.getString(R.string.track_info_performer));

        if (mBrowse.getConductor() != null)
            titleArray.add(res.getString(R.string.track_info_conductor));

        if (mBrowse.getSlogan() != null)
            titleArray.add(res.getString(R.string.track_info_slogan));

        if (mBrowse.getLanguage() != null)
            titleArray.add(res.getString(R.string.track_info_language));

        if (mBrowse.getPlace() != null)
            titleArray.add(res.getString(R.string.track_info_place));

        if (mBrowse.getDate() != null)
            titleArray.add(res.getString(R.string.track_info_date));

        if (mBrowse.getGenre() != null)
            titleArray.add(res.getString(R.string.track_info_genre));

        return titleArray;
    }

    private ArrayList<String> getMetadataValuesFromActiveList()
    {
        ArrayList<String> valueArray = new ArrayList<String>();

        if (mBrowse.getListTitle() != null)
            valueArray.add(mBrowse.getListTitle());

        if (mBrowse.getArtist() != null)
            valueArray.add(mBrowse.getArtist());

        if (mBrowse.getArtistDescr() != null)
            valueArray.add(mBrowse.getArtistDescr());

        if (mBrowse.getAlbum() != null)
            valueArray.add(mBrowse.getAlbum());

        if (mBrowse.getAlbumDescr() != null)
            valueArray.add(mBrowse.getAlbumDescr());

        if (mBrowse.getDescription() != null)
            valueArray.add(mBrowse.getDescription());

        if (mBrowse.getComposer() != null)
            valueArray.add(mBrowse.getComposer());

        if (mBrowse.getPerformer() != null)
            valueArray.add(mBrowse.getPerformer());

        if (mBrowse.getConductor() != null)
            valueArray.add(mBrowse.getConductor());

        if (mBrowse.getSlogan() != null)
            valueArray.add(mBrowse.getSlogan());

        if (mBrowse.getLanguage() != null)
            valueArray.add(mBrowse.getLanguage());

        if (mBrowse.getPlace() != null)
            valueArray.add(mBrowse.getPlace());

        if (mBrowse.getDate() != null)
            valueArray.add(mBrowse.getDate());

        if (mBrowse.getGenre() != null)
            valueArray.add(mBrowse.getGenre());

        return valueArray;
    }

    /**
     * This must stay in step with getMetadataValuesFromCurrentRow, check for check, so titles and
     * values line up.
     */
    private ArrayList<String> getMetadataTitlesFromCurrentRow(int index)
    {
        ArrayList<String> titleArray = new ArrayList<String>();
        AAMInfoSingleRow currentRow;
        // The adapter index is 0-based, while browse rows are 1-based.
        currentRow = mBrowse.getBrowseRow(index + 1);
        Resources res = mView.getResources();

        if (currentRow.getText() != null)
            titleArray.add(res.getString(R.string.track_title));

        if (currentRow.getArtist() != null)
            titleArray.add(res.getString(R.string.track_info_artist));

        if (currentRow.getArtistDescr() != null)
            titleArray.add(res.getString(R.string.track_info_artist_descr));

        if (currentRow.getAlbum() != null)
            titleArray.add(res.getString(R.string.track_info_album));

        if (currentRow.getAlbumDescr() != null)
            titleArray.add(res.getString(R.string.track_info_album_descr));

        if (currentRow.getDescription() != null)
            titleArray.add(res.getString(R.string.track_info_description));

        if (currentRow.getComposer() != null)
            titleArray.add(res.getString(R.string.track_info_composer));

        if (currentRow.getPerformer() != null)
            titleArray.add(res.getString(R.string.track_info_performer));

        if (currentRow.getConductor() != null)
            titleArray.add(res.getString(R.string.track_info_conductor));

        if (currentRow.getSlogan() != null)
            titleArray.add(res.getString(R.string.track_info_slogan));

        if (currentRow.getLanguage() != null)
            titleArray.add(res.getString(R.string.track_info_language));

        if (currentRow.getPlace() != null)
            titleArray.add(res.getString(R.string.track_info_place));

        if (currentRow.getDate() != null)
            titleArray.add(res.getString(R.string.track_info_date));

        if (currentRow.getGenre() != null)
            titleArray.add(res.getString(R.string.track_info_genre));

        return titleArray;
    }

    private ArrayList<String> getMetadataValuesFromCurrentRow(int index)
    {
        ArrayList<String> valueArray = new ArrayList<String>();
        AAMInfoSingleRow currentRow;
        currentRow = mBrowse.getBrowseRow(index + 1);

        if (currentRow.getText() != null)
            valueArray.add(currentRow.getText());

        if (currentRow.getArtist() != null)
            valueArray.add(currentRow.getArtist());

        if (currentRow.getArtistDescr() != null)
            valueArray.add(currentRow.getArtistDescr());

        if (currentRow.getAlbum() != null)
            valueArray.add(currentRow.getAlbum());

        if (currentRow.getAlbumDescr() != null)
            valueArray.add(currentRow.getAlbumDescr());

        if (currentRow.getDescription() != null)
            valueArray.add(currentRow.getDescription());

        if (currentRow.getComposer() != null)
            valueArray.add(currentRow.getComposer());

        if (currentRow.getPerformer() != null)
            valueArray.add(currentRow.getPerformer());

        if (currentRow.getConductor() != null)
            valueArray.add(currentRow.getConductor());

        if (currentRow.getSlogan() != null)
            valueArray.add(currentRow.getSlogan());

        if (currentRow.getLanguage() != null)
            valueArray.add(currentRow.getLanguage());

        if (currentRow.getPlace() != null)
            valueArray.add(currentRow.getPlace());

        if (currentRow.getDate() != null)
            valueArray.add(currentRow.getDate());

        if (currentRow.getGenre() != null)
            valueArray.add(currentRow.getGenre());


        return valueArray;
    }

    private class BrowseChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context aContext, Intent aIntent)
        {
            Log.d("UI", "DATA_BROWSE_CHANGED " + mBrowse.getBrowseDataValid());
            updateBrowseList();
        }
    }

    /**
     * Cache for the banner album art: the last URL and its bitmap, reused while the URL stays the
     * same.
     */
    Thread mAlbumArtLoadingThread;
    String mLastAlbumArtUrl;
    Bitmap mLastAlbumArt;
    Bitmap mBrowsableOveraly;
    Bitmap mPlayableOverlay;


    protected void detectAirableSource()
    {
        // Qobuz or TIDAL sets mIsQobuzOrTidal, Podcasts or Internet Radio sets mIsPodcastOrRadio,
        // and any other default name sets mIsUPnP. The flags are only ever set to true, never
        // reset here.
        if(!(mBrowse.getCurrentSource().getDefaultName().equals("Qobuz")) && !(mBrowse.getCurrentSource().getDefaultName().equals("TIDAL")))
            if (mBrowse.getCurrentSource().getDefaultName().equals("Podcasts") || mBrowse.getCurrentSource().getDefaultName().equals("Internet Radio"))
                mIsPodcastOrRadio = true;
            else
                mIsUPnP = true;
        else
        {
            mIsQobuzOrTidal = true;
        }
    }

    boolean mIsPodcastOrRadio = false;
    boolean mIsQobuzOrTidal = false;
    boolean mIsUPnP = false;

    /**
     * The album art is reused without downloading when the URL is unchanged and a bitmap is
     * cached. Otherwise the cache is emptied first and any previous loading thread is interrupted
     * before a new one starts.
     */
    public void fetchBannerAlbumArt()
    {
        String aAlbumArtUrl = mBrowse.getAlbumArtUrl();
        if (aAlbumArtUrl == null)
        {
            mLastAlbumArtUrl = null;
            // With no URL, the art is removed with a per-source argument: 4 for Qobuz, 3 for
            // TIDAL, 0 otherwise.
            if (mBrowse.getCurrentSource().getDefaultName().equals("Qobuz"))
                mView.removeAlbumArt(AANAirableConst.AIRABLE_SOURCE_QOBUZ);
            else if (mBrowse.getCurrentSource().getDefaultName().equals("TIDAL"))
                mView.removeAlbumArt(AANAirableConst.AIRABLE_SOURCE_TIDAL);
            else
                mView.removeAlbumArt(AANAirableConst.AIRABLE_SOURCE_NO_SOURCE);
        }

        else if (aAlbumArtUrl.equals(mLastAlbumArtUrl) && mLastAlbumArt != null)
        {
            mView.updateAlbumArt(mLastAlbumArt);
        }

        else
        {
            mLastAlbumArtUrl = aAlbumArtUrl;
            mLastAlbumArt = null;
            if (mAlbumArtLoadingThread != null)
            {
                mAlbumArtLoadingThread.interrupt();
            }
            String albumArtToDownloadURL;
            // For capability 26, "300x300" in the URL is replaced by "600x600". The cache key
            // stays the unmodified URL.
            if (mBrowse.getCurrentSource().getCapabilityId() == 26)
                albumArtToDownloadURL = aAlbumArtUrl.replace("300x300", "600x600");
            else
                albumArtToDownloadURL = aAlbumArtUrl;
            final String s = albumArtToDownloadURL;
            final String key = aAlbumArtUrl;
            mAlbumArtLoadingThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    InputStream in = null;
                    try
                    {
                        final URL url = new URL(s);
                        // This runs on the loader thread. BitmapFactory returns null for
                        // undecodable data, so the view may be handed null. Network and URL
                        // exceptions are only logged, and the banner is left as it was.
                        in = url.openConnection().getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // View updates must happen on the UI thread, hence the post.
                        mView.getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (key.equals(mLastAlbumArtUrl))
                                {
                                    mLastAlbumArt = bitmap;
                                    mView.updateAlbumArt(bitmap);
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        Log.e("BrowseController", "Album art exception: " + e.getMessage());
                    }
                    finally
                    {
                        if (in != null)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException e)
                            {
                                Log.e("BrowseController", "Album art close exception: " + e.getMessage());
                            }
                        }
                    }
                }
            });
            mAlbumArtLoadingThread.start();
        }
    }


    public String getBannerTitle()
    {
        return mBrowse.getListTitle() != null ? mBrowse.getListTitle() : "";
    }

    public String getBannerBlurb()
    {
        // Priority is the album description for album itype, then the artist description for
        // artist itype, then the general description, else the empty string.
        return isAlbumMetadataAvailable() && mBrowse.getAlbumDescr() != null ? mBrowse.getAlbumDescr() :
                isArtistMetadataAvailable() && mBrowse.getArtistDescr() != null ? mBrowse.getArtistDescr() :
                        mBrowse.getDescription() != null ? mBrowse.getDescription() : "";
    }

    public String getBannerSubTitle()
    {
        // The subtitle is non-empty only for capability 26 with album metadata and a known artist.
        return mBrowse.getCurrentSource().getCapabilityId() == 26 && mBrowse.getArtist() != null && isAlbumMetadataAvailable() ? mBrowse.getArtist() : "";
    }
}
