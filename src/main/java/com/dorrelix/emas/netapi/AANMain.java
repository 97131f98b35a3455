/*
 * Client for a device network API that turns caller requests into function objects, queues them on
 * one transport connection and routes parsed replies and events back to listeners. connect opens
 * the transport, wires a send queue to its output and a stream parser to its input, then starts a
 * handshake by sending GetAPIVersion. setState moves between IDLE, HANDSHAKE and CONNECTED, and
 * the state picks which internal listener receives reply functions. Each send method returns an
 * int code, 0 when queued or pended, and refuses to send while IDLE. A per-command timeout and a
 * heartbeat watch the link; timeouts, read or write failures and a sent Disconnect drop back to
 * IDLE, which tears everything down and notifies the caller's listener.
 */
package com.dorrelix.emas.netapi;

import android.util.SparseArray;

import com.dorrelix.emas.netapi.core.AANCommandTimeout;
import com.dorrelix.emas.netapi.core.AANCommandTimeoutListener;
import com.dorrelix.emas.netapi.core.AANEvent;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANFunctionWithInteger;
import com.dorrelix.emas.netapi.core.AANFunctionWithListHandleAndRow;
import com.dorrelix.emas.netapi.core.AANHeartbeat;
import com.dorrelix.emas.netapi.core.AANPacketParser;
import com.dorrelix.emas.netapi.core.AANSendQueue;
import com.dorrelix.emas.netapi.core.AANSendQueueListener;
import com.dorrelix.emas.netapi.core.AANServerMessage;
import com.dorrelix.emas.netapi.core.AANStreamParser;
import com.dorrelix.emas.netapi.core.AANStreamParserListener;
import com.dorrelix.emas.netapi.core.AANTransport;
import com.dorrelix.emas.netapi.core.function.AcknowledgeAddToPlaylistForm;
import com.dorrelix.emas.netapi.core.function.AcknowledgeCreateNewPlaylistForm;
import com.dorrelix.emas.netapi.core.function.AcknowledgeLoginForm;
import com.dorrelix.emas.netapi.core.function.AcknowledgeMessage;
import com.dorrelix.emas.netapi.core.function.AcknowledgeSearchForm;
import com.dorrelix.emas.netapi.core.function.AddListItemToFavourites;
import com.dorrelix.emas.netapi.core.function.AddNowPlayingToFavourites;
import com.dorrelix.emas.netapi.core.function.AddURIToFavourites;
import com.dorrelix.emas.netapi.core.function.BrowseParent;
import com.dorrelix.emas.netapi.core.function.BrowseRow;
import com.dorrelix.emas.netapi.core.function.ClearFavourites;
import com.dorrelix.emas.netapi.core.function.DebugGetModuleList;
import com.dorrelix.emas.netapi.core.function.DebugSetLevel;
import com.dorrelix.emas.netapi.core.function.Disconnect;
import com.dorrelix.emas.netapi.core.function.GetAPIVersion;
import com.dorrelix.emas.netapi.core.function.GetActiveForm;
import com.dorrelix.emas.netapi.core.function.GetActiveList;
import com.dorrelix.emas.netapi.core.function.GetActiveMessage;
import com.dorrelix.emas.netapi.core.function.GetBridgeCoAppVersions;
import com.dorrelix.emas.netapi.core.function.GetFavouritesItems;
import com.dorrelix.emas.netapi.core.function.GetFavouritesStatus;
import com.dorrelix.emas.netapi.core.function.GetMACAddress;
import com.dorrelix.emas.netapi.core.function.GetMute;
import com.dorrelix.emas.netapi.core.function.GetNetworkConnectionStatus;
import com.dorrelix.emas.netapi.core.function.GetNowPlaying;
import com.dorrelix.emas.netapi.core.function.GetRandom;
import com.dorrelix.emas.netapi.core.function.GetRepeat;
import com.dorrelix.emas.netapi.core.function.GetRows;
import com.dorrelix.emas.netapi.core.function.GetValidTransportControls;
import com.dorrelix.emas.netapi.core.function.GetViewState;
import com.dorrelix.emas.netapi.core.function.GetVolume;
import com.dorrelix.emas.netapi.core.function.GoHome;
import com.dorrelix.emas.netapi.core.function.InvokeItemAction;
import com.dorrelix.emas.netapi.core.function.IsPaused;
import com.dorrelix.emas.netapi.core.function.IsPlaying;
import com.dorrelix.emas.netapi.core.function.IsScanning;
import com.dorrelix.emas.netapi.core.function.IsStopped;
import com.dorrelix.emas.netapi.core.function.Next;
import com.dorrelix.emas.netapi.core.function.Pause;
import com.dorrelix.emas.netapi.core.function.Ping;
import com.dorrelix.emas.netapi.core.function.Play;
import com.dorrelix.emas.netapi.core.function.PlayRow;
import com.dorrelix.emas.netapi.core.function.Previous;
import com.dorrelix.emas.netapi.core.function.RemoveItemFromFavourites;
import com.dorrelix.emas.netapi.core.function.RequestAPIVersion;
import com.dorrelix.emas.netapi.core.function.RequestChangeViewState;
import com.dorrelix.emas.netapi.core.function.ScanDec;
import com.dorrelix.emas.netapi.core.function.ScanInc;
import com.dorrelix.emas.netapi.core.function.SearchRows;
import com.dorrelix.emas.netapi.core.function.SetHeartbeatTimeout;
import com.dorrelix.emas.netapi.core.function.SetMute;
import com.dorrelix.emas.netapi.core.function.SetRandom;
import com.dorrelix.emas.netapi.core.function.SetRepeat;
import com.dorrelix.emas.netapi.core.function.SetSeek2Time;
import com.dorrelix.emas.netapi.core.function.SetVolume;
import com.dorrelix.emas.netapi.core.function.Stop;
import com.dorrelix.emas.netapi.core.function.StopScan;
import com.dorrelix.emas.netapi.core.function.StoreFavouritesToFlash;
import com.dorrelix.emas.netapi.core.function.TunnelToHost;
import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;

