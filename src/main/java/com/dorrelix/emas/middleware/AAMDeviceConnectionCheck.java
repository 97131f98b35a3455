/*
 * Checks devices one at a time on a background worker thread. For each device it opens a network
 * API connection and bridges tunnel bytes both ways between the network API and tunnel layers. It
 * then asks for the tunnel and descriptor version, and after that for the host description
 * indicator. Each attempt ends as CONNECTION_FAILED, VERSION_NOT_SUPPORTED or SUCCESS, and that
 * outcome is cached per device. After connecting, the worker waits on a monitor for up to a
 * timeout. Listener callbacks record the outcome through setCheckResult, and disconnected() wakes
 * the worker. mCurrentDevice is shared between the worker and the callbacks, and it is cleared
 * once the first outcome of an attempt is recorded.
 */
package com.dorrelix.emas.middleware;

import com.dorrelix.emas.netapi.AANAirableFormButton;
import com.dorrelix.emas.netapi.AANAirableFormItem;
import com.dorrelix.emas.netapi.AANDebugModuleInfo;
import com.dorrelix.emas.netapi.AANInfoSingleRow;
import com.dorrelix.emas.netapi.AANMain;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.AANNetworkConnectionStatus;
import com.dorrelix.emas.netapi.AANPlayInfo;
import com.dorrelix.emas.netapi.AANValidTransportControls;
import com.dorrelix.emas.tunneling.AATDescriptor;
import com.dorrelix.emas.tunneling.AATInfoSingleRow;
import com.dorrelix.emas.tunneling.AATInfoSingleSource;
import com.dorrelix.emas.tunneling.AATMain;
import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

public class AAMDeviceConnectionCheck {
    /**
     * Outcome of one device check; a device cached with CONNECTION_FAILED is checked again, while
     * the other two values are replayed from the cache.
     */
    enum CheckResult
    {
        CONNECTION_FAILED,
        VERSION_NOT_SUPPORTED,
        SUCCESS
    }

    /**
     * Called from the worker thread for cached outcomes, and from whichever thread runs the
     * network API and tunnel callbacks for fresh ones.
     */
    public interface ConnectionCheckListener
    {
        public void deviceConnectionResult(AAMInfoSingleDevice aDevice,
                                           CheckResult aResult);
    }

    /**
     * Milliseconds the worker waits on the monitor after a successful connect, unless
     * disconnected() wakes it earlier.
     */
    public static final int CONNECTION_CHECK_TIMEOUT = 10000;
    /**
     * Milliseconds the worker sleeps after a successful connect attempt before it takes the next
     * device.
     */
    public static final int DISCONNECTION_DELAY = 200;
    /**
     * Bound on pending devices; checkDeviceConnection uses addAll, which on an ArrayBlockingQueue
     * adds items one by one and throws IllegalStateException when full, so 25 devices given to an
     * empty queue add 20 and then throw.
     */
    public static final int WAITING_QUEUE_CAPACITY = 20;
    /**
     * Guards mCheckCompleted and carries the wake-up from disconnected() to the worker waiting in
     * doConnect.
     */
    final Object mCheckCompletionMonitor = new Object();
    /**
     * Reset by the worker before each connect and set by disconnected(); because it is tested
     * under the monitor, a disconnect that comes before the worker starts waiting still ends the
     * wait at once.
     */
    volatile boolean mCheckCompleted;
    AANMain mNetAPIMain;
    AATMain mTunnelMain;
    AAMMain mMiddleware;
    ConnectionCheckListener mListener;
    ArrayBlockingQueue<AAMInfoSingleDevice> mWaitingQueue;
    /**
     * Cached outcome per device, keyed by the device object's equals and hashCode; Hashtable
     * methods are synchronized, so callback threads can write while the worker reads.
     */
    Hashtable<AAMInfoSingleDevice, CheckResult> mCheckResult;
    /**
     * Device under the current check; set by the worker in doConnect and cleared by
     * setCheckResult, so null means this attempt already has an outcome.
     */
    AAMInfoSingleDevice mCurrentDevice;
    /**
     * Local address of the network API transport, passed to the tunnel layer on each connect.
     */
    byte[] mAppIp;

