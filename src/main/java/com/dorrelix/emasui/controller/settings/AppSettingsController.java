package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.AAMSourcePlaylist;
import com.dorrelix.emasui.controller.BaseController;
import com.dorrelix.emasui.controller.ImageCache;
import com.dorrelix.emasui.view.settings.AppSettingsScreen;

/**
 * Controller for the application settings.
 */
public class AppSettingsController extends BaseController
{
	/** Screen for the application settings.*/
	AppSettingsScreen mView;
	
	/** Default Constructor.
	 * @param aView Screen for the application settings.*/
	public AppSettingsController(AppSettingsScreen aView)
	{
		mView = aView;
	}

	/** Clears all caches.*/
	public void clearCache()
	{
	     // Without a playlist source only the middleware cache and the album art file cache are
	     // cleared.
	     AAMSourcePlaylist playlistSource = mMiddleware.getSources().getPlaylistSource();
	     if ( playlistSource != null )
	     {
	         playlistSource.clearAllPlaylists();
	     }
	     mMiddleware.clearCache();

	     // Clear the file cache
	     ImageCache imageCache = new ImageCache( mView, "BrowseAlbumArtCache" );
	     imageCache.clear();
	}
	
	/** Change the state of the media server.
	 * @param aEnabled Use true to enable the media server. False otherwise.*/
    public void playMyFiles(boolean aEnabled)
    {
        // Enabling does nothing unless a device is connected; the HTTP server is started before
        // the media server.
        if ( aEnabled )
        {
            // The servers are only started while a device is connected.
            if ( mMiddleware.getDeviceConnection() != null
                    && mMiddleware.getDeviceConnection().getConnectedDevice() != null )
            {
                mMiddleware.startHttpServer();
                mMiddleware.startMediaServer();
            }
        }
        else
        {
            // Stopped in reverse start order: media server first, then HTTP server.
            mMiddleware.stopMediaServer();
            mMiddleware.stopHttpServer();
        }
        
    }
}
