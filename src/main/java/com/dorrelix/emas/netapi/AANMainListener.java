/*
 * Declares every callback the network layer delivers to the application: handshake and connection
 * events, list and search results, playback, device and network status, errors and successes,
 * favourites and form data. Two implementations appear here. AANMainHandshake reacts only to
 * version, success and error events while connecting. AANMainListenerBridge updates AANMain state
 * for a few events and otherwise forwards each call to the application's listener.
 */
package com.dorrelix.emas.netapi;

import java.util.ArrayList;
import java.util.List;

public interface AANMainListener {

    /**
     * beforeCommandSend returns this to say whether a command may go out now; both implementations
     * here just pass on the application listener's answer.
     */
    enum BeforeCommandSendResponse {
        ALLOWED,    //allow command sending
        PENDED      //prevent command sending
    }

    void APIVersionInfo(String aVersion, String aReqVersion);
    /**
     * AANMainHandshake calls this itself once command 70001 succeeds, setting CONNECTED before
     * forwarding.
     */
    void connected();
    BeforeCommandSendResponse beforeCommandSend(int aCommand);

    void activeListInfo(String aTitle, int aContentBrowser, int aListId, int aTotalCount, int aBrowseDepth, int aSelectionHint, String aItype, String aStype, String aItemID, String aArtist, String aAlbum, String aGenre, String aComposer, String aPerformer, String aConductor, String aDate, int aUPnPClass, String aDescription, String aSlogan, String aLanguage, String aPlace, String aAlbumArtUrl, String aArtistDescr, String aAlbumDescr);
    void rowsInfo(List<AANInfoSingleRow> aRowList);
    void searchInfo(int aFoundRow, int aLastSearchedRow);

    void playInfo(AANPlayInfo aInfo);
    void playStateInfo(int aState);
    void randomInfo(int aMode);
    void repeatInfo(int aMode);
    void validTransportControlsInfo(AANValidTransportControls aControls);
    void volumeInfo(int aVolume);
    void muteInfo(boolean aMuted);
    void messageInfo(String aMessageId, String aTitle, List<AANInfoSingleRow> aRowList);

    void bridgeCoAppVersionsInfo(String aBsl, String aApp, String aCne);
    void networkConnectionStatusInfo(AANNetworkConnectionStatus aConnStatus);
    void MACAddressInfo(String aMac);
    void debugModuleListInfo(List<AANDebugModuleInfo> aModuleList);
    void tunnelFromHost(byte[] aData);
    void playtimeInfo(int aTime);
    void debugInfo(String aModule, int aLevel, String aText);
    void pingReply(String aTimestamp);
    void viewStateInfo(int aState, int aTransaction);

    /**
     * In AANMainHandshake only command ids 70000 and 70001 act on this, and they drop the
     * connection; AANMainListenerBridge forwards every error.
     */
    void errorInfo(int aCommandId, String aCommandString, int aErrorCode, String aDescription);
    void disconnected();
    void successInfo(int aCommandId, String aCommandString);

    // Async Favourites response and Delete listmode request
    void favouritesStatusInfo(int aItemCount, int aMaxItems, int aFavNumber);
    void asyncFavRowsInfo(List<AANInfoSingleRow> aRowList);
    void addListItemToFavouritesInfo(int aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError);
    void deletedRowConfirmation();

    // Airable form info
    void airableFormInfo(
            String aID,
            String aTitle,
            String aDescription,
            ArrayList<AANAirableFormButton> aAirableFormButton,
            ArrayList<AANAirableFormItem> aAirableFormItem
    );
}