    /**
     * Builds both protocol layers, wires their listeners to the inner handlers, and then starts
     * the worker, which runs until it is interrupted; no reference to the thread is kept.
     */
    public AAMDeviceConnectionCheck(AAMMain aMiddleware, ConnectionCheckListener aListener)
    {
        mMiddleware = aMiddleware;
        mListener = aListener;
        mNetAPIMain = new AANMain();
        mNetAPIMain.setListener(new NetAPIHandler());
        mTunnelMain = new AATMain(mMiddleware.getContext());
        mTunnelMain.setListener(new TunnelHandler());
        mWaitingQueue = new ArrayBlockingQueue<>(WAITING_QUEUE_CAPACITY);
        mCheckResult = new Hashtable<>();

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                doConnectionCheck();
            }
        }).start();
    }

    /**
     * Only queues the devices and returns; outcomes arrive later through the listener. Devices are
     * not deduplicated, so a device listed twice is handled twice, and the second time it may be
     * answered from the cache.
     */
    public void checkDeviceConnection(List<AAMInfoSingleDevice> aDeviceList)
    {
        Log.d("AAMDeviceConnectionCheck", "checkDeviceConnection");
        mWaitingQueue.addAll(aDeviceList);
    }

    /**
     * Drops only devices not yet taken; a device already under check still runs to its outcome.
     */
    public void cancel()
    {
        mWaitingQueue.clear();
    }

    /**
     * Forgets all cached outcomes, so every device is connected again the next time it is queued.
     */
    public void clearCheckResult()
    {
        mCheckResult.clear();
    }

    /**
     * Blocks on take, then either connects or replays the cache; for example, a device cached as
     * SUCCESS gets an immediate SUCCESS callback on this thread with no network traffic. The loop
     * ends only on interruption.
     */
    private void doConnectionCheck()
    {
        while (true)
        {
            try {
                AAMInfoSingleDevice device = mWaitingQueue.take();
                Log.d("AAMDeviceConnectionCheck", "doConnectionCheck " + device.getFriendlyName());

                CheckResult result = mCheckResult.get(device);
                if ((result == null) || (result == CheckResult.CONNECTION_FAILED))
                {
                    doConnect(device);
                }
                else
                {
                    mListener.deviceConnectionResult(device, result);
                }
            }
            catch (InterruptedException exc)
            {
                exc.printStackTrace();
                break;
            }
        }
    }

    /**
     * The current device and the flag are set before connect, because callbacks from this attempt
     * may run before connect returns.
     */
    private void doConnect(AAMInfoSingleDevice aDevice) throws InterruptedException
    {
        Log.d("AAMDeviceConnectionCheck", "doConnect");

        mCurrentDevice = aDevice;
        mCheckCompleted = false;
        int result = mNetAPIMain.connect(mCurrentDevice.getIp(), mMiddleware.getDeviceConnection().getCustomPort());
        // A nonzero return from connect is reported as failure at once, with no wait and no delay.
        if (result != 0)
        {
            setCheckResult(CheckResult.CONNECTION_FAILED);
        }
        else
        {
            // Testing the flag inside the same lock that disconnected() uses to set it keeps a
            // notify sent before wait from being lost.
            synchronized(mCheckCompletionMonitor)
            {
                if (!mCheckCompleted)
                    mCheckCompletionMonitor.wait(CONNECTION_CHECK_TIMEOUT);
            }

            // Ends a connection still open after the timeout, so the next device starts from a
            // closed link.
            if (mNetAPIMain.isConnected())
                mNetAPIMain.disconnect();

            /*
            Before start the next check a delay is necessary to be sure that the
            previous connection is totally closed.
             */
            Thread.sleep(DISCONNECTION_DELAY);
        }
    }

    /**
     * Synchronized, so outcomes from different callback threads are recorded one at a time. Only
     * the first call per attempt stores the outcome, tells the listener and clears mCurrentDevice.
     * For example, once hostDescriptionIndicatorInfo stores SUCCESS, a following disconnected()
     * finds mCurrentDevice null and does not overwrite it with CONNECTION_FAILED.
     */
    synchronized private void setCheckResult(CheckResult aResult)
    {
        Log.d("AAMDeviceConnectionCheck", "setCheckResult " + aResult.toString());
        if (mCurrentDevice != null)
        {
            mCheckResult.put(mCurrentDevice, aResult);
            mListener.deviceConnectionResult(mCurrentDevice, aResult);
            mCurrentDevice = null;
        }

        // Runs for every outcome, including the doConnect path where connect returned nonzero.
        if (mNetAPIMain.isConnected())
            mNetAPIMain.disconnect();
    }

    /**
     * Network API callbacks; only the connection lifecycle, errors, tunnel acknowledgements and
     * inbound tunnel data are acted on, and every other callback is ignored.
     */
    class NetAPIHandler implements AANMainListener
    {
        @Override
        public void disconnected()
        {
            // The tunnel layer is told the link is gone before failure is recorded; if the attempt
            // already has an outcome, setCheckResult ignores this failure.
            mTunnelMain.disconnected();
            setCheckResult(CheckResult.CONNECTION_FAILED);

            // Wakes the worker waiting in doConnect; this is the only place that ends the wait
            // before the timeout.
            synchronized(mCheckCompletionMonitor)
            {
                mCheckCompleted = true;
                mCheckCompletionMonitor.notify();
            }
        }

        @Override
        public void errorInfo(int aCommandId, String aCommandString, int aErrorCode, String aDescription)
        {
            // Any network API error ends the current attempt as a failure.
            setCheckResult(CheckResult.CONNECTION_FAILED);
        }

        @Override
        public void successInfo(int aCommandId, String aCommandString) {
            // Tunnel-to-host command acknowledged
            if (aCommandId == 70043)
            {
                // Passes this acknowledgement on to the tunnel layer; all other command ids are
                // ignored here.
                mTunnelMain.tunnelToHostReplied();
            }
        }

        @Override
        public void APIVersionInfo(String aVersion, String aReqVersion)
        {
        }

        @Override
        public void connected()
        {
            // The device's IP string, as bytes, is the tunnel's peer address; mAppIp is the local
            // side.
            byte[] ip = AAMDeviceConnection.stringToIp(mCurrentDevice.getIp());
            try {
                // Local address passed to the tunnel. It is read here, as the handshake can end
                // before connect() returns to the worker. If it cannot be read, mAppIp keeps its
                // previous value, which is null before the first success.
                mAppIp = mNetAPIMain.getTransport().getLocalAddress();
            }
            catch(IOException exc)
            {
                Log.e("AAMDeviceConnectionCheck", "IP Error - no socket connection: 1");
            }
            // Starts the tunnel exchange; the version reply comes back through
            // TunnelHandler.tunnelAndDescriptionVersionInfo.
            mTunnelMain.connected(mAppIp, ip);
            // Request the tunnel and descriptor version
            mTunnelMain.sendCommandWithoutParams((short) -1, 1);
        }

        @Override
        public void pingReply(String aTimestamp)
        {

        }

        @Override
        public void viewStateInfo(int aState, int aTransactionID)
        {

        }

        @Override
        public void activeListInfo(String aTitle, int aContentBrowser, int aListId, int aTotalCount, int aBrowseDepth,
                                   int aSelectionHint, String aItype, String aStype, String aItemID,
                                   String aArtist, String aAlbum, String aGenre, String aComposer,
                                   String aPerformer, String aConductor, String aDate,
                                   int aUPnPClass, String aDescription, String aSlogan,
                                   String aLanguage, String aPlace, String aAlbumArtUrl,
                                   String aArtistDescr, String aAlbumDescr)
        {

        }

        @Override
        public void rowsInfo(List<AANInfoSingleRow> aRows)
        {

        }

        @Override
        public void playInfo(AANPlayInfo aInfo)
        {

        }

        @Override
        public void playStateInfo(int aState)
        {

        }

        @Override
        public void randomInfo(int aUseRandom)
        {

        }

        @Override
        public void repeatInfo(int aMode)
        {

        }

        @Override
        public void validTransportControlsInfo(AANValidTransportControls aValidTransportControls)
        {

        }

        @Override
        public void volumeInfo(int aVolume)
        {

        }

        @Override
        public void muteInfo(boolean aMute)
        {

        }

        @Override
        public void debugInfo(String aModule, int aLevel, String aText)
        {

        }

        @Override
        public void messageInfo(String aMessageID, String aSourceStationID, List<AANInfoSingleRow> aEntries)
        {

        }

        @Override
        public void bridgeCoAppVersionsInfo(String aBSLVersions, String aAPPVersions, String aCNEVersions)
        {

        }

        @Override
        public void networkConnectionStatusInfo(AANNetworkConnectionStatus aConnectionStatus)
        {

        }

        @Override
        public void MACAddressInfo(String aRadioMac)
        {

        }

        @Override
        public void debugModuleListInfo(List<AANDebugModuleInfo> aModulesInfo)
        {

        }

        @Override
        public void searchInfo(int aFoundRows, int aSearchDataBase)
        {

        }

        @Override
        public void tunnelFromHost(byte[] aData)
        {
            // Inbound half of the bridge: host bytes go to the tunnel layer, whose parsed replies
            // come back through TunnelHandler.
            mTunnelMain.dataFromHost(aData);
        }

        @Override
        public void playtimeInfo(int aPlayTime)
        {

        }

        @Override
        public BeforeCommandSendResponse beforeCommandSend(int aCommand)
        {
            // No network API command is blocked during a check.
            return BeforeCommandSendResponse.ALLOWED;
        }

        @Override
        public void favouritesStatusInfo(int aState, int aNumberFavsAvalible, int aNumberOfRows)
        {

        }

        @Override
        public void asyncFavRowsInfo(List<AANInfoSingleRow> aRows)
        {

        }

        @Override
        public void addListItemToFavouritesInfo(int aItemCount, boolean aFavouritesAlreadyFull, boolean aNotAllItemsAdded,
                                                boolean aInternalError)
        {

        }

        @Override
        public void deletedRowConfirmation()
        {

        }

        @Override
        public void airableFormInfo(String aFormID, String aFormTitle, String aFormText,
                                    ArrayList<AANAirableFormButton> aButton, ArrayList<AANAirableFormItem> aItem)
        {

        }
    }

    /**
     * Tunnel callbacks; only errors, the version reply, the host description indicator and
     * outbound data are acted on, and every other callback is ignored.
     */
    class TunnelHandler implements AATMainListener
    {
        @Override
        public void settingsReply(short aSeq, int aTunnelCommand, byte[] aStringData) {

        }

        @Override
        public void replyWithoutParams(short aSeq, int aTunnelCommand) {

        }

        @Override
        public void replyWithU8(short aSeq, int aTunnelCommand, short aU8) {

        }

        @Override
        public void replyWithU16(short aSeq, int aTunnelCommand, int aU16) {

        }

        @Override
        public void replyWithU32(short aSeq, int aTunnelCommand, long aU32) {

        }

        @Override
        public void replyWithString(short aSeq, int aTunnelCommand, String aString) {

        }

        @Override
        public void replyWithRequestIdAndIp(short aSeq, int aTunnelCommand, short aU8, byte[] aIp) {

        }

        @Override
        public void replyWithRows(short aSeq, int aTunnelCommand, AATInfoSingleRow[] aRows) {

        }

        @Override
        public void errorInfo(int aErrorCode, short aSeq, short aErrorTunnelId,
                              String aErrorCause) {
            // Any tunnel error ends the current attempt as a failure.
            setCheckResult(CheckResult.CONNECTION_FAILED);
        }

        @Override
        public void tunnelAndDescriptionVersionInfo(short aTunnel_version_major,
                                                    short aTunnel_version_minor, short aDescriptor_format_version) {
            // Second step of the check. Unsupported versions give VERSION_NOT_SUPPORTED, which
            // stays cached and is not checked again until clearCheckResult.
            if (mTunnelMain.isTunnelAndDescriptionVersionSupported(aTunnel_version_major,
                    aTunnel_version_minor, aDescriptor_format_version))
            {
                // Request the host description indicator
                mTunnelMain.sendCommandWithoutParams((short) -1, 3);
            }
            else
            {
                setCheckResult(CheckResult.VERSION_NOT_SUPPORTED);
            }
        }

        @Override
        public void addCompleteListInfo(short aSeq, long aNumAdded, boolean aListFull,
                                        boolean aNonplayableItems, boolean aInternalError) {

        }

        @Override
        public void hostDescriptionInfo(AATDescriptor[] aHostDesc) {

        }

        @Override
        public void cdTracksInfo(short aSeq, List<Integer> aCdTracks) {

        }

        @Override
        public void hostDescriptionIndicatorInfo(String aMac, int aComponentCount) {
            // The MAC is stored on the device object before SUCCESS is reported, so the listener
            // already sees it.
            if (mCurrentDevice != null)
            {
                Log.d("AAMDeviceConnectionCheck", "MAC: " + aMac);
                mCurrentDevice.setMac(aMac);
            }
            setCheckResult(CheckResult.SUCCESS);
        }

        @Override
        public void resumeSourceInfo(short aSeq, boolean aHasResumeSource) {

        }

        @Override
        public void messageInfo(int aMessageId, String aHeadline, int aDismissOption,
                                String aDescriptiveText) {

        }

        @Override
        public void sourceListInfo(short aCurrentPlaySource, short aCurrentWriteSource,
                                   short aCurrentResumeSource, AATInfoSingleSource[] aSourceList) {

        }

        @Override
        public void dABNowPLayingInfo(String aShortLabel, String aLabel, String aTextLabel,
                                      Integer aQualityLabel, String aArtistLabel) {

        }

        @Override
        public void dABStationsInfo(short aSeq, List<String> aStationsLabel) {

        }

        @Override
        public void supportedExtensionsInfo(short aSeq, Set<Short> aExtensionId) {

        }

        @Override
        public void signalStrengthInfo(short aSeq, int aSignalStrength) {

        }

        @Override
        public void activeListInfo(short aSeq, int aListId, long aCount,
                                   long aSelectionHint, int aDepth, String aTitle,
                                   String aItype, String aStype, String aItemID, String aArtist,
                                   String aAlbum, String aGenre, String aComposer, String aPerformer,
                                   String aConductor, String aDate, int aUPnPClass,
                                   String aDescription, String aSlogan, String aLanguage, String aPlace,
                                   String aAlbumArtUrl, String aArtistDescr, String aAlbumDescr) {

        }

        @Override
        public void searchListInfo(short aSeq, long aItemCount, long aFrequencyCurrent) {

        }

        @Override
        public void handlesSupportedForAdding(short aSeq, short aUpnpId, short[] aSupportedHandles) {

        }

        @Override
        public void handlesSupportedForFiltering(short aSeq, short[] aSupportedHandles) {

        }

        @Override
        public void totalPlaytimeInfo(short aSeq, short aTrackState, short aPlaystate, long aTime) {

        }

        @Override
        public void CDInfoInfo(short aHandle, short aScope, short aTrack,
                               long aPlaytime, String aTitle, String aArtist) {

        }

        @Override
        public BeforeCommandSendResponse beforeCommandSend(int aTunnelCommand) {
            // No tunnel command is blocked during a check.
            return BeforeCommandSendResponse.ALLOWED;
        }

        @Override
        public void dataToHost(byte[] aData) {
            // Outbound half of the bridge: bytes from the tunnel layer are sent over the network
            // API connection.
            mNetAPIMain.sendTunnelToHost(aData);
        }
    }
}