public class AANMain {

    /**
     * Module name sent in the GetAPIVersion request that opens the handshake.
     */
    public static final String MODULE = "NAIM";
    public static final int MODULE_VERSION = 1;
    /**
     * Halved before use: the heartbeat below is built with 20 / 2 = 10.
     */
    public static final int HEARTBEAT_PERIOD = 20;

    /**
     * Holds at most one command that beforeCommandSend answered with PENDED; a later pended
     * command replaces it, and completePendingCommand queues and clears it.
     */
    AANFunction mPendingRequest;


    /**
     * These three values serve only as guards in the row and favourites send methods; they stay 0
     * until the protected setters run, so with mRowMax at 0 any request ending past row 0 is
     * rejected.
     */
    protected int mCurrentListHandle;
    protected int mRowMax;
    protected int mFavItemCount;


    /**
     * Attached to each parsed reply's function; setState sets it to a handshake handler, a bridge
     * over mListener, or null.
     */
    AANMainListener mInternalListener;
    /**
     * Called by executeFunction and the timeout handler without a null check, so setListener has
     * to run before commands are sent.
     */
    protected AANMainListener mListener;

    enum NetAPIState {
        IDLE,
        HANDSHAKE,
        CONNECTED
    }

    /**
     * Any state other than IDLE lets commands through executeFunction.
     */
    NetAPIState mState = NetAPIState.IDLE;

    /**
     * Both are created anew by each connect and are null before the first one; teardown only runs
     * after a state change away from IDLE, which only startHandshake causes after they exist.
     */
    AANSendQueue mSendQueue;
    AANStreamParser mStreamParser;

