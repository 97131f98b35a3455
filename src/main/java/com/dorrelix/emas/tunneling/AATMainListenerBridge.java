/*
 * Wraps a client AATMainListener so that each callback reaches it with the same arguments. Two
 * callbacks first update shared state on an AATMain: a host descriptor indicator goes to the
 * transport's reply cache, and active list info sets the main object's current list id and row
 * maximum. beforeCommandSend returns the client's answer as is. Neither field is null-checked, so
 * the constructor must receive non-null objects for the callbacks that use them.
 */
package com.dorrelix.emas.tunneling;

import java.util.List;
import java.util.Set;

public class AATMainListenerBridge implements AATMainListener {
	
	/**
	 * Receives the state updates made in hostDescriptionIndicatorInfo and activeListInfo; no other
	 * callback touches it.
	 */
	AATMain mMain;
	/**
	 * The client implementation; every callback ends by forwarding to it, and beforeCommandSend
	 * returns its result.
	 */
	AATMainListener mListener;
	
	public AATMainListenerBridge(AATMain aMain, AATMainListener aListener) {
		super();
		mMain = aMain;
		mListener = aListener;
	}

	@Override
	public void errorInfo(int aCommandId, short aHandle, short aErrorCode, String aDescription) {
		mListener.errorInfo(aCommandId, aHandle, aErrorCode, aDescription);
	}

	@Override
	public void settingsReply(short aHandle, int aCommand, byte[] aParams) {
		mListener.settingsReply(aHandle, aCommand, aParams);
	}

	@Override
	public void replyWithoutParams(short aHandle, int aCmd) {
		mListener.replyWithoutParams(aHandle, aCmd);
	}

	@Override
	public void replyWithU8(short aHandle, int aCmd, short aParam) {
		mListener.replyWithU8(aHandle, aCmd, aParam);
	}

	@Override
	public void replyWithU16(short aHandle, int aCmd, int aParam) {
		mListener.replyWithU16(aHandle, aCmd, aParam);
	}

	@Override
	public void replyWithU32(short aHandle, int aCmd, long aParam) {
		mListener.replyWithU32(aHandle, aCmd, aParam);
	}

	@Override
	public void replyWithString(short aHandle, int aCmd, String aParam) {
		mListener.replyWithString(aHandle, aCmd, aParam);
	}

	@Override
	public void replyWithRequestIdAndIp(short aHandle, int aCmd, short aRequestId, byte[] aIpAddress) {
		mListener.replyWithRequestIdAndIp(aHandle, aCmd, aRequestId, aIpAddress);
	}

	@Override
	public void replyWithRows(short aHandle, int aCmd, AATInfoSingleRow[] aRowArray) {
		mListener.replyWithRows(aHandle, aCmd, aRowArray);
	}

	@Override
	public void tunnelAndDescriptionVersionInfo(short aTunnelMajor, short aTunnelMinor, short aDescriptorFormat) {
		mListener.tunnelAndDescriptionVersionInfo(aTunnelMajor, aTunnelMinor, aDescriptorFormat);
	}

	@Override
	public void hostDescriptionInfo(AATDescriptor[] aDescriptorArray) {
		mListener.hostDescriptionInfo(aDescriptorArray);
	}

	@Override
	public void hostDescriptionIndicatorInfo(String aMac, int aDescriptorId) {
		// Runs before the client is told, so when the client reacts the cache already points at
		// the store for aMac. If aDescriptorId differs from the id stored there (for example 3
		// stored, 4 received), that store has been cleared and now holds 4, so replies cached
		// under the old descriptor are no longer found.
		mMain.getTransport().getCache().setDescriptionIndicator(aMac, aDescriptorId);
		mListener.hostDescriptionIndicatorInfo(aMac, aDescriptorId);
	}

	@Override
	public void resumeSourceInfo(short aSourceHandle, boolean aPlayResume) {
		mListener.resumeSourceInfo(aSourceHandle, aPlayResume);
		
	}

	@Override
	public void messageInfo(int aMessageId, String aHeadline, int aDismissOption, String aDescriptiveText) {
		mListener.messageInfo(aMessageId, aHeadline, aDismissOption, aDescriptiveText);
		
	}

