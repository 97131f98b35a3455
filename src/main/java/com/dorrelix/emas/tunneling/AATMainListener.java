/*
 * Declares the callbacks that deliver command replies, errors, host descriptor data, source and
 * list state and playback details to a client, plus one pre-send hook that answers with a
 * BeforeCommandSendResponse. AATMainListenerBridge implements it by forwarding every call to a
 * second implementation. Before forwarding, it updates the reply cache on
 * hostDescriptionIndicatorInfo and sets the main object's list id and row count on activeListInfo.
 */
package com.dorrelix.emas.tunneling;

import java.util.List;
import java.util.Set;

public interface AATMainListener {
	
	/**
	 * Outcome of beforeCommandSend; the bridge returns whichever value the wrapped listener gives,
	 * unchanged.
	 */
	enum BeforeCommandSendResponse {
		ALLOWED,
		PENDED,
	}
	
	BeforeCommandSendResponse beforeCommandSend(int aCommandId);
	
	void errorInfo(int aCommandId, short aHandle, short aErrorCode, String aDescription);
	
	void settingsReply(short aHandle, int aCommand, byte[] aParams);
	
	void replyWithoutParams(short aHandle, int aCmd);
	
	/**
	 * The U8, U16 and U32 variants carry their parameter in short, int and long respectively; each
	 * type is wider than the named size, so an unsigned value of that size fits without turning
	 * negative.
	 */
	void replyWithU8(short aHandle, int aCmd, short aParam);
	
	void replyWithU16(short aHandle, int aCmd, int aParam);
	
	void replyWithU32(short aHandle, int aCmd, long aParam);
	
	void replyWithString(short aHandle, int aCmd, String aParam);
	
	void replyWithRequestIdAndIp(short aHandle, int aCmd, short aRequestId, byte[] aIpAddress);
	
	void replyWithRows(short aHandle, int aCmd, AATInfoSingleRow[] aRowArray);
	
	void dataToHost(byte[] aData);
	
	void tunnelAndDescriptionVersionInfo(short aTunnelMajor, short aTunnelMinor, short aDescriptorFormat);
	
	void hostDescriptionInfo(AATDescriptor[] aDescriptorArray);
	
	/**
	 * In the bridge this call first switches the reply cache to the store for aMac and empties it
	 * when aDescriptorId differs from the stored id; a null or empty aMac turns cache lookups off.
	 */
	void hostDescriptionIndicatorInfo(String aMac, int aDescriptorId);
	
	void resumeSourceInfo(short aSourceHandle, boolean aPlayResume);
	
	void messageInfo(int aMessageId, String aHeadline, int aDismissOption, String aDescriptiveText);

	void sourceListInfo(short aCurrentPlayHandle, short aCurrentBrowseHandle, short aCurrentResumeHandle, AATInfoSingleSource[] aSourceArray);
	
	void supportedExtensionsInfo(short aHandle, Set<Short> aExtentionArray);
	
	void signalStrengthInfo(short aHandle, int aStrength);
	
	/**
	 * The bridge records aListId and aCount on the main object as the current list id and row
	 * maximum before passing every argument on, so implementations see them already stored there.
	 */
	void activeListInfo(short aHandle, int aListId, long aCount, long aSelectionHint, int aDepth, String aTitle, String aItype, String aStype, String aItemID, String aArtist, String aAlbum, String aGenre, String aComposer, String aPerformer, String aConductor, String aDate, int aUPnPClass, String aDescription, String aSlogan, String aLanguage, String aPlace, String aAlbumArtUrl, String aArtistDescr, String aAlbumDescr);
	
	void searchListInfo(short aHandle, long aFoundRow, long aLastSearchedRow);
	
	void handlesSupportedForAdding(short aHandle, short aCapId, short[] aSupportedHandles);
	
	void handlesSupportedForFiltering(short aHandle, short[] aSupportedHandles);
	
	void totalPlaytimeInfo(short aHandle, short aScope, short aTrack, long aPlaytime);
	
	void CDInfoInfo(short aHandle, short aScope, short aTrack, long aPlaytime, String aTitle, String aArtist);
	
	void addCompleteListInfo(short aHandle, long aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError);
	
	void cdTracksInfo(short aHandle, List<Integer> aTrackList);
	
	void dABStationsInfo(short aHandle, List<String> aStationList);
	
	void dABNowPLayingInfo(String aShortLabel, String aLabel, String aQualityLabel, Integer aSignalStrength, String aDynamicLabel);
	
}
