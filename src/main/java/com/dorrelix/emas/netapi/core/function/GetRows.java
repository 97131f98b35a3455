/*
 * Carries list_handle, from and to in its input map and turns the rows array of the reply into
 * AANInfoSingleRow objects. The caller fills the input through the setters. getRows walks the rows
 * array in order and wraps each map in a Row and then an AANInfoSingleRow, and complete() passes
 * the list to rowsInfo when a listener is set. Row takes the nested edit_data, format, metadata
 * and additionalInfo maps and item_actions once in its constructor, and converts coded strings to
 * ids through AANParserUtil. The command overrides getTimeout and isLongCommand.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANAirableItemActions;
import com.dorrelix.emas.netapi.AANInfoSingleRow;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetRows extends AANFunction {

	/**
	 * Input keys; each setter puts its int into the map from getInput(), so calling a setter again
	 * replaces the earlier value.
	 */
	public static final String ATTR_LIST_HANDLE = "list_handle";
	public static final String ATTR_FROM = "from";
	public static final String ATTR_TO = "to";

	public static final String RET_ROWS = "rows";

	/**
	 * index, play, browse, noselect, edit, text and upnp_class are read from the top-level row
	 * map; play, browse, noselect and edit are read as booleans.
	 */
	public static final String RET_INDEX = "index";
	public static final String RET_PLAY = "play";
	public static final String RET_BROWSE = "browse";
	public static final String RET_NOSELECT = "noselect";
	public static final String RET_EDIT = "edit";

	/**
	 * Key of a nested map whose type and value keys feed getEditType and getEditValue.
	 */
	public static final String RET_EDIT_DATA = "edit_data";
	public static final String RET_EDIT_DATA_TYPE = "type";
	public static final String RET_EDIT_DATA_VALUE = "value";

	public static final String RET_TEXT = "text";
	public static final String RET_FORMAT = "format";

	/**
	 * Same text as RET_FORMAT, but getFormat looks it up inside the nested format map.
	 */
	public static final String RET_FORMAT_FORMAT = "format";

	public static final String RET_FORMAT_BITRATE = "bitrate";
	public static final String RET_FORMAT_TRACK_TIME = "track_time";
	public static final String RET_FORMAT_STREAM_URL = "stream_url";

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

	/**
	 * relia and livestream are read from the metadata map, as an int and a boolean respectively.
	 */
	public static final String RET_METADATA_RELIA = "relia";

	public static final String RET_METADATA_LIVESTREAM = "livestream";

	/**
	 * Read as an int from the top-level row map, not from metadata.
	 */
	public static final String RET_UPNP_CLASS = "upnp_class";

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

	public static final String RET_ADDITIONALINFO_ITYPE = "itype";

	public static final String RET_ADDITIONALINFO_STYPE = "stype";

	public static final String RET_ADDITIONALINFO_ITEMID = "itemid";

	public static final String RET_METADATA_ARTIST_DESCR = "artist_descr";

	public static final String RET_METADATA_ALBUM_DESCR = "album_descr";

	// List of allowed object actions.
	public static final String RET_ITEMACTIONS = "item_actions";

	// Item action ID.
	public static final String RET_ITEMACTIONS_ID = "id";

	public static final String RET_ITEMACTIONS_TITLE = "title";

	/**
	 * Returned by the getTimeout override in place of the base class value.
	 */
	public static final int TIMEOUT = 30000;

	public GetRows() {
		super(70008, GetRows.class.getSimpleName());
	}

	/**
	 * Lets a caller reuse the input setters and row parsing under another function id and name.
	 */
	public GetRows(int aId, String aName) {
		super(aId, aName);
	}

	public void setListHandle(int aListHandle) {
		getInput().put(ATTR_LIST_HANDLE, aListHandle);
	}

	public void setFrom(int aFrom) {
		getInput().put(ATTR_FROM, aFrom);
	}

	public void setTo(int aTo) {
		getInput().put(ATTR_TO, aTo);
	}



	/**
	 * A new list is built on each call. Rows keep their reply order, every element is cast to a
	 * map, and an empty rows array gives an empty list.
	 */
	public List<AANInfoSingleRow> getRows() {
		List<AANInfoSingleRow> resultList = new ArrayList<AANInfoSingleRow>();

		List<Object> rowArray = (List<Object>) getOutputItem(RET_ROWS);

		Iterator iterator = rowArray.iterator();

		while (iterator.hasNext()) { // loop main rows
			Object o = iterator.next();
			Map<String, Object> rowMap = (Map<String, Object>) o;
			AANInfoSingleRow row = new AANInfoSingleRow(new Row(rowMap));
			resultList.add(row);
		}// end loop main rows


		return resultList;
	}

	@Override
	public int getTimeout() {
		return TIMEOUT;
	}

	@Override
	public void complete() {
		// Rows are parsed only when a listener is registered.
		AANMainListener listener = getListener();
		if(listener != null) {
			listener.rowsInfo(getRows());
		}
	}

	/**
	 * Overrides the base flag to report this command as long.
	 */
	@Override
	public boolean isLongCommand() {
		return true;
	}

	/**
	 * View over one reply row; it keeps the map it was given and converts values only when a
	 * getter runs.
	 */
	public static class Row {
		Map<String, Object> mRowMap;
		AANParserUtil mParserUtil;

		Map<String, Object> mEditData;
		Map<String, Object> mFormat;
		Map<String, Object> mMetadata;
		Map<String, Object> mAdditionalInfo;
		ArrayList mItemActions;

		public Row(Map<String, Object> aRowMap) {
			this.mRowMap = aRowMap;
			this.mParserUtil = AANParserUtil.getInstance();
			// Unchecked casts: a missing key leaves the field null, a non-map value throws
			// ClassCastException here, and item_actions must be an ArrayList.
			this.mEditData = (Map<String, Object>) mRowMap.get(RET_EDIT_DATA);
			this.mFormat = (Map<String, Object>) mRowMap.get(RET_FORMAT);
			this.mMetadata = (Map<String, Object>) mRowMap.get(RET_METADATA);
            this.mAdditionalInfo = (Map<String, Object>) mRowMap.get(RET_ADDITIONALINFO);
            this.mItemActions = (ArrayList) mRowMap.get(RET_ITEMACTIONS);

		}

		/**
		 * True exactly when the row has a format map, which is the map getBitrate, getFormat,
		 * getStreamUrl and getTrackTime read from.
		 */
		public boolean getExtededMetadata(){
			return mFormat != null;
		}

		public int getIndex() {
			return getIntValue(mRowMap, RET_INDEX);
		}

		public boolean getPlay() {
			return getBoolValue(mRowMap, RET_PLAY);
		}

		public boolean getBrowse() {
			return getBoolValue(mRowMap, RET_BROWSE);
		}

		public boolean getNoselect() {
			return getBoolValue(mRowMap, RET_NOSELECT);
		}

		public boolean getEdit() {
			return getBoolValue(mRowMap, RET_EDIT);
		}

		/**
		 * editTypeId returns an Integer, and a null result is replaced by 0 before the return,
		 * because unboxing null into int would throw NullPointerException. For example, a type
		 * string that editTypeId maps to null yields 0.
		 */
		public int getEditType() {
			String typeStr = getStringValue(mEditData, RET_EDIT_DATA_TYPE);
            Integer editTypeId = mParserUtil.editTypeId(typeStr);
            if (editTypeId == null) {
				editTypeId = 0;
			}
			return editTypeId;
		}

		public String getEditValue() {
			return getStringValue(mEditData, RET_EDIT_DATA_VALUE);

		}

		public String getText() {
			return getStringValue(mRowMap, RET_TEXT);
		}

		public int getBitrate() {
			return getIntValue(mFormat, RET_FORMAT_BITRATE);
		}

		/**
		 * Converts the inner format string to an id with trackFormatId, the same mapping
		 * PlayInfo.getFormat uses.
		 */
		public int getFormat() {
			String formatStr = getStringValue(mFormat, RET_FORMAT_FORMAT);
			return mParserUtil.trackFormatId(formatStr);
		}

		public String getStreamUrl() {
			return getStringValue(mFormat, RET_FORMAT_STREAM_URL);
		}

		public int getTrackTime() {
			return getIntValue(mFormat, RET_FORMAT_TRACK_TIME);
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

		public int getRelia() {
			return getIntValue(mMetadata, RET_METADATA_RELIA);
		}

		public boolean getLivestream() {
			return getBoolValue(mMetadata,RET_METADATA_LIVESTREAM);
		}

		public int getUpnpClass() {
			return getIntValue(mRowMap, RET_UPNP_CLASS);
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
		 * Same logic as PlayInfo.getItemActions: a missing item_actions key gives an empty list,
		 * and each action map is wrapped in GetNowPlaying.PlayInfo.ItemActionsInfo and then in
		 * AANAirableItemActions.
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

    }


}