    AANTransport mTransport = new AANTransport();
    AANHeartbeat mHeartbeat = new AANHeartbeat(this, HEARTBEAT_PERIOD/2);
    AANCommandTimeout mCommandTimeout = new AANCommandTimeout(new CommandTimeoutHandler());
    AANPacketParser mPacketParser = new AANPacketParser();


    // Use in Rows commands
    SparseArray<Class<?>> mCommandWithListHandleAndRowMap;

    // Use in commands without params
    SparseArray<Class<?>> mCommandWithoutParamsMap;

    // Used in commands with integer
    SparseArray<Class<?>> mCommandWithIntegerMap;


    /**
     * Only fills the three command lookup tables; no connection is opened here.
     */
    public AANMain() {
        initCommandWithoutParamsMap();
        initCommandWithIntegerMap();
        initCommandWithListHandleAndRowMap();
    }

    public AANTransport getTransport() {
        return mTransport;
    }

    /**
     * Returns 4 for a negative port without touching the network; otherwise the transport must
     * connect before the queue and parser can take its streams.
     */
    public int connect(String aHost,int aPort){
        int error;
        if (aPort<0) {
            error = 4;
        }else{
            // Preset so an UnknownHostException, caught silently, returns 3; it has to be caught
            // before IOException, its superclass, which returns 1.
            error = 3;
            try {
                mTransport.connect(aHost,aPort);
                mSendQueue = new AANSendQueue(new SendQueueHandler());
                mSendQueue.setOutput(mTransport.getOutputStream());
                mStreamParser = new AANStreamParser(new StreamParserHandler());
                // Starts reading the input stream; parsed packets arrive in
                // StreamParserHandler.packetReady.
                mStreamParser.parse(mTransport.getInputStream());
                // The result is the code from queueing GetAPIVersion, 0 when it was queued.
                error = startHandshake();
            } catch (UnknownHostException e) {
            } catch (IOException e) {
                error = 1;
            }
        }
        return error;
    }

    /**
     * Always returns 0, even when executeFunction refused the command; the state only drops to
     * IDLE, tearing the link down, once the send queue reports Disconnect as sent.
     */
    public int disconnect(){
        AANFunction function = new Disconnect();
        executeFunction(function);
        return 0;
    }

    /**
     * Also true during HANDSHAKE, before the handshake completes.
     */
    public boolean isConnected(){
        return mState!=NetAPIState.IDLE;
    }

    /**
     * Looks the id up in the no-parameter table and builds the function by reflection; an id not
     * in the table returns 2.
     */
    public int sendCommandWithoutParams(int aCommand){

        Class<?> funcClass = mCommandWithoutParamsMap.get(aCommand);
        int error;
        if (funcClass!=null) {
            try {
                // newInstance needs a no-argument constructor; any failure here, including a class
                // that isn't an AANFunction, is logged and returns 2.
                AANFunction function = (AANFunction)funcClass.newInstance();
                error = executeFunction(function);
            } catch (Exception e) {
                e.printStackTrace();
                error = 2;
            }
        }else{
            error = 2;
        }
        return error;
    }
    
    /**
     * For example sendCommandWithInteger(70031, 30) builds a SetVolume, sets its value to 30 and
     * queues it.
     */
    public int sendCommandWithInteger(int aCommand,int aParam){

        Class<?> funcClass = mCommandWithIntegerMap.get(aCommand);
        int error;
        if (funcClass!=null) {
            try {
                AANFunctionWithInteger function = (AANFunctionWithInteger)funcClass.newInstance();
                function.setValue(aParam);
                error = executeFunction(function);
            } catch (Exception e) {
                e.printStackTrace();
                error = 2;
            }
        }else{
            error = 2;
        }
        return error;
    }

    public int sendGetAPIVersion(String aModule){
        GetAPIVersion function = new GetAPIVersion();
        function.setModule(aModule);
        return executeFunction(function);
    }