	@Override
	public void sourceListInfo(short aCurrentPlayHandle, short aCurrentBrowseHandle, short aCurrentResumeHandle, AATInfoSingleSource[] aSourceArray) {
		mListener.sourceListInfo(aCurrentPlayHandle, aCurrentBrowseHandle, aCurrentResumeHandle, aSourceArray);
		
	}

	@Override
	public void supportedExtensionsInfo(short aHandle, Set<Short> aExtentionArray) {
		mListener.supportedExtensionsInfo(aHandle, aExtentionArray);
	}

	@Override
	public void signalStrengthInfo(short aHandle, int aStrength) {
		mListener.signalStrengthInfo(aHandle, aStrength);
	}

	@Override
	public void activeListInfo(short aHandle, int aListId, long aCount, long aSelectionHint, int aDepth, String aTitle, String aItype, String aStype, String aItemID, String aArtist, String aAlbum, String aGenre, String aComposer, String aPerformer, String aConductor, String aDate, int aUPnPClass, String aDescription, String aSlogan, String aLanguage, String aPlace, String aAlbumArtUrl, String aArtistDescr, String aAlbumDescr) {
		
		// Recorded before forwarding so AATMain already has the new list id and row maximum while
		// the client handles this callback; aCount goes to setRowMax unchanged, so a 250-row list
		// sets 250.
		mMain.setCurrentListId(aListId);
		mMain.setRowMax(aCount);
		mListener.activeListInfo(aHandle, aListId, aCount, aSelectionHint, aDepth, aTitle, aItype, aStype, aItemID, aArtist, aAlbum, aGenre, aComposer, aPerformer, aConductor, aDate, aUPnPClass, aDescription, aSlogan, aLanguage, aPlace, aAlbumArtUrl, aArtistDescr, aAlbumDescr);
		
	}

	@Override
	public void searchListInfo(short aHandle, long aFoundRow, long aLastSearchedRow) {
		mListener.searchListInfo(aHandle, aFoundRow, aLastSearchedRow);
		
	}

	@Override
	public void handlesSupportedForAdding(short aHandle, short aCapId, short[] aSupportedHandles) {
		mListener.handlesSupportedForAdding(aHandle, aCapId, aSupportedHandles);		
	}

	@Override
	public void handlesSupportedForFiltering(short aHandle, short[] aSupportedHandles) {
		mListener.handlesSupportedForFiltering(aHandle, aSupportedHandles);
	}

	@Override
	public void totalPlaytimeInfo(short aHandle, short aScope, short aTrack, long aPlaytime) {
		mListener.totalPlaytimeInfo(aHandle, aScope, aTrack, aPlaytime);
	}

	@Override
	public void CDInfoInfo(short aHandle, short aScope, short aTrack, long aPlaytime, String aTitle, String aArtist) {
		mListener.CDInfoInfo(aHandle, aScope, aTrack, aPlaytime, aTitle, aArtist);
	}

	@Override
	public void dataToHost(byte[] aData) {
		// The same array reference reaches the client, so changes made to it on either side are
		// visible to the other.
		mListener.dataToHost(aData);
	}
	
	@Override
	public BeforeCommandSendResponse beforeCommandSend(int aCommandId) {
		// The client's answer, ALLOWED, PENDED or null, is returned unchanged; the bridge adds no
		// policy of its own.
		return mListener.beforeCommandSend(aCommandId);
	}

	@Override
	public void addCompleteListInfo(short aHandle, long aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError) {
		mListener.addCompleteListInfo(aHandle, aAddedItemsCount, aListFull, aNonPlayableItems, aInternalError);
	}

	@Override
	public void cdTracksInfo(short aHandle, List<Integer> aTrackList) {
		mListener.cdTracksInfo(aHandle, aTrackList);
	}

	@Override
	public void dABNowPLayingInfo(String aShortLabel, String aLabel, String aQualityLabel, Integer aSignalStrength, String aDynamicLabel) {
		// Signal strength is a boxed Integer, so a null value passes through to the client as is.
		mListener.dABNowPLayingInfo(aShortLabel, aLabel, aQualityLabel, aSignalStrength, aDynamicLabel);
		
	}

	@Override
	public void dABStationsInfo(short aHandle, List<String> aStationList) {
		mListener.dABStationsInfo(aHandle, aStationList);
	}

}
