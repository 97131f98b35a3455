/*
 * Wraps the reply to this request: getPlayInfo builds a PlayInfo view over the output map and
 * wraps it in an AANPlayInfo, and complete() passes that object to the listener's playInfo
 * callback. PlayInfo takes the nested playback, format, metadata and additionalInfo maps and the
 * item_actions list out of the top-level map once, in its constructor. Most getters then read one
 * key from the matching map. Coded strings such as source, state, repeat, format and type are
 * turned into numeric ids through AANParserUtil.getInstance(). Item actions become
 * AANAirableItemActions, each built on an ItemActionsInfo that GetRows also reuses.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.AANPlayInfo;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GetNowPlaying extends AANFunction {
	// Indicates the active content browsing mode.
    public static final String RET_SOURCE = "source";

	// Indicates the active source as a text string.
    public static final String RET_SOURCE_NAME = "source_name";

    /**
     * Top-level key; getState does not return its string value as text but maps it to a numeric
     * play-state id through playStateId.
     */
    public static final String RET_STATE = "state";

    public static final String RET_TITLE = "title";

    /**
     * play_time, play_index, favourites_index and seek2time are all read as ints by getIntValue
     * from the top-level row map itself.
     */
    public static final String RET_PLAY_TIME = "play_time";

	// Current track index.
    public static final String RET_PLAY_INDEX = "play_index";

    public static final String RET_FAVOURITES_INDEX = "favourites_index";

	// Initial seek offset time.
    public static final String RET_SEEK2TIME = "seek2time";

    /**
     * Key of a nested map; the repeat and random keys below are looked up only inside it, through
     * mPlayback, never at the top level.
     */
    public static final String RET_PLAYBACK = "playback";

    public static final String RET_PLAYBACK_REPEAT = "repeat";

    public static final String RET_PLAYBACK_RANDOM = "random";

    /**
     * Key of a nested map; samplerate, bitrate, channels, track_time, stream_url and the inner
     * format key are read only from it, through mFormat.
     */
    public static final String RET_FORMAT = "format";

    /**
     * Same text as RET_FORMAT, but it is looked up inside the nested format map, so getFormat
     * reads output.format.format and converts it with trackFormatId.
     */
    public static final String RET_FORMAT_FORMAT = "format";

    // Audio sample rate.
    public static final String RET_FORMAT_SAMPLERATE = "samplerate";

	// Audio bitrate.
    public static final String RET_FORMAT_BITRATE = "bitrate";

	// Audio number of channels.
    public static final String RET_FORMAT_CHANNELS = "channels";

	// Audio track time.
    public static final String RET_FORMAT_TRACK_TIME = "track_time";

    public static final String RET_FORMAT_STREAM_URL = "stream_url";

    /**
     * Key of the nested metadata map, which holds the track type, album art, credits, text fields
     * and the artist and album descriptions read through mMetadata.
     */
    public static final String RET_METADATA = "metadata";

    // Type of track.
    public static final String RET_METADATA_TYPE = "type";

    // Track album art URL.
    public static final String RET_METADATA_ALBUMART_URL = "albumart_url";

	// Track artist name.
    public static final String RET_METADATA_ARTIST = "artist";

	// Track album name.
    public static final String RET_METADATA_ALBUM = "album";

	// Track genre.
    public static final String RET_METADATA_GENRE = "genre";

	// Track composer.
    public static final String RET_METADATA_COMPOSER = "composer";

	// Track performer.
    public static final String RET_METADATA_PERFORMER = "performer";

	// Track conductor.
    public static final String RET_METADATA_CONDUCTOR = "conductor";

	// Track date.
    public static final String RET_METADATA_DATE = "date";

    // Track description.
    public static final String RET_METADATA_DESCR = "descr";

	// Track slogan.
    public static final String RET_METADATA_SLOGAN = "slogan";

	// Track language.
    public static final String RET_METADATA_LANGUAGE = "language";

	// Track place.
    public static final String RET_METADATA_PLACE = "place";

	// Airable additional info.
    public static final String RET_ADDITIONALINFO = "additionalInfo";

    /**
     * itype, stype and itemid are read from the additionalInfo map as plain strings, with no id
     * conversion.
     */
    public static final String RET_ADDITIONALINFO_ITYPE = "itype";

    public static final String RET_ADDITIONALINFO_STYPE = "stype";

    public static final String RET_ADDITIONALINFO_ITEMID = "itemid";

    /**
     * Although these keys follow the additionalInfo keys, artist_descr and album_descr are read
     * from the metadata map.
     */
    public static final String RET_METADATA_ARTIST_DESCR = "artist_descr";

    public static final String RET_METADATA_ALBUM_DESCR = "album_descr";

    // List of allowed object actions.
    public static final String RET_ITEMACTIONS = "item_actions";

	// Item action ID.
    public static final String RET_ITEMACTIONS_ID = "id";

    /**
     * Key inside each element of item_actions; ItemActionsInfo.getActionTitle reads it alongside
     * the id key.
     */
    public static final String RET_ITEMACTIONS_TITLE = "title";

	public GetNowPlaying() {
		super(70013, GetNowPlaying.class.getSimpleName());
	}

	public AANPlayInfo getPlayInfo() {
		// Each call builds fresh wrappers over the map getOutput() returns at that moment; nothing
		// is cached on this object.
		PlayInfo info = new PlayInfo(getOutput());
		return new AANPlayInfo(info);
	}

	@Override
	public void complete() {
		AANMainListener listener = getListener();
		if(listener != null) {
			listener.playInfo(getPlayInfo());
		}
	}
	
	/**
	 * Read-only view over one now-playing map; it keeps the references it was given and converts
	 * values only when a getter is called.
	 */
	public static class PlayInfo {
		Map<String, Object> mRowMap;
        AANParserUtil mParserUtil;

		Map<String, Object> mPlayback;
		Map<String, Object> mFormat;
        Map<String, Object> mMetadata;
        Map<String, Object> mAdditionalInfo;
        ArrayList mItemActions;

		public PlayInfo(Map<String, Object> aRowMap) {
			this.mRowMap = aRowMap;
			this.mParserUtil = AANParserUtil.getInstance();
			// Unchecked casts: a missing nested key leaves the field null, and a value of another
			// type throws ClassCastException here rather than in a getter; item_actions must be an
			// ArrayList for the same reason.
			this.mPlayback = (Map<String, Object>) mRowMap.get(RET_PLAYBACK);
			this.mFormat = (Map<String, Object>) mRowMap.get(RET_FORMAT);
			this.mMetadata = (Map<String, Object>) mRowMap.get(RET_METADATA);
            this.mAdditionalInfo = (Map<String, Object>) mRowMap.get(RET_ADDITIONALINFO);
            this.mItemActions = (ArrayList) mRowMap.get(RET_ITEMACTIONS);
        }


		/**
		 * Returns the id that contentBrowserId assigns to the source string, not the string
		 * itself; getSourceName gives the text.
		 */
		public int getContentBrowser() {
			String sourceStr = getStringValue(mRowMap, RET_SOURCE);
			return this.mParserUtil.contentBrowserId(sourceStr);
		}

		public String getSourceName() {
			return getStringValue(mRowMap, RET_SOURCE_NAME);
		}

		public int getState() {
			String stateStr = getStringValue(mRowMap, RET_STATE);
			return this.mParserUtil.playStateId(stateStr);
		}

		public String getTitle() {
			return getStringValue(mRowMap, RET_TITLE);
		}

		public int getPlayTime() {
			return getIntValue(mRowMap, RET_PLAY_TIME);
		}

		public int getPlayIndex() {
			return getIntValue(mRowMap, RET_PLAY_INDEX);
		}

		public int getFavouritesIndex() {
			return getIntValue(mRowMap, RET_FAVOURITES_INDEX);
		}

		public int getSeek2Time() {
			return getIntValue(mRowMap, RET_SEEK2TIME);
		}

		public int getRepeat() {
			String repeatStr = getStringValue(mPlayback, RET_PLAYBACK_REPEAT);
			return this.mParserUtil.repeatModeId(repeatStr);
		}

		// 1 = random off, 2 = random on
		public int getRandom() {
			// The value is cast to Integer and an absent key counts as 0. Any non-zero number maps
			// to 2: 0 gives 1, 1 gives 2 and 3 gives 2.
			Integer random = (Integer) mPlayback.get(RET_PLAYBACK_RANDOM);
			if (random == null) {
				random = 0;
			}
			return (random == 0 ? 1 : 2);
		}

		public int getSamplerate() {
			return getIntValue(mFormat, RET_FORMAT_SAMPLERATE);
		}

		public int getBitrate() {
			return getIntValue(mFormat, RET_FORMAT_BITRATE);
		}

		public int getChannels() {
			return getIntValue(mFormat, RET_FORMAT_CHANNELS);
		}

		/**
		 * Reads the inner format key of the format map and returns its trackFormatId, so callers
		 * get a numeric format rather than the text.
		 */
		public int getFormat() {
			String formatStr = getStringValue(mFormat, RET_FORMAT_FORMAT);
			return this.mParserUtil.trackFormatId(formatStr);
		}

		public int getTrackTime() {
			return getIntValue(mFormat, RET_FORMAT_TRACK_TIME);
		}

		public String getStreamUrl() {
			return getStringValue(mFormat, RET_FORMAT_STREAM_URL);
		}

		public int getType() {
			String typeStr = getStringValue(mMetadata, RET_METADATA_TYPE);
			return this.mParserUtil.trackTypeId(typeStr);
		}

		public String getAlbumartUrl() {
			return getStringValue(mMetadata, RET_METADATA_ALBUMART_URL);
		}

		public String getArtist() {
			return getStringValue(mMetadata, RET_METADATA_ARTIST);
		}

		public String getAlbum() {
			return getStringValue(mMetadata, RET_METADATA_ALBUM);
		}

		public String getGenre() {
			return getStringValue(mMetadata, RET_METADATA_GENRE);
		}

		public String getComposer() {
			return getStringValue(mMetadata, RET_METADATA_COMPOSER);
		}

		public String getPerformer() {
			return getStringValue(mMetadata, RET_METADATA_PERFORMER);
		}

		public String getConductor() {
			return getStringValue(mMetadata, RET_METADATA_CONDUCTOR);
		}

		public String getDate() {
			return getStringValue(mMetadata, RET_METADATA_DATE);
		}

		public String getDescription() {
			return getStringValue(mMetadata, RET_METADATA_DESCR);
		}

		public String getSlogan() {
			return getStringValue(mMetadata, RET_METADATA_SLOGAN);
		}

		public String getLanguage() {
			return getStringValue(mMetadata, RET_METADATA_LANGUAGE);
		}

		public String getPlace() {
			return getStringValue(mMetadata, RET_METADATA_PLACE);
		}

        public String getItype() {
            return getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_ITYPE);
        }

        public String getStype() {
            return getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_STYPE);
        }

        public String getItemID() {
            return getStringValue(mAdditionalInfo, RET_ADDITIONALINFO_ITEMID);
        }

        public String getArtistDescr() {
            return getStringValue(mMetadata, RET_METADATA_ARTIST_DESCR);
        }

        public String getAlbumDescr() {
            return getStringValue(mMetadata, RET_METADATA_ALBUM_DESCR);
        }

        /**
         * Builds a new list on each call and keeps the order of item_actions. A missing
         * item_actions key gives an empty list, and each element must be a map or the cast throws
         * ClassCastException.
         */
        public ArrayList<AANAirableItemActions> getItemActions() {
            ArrayList<AANAirableItemActions> resultList = new ArrayList<AANAirableItemActions>();

            if(mItemActions != null) {

                Iterator iterator = mItemActions.iterator();

                while (iterator.hasNext()) { // loop item actions
                    Object o = iterator.next();
                    Map<String, Object> actionMap = (Map<String, Object>) o;
                    AANAirableItemActions row = new AANAirableItemActions(new GetNowPlaying.PlayInfo.ItemActionsInfo(actionMap));
                    resultList.add(row);
                }//end loop item actions
            }

            return resultList;
        }

        /**
         * View over one item action map, shared with GetRows.Row; getActionID and getActionTitle
         * read the id and title keys as strings.
         */
        public static class ItemActionsInfo {
            Map<String, Object> mRowMap;
            AANParserUtil mParserUtil;

            public ItemActionsInfo(Map<String, Object> aRowMap) {
                this.mRowMap = aRowMap;
                this.mParserUtil = AANParserUtil.getInstance();
            }


            public String getActionID() {
                return getStringValue(mRowMap, RET_ITEMACTIONS_ID);
            }

            public String getActionTitle() {
                return getStringValue(mRowMap, RET_ITEMACTIONS_TITLE);
            }

        }


    }

}
