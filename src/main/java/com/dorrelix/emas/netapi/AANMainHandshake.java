package com.dorrelix.emas.netapi;

import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Main listener bridge which is in between the NetAPI and the main listener
 * to perform a version check of the NAIM module prior to set the library
 * to status CONNECTED
 *
 */
public class AANMainHandshake implements AANMainListener {

    /*
     * Supported Modules
     */
    private final static String NAIM_MODULE = "NAIM";
    /**
     * Sent as the requested NAIM version, and checked against the range the device reports in
     * APIVersionInfo.
     */
    private final static int NAIM_VERSION = 1;


    AANMain mMain;                      //Main class reference
    AANMainListener mListener;          //main listener reference

    public AANMainHandshake(AANMain aMain) {
        mMain = aMain;                  //reference to the master class
        mListener = mMain.mListener;    //save a reference to the main listener
    }

    @Override
    public void APIVersionInfo(String aVersion, String aReqVersion) {
        // Example: aVersion "3" with aReqVersion "1" passes, while aVersion "0" or aReqVersion "2"
        // goes to IDLE. A null or non-numeric string makes parseInt throw NumberFormatException
        // out of this callback.
        int error = 0;

        //version NAIM_VERSION must lie within the reported version range
        if (NAIM_VERSION > Integer.parseInt(aVersion)
        || NAIM_VERSION < Integer.parseInt(aReqVersion)){
            Log.e("AANMain", "NAIM module version is not supported");

            mMain.setState(AANMain.NetAPIState.IDLE);
            return;
        }

        //request module version info for NAIM
        error = mMain.sendRequestAPIVersion(NAIM_MODULE, Integer.toString(NAIM_VERSION));
        // Any nonzero result aborts the handshake to IDLE, and success of 70001 is still needed to
        // reach CONNECTED.
        if(error != 0){
            Log.e("AANMain", "Handshake failed");
            mMain.setState(AANMain.NetAPIState.IDLE);
            return;
        }

    }

    @Override
    public void connected() {
        //handshake went fine
        mMain.setState(AANMain.NetAPIState.CONNECTED);
        // State is set to CONNECTED before the outer listener is told, so the listener can already
        // rely on that state.
        if(mListener != null) mListener.connected();
    }

    @Override
    public BeforeCommandSendResponse beforeCommandSend(int aCommand) {
        // Command gating stays with the outer listener even during the handshake, which needs
        // mListener to be non-null.
        return mListener.beforeCommandSend(aCommand);
    }

    @Override
    public void addListItemToFavouritesInfo(int aAddedItemsCount, boolean aListFull, boolean aNonPlayableItems, boolean aInternalError) {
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
    }

    @Override
    public void rowsInfo(List<AANInfoSingleRow> aRowList) {
    }

    @Override
    public void searchInfo(int aFoundRow, int aLastSearchedRow) {
    }

    @Override
    public void playInfo(AANPlayInfo aInfo) {
    }

    @Override
    public void playStateInfo(int aState) {
    }

    @Override
    public void randomInfo(int aMode) {
    }

    @Override
    public void repeatInfo(int aMode) {
    }

    @Override
    public void validTransportControlsInfo(AANValidTransportControls aControls) {
    }

    @Override
    public void volumeInfo(int aVolume) {
    }

    @Override
    public void muteInfo(boolean aMuted) {
    }

    @Override
    public void messageInfo(String aMessageId, String aTitle, List<AANInfoSingleRow> aRowList) {
    }

    @Override
    public void bridgeCoAppVersionsInfo(String aBsl, String aApp, String aCne) {
    }

    @Override
    public void networkConnectionStatusInfo(AANNetworkConnectionStatus aConnStatus) {
    }

    @Override
    public void MACAddressInfo(String aMac) {
    }

    @Override
    public void debugModuleListInfo(List<AANDebugModuleInfo> aModuleList) {
    }

    @Override
    public void tunnelFromHost(byte[] aData) {
    }

    @Override
    public void playtimeInfo(int aTime) {
    }

    @Override
    public void debugInfo(String aModule, int aLevel, String aText) {
    }

    @Override
    public void pingReply(String aTimestamp) {
    }

    @Override
    public void viewStateInfo(int aState, int aTransaction) {
    }

    @Override
    public void errorInfo(int aCommandId, String aCommandString, int aErrorCode, String aDescription) {
        //only errors on these commands drop the connection, all others are ignored
        if (aCommandId == 70000
         || aCommandId == 70001) {
            // Only the command id decides this; the error code is not examined, and dropping the
            // connection is left to mMain.
            Log.e("NetAPI", aDescription);
            mMain.handleConnectionDropped();
        }
    }

    /**
     * Left empty, so a disconnect during the handshake changes no state here.
     */
    @Override
    public void disconnected() {
    }

    /**
     * This is the only path to CONNECTED in this class; success of any other command is ignored.
     */
    @Override
    public void successInfo(int aCommandId, String aCommandString) {
        //success of command 70001 completes the handshake
        if(aCommandId == 70001)
            connected();
    }

    @Override
    public void favouritesStatusInfo(int aItemCount, int aMaxItems, int aFavNumber) {
    }

    @Override
    public void asyncFavRowsInfo(List<AANInfoSingleRow> aRowList) {
    }

    @Override
    public void deletedRowConfirmation() {
    }
    @Override
    public void airableFormInfo(
            String aID,
            String aTitle,
            String aDescription,
            ArrayList<AANAirableFormButton> aAirableFormButton,
            ArrayList<AANAirableFormItem> aAirableFormItem) {
    }
}