    public int sendRequestAPIVersion(String aModule,String aVersion){
        RequestAPIVersion function = new RequestAPIVersion();
        function.setModule(aModule);
        function.setVersion(aVersion);
        return executeFunction(function);
    }

    /**
     * An InvalidParameterException from setState is logged under the command's name and returns 6
     * without sending.
     */
    public int sendRequestChangeViewState(int aState){
        RequestChangeViewState function = new RequestChangeViewState();
        int error;
        try {
            function.setState(aState);
            error = executeFunction(function);
        } catch (InvalidParameterException e) {
            Log.e("RequestChangeViewState",e.getMessage());
            error = 6;
        }
        return  error;
    }

    /**
     * Checks run in order: a handle other than mCurrentListHandle returns 7, then aToRow above
     * mRowMax returns 10, then aFromRow above aToRow returns 9. With handle 5 current and mRowMax
     * 50, (5, 10, 60) returns 10 and (5, 40, 20) returns 9.
     */
    public int sendGetRows(int aListHandle,int aFromRow,int aToRow){
        int error;
        if (aListHandle!=mCurrentListHandle){
            error = 7;
        }else if (aToRow>mRowMax){
            error = 10;
        }else if (aFromRow>aToRow){
            error = 9;
        }else{
            GetRows function = new GetRows();
            function.setListHandle(aListHandle);
            function.setFrom(aFromRow);
            function.setTo(aToRow);
            error = executeFunction(function);
        }
        return error;
    }

    /**
     * Unlike sendGetRows, no check against the current list handle or row limit happens here;
     * 70009 builds PlayRow and 70010 BrowseRow.
     */
    public int sendCommandWithListHandleAndRow(int aCommand,int aListHandle,int aRow){
        Class<?> funcClass = mCommandWithListHandleAndRowMap.get(aCommand);
        int error;
        if (funcClass!=null) {
            try {
                AANFunctionWithListHandleAndRow function = (AANFunctionWithListHandleAndRow)funcClass.newInstance();
                function.setListHandle(aListHandle);
                function.setRow(aRow);
                error = executeFunction(function);
            } catch (Exception e) {
                e.printStackTrace();
                error = 2;
            }
        }else{
            error = 2;
        }
        return error;
    }

    /**
     * Uses the same three guards and codes as sendGetRows before building the search request.
     */
    public int sendSearchRows(int aListHandle,int aType,boolean aCaseSensitive,int aStartRow,int aEndRow,String aText){
        int error;
        if (aListHandle!=mCurrentListHandle){
            error = 7;
        }else if (aEndRow>mRowMax){
            error = 10;
        }else if (aStartRow>aEndRow){
            error = 9;
        }else{
            SearchRows function = new SearchRows();
            function.setListHandle(aListHandle);
            function.setType(aType);
            function.setCaseSensitive(aCaseSensitive);
            function.setStartRow(aStartRow);
            function.setEndRow(aEndRow);
            function.setText(aText);
            error = executeFunction(function);
        }
        return error;
    }

    public int sendSetRepeat(int aMode){
        SetRepeat function = new SetRepeat();
        // Returned unchanged when setValue rejects the mode with an IllegalArgumentException.
        int error = 11;
        try {
            function.setValue(aMode);
            error = executeFunction(function);
        } catch (IllegalArgumentException e) {
        }
        return error;
    }

    public int sendAcknowledgeMessage(String aMessageId, String aCloseAction, AANMessageEditFieldResponse[] aFields){
        AcknowledgeMessage function = new AcknowledgeMessage();
        function.setMessageId(aMessageId);
        function.setCloseAction(aCloseAction);
        return executeFunction(function);
    }

    public int sendDebugSetLevel(String aModule,int aLevel){
        // Returned when setModule or setLevel throws an IllegalArgumentException.
        int error = 5;
        try {
            DebugSetLevel function = new DebugSetLevel();
            function.setModule(aModule);
            function.setLevel(aLevel);
            error = executeFunction(function);
        } catch (IllegalArgumentException e) {
        }
        return error;
    }
    
