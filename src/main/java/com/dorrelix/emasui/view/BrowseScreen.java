/*
 * Shows a browsable list of rows supplied by a BrowseController and turns list clicks, drags,
 * scrolls and menu choices into calls on that controller. The fragment owns the browse controller
 * plus three long-operation controllers (playlist store, playlist load and add-all).
 * switchController decides which of them is started and stopped along with the fragment's resume
 * and pause, and the long operations share one completion listener that switches back to the
 * browse controller. The controller pushes rows, album art, banner text, empty-list text and
 * progress state back through the public update methods, which feed the inner BrowseAdapter.
 * Dialogs are tagged DialogFragments that find this fragment again by the tag "browse" and are
 * dismissed by tag before a tab change.
 */
package com.dorrelix.emasui.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emas.middleware.AAMBrowseFilterInfo;
import com.dorrelix.emas.middleware.AAMInfoSingleRow;
import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.netapi.AANAirableConst;
import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.controller.BrowseAddAllController;
import com.dorrelix.emasui.controller.BrowseController;
import com.dorrelix.emasui.controller.LongOperationController;
import com.dorrelix.emasui.controller.PlaylistLoadController;
import com.dorrelix.emasui.controller.PlaylistStoreController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This screen enables the user to browse through the available music library and music playback services.
 * There is also a playlist browsing feature that enables user to browse through the playlist.
 */
public class BrowseScreen extends ListFragment implements TabChangeListener {

    private static final String TAG = "BrowseScreen";
    /**
     * Browse controller created in onCreate. List clicks, context and options menus, scrolling,
     * drops and activity results always go to this one, even while mCurrentController points at a
     * long-operation controller.
     */
    BrowseController mController;

    /**
     * Controller that onResume starts and onPause stops. It starts out as mController and changes
     * only through switchController.
     */
    BaseController mCurrentController;

    BrowseAdapter mBrowseAdapter;

    /**
     * Created in constructController and made current by enterPlaylistName once the user has
     * confirmed a playlist name.
     */
    PlaylistStoreController mPlaylistStoreController;

    /**
     * Created in constructController and made current by SelectPlaylistDialog after a stored
     * playlist has been picked.
     */
    PlaylistLoadController mPlaylistLoadController;

    /**
     * Created in constructController and handed out through getAddAllController; it shares the
     * completion listener that switches back to mController.
     */
    BrowseAddAllController mAddAllController;

    private LinearLayout mBannerArea;

    private TextView mBannerTitle;

    private TextView mBannerBlurb;

    private TextView mBannerSubTitle;

    private TextView mBannerMoreInfo;

    private ImageView mBannerImage;

    /**
     * Fragment tags for the four dialogs. The same tag is used to add a dialog and to find it
     * again in doCancelDialog, so each dialog kind has at most one tag to look up.
     */
    private static final String DIALOG_SPINNER = "spinner";

    private static final String DIALOG_FILTER = "filter";

    private static final String DIALOG_SELECT_PLAYLIST = "select_playlist";

    private static final String DIALOG_SEARCH = "search";

    /**
     * Timer of the most recent spinner timeout. showSpinnerDialog replaces it on every call, and
     * the delayed task compares against it so only the newest timer may dismiss the spinner.
     */
    Timer mSpinnerTimer;

    /**
     * Milliseconds a spinner may stay up before the timer task dismisses it.
     */
    private static final int SPINNER_TIMEOUT = 7000;

    /**
     * This flag is static, so every BrowseScreen instance shares it and it outlives fragment
     * recreation. It is read and cleared only on the UI thread.
     */
    private static boolean LOADING_DIALOG_VISIBLE = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The controller is built before super.onCreate and before the adapter.
        // constructController casts getActivity() to MainScreen, so this fragment works only
        // inside that activity.
        mController = constructController();
        mCurrentController = mController;
        super.onCreate(savedInstanceState);
        // The adapter is created and set as list adapter here, so it exists before
        // onActivityCreated installs the drop listener that calls mBrowseAdapter.move.
        mBrowseAdapter = new BrowseAdapter(getActivity());

