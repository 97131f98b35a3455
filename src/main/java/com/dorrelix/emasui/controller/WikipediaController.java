package com.dorrelix.emasui.controller;

import android.content.Intent;
import android.os.Handler;

import com.dorrelix.emas.middleware.setting.AAMSettingLanguage;
import com.dorrelix.emas.util.WikiAPI;
import com.dorrelix.emas.util.WikiAPI.Language;
import com.dorrelix.emasui.view.WikipediaScreen;

/**
 * Controller for the search results from Wikipedia.
 */
public class WikipediaController extends BaseController
{
	/** Screen to display the results. */
	WikipediaScreen mView;
	/** Wikipedia API object. */
	WikiAPI mWikiAPI;
    /** Background thread to query Wikipedia.*/
    Thread mSearchThread;
    /** Handler to inject updates into the UI thread.*/
    volatile Handler mHandler;

	/** Constructor. 
	 * @param aView Screen to display the results.*/
	public WikipediaController(WikipediaScreen aView)
	{
		mView = aView;
		Language currentLanguage = getCurrentLanguage();
		mWikiAPI = new WikiAPI(currentLanguage, Language.en);
	}

    @Override
    public void start()
    {
        super.start();
        mView.setSearchProgressVisible(true);
        // Created here so it posts to the thread that calls start(); stop() sets it to null, which
        // is how late results are dropped.
        mHandler = new Handler();
        
        // Read on the UI thread before the worker starts, so the worker sees only this final
        // string.
        final String search = generateSearchString( mView.getIntent() );

        mSearchThread = new Thread( new Runnable()
        {
            public void run()
            {
                // Runs on the worker thread; the result reaches the screen only through
                // handleSearchResult.
                final String result = mWikiAPI.querySearch( search );
                handleSearchResult( result );
            }
        } );
        mSearchThread.start();
    }
    
    @Override
    public void stop()
    {
        super.stop();
        mHandler = null;
        // interrupt() only asks the thread to stop; a query that still finishes finds mHandler
        // null and its result is discarded.
        mSearchThread.interrupt();
    }
    
    /** Compose the search string from the {@link Intent} extras ({@link WikipediaScreen#KEY_ARTIST}
     * and {@link WikipediaScreen#KEY_ALBUM}.
     * @param aIntent {@link Intent} holding the search keys.
     *
     * @return Search string.*/
    private String generateSearchString(Intent aIntent)
    {
        // Artist "A" and album "B" give "A B"; album only gives " B"; neither gives an empty
        // string.
        String search = "";
        String artist = aIntent.getStringExtra(WikipediaScreen.KEY_ARTIST);
        if( artist != null && artist.length() > 0)
        {
            search += artist;
        }
        String album = aIntent.getStringExtra(WikipediaScreen.KEY_ALBUM);
        if( album != null && album.length() > 0 )
        {
            search += " " + album;
        }
        return search;
    }
    
    /** Processes the result of the search from the background thread. The
     * result is injected into the UI thread.
     * @param aResult Search result from Wikipedia.*/
    private void handleSearchResult( final String aResult )
    {
        // Null once stop() has run, so a result that arrives after the screen stopped is ignored.
        final Handler handler = mHandler;
        if( handler != null )
        {
            handler.post( new Runnable()
            {
                public void run()
                {
                    mView.showSearchResult( aResult );
                }
            } );
        }
    }

	/**Returns the current language.
	 * 
	 * @return the current language.
	 */
	private Language getCurrentLanguage()
	{
		AAMSettingLanguage languageSetting = mMiddleware.getSettings().getLanguage();
		// A missing setting, incomplete data or an id outside 1 to 6 all fall back to English.
		if ( languageSetting != null && languageSetting.isDataComplete() )
		{
			switch ( languageSetting.getLanguageId() )
			{
			case 1:
				return Language.en;
			case 2:
				return Language.de;
			case 3:
				return Language.fr;
			case 4:
				return Language.it;
			case 5:
				return Language.es;
			case 6:
				return Language.nl;
			}
		}
		return Language.en;
	}
}