    /**
     * Only the list handle is checked (7 on mismatch); the row index is not compared with mRowMax.
     */
    public int sendAddListItemToFavourites(int aListHandle, int aRowToAdd, int aCount,int aFavlistPos){
        int error;
        if (aListHandle!=mCurrentListHandle){
            error = 7;
        }else{
            AddListItemToFavourites function = new AddListItemToFavourites();
            function.setListHandle(aListHandle);
            function.setIndex(aRowToAdd);
            // A zero count or position is left unset on the function rather than sent as 0.
            if (aCount!=0) {function.setCount(aCount);}
            if(aFavlistPos!=0) {function.setPosition(aFavlistPos);}
            error = executeFunction(function);
        }
        return error;
    }

    public int sendAddURIToFavourites(AANAddFavItemInfo aItemInfo,int aFavlistPos){
        AddURIToFavourites function = new AddURIToFavourites();
        function.setItemInfo(aItemInfo);
        // The position is set even when it is 0, unlike sendAddListItemToFavourites.
        function.setPosition(aFavlistPos);
        return executeFunction(function);
    }

    /**
     * Both bounds are compared with mFavItemCount, but not with each other. With 20 items, (5, 25)
     * returns 10 and (25, 20) returns 9, while (15, 10) is sent.
     */
    public int sendGetFavouritesItems(int aFromRow,int aToRow){
        int error;
        if (aToRow>mFavItemCount){
            error = 10;
        }else if (aFromRow>mFavItemCount){
            error = 9;
        }else{
            GetFavouritesItems function = new GetFavouritesItems();
            function.setFrom(aFromRow);
            function.setTo(aToRow);
            error = executeFunction(function);
        }
        return error;
    }

    public int sendTunnelToHost(byte[] aData){
        TunnelToHost function = new TunnelToHost();
        function.setData(aData);
        return executeFunction(function);
    }

    /**
     * Builds RemoveItemFromFavourites without setting a value, unlike id 70053 in the integer
     * table, which calls setValue first.
     */
    public int deletedRowConfirmation(){
        RemoveItemFromFavourites function = new RemoveItemFromFavourites();
        return executeFunction(function);
    }

    public int sendInvokeItemAction(int aListHandle, int aIndex, String aActionID){
        InvokeItemAction function = new InvokeItemAction();
        function.setParameters(aListHandle, aIndex, aActionID);
        return executeFunction(function);
    }

    public int sendAcknowledgeLoginForm(String aID, String aButtonAction, String aUsernameInput,
            String aPasswordInput){
        AcknowledgeLoginForm function = new AcknowledgeLoginForm();
        function.setParameters(aID, aButtonAction, aUsernameInput, aPasswordInput);
        return executeFunction(function);
    }
    
    public int sendAcknowledgeSearchForm(String aID, String aButtonAction, String aSearchInput, int aSearchByValue){
        AcknowledgeSearchForm function = new AcknowledgeSearchForm();
        function.setParameters(aID, aButtonAction, aSearchInput, aSearchByValue);
        return executeFunction(function);
    }

    /**
     * Same as the overload above but without a search-by value.
     */
    public int sendAcknowledgeSearchForm(String aID, String aButtonAction, String aSearchInput){
        AcknowledgeSearchForm function = new AcknowledgeSearchForm();
        function.setParameters(aID, aButtonAction, aSearchInput);
        return executeFunction(function);
    }

    public int sendAcknowledgeAddToPlaylistForm(String aID, String aButtonAction, int aPlaylistIndex){
        AcknowledgeAddToPlaylistForm function = new AcknowledgeAddToPlaylistForm();
        function.setParameters(aID, aButtonAction, aPlaylistIndex);
        return executeFunction(function);
    }