        setHasOptionsMenu(true);
        setListAdapter(mBrowseAdapter);
    }

    /**
     * Creates the three long-operation controllers as a side effect and returns the browse
     * controller. Their shared listener calls switchController(mController), so finishing a store,
     * load or add-all returns control to browsing. These fields are assigned only here, and
     * enterPlaylistName, SelectPlaylistDialog and getAddAllController read them later.
     */
    protected BrowseController constructController() {
        LongOperationController.OnLongOperationCompleteListener longOperationListener = new LongOperationController.OnLongOperationCompleteListener() {
            @Override
            public void onLongOperationComplete() {
                switchController(mController);
            }
        };
        mPlaylistStoreController = new PlaylistStoreController((MainScreen) getActivity(), longOperationListener);
        mPlaylistLoadController = new PlaylistLoadController((MainScreen) getActivity(), longOperationListener);
        mAddAllController = new BrowseAddAllController((MainScreen) getActivity(), longOperationListener);

        return new BrowseController(this);
    }

    /** 
     * Returns the BrowseAddAllController used to manage BrowseAddAll operations.
     * 
     * @return BrowseAddAllController used to manage BrowseAddAll operations
     */
    public BrowseAddAllController getAddAllController() {
        return mAddAllController;
    }

    /** 
     * Switch from current screen controller to the controller given. If the screen is resumed, the old controller
     * is stopped and the new one is started.
     * 
     * @param aController New controller
     */
    public void switchController(BaseController aController) {
        // Passing the controller that is already current does nothing. When the fragment is not
        // resumed only the reference changes, and onResume starts the new controller later. While
        // resumed, the old controller is stopped before the new one starts, so the two do not run
        // together.
        if (mCurrentController != aController) {
            BaseController prevController = mCurrentController;
            mCurrentController = aController;
            if (isResumed()) {
                prevController.stop();
                mCurrentController.start();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.browse, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views below are looked up through the activity rather than through getView(), which
        // works because the fragment layout is already in the activity hierarchy by the time
        // onActivityCreated runs.
        super.onActivityCreated(savedInstanceState);

        // The list shows this view when the adapter is empty, for example after clearBrowseList;
        // tapping it is reported to the controller.
        getListView().setEmptyView(getActivity().findViewById(R.id.empty));
        getActivity().findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mController.emptyClicked();
            }
        });

        // Every scroll callback passes the first visible position and the visible count to the
        // controller. Scroll-state changes are ignored.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView aView, int aScrollState) {
            }

            @Override
            public void onScroll(AbsListView aView, int aFirstVisibleItem, int aVisibleItemCount, int aTotalItemCount) {
                mController.listScrolled(aFirstVisibleItem, aVisibleItemCount);
            }
        });

        // The cast requires the browse layout's list to be a DragSortListView.
        DragSortListView listView = (DragSortListView) getListView();
        listView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {
                // The adapter reorders its own list first so the drop shows at once. The
                // controller then gets 1-based row numbers: dragging position 0 to position 3
                // sends moveRow(1, 4).
                mBrowseAdapter.move(from, to);
                mController.moveRow(from + 1, to + 1);
            }
        });

        mBannerArea = (LinearLayout) getActivity().findViewById(R.id.banner_area);
        mBannerImage = (ImageView) getActivity().findViewById(R.id.banner_image);
        mBannerTitle = (TextView) getActivity().findViewById(R.id.banner_title);
        mBannerBlurb = (TextView) getActivity().findViewById(R.id.banner_blurb);
        mBannerSubTitle = (TextView) getActivity().findViewById(R.id.banner_subtitle);
        mBannerMoreInfo = (TextView) getActivity().findViewById(R.id.banner_moreinfo);
        mBannerMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner's more-info link starts whatever intent the controller prepares for
                // the arguments 0 and 2.
                Intent intent = mController.prepareMetadataInfo(0, 2);
                startActivity(intent);
            }
        });
        // The banner stays hidden until updateBrowseList calls updateBannerArea. INVISIBLE keeps
        // its layout space until then, while the GONE set there removes it.
        mBannerArea.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Context menus are registered only while resumed, so a long press can open a menu only
        // while the current controller is running.
        registerForContextMenu(getListView());
        mCurrentController.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterForContextMenu(getListView());
        // Stopping after super.onPause mirrors onResume, which starts the current controller after
        // super.onResume.
        mCurrentController.stop();
    }

    @Override
    public void onListItemClick(ListView aList, View aView, int aPosition, long aId) {
        // The clicked position indexes the adapter's list directly, and the selected row always
        // goes to mController.
        final AAMInfoSingleRow selectedItem = (AAMInfoSingleRow) mBrowseAdapter.getItem(aPosition);
        mController.selectRow(selectedItem);
    }


    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        // Opening a context menu counts as user activity, as choosing an options item does.
        mController.userActivity();

        aMenu.setHeaderTitle(R.string.choose_action);

        // info.position is the adapter position, while the menu entries take the row's own number.
        // For source 26 the actions get rowNumber - 1, and constructItemActions adds 1 back when
        // it invokes an action: row 5 looks up actions at index 4 and invokes them on row 5.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aMenuInfo;
        final AAMInfoSingleRow selectedItem = (AAMInfoSingleRow) mBrowseAdapter.getItem(info.position);
        // Rows marked noselect get no row-specific entries, but they can still get the clear-list
        // entry added at the end.
        if (!selectedItem.isNoselect()) {
            final int rowNumber = selectedItem.getRowNumber();

            if (mController.getCurrentSource() == 26) {
                constructItemActions(aMenu, rowNumber - 1);

            } else {
                if (mController.isRenameSupported()) {
                    constructRenameMenuItem(aMenu, selectedItem);
                }
                if (mController.isDeleteSupported()) {
                    constructDeleteMenuItem(aMenu, rowNumber);
                }
                if (mController.isSelectAndPlayRowSupported()) {
                    constructSelectAndPlayRowMenuItem(aMenu, rowNumber);
                }

                // Rows that cannot be browsed into get one browse-add entry and one
                // add-at-position entry per target source. Playable rows additionally get the
                // playlist-add entries.
                if (!selectedItem.isBrowsable()) {
                    constructBrowseAddMenuItems(aMenu, rowNumber);
                    constructAddAtPositionMenuItems(aMenu, rowNumber);
                }

                if (selectedItem.isPlayable()) {
                    constructAddToPlaylistMenuItems(selectedItem, aMenu);
                }
            }
        }
        // Added for any row, selectable or not, whenever deleting or clearing the list is
        // supported.
        if (mController.isDeleteSupported() || mController.isClearListSupported()) {
            constructDeleteAllMenuItem(aMenu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {


        // Only entries inflated from the playlist-add menu arrive here. Entries created with their
        // own click listener are consumed by that listener when it returns true. info.id comes
        // from BrowseAdapter.getItemId, so the controller receives the row number rather than the
        // list position.
        boolean res = true;
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        switch (aItem.getItemId()) {
            case R.id.playlistClear:
                mController.playlistClear();
                break;
            case R.id.playlistAdd:
                mController.playlistAdd((int) info.id);
                break;
            case R.id.playlistAddAll:
                mController.playlistAddAll();
                break;
            case R.id.playlistAddAndPlay:
                mController.playlistAddAndPlay((int) info.id);
                break;
            case R.id.playlistAddAllAndPlay:
                mController.playlistAddAllAndPlay();
                break;
            case R.id.playlistReplaceAddAndPlay:
                mController.playlistReplaceAddAndPlay((int) info.id);
                break;
            case R.id.playlistAddAtPosition:
                mController.playlistAddAtPosition((int) info.id);
                break;
            case R.id.playlistAddAtPositionAndPlay:
                mController.playlistAddAtPositionAndPlay((int) info.id);
                break;
            case R.id.playlistAddAllAtPositionAndPlay:
                mController.playlistAddAllAtPositionAndPlay();
                break;
            default:
                res = super.onContextItemSelected(aItem);
        }
        return res;
    }

    /**
     * aItem is not used; the row reaches the handlers through the menu info id. The menu resource
     * is inflated only once either capability exists, and then each entry is shown or hidden by
     * the capability it needs.
     */
    private void constructAddToPlaylistMenuItems(AAMInfoSingleRow aItem, ContextMenu aMenu) {
        final boolean addSupported = mController.isBrowseAddToPlaylistSupported();
        final boolean addAtPositionSupported = mController.isBrowseAddToPlaylistAtPositionSupported();

        if (addSupported || addAtPositionSupported) {
            getActivity().getMenuInflater().inflate(R.menu.browse_playlist_add, aMenu);

            doMenuItemVisible(aMenu, R.id.playlistAdd, addSupported);
            doMenuItemVisible(aMenu, R.id.playlistAddAll, addSupported);
            doMenuItemVisible(aMenu, R.id.playlistAddAndPlay, addSupported);
            doMenuItemVisible(aMenu, R.id.playlistAddAllAndPlay, addSupported);
            doMenuItemVisible(aMenu, R.id.playlistReplaceAddAndPlay, addSupported);

            doMenuItemVisible(aMenu, R.id.playlistAddAtPosition, addAtPositionSupported);
            doMenuItemVisible(aMenu, R.id.playlistAddAtPositionAndPlay, addAtPositionSupported);

        }
    }

    private void doMenuItemVisible(ContextMenu aMenu, int aMenuItemId, boolean aVisible) {
        // findItem returns null when the inflated resource has no entry with that id, and such ids
        // are skipped.
        MenuItem item = aMenu.findItem(aMenuItemId);
        if (item != null) {
            item.setVisible(aVisible);
        }
    }

    /**
     * Adds one entry per source the controller offers, using the source handle as the menu item
     * id. The click listener casts that id back to short, so handles are expected to fit in a
     * short. aRow is the row number, not the list position.
     */
    private void constructBrowseAddMenuItems(ContextMenu aMenu, final int aRow) {
        final List<AAMSource> sources = mController.getBrowseAddSources();
        for (AAMSource current : sources) {
            // get text from resource string in correct language...
            String name = getResources().getString(R.string.menu_add_to, current.getCustomName());
            final MenuItem menuitem = aMenu.add(Menu.NONE, current.getHandle(), Menu.NONE, name);
            menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem aItem) {
                    short handle = (short) aItem.getItemId();
                    mController.browseAdd(aRow, handle);
                    return true;
                }
            });
        }
    }

    private void constructAddAtPositionMenuItems(ContextMenu aMenu, final int aRow) {
        // Same construction as constructBrowseAddMenuItems, but for the add-at-position source
        // list and action.
        final List<AAMSource> sources = mController.getBrowseAddAtPositionSources();
        for (AAMSource current : sources) {
            String name = getResources().getString(R.string.menu_add_at_position, current.getCustomName());
            final MenuItem menuitem = aMenu.add(Menu.NONE, current.getHandle(), Menu.NONE, name);
            menuitem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem aItem) {
                    short handle = (short) aItem.getItemId();
                    mController.browseAddAtPosition(aRow, handle);
                    return true;
                }
            });
        }
    }

    private void constructRenameMenuItem(ContextMenu aMenu, final AAMInfoSingleRow aRow) {
        // Opens MainScreen's rename dialog prefilled with the row's current text. Only a confirmed
        // name reaches the controller, together with the row number.
        MenuItem item = aMenu.add(R.string.rename_item);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem aItem) {
                MainScreen main = (MainScreen) getActivity();
                main.showRenameDialog(R.string.rename_item, aRow.getText(), new MainScreen.RenameDialogListener() {

                    @Override
                    public void onNewName(String aText) {
                        mController.renameItem(aRow.getRowNumber(), aText);
                    }
                });
                return true; // all ok processed;
            }
        });
    }

    private void constructDeleteMenuItem(ContextMenu aMenu, final int aRow) {
        // Deletes by row number through the controller; the list is not changed locally here.
        MenuItem item = aMenu.add(R.string.delete_list_item);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem aItem) {
                mController.deleteItem(aRow);

                return true; // all ok processed;
            }
        });
    }

    private void constructDeleteAllMenuItem(ContextMenu aMenu) {
        // Clears the whole list through the controller, whichever row the menu was opened on.
        MenuItem item = aMenu.add(R.string.clear_list);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem aItem) {
                mController.deleteAll();
                return true; // all ok processed;
            }
        });
    }

    private void constructSelectAndPlayRowMenuItem(ContextMenu aMenu, final int aRow) {
        // Asks the controller to select the row by its number and start playback.
        MenuItem item = aMenu.add(R.string.select_and_play_row);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem aItem) {
                mController.selectAndPlayRow(aRow);

                return true; // all ok processed;
            }
        });
    }

    private void constructItemActions(ContextMenu aMenu, final int aRow) {
        // aRow is a 0-based index here. If no actions come back, only an error is logged, and
        // neither action entries nor the track information entry are added.
        final ArrayList<AANAirableItemActions> browseRows = mController.getItemActions(aRow);

        if (browseRows.size() == 0) {
            Log.e(TAG, "No browse rows available!");
        } else {
            for (final AANAirableItemActions itemAction : browseRows) {
                MenuItem item = aMenu.add(itemAction.getTitle());
                item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem aItem) {
                        // Invokes the action on the current list with the row number restored
                        // (aRow + 1), then shows a toast chosen by the action's title.
                        mController.sendInvokeItemAction(mController.getCurrentListId(), aRow + 1, itemAction.getID());
                        handleAirableMessageToast(itemAction.getTitle());
                        return true;
                    }
                });

            }

            // Add track information option
            MenuItem trackInfo = aMenu.add("Track Information");
            trackInfo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem aItem) {
                    // Passes the 0-based index with the argument 0 and starts the returned intent.
                    Intent intent = mController.prepareMetadataInfo(aRow, 0);
                    startActivity(intent);
                    return true; // all ok processed;
                }
            });
        }
    }

    /**
     * Shows a toast message after an Airable item action has been invoked.
     *
     * @param aTitle title of the invoked item action
     */
    private void handleAirableMessageToast(String aTitle) {
        // Map the menu option titles to their toast messages
        String toastMessage = "";
        // Titles are compared exactly and case-sensitively. Any title not listed here produces no
        // toast.
        if (aTitle.equals("Add to favorites") || aTitle.equals("Insert into favorites")) {
            toastMessage = "Favorites added";
        } else if (aTitle.equals("Delete playlist")) {
            toastMessage = "Playlist deleted";
        } else if (aTitle.equals("Remove from playlist")) {
            toastMessage = "Track removed";
        } else if (aTitle.equals("Remove from favorites")) {
            toastMessage = "Favourite removed";
        }
        if (!toastMessage.equals("")) {
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu aMenu, MenuInflater aInflater) {
        // The playlist menu is inflated only when the source is a playlist source at creation
        // time. updateBrowseList and updateMenu invalidate the options menu, so it is rebuilt as
        // the source changes.
        aInflater.inflate(R.menu.browse, aMenu);
        if (mController.isPlaylistSource()) {
            aInflater.inflate(R.menu.browse_playlist, aMenu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed on each prepare from the controller's capabilities, and the
        // reorder icon shows whether the adapter is in reorder mode.
        menu.findItem(R.id.search).setVisible(mController.isSearchSupported());

        menu.findItem(R.id.filter).setVisible(mController.isFilterSupported());

        menu.findItem(R.id.reorder).setVisible(mController.isReorderListSupported());
        menu.findItem(R.id.reorder).setIcon(mBrowseAdapter.isReorderMode() ? R.drawable.ic_menu_reorder_active : R.drawable.ic_menu_reorder);

        // These entries exist only when browse_playlist was inflated, so they can be null.
        MenuItem item = menu.findItem(R.id.playlistSave);
        if (item != null) {
            item.setVisible(mController.isPlaylistSavePossible());
        }
        item = menu.findItem(R.id.playlistLoad);
        if (item != null) {
            item.setVisible(mController.isPlaylistLoadPossible());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        // Every options choice counts as user activity before it is handled.
        mController.userActivity();
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow, shown by setBackButton, moves one browse level up.
                mController.browseParent();
                break;
            case R.id.search:
                // May switch the controller's source first, so the source and depth checks below
                // see the updated state. With source 26, depth 1 does nothing and any other depth
                // uses the controller's shortcut; every other source opens the search dialog.
                checkCorrectBrowseSource();
                if ((mController.getCurrentSource() == 26) && (mController.getBrowseDepth() != 1)) {
                    // For Airable, trigger the Airable search shortcut instead of the search dialog
                    mController.handleAirableSearchShortcut();
                } else if ((mController.getCurrentSource() == 26) && (mController.getBrowseDepth() == 1)) {
                    // Do not show search if we are at browse level 1
                } else {
                    // If we are not in Airable, then show search menu
                    showSearchDialog();
                }
                break;

            case R.id.filter:
                selectFilter();
                break;
            case R.id.reorder:
                reorderList();
                break;
            case R.id.playlistSave:
                enterPlaylistName();
                break;
            case R.id.playlistLoad:
                selectPlaylist();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    /**
     * Switches to the Airable source if Airable is the selected content browser but the current source
     * is a different one, so that a search runs in the correct source.
     */
    private void checkCorrectBrowseSource() {
        if ((mController.getContentBrowser() == 26) && (mController.getCurrentSource() != 26)) {
            // if we are in a non Airable source, but the currently selected MediaBrowser is Airable, change to the Airable source
            mController.updateSource();
        }

    }

    private void showSearchDialog() {
        // Added through a transaction with commitAllowingStateLoss, so it can be shown even after
        // the activity saved its state. The filter and playlist dialogs use show() instead.
        SearchDialog dialog = SearchDialog.newInstance();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialog, DIALOG_SEARCH);
        ft.commitAllowingStateLoss();
    }

    private void cancelSearchDialog() {
        doCancelDialog(DIALOG_SEARCH);
    }

    private void selectFilter() {
        FilterDialog filterDialog = FilterDialog.newInstance();
        // show() commits normally; the dialog reads the filter list from the controller when it
        // builds itself.
        filterDialog.show(getActivity().getSupportFragmentManager(), DIALOG_FILTER);
    }

    private void reorderList() {
        // Toggling reorder mode changes isEnabled and the drag and delete handles of every row, so
        // the rows are redrawn. The menu is invalidated so the reorder icon switches between its
        // two states.
        mBrowseAdapter.setReorderMode(!mBrowseAdapter.isReorderMode());
        mBrowseAdapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    private void showSpinnerDialog() {
        // Adds the spinner only while the shared flag is clear; setProgressIndicator sets the flag
        // after this returns. The timeout below is restarted on every call, even when no new
        // dialog was added.
        if (!LOADING_DIALOG_VISIBLE) {
            SpinnerDialog dialog = SpinnerDialog.newInstance();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(dialog, DIALOG_SPINNER);
            ft.commitAllowingStateLoss();
        }
        // Start a spinner dialog timer task, replacing any earlier one
        if (mSpinnerTimer != null) {
            mSpinnerTimer.cancel();
        }
        // The local reference lets the delayed task tell whether it still belongs to the newest
        // timer. A timer cancelled above never runs its pending task, and a task already running
        // fails the identity check on the UI thread.
        final Timer timer = new Timer();
        mSpinnerTimer = timer;
        // After SPINNER_TIMEOUT (7000 ms) the spinner is dismissed and the flag cleared, but only
        // if nothing else has already cleared it. The timer thread hands this to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each timer schedules a single task, so cancelling it here ends its background
                // thread after that one run.
                timer.cancel();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (timer == mSpinnerTimer && LOADING_DIALOG_VISIBLE) {
                            cancelSpinnerDialog();
                            LOADING_DIALOG_VISIBLE = false;
                        }
                    }
                });
            }
        }, SPINNER_TIMEOUT);
    }


    private void cancelSpinnerDialog() {
        doCancelDialog(DIALOG_SPINNER);
    }

    private void cancelFilterDialog() {
        doCancelDialog(DIALOG_FILTER);
    }

    private void enterPlaylistName() {
        // Starts with an empty name. Once the user confirms, the store controller gets the name
        // and becomes current, and it starts at once if the fragment is resumed.
        MainScreen main = (MainScreen) getActivity();
        main.showRenameDialog(R.string.playlist_save, "", new MainScreen.RenameDialogListener() {

            @Override
            public void onNewName(String aText) {
                mPlaylistStoreController.setPlaylistName(aText);
                switchController(mPlaylistStoreController);
            }
        });
    }

    private void selectPlaylist() {
        // The dialog reads the stored playlist names from mPlaylistLoadController when it builds
        // itself.
        SelectPlaylistDialog dialog = SelectPlaylistDialog.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(), DIALOG_SELECT_PLAYLIST);
    }

    private void cancelSelectPlaylist() {
        doCancelDialog(DIALOG_SELECT_PLAYLIST);
    }

    /** 
     * Returns the second line of the list view for given item.
     * 
     * @param aRow item
     * @return String second line of the list item
     */
    protected String getListItemSecondaryText(AAMInfoSingleRow aRow) {
        return aRow.getDetailedText();
    }

    /** 
     * Sets the title of the action-bar.
     * 
     * @param aTitle title of the action-bar
     */
    public void setTitle(String aTitle) {
        // The activity must be an AppCompatActivity. Without an action bar the title is left
        // unchanged.
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(aTitle);
        }
    }

    /** 
     * Displays the given rows in the browse list.
     * 
     * @param aRowList an array of AA-Mobile compatible information records
     */
    public void updateBrowseList(ArrayList<AAMInfoSingleRow> aRowList) {
        // Reorder mode is switched off before the new rows are shown if the new list cannot be
        // reordered. The adapter keeps the given list itself, so drag-and-drop moves change the
        // caller's list too.
        if (!mController.isReorderListSupported()) {
            mBrowseAdapter.setReorderMode(false);
        }
        mBrowseAdapter.setBrowseList(aRowList);
        mBrowseAdapter.notifyDataSetChanged();
        // After the rows are set, the menu, the fast-scroll handle, the back button and the banner
        // are refreshed in that order, each from the controller's state for the new list.
        getActivity().supportInvalidateOptionsMenu();
        updateFastScroll();
        mController.handleBackButtonVisibility();
        updateBannerArea();
    }

    private void updateBannerArea() {
        // The banner shows only when artist or album metadata is available, and the album-art
        // fetch is requested before the texts are set. The banner area's tag must be set in the
        // layout, because its toString is compared with layout_tag_small. The blurb gets 2 or 6
        // lines with a subtitle and 3 or 8 without, the smaller number for the small layout: a
        // small layout without a subtitle shows 3 lines.
        if (mController.isArtistMetadataAvailable() || mController.isAlbumMetadataAvailable()) {
            mController.fetchBannerAlbumArt();
            if (!mController.getBannerSubTitle().equals("")) {
                mBannerSubTitle.setVisibility(View.VISIBLE);
                if (mBannerArea.getTag().toString().equals(getResources().getString(R.string.layout_tag_small))) {
                    mBannerBlurb.setMaxLines(2);
                } else {
                    mBannerBlurb.setMaxLines(6);
                }
                mBannerSubTitle.setText(mController.getBannerSubTitle());
            } else {
                if (mBannerArea.getTag().toString().equals(getResources().getString(R.string.layout_tag_small))) {
                    mBannerBlurb.setMaxLines(3);
                } else {
                    mBannerBlurb.setMaxLines(8);
                }
                mBannerSubTitle.setVisibility(View.GONE);
            }
            mBannerTitle.setText(mController.getBannerTitle());
            mBannerBlurb.setText(mController.getBannerBlurb());
            mBannerArea.setVisibility(View.VISIBLE);
        } else {
            mBannerArea.setVisibility(View.GONE);
        }
    }

    /** 
     * Sets the currently displayed album art.
     * 
     * @param aImage new album art image
     */
    public void updateAlbumArt(Bitmap aImage) {
        // Sets the banner image, not a list row; row images go through updateBrowseListImage.
        mBannerImage.setImageBitmap(aImage);
    }

    /** 
     * Removes the album art.
     * 
     * @param aSource Type of the media source
     */
    public void removeAlbumArt(int aSource) {
        // Every case, including default, shows the browsable placeholder icon in the banner.
        switch(aSource) {
            case AANAirableConst.AIRABLE_SOURCE_NO_SOURCE:
                mBannerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_browse_browsable));
                break;
            case AANAirableConst.AIRABLE_SOURCE_TIDAL:
                mBannerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_browse_browsable));
                break;
            case AANAirableConst.AIRABLE_SOURCE_QOBUZ:
                mBannerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_browse_browsable));
                break;
            default:
                mBannerImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_browse_browsable));
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateFastScroll() {
        // setFastScrollAlwaysVisible needs API 11, so older devices skip the update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ListView listView = getListView();
            // Delayed by 100 ms so the list has laid out the new rows before the visible positions
            // are read.
            listView.postDelayed(new Runnable() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    // For example, rows 0 to 9 on screen give 10 visible rows, so the handle stays
                    // visible only with more than 20 items.
                    final int visible = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
                    boolean fastScroll = getListAdapter().getCount() > visible * 2;
                    // set always visible only if more than two screens
                    listView.setFastScrollAlwaysVisible(fastScroll);
                }
            }, 100);
        }
    }

    /** 
     * Sets the album art of the given row in the browse list view.
     * 
     * @param aRowNumber Number of the row to be updated
     * @param aAlbumArt new album art icon
     */
    public void updateBrowseListImage(int aRowNumber, Bitmap aAlbumArt) {
        // Art is keyed by row number, as getRowImage reads it, so an image follows its row when
        // positions change.
        mBrowseAdapter.setAlbumArt(aRowNumber, aAlbumArt);
        mBrowseAdapter.notifyDataSetChanged();
    }

    /** 
     * Clears all the images in browse list view.
     */
    public void clearBrowseListImages() {
        // No redraw is requested here; rows lose their art the next time they are drawn.
        mBrowseAdapter.clearAlbumArt();
    }

    /** 
     * Scrolls the list so a desired row is visible.
     * 
     * @param aSelection New row that should become visible
     */
    public void scrollListToSelection(int aSelection) {
        // Places the row 40% of the view's height from the top: a 1000 px tall view puts it 400 px
        // down.
        final int OFFSET = getView().getHeight() * 2 / 5;
        getListView().setSelectionFromTop(aSelection, OFFSET);
    }

    /** 
     * Shows or hides the Back button.
     * 
     * @param aVisible indicates whether back button should be visible.
     */
    public void setBackButton(boolean aVisible) {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(aVisible);
        }
    }

    /** 
     * Removes all items from browse list.
     */
    public void clearBrowseList() {
        // A null list makes getCount return 0, so the empty view set up in onActivityCreated is
        // shown.
        mBrowseAdapter.setBrowseList(null);
        mBrowseAdapter.notifyDataSetChanged();
    }

    /** 
     * Shows or hides the loading spinner dialog.
     *
     * @param aVisible indicates whether progress indicator should be visible.
     */
    public void setProgressIndicator(boolean aVisible) {
        // Showing is skipped while the flag is set or while the controller's view state is 5.
        // Hiding always dismisses by tag and clears the flag, whether or not a spinner was up.
        if (aVisible) {
            // Show the loading spinner only when not already loading and when the view state is not 5
            if (!LOADING_DIALOG_VISIBLE) {
                if (mController.getCurrentViewState() != 5) {
                    showSpinnerDialog();
                    LOADING_DIALOG_VISIBLE = true;
                }
            }
        } else {
            cancelSpinnerDialog();
            LOADING_DIALOG_VISIBLE = false;
        }
    }

    /** 
     * Method called from BrowseController to handle empty list parameters.
     *
     * @param aText1Res first text line string resource with information message (use 0 to ignore)
     * @param aText2Res second text line string resource with information message (use 0 to ignore)
     */
    public void setEmptyText(int aText1Res, int aText2Res) {
        // Both views are looked up through the activity and are null until the browse layout is
        // attached, in which case nothing changes. A resource id of 0 hides its line.
        TextView tv1 = (TextView) getActivity().findViewById(R.id.empty_text1);
        TextView tv2 = (TextView) getActivity().findViewById(R.id.empty_text2);
        if (tv1 != null && tv2 != null) {
            if (aText1Res != 0) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(aText1Res);
            } else {
                tv1.setVisibility(View.GONE);
            }
            if (aText2Res != 0) {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(aText2Res);
            } else {
                tv2.setVisibility(View.GONE);
            }
        } // else we are not in our view yet...
    }

    /** 
     * Method called from BrowseController to handle empty list parameters.
     *
     * @param aText information message
     */
    public void setEmptyText(String aText) {
        // The message always goes to the first line, and the second line is hidden.
        TextView tv1 = (TextView) getActivity().findViewById(R.id.empty_text1);
        TextView tv2 = (TextView) getActivity().findViewById(R.id.empty_text2);
        if (tv1 != null && tv2 != null) {
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(aText);
            tv2.setVisibility(View.GONE);
        } // else we are not in our view yet...
    }

    private void doCancelDialog(String aTag) {
        // Does nothing when the fragment is detached. The dialog is dismissed only if it is still
        // added, and dismissAllowingStateLoss lets this run after the activity saved its state.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(aTag);
            if (dialog != null && dialog.isAdded()) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /** 
     * Generates an event to update the menu.
     */
    public void updateMenu() {
        // Invalidating makes the activity rebuild the options menu through onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        getActivity().supportInvalidateOptionsMenu();
    }

    /** 
     * Forwards the activity result to the browse controller.
     * 
     * @param requestCode communication id for further identification of the received data
     * @param resultCode result code of the activity
     * @param data parcel data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results always go to mController, whichever controller is current.
        mController.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the rows shown in the list, album art keyed by row number, and the reorder flag.
     * getCount and getItemId treat a null list as empty, while getItem and getView index the list
     * directly because the list asks for them only at positions below getCount.
     */
    private class BrowseAdapter extends BaseAdapter {

        SparseArray<Bitmap> mAlbumArtMap = new SparseArray<>();
        private ArrayList<AAMInfoSingleRow> mBrowseList;
        private LayoutInflater mInflater;
        /**
         * When true, every row is disabled for clicks, and selectable rows show their drag and
         * delete handles.
         */
        boolean mReorderMode;

        public BrowseAdapter(Context aContext) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(aContext);
        }

        public void setBrowseList(ArrayList<AAMInfoSingleRow> aList) {
            mBrowseList = aList;
        }

        public void setReorderMode(boolean aReorder) {
            mReorderMode = aReorder;
        }

        public void setAlbumArt(int aRowNumber, Bitmap aAlbumArt) {
            mAlbumArtMap.put(aRowNumber, aAlbumArt);
        }

        public void clearAlbumArt() {
            mAlbumArtMap.clear();
        }

        public boolean isReorderMode() {
            return mReorderMode;
        }

        public void move(int from, int to) {
            // Removes the row by object, then inserts it at the target index: moving from 2 to 0
            // turns [a, b, c] into [c, a, b].
            AAMInfoSingleRow row = mBrowseList.get(from);
            mBrowseList.remove(row);
            mBrowseList.add(to, row);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mBrowseList != null) {
                count = mBrowseList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int aPosition) {
            return mBrowseList.get(aPosition);
        }

        @Override
        public long getItemId(int aPosition) {
            // The id is the row's own number, which the context menu handlers read from info.id.
            int id = 0;
            if (mBrowseList != null) {
                AAMInfoSingleRow item = mBrowseList.get(aPosition);
                id = item.getRowNumber();
            }
            return id;
        }

        @Override
        public boolean isEnabled(int aPosition) {
            // In reorder mode every row reports disabled, so taps do not reach onListItemClick
            // while the user drags or deletes.
            return !mReorderMode;
        }

        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
            // Reuses the holder of a recycled row or inflates a new row with a new holder.
            BrowseViewHolder holder = getViewHolder(aConvertView);

            AAMInfoSingleRow item = mBrowseList.get(aPosition);

            // Valid rows get text, an optional second line, an icon, handles and the play
            // indicator. Other rows show their position number and a loading line, with every
            // extra view hidden.
            if (item.isRowValid()) {
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText(item.getText());

                // The second line is "artist - album" when both are set and the artist alone when
                // only the artist is set. It is hidden when the artist is null, even if an album
                // is set.
                if (item.getArtist() != null) {
                    String line2 = "";
                    if (item.getAlbum() != null) {
                        line2 = item.getArtist() + " - " + item.getAlbum();
                    } else {
                        line2 = item.getArtist();
                    }
                    holder.mSecondaryText.setVisibility(View.VISIBLE);
                    holder.mSecondaryText.setText(line2);
                } else {
                    holder.mSecondaryText.setVisibility(View.GONE);
                }

                // Reset to black on every valid row because a recycled view may still carry the
                // grey colour set further down.
                if (holder.mText.getCurrentTextColor() != ContextCompat.getColor(getContext(), R.color.blackColor)) {
                    holder.mText.setTextColor(ContextCompat.getColor(getContext(), R.color.blackColor));
                }

                // Icon priority: the row's album art, then the browsable icon, then the playable
                // icon. A row with none of these shows no icon and grey text.
                Bitmap icon = getRowImage(item);
                if (icon != null) {
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.mIcon.setImageBitmap(icon);
                } else if (item.isBrowsable()) {
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.mIcon.setImageResource(R.drawable.ic_browse_browsable);
                } else if (item.isPlayable()) {
                    holder.mIcon.setVisibility(View.VISIBLE);
                    holder.mIcon.setImageResource(R.drawable.ic_browse_playable);
                } else {
                    holder.mIcon.setVisibility(View.GONE);
                    if (!item.isPlayable()) {
                        holder.mText.setTextColor(ContextCompat.getColor(getContext(), R.color.cyrusDarkGreyColor));
                    }
                }
                holder.mMove.setVisibility(mReorderMode && !item.isNoselect() ? View.VISIBLE : View.GONE);
                holder.mDelete.setVisibility(mReorderMode && !item.isNoselect() ? View.VISIBLE : View.GONE);
                // The delete view's tag holds the row number that the click listener installed in
                // getViewHolder reads when tapped.
                holder.mDelete.setTag(item.getRowNumber());
                // The controller decides per row whether the play indicator is shown.
                holder.mPlayIndicator.setVisibility(mController.isPlayedItem(item) ? View.VISIBLE : View.GONE);

            } else {
                holder.mText.setVisibility(View.VISIBLE);
                holder.mText.setText("" + aPosition);

                holder.mSecondaryText.setVisibility(View.VISIBLE);
                holder.mSecondaryText.setText("Loading...");

                holder.mIcon.setVisibility(View.GONE);
                holder.mMove.setVisibility(View.GONE);
                holder.mDelete.setVisibility(View.GONE);
                holder.mPlayIndicator.setVisibility(View.GONE);
            }
            // Grey out items of type 1 that are neither playable nor browsable
            if (!item.isPlayable() && !item.isBrowsable() && (item.getType() == 1 || item.getType() == 1)) {
                holder.mText.setTextColor(ContextCompat.getColor(getContext(), R.color.cyrusDarkGreyColor));
            }
            // The returned root view carries its holder as tag, which lets getViewHolder reuse it
            // when the row is recycled.
            return holder.mRow;
        }

        private BrowseViewHolder getViewHolder(View aConvertView) {
            BrowseViewHolder holder;
            if (aConvertView == null) {
                // Inflated without a parent and stored with its holder as tag. The delete listener
                // is attached once per inflated row and reads the tag at click time, so a recycled
                // row deletes whichever row it shows now.
                View row = mInflater.inflate(R.layout.browse_list_item, null);
                holder = new BrowseViewHolder();
                holder.mRow = row;
                holder.mText = (TextView) row.findViewById(R.id.text);
                holder.mSecondaryText = (TextView) row.findViewById(R.id.secondary_text);
                holder.mIcon = (ImageView) row.findViewById(R.id.icon);
                holder.mMove = row.findViewById(R.id.drag_handle);
                holder.mDelete = row.findViewById(R.id.delete);
                holder.mDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View aView) {
                        mController.deleteItem((Integer) aView.getTag());
                    }
                });
                holder.mPlayIndicator = row.findViewById(R.id.playIndicator);
                row.setTag(holder);
            } else {
                holder = (BrowseViewHolder) aConvertView.getTag();
            }
            return holder;
        }

        private Bitmap getRowImage(AAMInfoSingleRow aRow) {
            // Art is used only when the controller allows it for that row; otherwise getView falls
            // back to the type icons.
            return BrowseController.isShowAlbumArtAllowed(aRow) ? mAlbumArtMap.get(aRow.getRowNumber()) : null;

        }

        /**
         * Caches one row's child views so getView does not search the row each time it is
         * recycled.
         */
        class BrowseViewHolder {
            TextView mText;

            TextView mSecondaryText;

            ImageView mIcon;

            View mRow;

            View mMove;

            View mDelete;

            View mPlayIndicator;

        }
    }

    /**
     * Displays the search dialog.
     */
    public static class SearchDialog extends DialogFragment {

        static SearchDialog newInstance() {
            // No arguments are stored; everything is read from the browse screen when the dialog
            // is built.
            return new SearchDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(R.string.search_title);

            final View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.search, null);
            final EditText searchText = (EditText) searchView.findViewById(R.id.searchText);
            // The keyboard is requested 100 ms later so the text field is already attached to the
            // dialog window.
            searchText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchText, 0);
                }
            }, 100);
            // Finds the screen by the tag "browse", so the BrowseScreen must have been added under
            // that tag. Without extended search, the case-sensitivity and search-type controls are
            // hidden.
            final BrowseScreen screen = (BrowseScreen) getActivity().getSupportFragmentManager().findFragmentByTag("browse");
            if (!screen.mController.isSearchExtended()) {
                searchView.findViewById(R.id.caseSensitive).setVisibility(View.GONE);
                searchView.findViewById(R.id.searchType).setVisibility(View.GONE);
            }
            builder.setView(searchView);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Looked up again at click time instead of reusing the screen found while
                    // building the dialog.
                    BrowseScreen screen = (BrowseScreen) getActivity().getSupportFragmentManager().findFragmentByTag("browse");

                    if (screen.mController.isSearchExtended()) {
                        handleExtendedSearch(searchText, searchView, screen.mController);
                    } else {
                        screen.mController.search(searchText.getText().toString());
                    }
                    dialog.dismiss();
                }

            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // do nothing on cancel
                }
            });
            return builder.create();
        }

        private void handleExtendedSearch(EditText aSearchText, View aSearchView, BrowseController aController) {
            CheckBox caseSensitive = (CheckBox) aSearchView.findViewById(R.id.caseSensitive);
            RadioGroup sType = (RadioGroup) aSearchView.findViewById(R.id.searchType);
            // Maps the radio choice to a number: "contain" gives 0, "equal" gives 2, and any other
            // choice, including none, keeps 1.
            int searchType = 1;
            switch (sType.getCheckedRadioButtonId()) {
                case R.id.searchTypeContain:
                    searchType = 0;
                    break;
                case R.id.searchTypeEqual:
                    searchType = 2;
                    break;
                default:
                    break;
            }

            aController.searchExtended(aSearchText.getText().toString(), caseSensitive.isChecked(), searchType);
        }
    }

    /**
     * Lets the user select a browse filter.
     */
    public static class FilterDialog extends DialogFragment {

        static FilterDialog newInstance() {
            return new FilterDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Labels follow the controller's filter order. currentIndex stays -1 when no handle
            // matches the current filter, which leaves no entry checked.
            BrowseScreen screen = (BrowseScreen) getActivity().getSupportFragmentManager().findFragmentByTag("browse");
            final BrowseController controller = screen.mController;
            final List<AAMBrowseFilterInfo> filterList = controller.getFilterList();
            short current = controller.getCurrentFilter();
            int index = 0;
            int currentIndex = -1;
            final CharSequence[] items = new CharSequence[filterList.size()];
            for (AAMBrowseFilterInfo info : filterList) {
                if (info.getHandle() == current) {
                    currentIndex = index;
                }
                items[index++] = info.getName();
            }
            builder.setTitle(R.string.select_filter);
            builder.setSingleChoiceItems(items, currentIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The clicked index picks the handle at the same position in filterList.
                    controller.setFilter(filterList.get(item).getHandle());
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }

    /**
     * Displays a loading spinner.
     */
    public static class SpinnerDialog extends DialogFragment {

        static SpinnerDialog newInstance() {
            return new SpinnerDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // An untitled dialog with a transparent background and no dimming. Touching outside
            // closes it, while LOADING_DIALOG_VISIBLE is cleared only by the timeout task or by
            // setProgressIndicator(false).
            Dialog loadingDialog = new Dialog(getActivity());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.spinner);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            loadingDialog.getWindow().setDimAmount(0); //Get rid of the dim behind the dialog
            return loadingDialog;
        }
    }

    /**
     * Lets the user select a stored playlist to load.
     */
    public static class SelectPlaylistDialog extends DialogFragment {

        static SelectPlaylistDialog newInstance() {
            return new SelectPlaylistDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.playlist_load);
            // Finds the screen by the tag "browse". The names come from the load controller, and
            // picking one sets that name and switches to the load controller, whose completion
            // listener switches back to browsing. An item list closes the dialog by itself when an
            // item is picked.
            final BrowseScreen screen = (BrowseScreen) getActivity().getSupportFragmentManager().findFragmentByTag("browse");
            final PlaylistLoadController controller = screen.mPlaylistLoadController;
            final String[] items = controller.getStoredPlaylistNames();
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    controller.setPlaylistName(items[item]);
                    screen.switchController(controller);
                }
            });
            return builder.create();
        }
    }

    @Override
    public void beforeTabChanged() {
        // Skipped while detached. Otherwise the context menu, the rename dialog and each tagged
        // dialog are closed before the tab changes. The spinner is dismissed, but
        // LOADING_DIALOG_VISIBLE keeps its value.
        if (getActivity() != null) {
            getActivity().closeContextMenu();
            MainScreen main = (MainScreen) getActivity();
            main.cancelRenameRow();
            cancelFilterDialog();
            cancelSearchDialog();
            cancelSelectPlaylist();
            cancelSpinnerDialog();
        }
    }

}
