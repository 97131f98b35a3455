/*
 * Shows the available audio sources as a list and forwards user actions on them to a
 * SourceController created with this fragment. The controller is started in onResume and stopped
 * in onPause. updateSourceList swaps in the list that SourceAdapter reads and redraws it, and
 * constructRowView builds each row with a name, a capability-based icon and an optional eject
 * button. A long press opens a context menu that offers rename, playlist clearing, both or
 * neither, depending on the pressed source. The options menu shows power on and power off as the
 * controller allows.
 */
package com.dorrelix.emasui.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.middleware.AAMSourceAuxInput;
import com.dorrelix.emas.middleware.AAMSourcePlaylist;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.SourceController;

import java.util.List;

/**
 * The source selection screen.
 *
 */
public class SourceScreen extends ListFragment implements TabChangeListener
{
    /**
     * Used by constructRowView to inflate each row; created in onCreate from the hosting activity.
     */
    LayoutInflater mInflater;
    SourceController mController;
    /**
     * Holds the reference passed to updateSourceList, not a copy; it is null until the first
     * update, which SourceAdapter treats as an empty list.
     */
    List<AAMSource> mSourceList;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
        mController = new SourceController(this);
        // Without this the fragment would never receive onCreateOptionsMenu or
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.source, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here because getListView only works once onCreateView has
        // inflated R.layout.source.
        setListAdapter(new SourceAdapter());
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
           @Override
           public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
           {
               final AAMSource source = mSourceList.get(position);
               // Returning true consumes the long click, so no context menu opens for a source
               // that would get no items; it opens only when rename or playlist clearing applies,
               // matching the checks in onCreateContextMenu.
               return !source.isCustomizableNameSupported() &&
                       !(source instanceof AAMSourcePlaylist);
           }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.source_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // Context menu registration and the controller are paired with onPause, so both are active
        // only while the fragment is resumed.
        registerForContextMenu(getListView());
        mController.start();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        unregisterForContextMenu(getListView());
        mController.stop();
    }

    @Override
    public void onListItemClick(ListView aList, View aView, int aPosition, long aId)
    {
        // The position is passed unchanged, so the controller has to index the same list the
        // adapter shows.
        mController.selectSource(aPosition);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu aMenu, MenuInflater aInflater)
    {
        aInflater.inflate(R.menu.source, aMenu);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu aMenu)
    {
        // Visibility is asked of the controller each time the menu is prepared rather than fixed
        // when it is inflated.
        aMenu.findItem(R.id.power_on).setVisible(mController.isPowerOnVisible());
        aMenu.findItem(R.id.power_off).setVisible(mController.isPowerOffVisible());
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem)
    {
        switch (aItem.getItemId()) {
            case R.id.power_on:
                mController.powerOn();
                return true;
            case R.id.power_off:
                mController.powerOff();
                return true;
            default:
                return super.onOptionsItemSelected(aItem);
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView,
        ContextMenu.ContextMenuInfo aMenuInfo)
    {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        mController.userActivity();
        aMenu.setHeaderTitle(R.string.choose_action);
        // The cast holds because the menu is registered on the ListView; position indexes
        // mSourceList as it was when the row was drawn.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) aMenuInfo;
        final AAMSource source = mSourceList.get(menuInfo.position);
        if (source.isCustomizableNameSupported()) {
            // A source may get both items, one or none.
            addRenameMenuItem(aMenu, source);
        }
        if (source instanceof AAMSourcePlaylist) {
            addClearPlaylistMenuItem(aMenu, (AAMSourcePlaylist) source);
        }
    }
    
    private void addRenameMenuItem(ContextMenu aMenu, final AAMSource aSource)
    {
        MenuItem item = aMenu.add(R.string.rename_item);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                MainScreen activity = (MainScreen) getActivity();
                // The dialog starts from the current custom name, and the entered text goes to the
                // controller together with the source captured when the menu was built.
                activity.showRenameDialog(R.string.rename_item, aSource.getCustomName(),
                        new MainScreen.RenameDialogListener() {
                    @Override
                    public void onNewName(String aText)
                    {
                        mController.renameSource(aSource, aText);               
                    }
                });
                return true;
            }
        });
    }

    private void addClearPlaylistMenuItem(ContextMenu aMenu, final AAMSourcePlaylist aSource)
    {
        MenuItem item = aMenu.add(R.string.playlist_clear);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                // Clears the playlist directly on the source object, without going through the
                // controller.
                aSource.clearAll();
                return true;
            }
        });
    }

    public void updateSourceList(List<AAMSource> aSourceList)
    {
        // Must run after onActivityCreated, since the cast below needs the SourceAdapter set
        // there; notifyDataSetChanged makes the ListView query getCount and getView again.
        mSourceList = aSourceList;
        SourceAdapter adapter = (SourceAdapter) getListAdapter();
        adapter.notifyDataSetChanged();
    }

    public void setEmptyText(int aResId)
    {
        // Assumes the layout's empty view is a TextView; the two overloads differ only in taking a
        // resource id or a literal string.
        TextView emptyView = (TextView) getListView().getEmptyView();
        emptyView.setText(aResId);
    }
    
    public void setEmptyText(String aText)
    {
        TextView emptyView = (TextView) getListView().getEmptyView();
        emptyView.setText(aText);
    }    
    
    protected View constructRowView(final AAMSource aSource)
    {
        // Inflated with no parent, so the inflater does not apply layout params from the row XML's
        // root.
        View rowView = mInflater.inflate(R.layout.source_list_item, null);
        TextView text = (TextView) rowView.findViewById(R.id.text);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        // A custom name equal to the literal "Default Name" counts as unset and the default name
        // is shown; a custom name such as "Kitchen" is shown as is.
        if (aSource.getCustomName().equals("Default Name")) {
            text.setText(aSource.getDefaultName());
        }
        else {
            text.setText(aSource.getCustomName());
        }
        icon.setImageResource(getSourceImage(aSource));
        // A content-available value of 1 grays the label; any other value keeps the layout's text
        // color.
        if (aSource.getContentAvailable() == 1) {
            text.setTextColor(Color.GRAY);
        }
        
        final ImageButton ejectBtn = (ImageButton) rowView.findViewById(R.id.eject);
        initEjectButton(ejectBtn, aSource);
        
        return rowView;
    }
    
    private void initEjectButton(ImageButton aButton, final AAMSource aSource)
    {
        // Any non-zero removable media status shows the eject button; zero hides it with GONE so
        // it takes no space in the row.
        if (aSource.getRemovableMediaStatusValue() != 0) {
            aButton.setVisibility(View.VISIBLE);
            // A focusable button inside a list row would take focus from the row and stop
            // onListItemClick from firing for it.
            aButton.setFocusable(false);
            aButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View aView)
                {
                    mController.eject(aSource);
                }
            });
        }
        else {
            aButton.setVisibility(View.GONE);
        }
    }
    
    private int getSourceImage(AAMSource aSource)
    {
        int resId;
        // Maps the capability id to a drawable; ids not listed reach the default branch, which
        // logs the id and uses the favorite icon.
        switch (aSource.getCapabilityId()) {
            case 1:
                resId = R.drawable.ic_source_internet_radio;
                break;
            case 2:
                resId = R.drawable.ic_source_audio_server;
                break;
            case 3:
                resId = R.drawable.ic_source_usb;
                break;
            case 4:
                resId = R.drawable.ic_source_ipod;
                break;
            case 5:
                resId = R.drawable.ic_source_playlist;
                break;
            case 67:
                resId = R.drawable.ic_source_fm_radio;
                break;
            case 66:
                resId = R.drawable.ic_source_dab_radio;
                break;
            case 68:
                resId = R.drawable.ic_source_cd_player;
                break;
            case 159:
                resId = R.drawable.ic_source_local_tracks;
                break;
            case 131:
                resId = R.drawable.ic_source_last_music;
                break;
            case 130:
                resId = R.drawable.ic_source_shortcuts;
                break;
            case 129:
                resId = R.drawable.ic_source_favorite;
                break;
            case 65:
                // Assumes every source with capability id 65 is an AAMSourceAuxInput; any other
                // type would throw ClassCastException here.
                resId = getAuxInputImage((AAMSourceAuxInput) aSource);
                break;
            // For this id the icon is chosen by exact default name, so "Podcasts" gets the
            // podcasts icon while an unlisted name falls back to the favorite icon.
            case 26:
                // check if there's a specific icon for this feed, if not use
                // the generic feed icon
                if (aSource.getDefaultName().equals("Internet Radio"))
                	resId = R.drawable.ic_source_internet_radio;
                else if (aSource.getDefaultName().equals("Podcasts"))
                	resId = R.drawable.ic_source_podcasts;
                else if (aSource.getDefaultName().equals("TIDAL"))
                	resId = R.drawable.ic_source_tidal;
                else if (aSource.getDefaultName().equals("Qobuz"))
                	resId = R.drawable.ic_source_qobuz;
                else
                	resId = R.drawable.ic_source_favorite;
                break;
            default:
                Log.e("SourceScreen", "Unknown icon for CapID " + aSource.getCapabilityId());
                resId = R.drawable.ic_source_favorite;
                break;
        }
        
        return resId;
    }
    
    private int getAuxInputImage(AAMSourceAuxInput aSource)
    {
        int resId;
        // Aux types 2, 3 and 4 share the digital line-in icon; every other type, unknown ones
        // included, gets the plain line-in icon.
        switch (aSource.getAuxType()) {
            case 2:
            case 3:
            case 4:
                resId = R.drawable.ic_source_line_in_digital;
                break;
            default:
                resId = R.drawable.ic_source_line_in;
        }
        return resId;
    }
    
    /**
     * Nothing needs to happen before a tab change, so the TabChangeListener callback is empty.
     */
    @Override
    public void beforeTabChanged()
    {
    }
    
    /**
     * Reads mSourceList from the enclosing fragment on every call, so replacing that field and
     * calling notifyDataSetChanged is enough to refresh the list.
     */
    private class SourceAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            int count = 0;
            if (mSourceList != null) {
                count = mSourceList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int aPosition)
        {
            return mSourceList.get(aPosition);
        }

        @Override
        public long getItemId(int aPosition)
        {
            // Ids are just positions, so they do not stay stable across list updates.
            return aPosition;
        }

        @Override
        public View getView(int aPosition, View aConvertView, ViewGroup aParent)
        {
            // Each call builds a new row through constructRowView; aConvertView is not used.
            final AAMSource source = mSourceList.get(aPosition);
            return constructRowView(source);
        }  
    }
}