    public int sendAcknowledgeCreateNewPlaylistForm(String aID, String aButtonAction, String aPlaylistName){
        AcknowledgeCreateNewPlaylistForm function = new AcknowledgeCreateNewPlaylistForm();
        function.setParameters(aID, aButtonAction, aPlaylistName);
        return executeFunction(function);
    }


    /**
     * setState reads this only on entering CONNECTED, to decide whether to build the bridge
     * listener.
     */
    public void setListener(AANMainListener aListener) {
        mListener = aListener;
    }

    /**
     * Needs a prior connect, since the send queue is created there.
     */
    public int getCommandsRunning() {
        return mSendQueue.getActiveCount();
    }

    /**
     * Shares the lock with executeFunction; queues the held command straight into the send queue
     * without asking beforeCommandSend again, and ignores a refused add.
     */
    public synchronized void completePendingCommand() {
        if (mPendingRequest!=null){
            Log.d("AANMain","completePendingCommand"+mPendingRequest.getName());
            doExecuteFunction(mPendingRequest);
            mPendingRequest = null;
        }
    }

    /**
     * These feed the guards in the row, search and favourites send methods.
     */
    protected void setCurrentListHandle(int aHandle){
        mCurrentListHandle = aHandle;
    }

    protected void setRowMax(int aMax){
        mRowMax = aMax;
    }

    protected void setFavItemCount(int aCount){
        mFavItemCount = aCount;
    }

    /**
     * Acts only on a real change, so repeated IDLE calls from several failure paths tear the link
     * down once.
     */
    protected synchronized void setState(NetAPIState aState){
        if (aState!=mState){
            mState = aState;
            switch (mState){
                case CONNECTED:
                    // The bridge is only built if a caller listener exists at that moment;
                    // otherwise replies get no internal listener.
                    if (mListener!=null){
                        mInternalListener = new AANMainListenerBridge(this);
                    }else{
                        mInternalListener = null;
                    }
                    break;
                case HANDSHAKE:
                    mInternalListener = new AANMainHandshake(this);
                    break;
                case IDLE:
                    mInternalListener = null;
                    // Entering IDLE is the single path to teardown for timeouts, read and write
                    // failures and a sent Disconnect.
                    handleConnectionDropped();
                    break;
            }
        }
    }
    
    protected NetAPIState getState(){
        return mState;
    }

    /* Set of commands without parameters. */
    private void initCommandWithoutParamsMap() {        
        // Keys are command ids; SparseArray keeps them sorted, so lookups don't depend on
        // insertion order.
        mCommandWithoutParamsMap = new  SparseArray<Class<?>>();
        mCommandWithoutParamsMap.put(70002,Ping.class);
        mCommandWithoutParamsMap.put(70003,Disconnect.class);
        mCommandWithoutParamsMap.put(70004,GetViewState.class);
        mCommandWithoutParamsMap.put(70006,GoHome.class);
        mCommandWithoutParamsMap.put(70007,GetActiveList.class);
        mCommandWithoutParamsMap.put(70013,GetNowPlaying.class);
        mCommandWithoutParamsMap.put(70014,Play.class);
        mCommandWithoutParamsMap.put(70015,IsPlaying.class);
        mCommandWithoutParamsMap.put(70016,Stop.class);
        mCommandWithoutParamsMap.put(70017,IsStopped.class);
        mCommandWithoutParamsMap.put(70018,Pause.class);
        mCommandWithoutParamsMap.put(70019,IsPaused.class);
        mCommandWithoutParamsMap.put(70020,Next.class);
        mCommandWithoutParamsMap.put(70021,Previous.class);
        mCommandWithoutParamsMap.put(70022,ScanInc.class);
        mCommandWithoutParamsMap.put(70023,ScanDec.class);
        mCommandWithoutParamsMap.put(70024,IsScanning.class);
        mCommandWithoutParamsMap.put(70025,StopScan.class);
        mCommandWithoutParamsMap.put(70028,GetRepeat.class);
        mCommandWithoutParamsMap.put(70029,GetRandom.class);
        mCommandWithoutParamsMap.put(70030,GetValidTransportControls.class);
        mCommandWithoutParamsMap.put(70032,GetVolume.class);
        mCommandWithoutParamsMap.put(70034,GetMute.class);
        mCommandWithoutParamsMap.put(70035,GetActiveMessage.class);
        mCommandWithoutParamsMap.put(70037,GetBridgeCoAppVersions.class);
        mCommandWithoutParamsMap.put(70038,GetNetworkConnectionStatus.class);
        mCommandWithoutParamsMap.put(70039,GetMACAddress.class);
        mCommandWithoutParamsMap.put(70041,DebugGetModuleList.class);
        mCommandWithoutParamsMap.put(70048,StoreFavouritesToFlash.class);
        mCommandWithoutParamsMap.put(70052,ClearFavourites.class);
        mCommandWithoutParamsMap.put(70055,GetFavouritesStatus.class);
        mCommandWithoutParamsMap.put(70057,GetActiveForm.class);
    }

