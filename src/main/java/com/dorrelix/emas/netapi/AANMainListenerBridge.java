/*
 * Forwards network events to the application listener while keeping AANMain's own bookkeeping up
 * to date. Most callbacks pass straight through. activeListInfo records the list handle and row
 * count, favouritesStatusInfo records the favourites item count, and disconnected resets AANMain
 * to IDLE. The listener reference is copied from AANMain once, in the constructor, so a listener
 * set on AANMain afterwards is not seen by an existing bridge.
 */
package com.dorrelix.emas.netapi;

import java.util.ArrayList;
import java.util.List;

public class AANMainListenerBridge implements AANMainListener {

    AANMain mMain;                  //Main class reference
    /**
     * Captured at construction and dereferenced without a null check in every forwarding method,
     * so AANMain.mListener must already be set when the bridge is built.
     */
    AANMainListener mListener;      //main listener reference

    public AANMainListenerBridge(AANMain aMain) {
        mMain = aMain;
        mListener = mMain.mListener;
    }

    @Override
    public void APIVersionInfo(String aVersion, String aReqVersion) {
        // No version check happens here; the range goes to the application listener unchanged,
        // whereas AANMainHandshake tests it against its required module version.
        mListener.APIVersionInfo(aVersion, aReqVersion);
    }
    @Override
    public void pingReply(String aTimestamp) {
        mListener.pingReply(aTimestamp);
    }
    /**
     * Only resets AANMain to IDLE; the application listener gets no disconnected call from here.
     */
    @Override
    public void disconnected() {
        mMain.setState(AANMain.NetAPIState.IDLE);
    }
    @Override
    public void viewStateInfo(int aState, int aTransaction) {
        mListener.viewStateInfo(aState, aTransaction);
    }

    @Override
    public void activeListInfo(String aTitle, int aContentBrowser,
                               int aListId, int aTotalCount, int aBrowseDepth,
                               int aSelectionHint, String aItype, String aStype,
                               String aItemID, String aArtist, String aAlbum,
                               String aGenre, String aComposer, String aPerformer,
                               String aConductor, String aDate, int aUPnPClass,
                               String aDescription, String aSlogan, String aLanguage,
                               String aPlace, String aAlbumArtUrl, String aArtistDescr,
                               String aAlbumDescr) {

        // AANMain is updated before forwarding, so a listener that reads the list handle or row
        // maximum from AANMain inside its callback already sees the new list; for example aListId
        // 5 with aTotalCount 120 leaves AANMain at handle 5 and row maximum 120.
        mMain.setCurrentListHandle(aListId);
        mMain.setRowMax(aTotalCount);

        mListener.activeListInfo(aTitle, aContentBrowser, aListId,
                aTotalCount, aBrowseDepth, aSelectionHint,
                aItype, aStype, aItemID, aArtist, aAlbum,
                aGenre, aComposer, aPerformer, aConductor,
                aDate, aUPnPClass, aDescription, aSlogan,
                aLanguage, aPlace, aAlbumArtUrl, aArtistDescr, aAlbumDescr);
    }
    @Override
    public void rowsInfo(List<AANInfoSingleRow> aRowList) {

        //Redirect the rows info
        mListener.rowsInfo(aRowList);
    }
    @Override
    public void searchInfo(int aFoundRow, int aLastSearchedRow) {
        mListener.searchInfo(aFoundRow, aLastSearchedRow);
    }
    @Override
    public void playInfo(AANPlayInfo aInfo) {
        mListener.playInfo(aInfo);
    }
    @Override
    public void playStateInfo(int aState) {
        mListener.playStateInfo(aState);
    }
    @Override
    public void randomInfo(int aMode) {
        mListener.randomInfo(aMode);
    }
    @Override
    public void repeatInfo(int aMode) {
        mListener.repeatInfo(aMode);
    }
    @Override
    public void validTransportControlsInfo(AANValidTransportControls aControls) {
        mListener.validTransportControlsInfo(aControls);
    }
    @Override
    public void volumeInfo(int aVolume) {
        mListener.volumeInfo(aVolume);
    }
    @Override
    public void muteInfo(boolean aMuted) {
        mListener.muteInfo(aMuted);
    }
    @Override
    public void messageInfo(String aMessageId, String aTitle, List<AANInfoSingleRow> aRowList) {
        mListener.messageInfo(aMessageId, aTitle, aRowList);
    }
    @Override
    public void bridgeCoAppVersionsInfo(String aBsl, String aApp, String aCne) {
        mListener.bridgeCoAppVersionsInfo(aBsl, aApp, aCne);
    }
    @Override
    public void networkConnectionStatusInfo(AANNetworkConnectionStatus aConnStatus) {
        mListener.networkConnectionStatusInfo(aConnStatus);
    }
    @Override
    public void MACAddressInfo(String aMac) {
        mListener.MACAddressInfo(aMac);
    }
    @Override
    public void debugModuleListInfo(List<AANDebugModuleInfo> aModuleList) {
        mListener.debugModuleListInfo(aModuleList);
    }
    @Override
    public void tunnelFromHost(byte[] aData) {
        mListener.tunnelFromHost(aData);
    }
    @Override
    public void playtimeInfo(int aTime) {
        mListener.playtimeInfo(aTime);
    }
    @Override
    public void debugInfo(String aModule, int aLevel, String aText) {
        mListener.debugInfo(aModule, aLevel, aText);
    }
    /**
     * Every error is forwarded, and no command id drops the connection here, in contrast to
     * AANMainHandshake.
     */
    @Override
    public void errorInfo(int aCommandId, String aCommandString, int aErrorCode, String aDescription) {
        mListener.errorInfo(aCommandId, aCommandString, aErrorCode, aDescription);
    }

    @Override
    public void successInfo(int aCommandId, String aCommandString) {
        mListener.successInfo(aCommandId, aCommandString);
    }

    /**
     * Forwards only; unlike AANMainHandshake.connected it neither sets the CONNECTED state nor
     * checks the listener for null.
     */
    @Override
    public void connected() {
        mListener.connected();
    }

    /**
     * The application listener alone decides whether the command goes out, by answering ALLOWED or
     * PENDED.
     */
    @Override
    public BeforeCommandSendResponse beforeCommandSend(int aCommand) {
        return mListener.beforeCommandSend(aCommand);
    }

    @Override
    public void favouritesStatusInfo(int aItemCount, int aMaxItems, int aFavNumber) {
        // The count is stored in AANMain before forwarding, for the same reason as in
        // activeListInfo; aMaxItems and aFavNumber are only passed on.
        mMain.setFavItemCount(aItemCount);
        mListener.favouritesStatusInfo(aItemCount,aMaxItems,aFavNumber);

    }

    @Override
    public void asyncFavRowsInfo(List<AANInfoSingleRow> aRowList) {
        mListener.asyncFavRowsInfo(aRowList);
    }

    @Override
    public void addListItemToFavouritesInfo(int aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError) {
        mListener.addListItemToFavouritesInfo(aAddedItemsCount, aListFull, aNonPlayableItems, aInternalError);
    }

    @Override
    public void deletedRowConfirmation() {
        mListener.deletedRowConfirmation();
    }

    @Override
    public void airableFormInfo(
            String aID,
            String aTitle,
            String aDescription,
            ArrayList<AANAirableFormButton> aAirableFormButton,
            ArrayList<AANAirableFormItem> aAirableFormItem) {
        // The button and item lists are passed on as the same references, so the listener works on
        // the caller's lists.
        mListener.airableFormInfo(aID,aTitle,aDescription,aAirableFormButton, aAirableFormItem);
    }
}
