package com.dorrelix.emasui.view;

import android.view.ContextMenu;
import android.view.View;

import com.dorrelix.emasui.controller.BrowseController;
import com.dorrelix.emasui.controller.SearchController;

/**
 * Browse view that presents the search results.
 */
public class SearchFragment extends BrowseScreen
{
	/**
	 * Supplies the search controller in place of the browse controller.
	 */
	@Override
	protected BrowseController constructController()
	{
		return new SearchController(this);
	}

	/**
	 * Left empty so long-pressing a search result opens no context menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo)
	{
		// no context menu for search
	}
}