    private void initCommandWithIntegerMap() {
        mCommandWithIntegerMap = new SparseArray<Class<?>>();
        mCommandWithIntegerMap.put(70011,BrowseParent.class);
        mCommandWithIntegerMap.put(70027, SetRandom.class);
        mCommandWithIntegerMap.put(70031, SetVolume.class);
        mCommandWithIntegerMap.put(70033, SetMute.class);
        mCommandWithIntegerMap.put(70040, SetHeartbeatTimeout.class);
        // Inserted out of numeric order, which SparseArray sorts out.
        mCommandWithIntegerMap.put(70053, RemoveItemFromFavourites.class);
        mCommandWithIntegerMap.put(70050, AddNowPlayingToFavourites.class);
        mCommandWithIntegerMap.put(70056, SetSeek2Time.class);
    }

    private void initCommandWithListHandleAndRowMap(){
        mCommandWithListHandleAndRowMap = new SparseArray<Class<?>>();
        mCommandWithListHandleAndRowMap.put(70009,PlayRow.class);
        mCommandWithListHandleAndRowMap.put(70010,BrowseRow.class);
    }

    /**
     * State must become HANDSHAKE first: executeFunction refuses to send while IDLE, and replies
     * need the handshake listener.
     */
    private int startHandshake(){
        setState(NetAPIState.HANDSHAKE);
        return sendGetAPIVersion(MODULE);
    }

    /**
     * Returns 1 while IDLE; otherwise the caller's listener decides whether the command is sent
     * now or held.
     */
    private synchronized int executeFunction(AANFunction aFunction){
        int error = 0;
        if (getState()!=NetAPIState.IDLE) {
            AANMainListener.BeforeCommandSendResponse response;
            response = mListener.beforeCommandSend(aFunction.getId());
            if (response == AANMainListener.BeforeCommandSendResponse.PENDED) {
                Log.d("AANMain","Pending command"+aFunction.getName());
                // Returns 0 for a pended command, even though it isn't queued yet.
                mPendingRequest = aFunction;
            } else {
                error = doExecuteFunction(aFunction);
            }
        }else{
            error = 1;
        }
        return error;
    }

    /**
     * Returns 12 when the send queue refuses the function.
     */
    private int doExecuteFunction(AANFunction aFunction){
        int error = 0;
        if (!mSendQueue.add(aFunction)){
            error = 12;
        }
        return  error;
    }

    /**
     * Stops the watchdogs before cancelling the parser and queue and closing the transport, then
     * tells the caller's listener.
     */
    protected void handleConnectionDropped(){
        Log.d("AANMain","handleConnectionDropped");
        mHeartbeat.stop();
        mCommandTimeout.stopAll();
        mStreamParser.cancel();
        mSendQueue.cancel();
        mTransport.disconnect();
        if (mListener!=null){
            mListener.disconnected();
        }
    }

    /**
     * A response is completed only when the send queue accepts it as the reply to a command it
     * holds; otherwise it is dropped without logging.
     */
    protected void handleFunctionResponse(AANServerMessage aMessage){
        if (mSendQueue.complete(aMessage.getFunction())){
            Log.d("AAN", "IN "+aMessage.getFunction().getClass().getSimpleName());
            aMessage.complete();
        }
    }

   /**
    * Runs when a queued command has no reply in time; heartbeat checks stop at once.
    */
   class CommandTimeoutHandler implements AANCommandTimeoutListener{

       @Override
       public void timoutDetected(AANFunction aFunction) {
           Log.e("AANMain","TIMOUT " + aFunction.getName());
           mHeartbeat.stop();
           if (!mSendQueue.timeout(aFunction)) {
               // 70002 is Ping
               if (aFunction.getId()!=70002) {
                   // Non-Ping timeouts are reported with code 255 and the connection stays up.
                   mListener.errorInfo(aFunction.getId(), aFunction.getName(), 255,"Timeout");
                   // When no long-running command is active, a Ping is queued directly, bypassing
                   // beforeCommandSend, to test whether the link still answers.
                   if (mSendQueue.getActiveLongCount()==0){
                    mSendQueue.add(new Ping());
                   }
               } else {
                   // A Ping that times out itself ends the connection.
                   setState(NetAPIState.IDLE);
               }
           }
       }
   }

    /**
     * Links the send queue to the command timeouts, the heartbeat and the state.
     */
    class SendQueueHandler implements AANSendQueueListener {

        @Override
        public void commandAdded(AANFunction aFunction,boolean aFirst) {
            // Every queued command gets its own timeout, started as it is added.
            mCommandTimeout.start(aFunction);
        }

        @Override
        public void commandSent(AANFunction aFunction) {
            // 70002 is Ping, 70003 is Disconnect
            if (aFunction.getId()!=70002){
                // Any real command stops the heartbeat; a Ping is itself heartbeat traffic and
                // leaves it running.
                mHeartbeat.stop();
            }
            if (aFunction.getId()==70003){
                // Teardown after Disconnect happens here, once it has been written.
                setState(NetAPIState.IDLE);
            }
        }

        @Override
        public void commandDeleted(AANFunction aFunction,boolean aLast) {
            // The heartbeat restarts only when the last command leaves the queue, so it runs only
            // while the queue is empty.
            if (aLast){
                if (!mHeartbeat.isActive()){
                    mHeartbeat.start();
                }
            }
            mCommandTimeout.stop(aFunction);
        }

        /**
         * A write failure ends the connection through the IDLE teardown.
         */
        @Override
        public void sendingError() {
            Log.e("AANMain","sendingError");
            setState(NetAPIState.IDLE);
        }
    }

    /**
     * Turns raw packets from the input stream into messages and dispatches them.
     */
    class StreamParserHandler implements AANStreamParserListener{
        @Override
        public void packetReady(String aPacket) {
            AANServerMessage message = mPacketParser.parse(aPacket);
            // Packets that don't parse, or parse without a function, are ignored.
            if (message!=null &&message.getFunction()!=null) {
                if (mInternalListener!=null){
                    // The listener attached depends on the current state, so handshake replies and
                    // later replies go to different handlers.
                    message.getFunction().setListener(mInternalListener
                    );
                }
                if (message instanceof AANEvent){
                    Log.d("AAN", "EVENT "+message.getFunction().getClass().getSimpleName());
                    // Events are completed at once and never matched against the send queue.
                    message.complete();
                }else{
                    handleFunctionResponse(message);
                    Log.d("AAN", "Whole packet IN "+aPacket);
                }
            }
        }

        @Override
        public void readFailed() {
            Log.e("AAnMain","readFailed");
            // A read failure ends the connection through the IDLE teardown.
            setState(NetAPIState.IDLE);
        }
    }
}
