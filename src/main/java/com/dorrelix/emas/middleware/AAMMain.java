/*
 * Coordinates a client for a networked audio device by joining discovery, a NetAPI channel and a
 * tunnel channel whose replies drive a small state machine and the play, browse, source, message
 * and settings models. Discovery results pass through a connection check into the device
 * connection; NetAPIHandler and TunnelHandler then turn incoming replies into calls on the shared
 * models and into broadcast notifications. Tunnel traffic rides on the NetAPI link: tunnel output
 * is sent with sendTunnelToHost, and data from the host is fed back into the tunnel. Until the
 * connection state reaches 4, each channel's beforeCommandSend holds back commands that are not on
 * its allow-list, and handleConnectedMaster releases them once state 4 is broadcast. The connect
 * sequence parks the state at 254 and then chains initial requests until a state reply moves it
 * on.
 */
package com.dorrelix.emas.middleware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.dorrelix.emas.AWS.DynamoDBManager;
import com.dorrelix.emas.R;
import com.dorrelix.emas.discovery.AADInfoSingleDevice;
import com.dorrelix.emas.discovery.AADMain;
import com.dorrelix.emas.discovery.AADMainListener;
import com.dorrelix.emas.mediaserver.HttpServer;
import com.dorrelix.emas.mediaserver.MediaArray;
import com.dorrelix.emas.mediaserver.MediaServer;
import com.dorrelix.emas.middleware.setting.AAMSettingAppVolumeLimitation;
import com.dorrelix.emas.middleware.setting.AAMSettingDeviceName;
import com.dorrelix.emas.middleware.setting.AAMSettingLanguage;
import com.dorrelix.emas.middleware.setting.AAMSettingVolumeControl;
import com.dorrelix.emas.middleware.setting.AAMSettings;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns one instance of each channel and model; every other object built in the constructor gets a
 * reference back to this instance and reaches its siblings through the getters here.
 */
public class AAMMain
{
    /**
     * Milliseconds that setBusy waits before it broadcasts a busy-on change; the value is passed
     * straight to Thread.sleep.
     */
    public static final int DEFAULT_BUSY_NOTIFICATION_DELAY = 50;


    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------

    static final boolean HTTP_RESTRICT_IP = false;

    Context mContext;

    AADMain mDiscoveryMain;
    AANMain mNetAPIMain;
    AATMain mTunnelMain;
    MediaServer mMediaServer;

    AAMNotification mNotification;

    AAMDeviceConnection mDeviceConnection;
    AAMDeviceConnectionCheck mDeviceConnectionCheck;

    AAMSources mSources;

    AAMBrowse mBrowse;
    AAMBrowseAsync mBrowseBackground;

    AAMPlaySeDMP mPlaySeDMP;
    AAMPlay mPlayAuxInput;
    AAMPlayCD mPlayCD;
    AAMPlayDAB mPlayDAB;
    AAMPlayFM mPlayFM;

    AAMSettings mSettings;
    AAMDataResume mDataResume;
    AAMMessage mMessage;

    /**
     * Last busy flag received; notifyBusy reads it at send time, so a delayed notification reports
     * the value current when it fires, not when it was scheduled.
     */
    boolean mBusy;
    int mBusySource;
    /**
     * Delay in milliseconds before a busy-on notification; setBusyOnNotificationDelay can change
     * it at run time.
     */
    int mBusyOnNotificationDelay =DEFAULT_BUSY_NOTIFICATION_DELAY;

    /**
     * Value 1 makes getBrowse return the background browser; any other value selects the
     * foreground browser. It starts at 2, the value whose arrival triggers a row reload in
     * activateBrowseBackground.
     */
    int mBrowseBackgroundState = 2;
    /**
     * Time of the last user-activity command sent, used by sendUserActivityInfo to throttle the
     * sends.
     */
    Date mLastUserActivity = new Date();
    /**
     * Minimum gap in milliseconds between two user-activity commands; the comparison is strict, so
     * a gap of exactly 5000 does not send.
     */
    static public int USER_ACTIVITY_SEND_PERIOD = 5000;

    /**
     * View state last reported by the NetAPI viewStateInfo callback.
     */
    int mCurrentViewState;

    int mInstanceIdentifier;

    /**
     * Device state as last applied by setState. NetAPIHandler.connected also writes 254 here
     * directly, without a notification.
     */
    short mCurrentState;
    short mPreviousState;
    short mShadowState;
    /**
     * State last requested through switchToState; handleRequestNewStateError reads it to know
     * which view a refused switch was for. 255 matches none of the cases there.
     */
    short mRequestingState;
    /**
     * Holds 0 or 1 as reported by the device, or 2 for any other value; it also starts at 2.
     */
    short mTidalFirstTime;
    short mQobuzFirstTime;

    /**
     * Play model in use. setCurrentPlay and handleGetPlaySourceReply replace it, and getPlay
     * returns it.
     */
    AAMPlay mCurrentPlay;

    /**
     * Only stored and returned here; this class never reads it itself.
     */
    int mMasterWaitThreadSleep;

    /**
     * Remote manufacturers keyed by numeric id and filled once by initRemoteManufacturers; a
     * lookup of an unknown id returns null.
     */
    SparseArray<AAMRemoteManufacturerInfo> mRemoteManufacturerMap = new SparseArray<AAMRemoteManufacturerInfo>();
    /**
     * Tunnel commands that TunnelHandler.beforeCommandSend lets through even when the connection
     * state is not 4.
     */
    List<Integer> mTunnelWithoutMasterCommandList = new ArrayList<Integer>();
    /**
     * NetAPI commands that NetAPIHandler.beforeCommandSend lets through even when the connection
     * state is not 4.
     */
    List<Integer> mNetAPIWithoutMasterCommandList = new ArrayList<Integer>();

    DynamoDBManager mDynamoDBManager;

    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------

    public AAMMain(Context aContext,
                   int aInstanceIdentifier)
    {
        mContext = aContext;
        mInstanceIdentifier = aInstanceIdentifier;

        // Initial values: state 0, no requested state (255), and both first-time flags at 2, the
        // same value setTidalFirstTime stores for an unknown input.
        mCurrentState = 0;
        mPreviousState = 0;
        mRequestingState = 255;
        mTidalFirstTime = 2;
        mQobuzFirstTime = 2;

        // Each channel gets its listener before anything can arrive, so no early callback is lost.
        mDiscoveryMain = new AADMain(mContext);
        mDiscoveryMain.setListener(new DiscoveryHandler());

        mNetAPIMain = new AANMain();
        mNetAPIMain.setListener(new NetAPIHandler());

        mTunnelMain = new AATMain(mContext);
        mTunnelMain.setListener(new TunnelHandler());

        mMediaServer = new MediaServer(mContext);

        mNotification = new AAMNotification(aContext);

        // Components built from here on take this instance and reach the channels through its
        // getters, which is why the channels are created first.
        mDeviceConnection = new AAMDeviceConnection(this);
        mDeviceConnectionCheck = new AAMDeviceConnectionCheck(this,
                new DeviceConnectionCheckListener());

        mSources = new AAMSources(this);

        mBrowse = new AAMBrowse(this);
        mBrowseBackground = new AAMBrowseAsync(this);

        mPlaySeDMP = new AAMPlaySeDMP(this);
        mPlayAuxInput = new AAMPlay(this);
        mPlayCD = new AAMPlayCD(this);
        mPlayDAB = new AAMPlayDAB(this);
        mPlayFM = new AAMPlayFM(this);

        mSettings = new AAMSettings(this);
        mDataResume = new AAMDataResume();
        mMessage = new AAMMessage(this);

        mDynamoDBManager = new DynamoDBManager(aContext);

        // initial play is the SeDMP play
        mCurrentPlay = mPlaySeDMP;

        // On a DeviceConnectionChanged broadcast carrying connection state 4, the current state's
        // data is reloaded and held commands are released; other states are ignored here.
        mNotification.receive(new BroadcastReceiver() {
            @Override
            public void onReceive(Context aContext, Intent aIntent) {

                if (aIntent.getIntExtra("AAMConnectionState", 0) == 4) {
                    handleConnectedMaster();
                }
            }
        }, "DeviceConnectionChanged");

        // Both lookup tables are filled last. They are only read by the channel callbacks and by
        // getRemoteManufacturer.
        initCommandsWithoutMaster();
        initRemoteManufacturers();
    }



    // ---------------------------------------------------------------------------------------------
    // Accessors
    // ---------------------------------------------------------------------------------------------

    public Context getContext()
    {
        return mContext;
    }

    public AAMNotification getNotification()
    {
        return mNotification;
    }

    public AAMDeviceConnection getDeviceConnection()
    {
        return mDeviceConnection;
    }

    public AAMDeviceConnectionCheck getDeviceConnectionCheck() {

        return mDeviceConnectionCheck;
    }

    public AAMSources getSources()
    {
        return mSources;
    }

    public AAMPlay getPlay()
    {
        return mCurrentPlay;
    }

    /**
     * The background browser is returned only while mBrowseBackgroundState is 1. Callers that use
     * getBrowse, such as rowsInfo, therefore switch targets together with that state.
     */
    public AAMBrowse getBrowse() {

        if (mBrowseBackgroundState== 1) {
            return mBrowseBackground;
        }
        else
            return mBrowse;

    }

    /**
     * Does nothing if the state is unchanged. On a switch to 2 in state 4 or 7, the states
     * setState routes to handleBrowseState, the next rows are loaded from the foreground browser,
     * because getBrowse already sees the new value. Every real change sends a BackgroundBrowse
     * notification.
     */
    public void activateBrowseBackground(int aState) {

        if(aState!=mBrowseBackgroundState) {

            mBrowseBackgroundState=aState;

            if(aState==2) {

                switch (getCurrentState()) {
                    case 4:
                    case 7:
                        getBrowse().loadNextRows();
                        break;
                    default:
                        //no-op
                }

            }

            getNotification().send("BackgroundBrowse");
        }
    }


    public AAMSettings getSettings()
    {
        return mSettings;
    }

    public AAMDataResume getDataResume() {

        return mDataResume;
    }

    public AAMMessage getMessage() {

        return mMessage;
    }

    public AADMain getDiscoveryMain()
    {
        return mDiscoveryMain;
    }

    public AANMain getNetAPIMain()
    {
        return mNetAPIMain;
    }

    public AATMain getTunnelMain()
    {
        return mTunnelMain;
    }

    public DynamoDBManager getDynamoDBManager(){ return  mDynamoDBManager;}

    public int getCurrentViewState() {

        return mCurrentViewState;
    }

    protected MediaServer getMediaServer()
    {
        return mMediaServer;
    }

    public short getCurrentState() {

        return mCurrentState;
    }

    public short getTidalFirstTime() {
        return mTidalFirstTime;
    }

    public short getQobuzFirstTime() {
        return mQobuzFirstTime;
    }

    public short getPreviousState() {

        return mPreviousState;
    }

    public int getInstanceIdentifier()
    {
        return mInstanceIdentifier;
    }

    public void setInstanceIdentifier(int aInstanceIdentifier)
    {
        mInstanceIdentifier = aInstanceIdentifier;
    }

    public boolean isBusy() {

        return mBusy;
    }

    public int getBusySource() {
        return mBusySource;
    }

    public int getBusyOnNotificationDelay() {
        return mBusyOnNotificationDelay;
    }

    public void setBusyOnNotificationDelay(int aDelay) {
        mBusyOnNotificationDelay = aDelay;
    }

    public int getMasterWaitThreadSleep() {
        return mMasterWaitThreadSleep;
    }

    public int getBackgroundBrowseState() {
        return mBrowseBackgroundState;
    }

    public void setMasterWaitThreadSleep(int aSleep) {
        mMasterWaitThreadSleep = aSleep;
    }

    // ---------------------------------------------------------------------------------------------
    // Interface
    // ---------------------------------------------------------------------------------------------

    public void setPower(boolean aOn)
    {
        // U8 command 11 with 1 for on and 2 for off, sent on handle -1, as is every command here
        // that is not aimed at a source's own handle.
        getTunnelMain().sendCommandWithU8((short) -1,
                                          11,
                                          aOn ? (short) 1 : (short) 2);
    }

    /**
     * Skipped when the state is already current or while in state 1, the state setState treats as
     * standby. The target is recorded before sending, so an error reply can be matched to it.
     */
    public void switchToState(short aState)
    {
        if (aState != mCurrentState && mCurrentState != 1)
        {
            mRequestingState = aState;
            getTunnelMain().sendCommandWithU8((short) -1,
                                              12,
                                              aState);
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    public void notifyError(Intent aUserInfo)
    {
    }

    /**
     * Broadcasts a StateChanged intent carrying both states; setState calls it only after the new
     * state's handler has run.
     */
    public void notifyStateChanged(short aPrevState,
                                   short aNewState)
    {
        Intent userData;

        userData = new Intent();
        userData.putExtra("AAMPreviousState", aPrevState);
        userData.putExtra("AAMNewState", aNewState);

        getNotification().send("StateChanged", userData);
    }

    /**
     * Sends the current mBusy value rather than a parameter, so what it reports depends on when it
     * runs.
     */
    public void notifyBusy()
    {
        Intent userData;

        userData = new Intent();
        userData.putExtra("AAMBusy", mBusy);

        getNotification().send("Busy", userData);

    }

    /**
     * Broadcasts the capability id and handle of a newly selected source; TunnelHandler sends it
     * for reply 257 when the handle resolves to a known source.
     */
    public void notifySourceChanged(int aCapabilityId,
                                    short aHandle)
    {
        Intent userData;

        userData = new Intent();
        userData.putExtra("SourceSelectedCapID", aCapabilityId);
        userData.putExtra("SourceSelectedHandle", aHandle);

        getNotification().send("SourceSelectedChanged", userData);
    }

    /**
     * Packs an airable form into one AirableFormDataNotification intent; the button and item lists
     * travel as parcelable array extras.
     */
    public void notifyFormData(String aID,
                               String aTitle,
                               String aDescription,
                               ArrayList<AANAirableFormButton> aFormButtons,
                               ArrayList<AANAirableFormItem> aFormItems)
    {
        Intent userData;

        userData = new Intent();
        userData.putExtra("AirableFormID", aID);
        userData.putExtra("AirableFormTitle", aTitle);
        userData.putExtra("AirableFormDescription", aDescription);
        userData.putParcelableArrayListExtra("AirableFormButtons", aFormButtons);
        userData.putParcelableArrayListExtra("AirableFormItems", aFormItems);

        getNotification().send("AirableFormDataNotification", userData);
    }

    /**
     * Sends an empty intent, so receivers react to the notification name alone; triggered by
     * tunnel reply 25.
     */
    public void notifyFormCancelled()
    {
        Intent userData;

        userData = new Intent();


        getNotification().send("AirableFormCancelledNotification", userData);
    }

    /**
     * Busy-on is announced from a new thread after mBusyOnNotificationDelay ms; busy-off is
     * announced at once. Example with the 50 ms default: true then false 20 ms later gives an
     * immediate false broadcast, and at 50 ms the delayed one also reports false, because
     * notifyBusy reads mBusy when it fires. An interrupted sleep just sends early.
     */
    public void setBusy(final boolean aBusy) {

        mBusy=aBusy;

        if(mBusy) {

            final AAMMain aam=this;

            // notify busy only after the configured delay
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {Thread.sleep(getBusyOnNotificationDelay());} catch (InterruptedException e) { };
                    aam.notifyBusy();
                }
            }).start();

        }
        else {
            notifyBusy();
        }
    }

    /**
     * Throttled keep-alive sent only while connected in state 4. Example: last send at t=0; a call
     * at 3000 ms sends nothing, and a call at 6000 ms sends tunnel command 21 and moves the mark
     * to 6000.
     */
    public void sendUserActivityInfo() {

        if(getDeviceConnection().getConnectionState()==4) {

            Date curDate=new Date();

            long diff=curDate.getTime()-mLastUserActivity.getTime();

            if(diff>AAMMain.USER_ACTIVITY_SEND_PERIOD) {

                Log.i("AAMMain", "USER_ACIVITY");
                mLastUserActivity=curDate;

                getTunnelMain().sendCommandWithoutParams((short) -1, 21);
            }
        }
    }


    // ---------------------------------------------------------------------------------------------
    // Internal methods
    // ---------------------------------------------------------------------------------------------


    protected void setState(short aState) {

        // A repeated value is logged but changes nothing and sends no notification.
        Log.d("AAM", "STATE: " + aState);

        if (aState != mCurrentState) {

            // The browse data is marked invalid (0) before any handler runs, so a browse handler
            // always starts from a reload.
            short prevState = mCurrentState;
            mPreviousState = mCurrentState;
            mCurrentState = aState;

            // all browse data is invalid
            getBrowse().setBrowseDataValid(0);

            // Leaving state 1 first runs handlePowerOn, and then the new state's handler. For
            // example, 1 to 4 restores the settings and servers and then requests the browse
            // source.
            if (prevState == 1) {

                handlePowerOn();
            }

            // States 3/6, 4/7, 5/8, 9/10 and 11 have loaders; any other state only updates the
            // fields and sends a notification.
            switch (mCurrentState) {

                case 1:

                    handleStandbyState(prevState);

                    break;

                case 3:
                case 6:

                    handlePlayState();

                    break;

                case 4:
                case 7:

                    handleBrowseState();

                    break;

                case 5:
                case 8:

                    handleMessageState(prevState);

                    break;

                case 9:
                case 10:

                    handleResumingState();

                    break;

                case 11:

                    handleSettingsState();

                    break;

            }

            // send notification
            notifyStateChanged(prevState, mCurrentState);

        }
    }

    /**
     * Only stored and logged; nothing here reads mShadowState back.
     */
    protected void setShadowState(short aState) {

        Log.d("AAM", "Shadow STATE: " + aState);

        if (aState != mShadowState) {

            mShadowState = aState;

        }
    }

    /**
     * Any value other than 0 or 1 collapses to 2. For example, a reply of 7 stores 2.
     */
    protected void setTidalFirstTime(short aParam) {

        switch (aParam) {
            case 0:

                mTidalFirstTime = 0;

                break;
            case 1:

                mTidalFirstTime = 1;

                break;
            default:
                mTidalFirstTime = 2;
                break;
        }
    }

    protected void setQobuzFirstTime(short aParam) {

        switch (aParam) {
            case 0:

                mQobuzFirstTime = 0;

                break;
            case 1:

                mQobuzFirstTime = 1;

                break;
            default:
                mQobuzFirstTime = 2;
                break;
        }
    }

    /**
     * Runs when state 1 is left and, 500 ms after, on a move to connection state 4. It pushes the
     * saved app volume limit to the device, refreshes volume control, language and device name,
     * and restarts the media servers.
     */
    private void handlePowerOn()
    {

        // send saved app volume limitation
        AAMSettingAppVolumeLimitation savedVolumeLimit = getSettings().getAppVolumeLimitation();
        if (savedVolumeLimit != null) {

            // The values are read from the default SharedPreferences. A missing flag means false
            // and a missing or null volume means 0, so a first run sends (false, 0).
            SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

            Boolean savedAppVollimitationEnabled = false;
            if (mSharedPrefs.contains("appVolumeLimitationEnabled")) {
                savedAppVollimitationEnabled = mSharedPrefs.getBoolean("appVolumeLimitationEnabled", false);
                Log.d("VolumeLimit", "appVolumeLimitationEnabled=" + Boolean.toString(savedAppVollimitationEnabled));
            } else
                Log.d("VolumeLimit", "appVolumeLimitationEnabled not found");
            int savedMaxAppVolume = 0;
            if (mSharedPrefs.contains("maxAppVolume")) {
                String mString = mSharedPrefs.getString("maxAppVolume", null);
                if (mString == null)
                    savedMaxAppVolume = 0;
                else {
                    // maxAppVolume is stored as a String and must parse as an int, or
                    // Integer.valueOf throws NumberFormatException; the value is then narrowed to
                    // short for setMaxAppVolume.
                    savedMaxAppVolume = Integer.valueOf(mString);
                    Log.d("VolumeLimit", " maxAppVolume=" + Integer.toString(savedMaxAppVolume));
                }
            } else
                Log.d("VolumeLimit", "maxAppVolume not found");

            Log.d("VolumeLimit", "appVolumeLimitationEnabled=" + Boolean.toString(savedAppVollimitationEnabled));
            Log.d("VolumeLimit", " maxAppVolume=" + Integer.toString(savedMaxAppVolume));


            savedVolumeLimit.setMaxAppVolume(savedAppVollimitationEnabled, (short) savedMaxAppVolume);

        }



        // refresh settings
        AAMSettingVolumeControl volumeControl = getSettings().getVolumeControl();
        if (volumeControl != null)
            volumeControl.refreshSettingData();

        AAMSettingLanguage language = getSettings().getLanguage();
        if (language != null)
            language.refreshSettingData();

        AAMSettingDeviceName deviceName = getSettings().getDeviceName();
        if (deviceName != null) {
            // Only the device-name refresh is asked to send a notification.
            deviceName.setSendNotification(true);
            deviceName.refreshSettingData();
        }


        // With the play-my-files preference on, the HTTP and media servers are started at once.
        // After 500 ms they are stopped through handleStandbyState and started again, and the
        // timer cancels itself so its thread ends.
        if (getPlayMyFilesPreference()) {

            startHttpServer();
            startMediaServer();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    // restart http and media server
                    handleStandbyState((short) 0);
                    startHttpServer();
                    startMediaServer();
                    timer.cancel();

                }
            }, 500);

        }
    }


    /**
     * The previous state is not used; this only stops the media and HTTP servers, and only when
     * the play-my-files preference is on.
     */
    private void handleStandbyState(short aPrevState) {

        if (getPlayMyFilesPreference()) {

            stopMediaServer();
            stopHttpServer();

        }
    }

    /**
     * Marks the play model as loading. The source query (tunnel 13) goes out only when connected
     * in state 4; otherwise handleConnectedMaster repeats this call later.
     */
    private void handlePlayState() {

        // load play data
        getPlay().setSourceLoading(true);

        if (getDeviceConnection().getConnectionState() == 4) {
            getTunnelMain().sendCommandWithoutParams((short) -1, 13);
        }
    }

    /**
     * Asks the foreground browser, not getBrowse, for its current source, and only in connection
     * state 4.
     */
    private void handleBrowseState() {

        // load browse data
        if (getDeviceConnection().getConnectionState() == 4) {
            mBrowse.requestCurrentSource();
        }
    }

    /**
     * The message model is refreshed in every case. The request goes out when connected in state 4
     * or when the previous state was 12: tunnel 16 in state 5, NetAPI 70035 in state 8.
     */
    private void handleMessageState(short aPrevState) {

        // load message data
        getMessage().refreshMessageData();

        if (getDeviceConnection().getConnectionState() == 4 ||
            aPrevState == 12) {

            switch (mCurrentState) {

                case 5:
                    getTunnelMain().sendCommandWithoutParams((short) -1, 16);
                    break;
                case 8:
                    getNetAPIMain().sendCommandWithoutParams(70035);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refreshes the resume data and requests it with tunnel command 15. No connection-state check
     * is made here, so beforeCommandSend decides whether the command is held back.
     */
    private void handleResumingState() {

        // load all data that is needed (Resume)
        getDataResume().refreshResumeData();

        getTunnelMain().sendCommandWithoutParams((short) -1, 15);
    }

    /**
     * Sends tunnel command 5 when state 11 is entered.
     */
    private void handleSettingsState() {

        getTunnelMain().sendCommandWithoutParams((short) -1, 5);

    }

    private void handleFormState() {

    }

    /**
     * Sends command 259 on the source's own handle for each source without an extension set.
     * Replies reach supportedExtensionsInfo, which fills each set once; a non-zero send result is
     * only logged.
     */
    private void loadSupportedExtentions() {

        // trigger get supported extensions for all sources

        List<AAMSource> sources = getSources().getSourceArray();
        for (AAMSource source : sources) {

            if (source.getSupportedExtensions() == null) {

                int error = getTunnelMain().sendCommandWithoutParams(source.getHandle(), 259);
                if (error != 0) {
                    Log.e("AAM", "CMD_GET_SUPPORTED_EXTENSIONS error " + error);
                }
            }
        }
    }

    /**
     * Reloads the data of the current state's view once commands pass freely. handleMessageState
     * gets the current state as its previous state, so only the state-4 test in it applies here.
     */
    private void handleConnectedMaster() {

            switch(mCurrentState) {

                case 3:
                case 6:
                    handlePlayState();
                    break;
                case 4:
                case 7:
                    handleBrowseState();
                    break;
                case 5:
                case 8:
                    handleMessageState(mCurrentState);
                    break;
                }

            // Outside state 1, the power-on restore is run 500 ms later from a self-cancelling
            // timer, and commands held by both beforeCommandSend methods are released right away.
            if(mCurrentState!=1) {

                final Timer timerBusy = new Timer();
                timerBusy.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        handlePowerOn();
                        timerBusy.cancel();
                    }
                }, 500);

                getNetAPIMain().completePendingCommand();
                getTunnelMain().completePendingCommand();
            }

    }

    /**
     * Filled once from the constructor. These are the only commands the beforeCommandSend methods
     * let through before connection state 4; add any new command that must work before then.
     */
    private void initCommandsWithoutMaster() {

        mNetAPIWithoutMasterCommandList.add(70000);
        mNetAPIWithoutMasterCommandList.add(70001);
        mNetAPIWithoutMasterCommandList.add(70002);
        mNetAPIWithoutMasterCommandList.add(70040);
        mNetAPIWithoutMasterCommandList.add(70003);
        mNetAPIWithoutMasterCommandList.add(70032);
        mNetAPIWithoutMasterCommandList.add(70031);
        mNetAPIWithoutMasterCommandList.add(70034);
        mNetAPIWithoutMasterCommandList.add(70033);
        mNetAPIWithoutMasterCommandList.add(70004);
        mNetAPIWithoutMasterCommandList.add(70043);

        mTunnelWithoutMasterCommandList.add(1);
        mTunnelWithoutMasterCommandList.add(2);
        mTunnelWithoutMasterCommandList.add(3);
        mTunnelWithoutMasterCommandList.add(4);
        mTunnelWithoutMasterCommandList.add(6);
        mTunnelWithoutMasterCommandList.add(1537);
        mTunnelWithoutMasterCommandList.add(1538);
        mTunnelWithoutMasterCommandList.add(1539);
        mTunnelWithoutMasterCommandList.add(1540);
        mTunnelWithoutMasterCommandList.add(20);
        mTunnelWithoutMasterCommandList.add(1546);
        mTunnelWithoutMasterCommandList.add(1547);
        mTunnelWithoutMasterCommandList.add(1561);
        mTunnelWithoutMasterCommandList.add(1568);
    }

    /**
     * Each manufacturer entry is keyed by the same id it is built with, and each product is added
     * under a product id with a string resource for display.
     */
    private void initRemoteManufacturers() {

        AAMRemoteManufacturerInfo info;

        info = new AAMRemoteManufacturerInfo(337,
                                        R.string.remote_manufacturer_ta);
        info.addProduct(1,
                        R.string.remote_manufacturer_ta_fd100_8mb);
        info.addProduct(2,
                        R.string.remote_manufacturer_ta_fd100_32mb);
        mRemoteManufacturerMap.put(337, info);

        info = new AAMRemoteManufacturerInfo(7777,
                                        R.string.remote_manufacturer_cyrus);
        info.addProduct(1,
                        R.string.remote_manufacturer_cyrus_nremote);
        mRemoteManufacturerMap.put(7777, info);

        info = new AAMRemoteManufacturerInfo(2306,
                                        R.string.remote_manufacturer_revox);
        info.addProduct(1712,
                        R.string.remote_manufacturer_revox_s208);
        mRemoteManufacturerMap.put(2306, info);

        info = new AAMRemoteManufacturerInfo(748,
                                        R.string.remote_manufacturer_ec);
        info.addProduct(1,
                        R.string.remote_manufacturer_ec_mremote);
        mRemoteManufacturerMap.put(748, info);

        info = new AAMRemoteManufacturerInfo(52428,
                                        R.string.remote_manufacturer_audivo);
        info.addProduct(1,
                        R.string.remote_manufacturer_audivo_mremote);
        mRemoteManufacturerMap.put(52428, info);
    }


    /**
     * Returns null for any id not registered in initRemoteManufacturers.
     */
    public AAMRemoteManufacturerInfo getRemoteManufacturer(int aId) {

        return mRemoteManufacturerMap.get(aId);
    }



    public void clearCache() {

        getTunnelMain().clearCache();
    }

    /**
     * When a device is connected, its IP is passed as the allowed address. The MediaArray is
     * loaded with the media server's browse file list, and the sync code it returns goes to the
     * service, so the service can match that list.
     */
    public void startHttpServer() {

        Log.d("AAM", "startHttpServer");

        if(getDeviceConnection().getConnectedDevice() != null) {
            Log.d("AAM", "allow ip: "+getDeviceConnection().getConnectedDevice().getIp());
        }
        // start http server
        Intent request = new Intent(mContext, HttpServer.class);
        if(getDeviceConnection().getConnectedDevice() != null) {
            request.putExtra(HttpServer.KEY_ALLOW_IP, AAMDeviceConnection.stringToIp(getDeviceConnection().getConnectedDevice().getIp()));
        }

        int sync = MediaArray.get().setBrowseFileList(mMediaServer.getBrowseFileList());
        request.putExtra("mediaarray:synccode", sync);

        mContext.startService(request);
    }

    public void stopHttpServer() {

        Log.d("AAM", "stopHttpServer");

        mContext.stopService(new Intent(mContext, HttpServer.class));
    }

    public void startMediaServer() {

        Log.d("AAM", "startMediaServer");

        String host = getIpAddress(getDeviceConnection().getAppIp());
        host = String.format("%s:%d", host, HttpServer.PORT);

        Log.d("AAM", "http server: " + host);

        mMediaServer.start(android.os.Build.MODEL, host);

        // use upnp to see whether we can set the path
        AAMSource upnpSource = getSources().getFirstSourceByCap( 2 );
        if ( upnpSource != null && upnpSource.isGetSetPathSupported() ) {

            //add files source
            AAMSourceMyFiles filesSource = new AAMSourceMyFiles(this);
            getSources().addLocalSource( filesSource );
        }

    }

    public static String getIpAddress(byte[] bytes) {
        String res = "";
        int remaining = 4; // dots only between the first four bytes
        for (byte b : bytes) {
            res += (0xff & b);
            if (--remaining > 0) {
                res += ".";
            }
        }
        return res;
    }

    /**
     * The local source with handle 1 is removed only if the server was running, so repeated calls
     * are harmless.
     */
    public void stopMediaServer() {

        Log.d("AAM", "stopMediaServer");

        if (mMediaServer.isStarted()) {

            mMediaServer.stop();

            getSources().removeLocalSource( (short) 1 );
        }

    }

    /**
     * Defaults to true when the preference was never written.
     */
    public boolean getPlayMyFilesPreference() {

        SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return mSharedPrefs.getBoolean("playMyFiles", true);
    }
    /**
     * Capabilities 1 to 4 and 26 and any unknown capability select the SeDMP player; 65 to 68
     * select aux, DAB, FM and CD. Example: 66 selects mPlayDAB, and 99 falls back to mPlaySeDMP.
     */
    public void setCurrentPlay(int aCapabilityID) {
        AAMPlay aPlay = mPlaySeDMP; // Default Play

        // Select right audio player according to capId
        switch (aCapabilityID) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 26:
                aPlay = mPlaySeDMP;
                break;

            case 65:
                aPlay = mPlayAuxInput;
                break;

            case 66:
                aPlay = mPlayDAB;
                break;

            case 67:
                aPlay = mPlayFM;
                break;

            case 68:
                aPlay = mPlayCD;
                break;
            default:
                // aPlay allready initialized.
                break;
        }
        if (aPlay != null) {
            mCurrentPlay = aPlay;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Listener classes
    // ---------------------------------------------------------------------------------------------

    class DeviceConnectionCheckListener implements AAMDeviceConnectionCheck.ConnectionCheckListener
    {
        /**
         * Only devices whose check returned SUCCESS are added to the discovered list; other
         * results are dropped without a trace here.
         */
        @Override
        public void deviceConnectionResult(AAMInfoSingleDevice aDevice,
                                           AAMDeviceConnectionCheck.CheckResult aResult)
        {
            if (aResult == AAMDeviceConnectionCheck.CheckResult.SUCCESS)
            {
                mDeviceConnection.addDiscoveredDevice(aDevice);
            }
        }
    }

    class DiscoveryHandler implements AADMainListener {

        /**
         * Wraps each discovery record and hands the whole batch to the connection check, whose
         * results come back through DeviceConnectionCheckListener.
         */
        @Override
        public void deviceTableUpdated(AADInfoSingleDevice[] aDiscoveredDevices) {

            List<AAMInfoSingleDevice> deviceList = new ArrayList<AAMInfoSingleDevice>();
            for (AADInfoSingleDevice aad : aDiscoveredDevices) {
                deviceList.add(new AAMInfoSingleDevice(aad));
            }

            mDeviceConnectionCheck.checkDeviceConnection(deviceList);
        }

    }

    class NetAPIHandler implements AANMainListener {

        /**
         * Tears the session down: state 0 (with notification), tunnel reset, connection state 0,
         * sources cleared, busy cleared with an immediate broadcast, and the media server stopped.
         */
        @Override 
        public void disconnected() {

            Log.d("AAM", "disconnected");

            setState((short) 0);

            mTunnelMain.disconnected();

            mDeviceConnection.setConnectionState(0);

            // clear the source array
            mSources.getSourceArray().clear();

            // clear busy state
            setBusy(false);

            // stop mediaserver
            stopMediaServer();

        }

        @Override 
        public void pingReply(String aData) {
        }

        @Override
        public void APIVersionInfo(String aVersion,
                                   String aReqVersion)
        {
        }

        @Override 
        public void debugInfo(String aMessage,
                              int    aValue,
                              String aText) {}

        /**
         * A new message is taken only when no valid message is held; later ones are dropped until
         * the message model is marked invalid. NetAPI messages always get dismiss option 255.
         */
        @Override 
        public void messageInfo(String      aMessageId,
                                String      aTitle,
                                List<AANInfoSingleRow> aRowArray) {

            if(!mMessage.isMessageValid()) {

                mMessage.setMessageId(aMessageId);
                mMessage.setHeadline(aTitle);
                mMessage.setDismissOption(255);

                List<AAMInfoSingleRow> rowList = new ArrayList<AAMInfoSingleRow>();
                for (AANInfoSingleRow aan : aRowArray) {
                    rowList.add(new AAMInfoSingleRow(aan));
                }

                mMessage.setMessageRowArray(rowList);
                mMessage.setMessageValid(true);
                mMessage.notifyMessageChanged();

            }
        }

        /**
         * Every view state is stored; on view state 5, NetAPI command 70057 is also sent.
         */
        @Override 
        public void viewStateInfo(int aViewState,
                                  int aTransaction) {

            mCurrentViewState = aViewState;

            if(aViewState==5) {

                mNetAPIMain.sendCommandWithoutParams(70057);

            }
        }

        /**
         * NetAPI play info always goes to the SeDMP player, whatever player is current.
         */
        @Override 
        public void playInfo(AANPlayInfo aInfo)
        {
            Log.d("AAM", "playInfo");
            Log.d("AAM", "repeat "+aInfo.getRepeat());
            Log.i("AAM", "ContentBrowser "+aInfo.getContentBrowser());

            mPlaySeDMP.updatePlayInfo(aInfo);

        }

        @Override 
        public void playStateInfo(int aState)
        {
        }

        @Override 
        public void playtimeInfo(int aTime)
        {
            // Play time updates also go to the SeDMP player only.
            mPlaySeDMP.setPlayTime(aTime);
        }

        @Override 
        public void repeatInfo(int aMode) {
        }

        @Override 
        public void randomInfo(int aMode) {
        }

        /**
         * Used only in state 7. It first forces foreground browse mode (state 2) and then writes
         * to mBrowse directly.
         */
        @Override 
        public void activeListInfo(String aTitle,
                                   int    aContentBrowser,
                                   int    aListId,
                                   int    aTotalCount,
                                   int    aBrowseDepth,
                                   int    aSelectionHint,
                                   String aItype,
                                   String aStype,
                                   String aItemID,
                                   String aArtist,
                                   String aAlbum,
                                   String aGenre,
                                   String aComposer,
                                   String aPerformer,
                                   String aConductor,
                                   String aDate,
                                   int aUPnPClass,
                                   String aDescription,
                                   String aSlogan,
                                   String aLanguage,
                                   String aPlace,
                                   String aAlbumArtUrl,
                                   String aArtistDescr,
                                   String aAlbumDescr)
        {

            if (mCurrentState == 7) {

                activateBrowseBackground(2);

                // A selection hint beyond the list is clamped to the total. Example: hint 120 with
                // total 100 passes 100; hint 40 passes through unchanged.
                if(aSelectionHint<=aTotalCount) {
                    mBrowse.setActiveListInfo(aTitle,aContentBrowser,aListId,aTotalCount,aBrowseDepth,aSelectionHint,aItype,aStype,aItemID,aArtist,aAlbum,aGenre,aComposer,aPerformer,aConductor,aDate,aUPnPClass,aDescription,aSlogan,aLanguage,aPlace,aAlbumArtUrl,aArtistDescr,aAlbumDescr);
                }
                else { // selection hint out of range: use the total count

                    mBrowse.setActiveListInfo(aTitle,aContentBrowser,aListId,aTotalCount,aBrowseDepth,aTotalCount,aItype,aStype,aItemID,aArtist,aAlbum,aGenre,aComposer,aPerformer,aConductor,aDate,aUPnPClass,aDescription,aSlogan,aLanguage,aPlace,aAlbumArtUrl,aArtistDescr,aAlbumDescr);
                }
            }
        }

        /**
         * Converts the rows and gives them to whichever browser getBrowse picks, so with
         * background mode on they land in the background browser.
         */
        @Override 
        public void rowsInfo(List<AANInfoSingleRow> aRowArray) {

            List<AAMInfoSingleRow> rowList = new ArrayList<AAMInfoSingleRow>();
            for (AANInfoSingleRow aan : aRowArray) {
                rowList.add(new AAMInfoSingleRow(aan));
            }

            getBrowse().addRowData(rowList);

        }

        @Override 
        public void searchInfo(int aFoundRow,
                               int aLastSearchedRow) {

            getBrowse().searchReply(aFoundRow, aLastSearchedRow);

        }

        @Override 
        public void volumeInfo(int aVolume) {
        }

        @Override 
        public void muteInfo(boolean aOn) {
        }

        @Override 
        public void bridgeCoAppVersionsInfo(String aBSLVersion,
                                            String aAppVersion,
                                            String aCNEVersion) {
        }

        @Override 
        public void validTransportControlsInfo(AANValidTransportControls aValidTransportControls) {
        }

        /**
         * Every error is logged. Error 1 on 70043 drops the connection, and any error on 70049 is
         * passed to the browse model as a complete-list error code.
         */
        @Override 
        public void errorInfo(int aCommandID,
                              String aCommand,
                              int aErrorCode,
                              String aMessage)
        {
            Log.e("AAM", "NetAPI error");
            Log.e("AAM", "CommandId: " + aCommandID);
            Log.e("AAM", "CommandString: " + aCommand);
            Log.e("AAM", "ErrorCode: " + aErrorCode);
            Log.e("AAM", "Description: " + aMessage);

            if(aCommandID == 70043 &&
                    aErrorCode == 1) {

                getDeviceConnection().disconnect();
            }
            else if(aCommandID == 70049) {

                getBrowse().addCompleteListError(aErrorCode);
            }

        }

        /**
         * Success on 70043 is reported to the tunnel as a reply to its host data, and success on
         * 70051 completes an add-to-favourites on the playlist source, if present.
         */
        @Override 
        public void successInfo(int aCommandID,
                                String aCommand)
        {
            switch (aCommandID) {

                case 70043:
                    mTunnelMain.tunnelToHostReplied();
                    break;
                case 70051:
                    handleAddUriToFavouritesSuccessInfo();
                    break;
            
            }

        }

        private void handleAddUriToFavouritesSuccessInfo() {

            AAMSourcePlaylist playlistSource = getSources().getPlaylistSource();
            if (playlistSource != null) {
                playlistSource.replyAddURIToFavourites();
            }
        }


        @Override 
        public void networkConnectionStatusInfo(AANNetworkConnectionStatus aNetworkConnectionStatus)
        {
            mDeviceConnection.setConnectionStatus(new AAMNetworkConnectionStatus(aNetworkConnectionStatus));
        }

        @Override
        public void MACAddressInfo(String aMac)
        {
            Log.d("AAMMain", "MAC " + aMac);
        }

        @Override 
        public void debugModuleListInfo(List<AANDebugModuleInfo> aModuleList) {}

        /**
         * Inbound half of the tunnel bridge: host bytes arriving over NetAPI are given to the
         * tunnel parser, whose replies then reach TunnelHandler.
         */
        @Override
        public void tunnelFromHost(byte[] aData) {
            mTunnelMain.dataFromHost(aData);
        }
        
        /**
         * The source cache is cleared, the connection state is set to 2 and the tunnel is given
         * both addresses. mCurrentState is then set to 254 directly, so no notification is sent
         * and no state handler runs. Tunnel 1, 29 and 31 start the chain; replies 29 and 31 set
         * the first-time flags in replyWithU8.
         */
        @Override
        public void connected() {
            // prepare the cache
            mSources.getSourceArray().clear();

            // set connection state
            mDeviceConnection.setConnectionState(2);

            // Assumes a connected device is already set; its string IP is turned into bytes for
            // the tunnel.
            byte[] ip = AAMDeviceConnection.stringToIp( mDeviceConnection.getConnectedDevice().getIp() );

            // connected -> notify tunnel
            getTunnelMain().connected(mDeviceConnection.getAppIp(),ip);

            // go to initial state
            mCurrentState = 254;

            // initial requests
            getTunnelMain().sendCommandWithoutParams((short) -1,
                    1);
            getTunnelMain().sendCommandWithoutParams((short) -1,
                    29);
            getTunnelMain().sendCommandWithoutParams((short) -1,
                    31);
        }

        /**
         * Commands outside the NetAPI allow-list are held back until connection state 4. In state
         * 2 each held command also asks for master. Example: in state 2, 70035 is pended and
         * requestMaster is called; later handleConnectedMaster calls completePendingCommand.
         */
        @Override
        public BeforeCommandSendResponse beforeCommandSend(int aCommand) {

            BeforeCommandSendResponse response = BeforeCommandSendResponse.ALLOWED;

            int connectionState = getDeviceConnection().getConnectionState();

            if (connectionState != 4 &&
                    !mNetAPIWithoutMasterCommandList.contains(aCommand)) {
                if(connectionState == 2)
                    getDeviceConnection().requestMaster();

                response = BeforeCommandSendResponse.PENDED;
            }

            return response;
        }

        /**
         * Favourites counters are copied to the playlist source, if one exists, and it then
         * announces its own update.
         */
        @Override
        public void favouritesStatusInfo(int aItemCount, int aMaxItems, int aFavNumber) {

            Log.d("AAM", "favouritesStatusInfo");
            Log.d("AAM", "ItemCount=" + aItemCount);
            Log.d("AAM", "MaxItems=" + aMaxItems);
            Log.d("AAM", "FavNumber=" + aFavNumber);

            AAMSourcePlaylist source = mSources.getPlaylistSource();
            if (source != null) {

                source.setItemCount(aItemCount);
                source.setMaxItems(aMaxItems);
                source.setFavNumber(aFavNumber);

                source.notifySingleSourceUpdated();

            }
        }
        
        /**
         * Favourite rows always go to the background browser, whatever mode getBrowse is in.
         */
        @Override
        public void asyncFavRowsInfo(List<AANInfoSingleRow> aRowArray) {

            List<AAMInfoSingleRow> rowList = new ArrayList<AAMInfoSingleRow>();
            for (AANInfoSingleRow aan : aRowArray) {
                rowList.add(new AAMInfoSingleRow(aan));
            }

            mBrowseBackground.addRowData(rowList);

        }
        
        /**
         * Reports the result of adding a complete list to favourites to the foreground browser.
         */
        @Override 
        public void addListItemToFavouritesInfo(int aAddedItemsCount,
                                                boolean aListFull,
                                                boolean aNonPlayableItems,
                                                boolean aInternalError) {

            mBrowse.addCompleteListInfo(aAddedItemsCount,aListFull,aNonPlayableItems,aInternalError);

        }

        /**
         * A delete confirmation ends the busy state, which is broadcast at once.
         */
        @Override
        public void deletedRowConfirmation() {

            setBusy(false);

        }

        @Override 
        public void airableFormInfo(String aID,
                                    String aTitle,
                                    String aDescription,
                                    ArrayList<AANAirableFormButton> aFormButtons,
                                    ArrayList<AANAirableFormItem> aFormItems) {
            notifyFormData(aID,aTitle,aDescription,aFormButtons,aFormItems);
        }
    }

    class TunnelHandler implements AATMainListener {


        /**
         * Every error is logged and then routed by command: 12 state switch, 13 play source, 14
         * browse source, 403 track count, 561 sample rate. All other commands go to the settings
         * handler.
         */
        @Override
        public void errorInfo(int aCommand, short aHandle, short aError, String aMessage)
        {
            Log.e("AAM","Tunnel error");
            Log.e("AAM","Command: "+aCommand);
            Log.e("AAM","Handle: "+aHandle);
            Log.e("AAM","ErrorCode: "+aError);
            Log.e("AAM","Description: "+aMessage);

            switch (aCommand) {

                case 12:
                    handleRequestNewStateError(aError);
                    break;
                case 13:
                    handleGetPlaySourceError(aError);
                    break;
                case 14:
                    handleGetBrowseSourceError(aError);
                    break;
                case 403:
                    handleTotalTrackNumberError(aError);
                    break;
                case 561:
                    handleGetCurrentSamplerateError(aError);
                    break;
                default:
                    handleSettingsError(aHandle,aCommand,aError);
                    break;

            }
        }

        /**
         * Only error 4 is handled. It uses the state saved by switchToState: 3/6 mark the play
         * view unsupported, and 4/7 set browse validity to 3. After a failed request the saved
         * value stays until the next switchToState.
         */
        private void handleRequestNewStateError(short aError) {

            if(aError == 4) {

                switch (mRequestingState) {
                    case 3:
                    case 6:
                        getPlay().setPlayViewSupported(false);
                        break;
                    case 4:
                    case 7:
                        getBrowse().setBrowseDataValid(3);
                        break;
                    default:
                        //no-op
                }

            }
        }

        private void handleGetBrowseSourceError(short aError) {

            if(aError == 6) {

                getBrowse().setBrowseDataValid(3);
            }

        }

        private void handleGetPlaySourceError(short aError) {

            if(aError == 5) {
                AAMPlay play = getPlay();
                play.setPlayViewSupported(false);
            }

        }

        private void handleTotalTrackNumberError(short aError) {

            if(aError == 22) {

                mPlayCD.setNoCD(true);
                mPlayCD.notifyDataPlayChanged();
            }

        }

        private void handleGetCurrentSamplerateError(short aError) {

            if(aError == 94) {

                getPlay().setSamplerateUnlocked(true);

            }

        }

        /**
         * The settings model first tries to handle the error. Only if it reports that it sent
         * nothing is the generic error 6 sent with the device's code.
         */
        private void handleSettingsError(short aHandle,int aCommand, short aError) {

            boolean toastIsSend = getSettings().settingsError(aHandle, aCommand, aError);

            if(!toastIsSend) {
                getNotification().sendError(6, aError);
            }
        }

        @Override
        public void settingsReply(short aHandle, int aCommand, byte[] aData)
        {
            getSettings().settingsData(aHandle, aCommand, aData);
        }

        /**
         * Reply 257 announces a source change only for a known handle; reply 25 cancels the open
         * airable form.
         */
        @Override
        public void replyWithoutParams(short aHandle, int aCommand)
        {
            switch (aCommand) {
                case 257:

                    Log.d("AAM", "test received when source selected");

                    AAMSource aSource = mSources.getSourceForHandle(aHandle);

                    if (aSource != null) {
                        notifySourceChanged(aSource.getCapabilityId(), aHandle);
                    }
                    break;
                case 25:

                    notifyFormCancelled();

                    break;
            }
        }

        /**
         * Routes one-byte replies. Command 4 carries the device state into setState, command 18
         * sets busy for any non-zero value, and the other commands update the source or player
         * they name.
         */
        @Override
        public void replyWithU8(short aHandle, int aCommand, short aValue)
        {
            switch (aCommand) {
                case 4:

                    setState(aValue);

                    break;

                case 5:

                    setShadowState(aValue);

                    break;

                case 18:

                    setBusy(aValue!=0);
                    Log.d("AAT", "Busy state = " + aValue);

                    break;
                case 29:
                case 30:

                    Log.d("Main", "tidal first time: " + aValue);
                    setTidalFirstTime(aValue);

                    break;

                case 31:
                case 32:

                    Log.d("Main", "qobuz first time: " + aValue);
                    setQobuzFirstTime(aValue);

                    break;

                case 386:

                    handleScanning(aHandle, aValue != 0);

                    break;

                case 391:

                    handleTuned(aHandle,aValue);

                    break;

                case 398:

                    handlePTY(aHandle,aValue);

                    break;

                case 551:

                    handleContentAvailable(aHandle,aValue!=0);

                    break;
                case 553:

                    handleAuxType(aHandle,aValue);

                    break;
                case 564:

                    handleRemovableMediaStatus(aHandle,aValue);

                    break;
                case 1574:

                    handleCDState(aHandle, aValue);
                    break;
                case 403:
                    mPlayCD.setTotalTrackNumber(aValue);
                    break;
                case 404:
                    // Track numbers above 99 are ignored, so the last valid track number stays.
                    if (aValue <= 99) {
                        mPlayCD.setCurrentTrackNumber(aValue);
                    }
                    break;
                case 519:
                case 521:
                case 523:
                    handlePlayStatus(aCommand, aValue != 0);
                    break;
                case 542:
                    getPlay().handleRandom(aValue);
                    break;
                case 540:
                    getPlay().handleRepeat(aValue);
                    break;
                case 531:
                    getPlay().setSeeking(aValue != 0);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only an aux-input source takes the aux type; for any other handle the value is dropped
         * and no change is announced.
         */
        private void handleAuxType(short aHandle,short aValue) {


            AAMSource source = mSources.getSourceForHandle(aHandle);

            if(source instanceof AAMSourceAuxInput) {

                AAMSourceAuxInput aux=(AAMSourceAuxInput)source;

                aux.setAuxType(aValue);

                mSources.notifyDataSourceChanged();
            }



        }

        /**
         * The source stores 2 for available and 1 for not available. If the current play source
         * has capability 68 and content is gone, play state 4 and no CD are set on the current
         * player.
         */
        private void handleContentAvailable(short aHandle, boolean aValue) {

            AAMSources sources=getSources();
            AAMSource source = sources.getSourceForHandle(aHandle);

            if(source!=null) {

                source.setContentAvailable(aValue ? 2 : 1);
                mSources.notifyDataSourceChanged();

                if(getPlay().getCurrentSource()!=null && !aValue && getPlay().getCurrentSource().getCapabilityId()==68) {
                    getPlay().setPlayState(4);

                    ((AAMPlayCD)getPlay()).setNoCD(true);
                    getPlay().notifyPlayStateChanged();

                }

            }

        }

        /**
         * DAB scanning is stored on the DAB source object, while FM scanning goes to the FM
         * player; other capabilities are ignored.
         */
        private void handleScanning(short aHandle, boolean aValue) {


            AAMSource source  = getSources().getSourceForHandle(aHandle);

            if(source !=null) {

                switch(source.getCapabilityId()) {

                    case 66:
                        AAMSourceDAB dabSource=(AAMSourceDAB)source;
                        dabSource.setScanning(aValue);
                        break;

                    case 67:
                        mPlayFM.setScanning(aValue);
                        break;

                }

            }


        }

        private void handleTuned(short aHandle, short aValue) {

            AAMSource source  = getSources().getSourceForHandle(aHandle);

            if(source !=null) {

                switch(source.getCapabilityId()) {

                    case 66:
                        mPlayDAB.setTuneStatus(aValue);
                        break;

                    case 67:
                        mPlayFM.setTuneStatus(aValue);
                        break;

                }

            }
        }

        private void handlePTY(short aHandle, short aValue) {


            AAMSource source  = getSources().getSourceForHandle(aHandle);

            if(source !=null) {

                switch(source.getCapabilityId()) {

                    case 66:
                        mPlayDAB.setPty(aValue);
                        break;

                    case 67:
                        mPlayFM.setPty(aValue);
                        break;

                }

            }
        }

        private void handleRemovableMediaStatus(short aHandle, short aValue) {

            Log.d("AAM","RemovableMediaStatus "+aValue);

            AAMSource source = getSources().getSourceForHandle(aHandle);

            if (source != null) {

                source.setRemovableMediaStatusValue(aValue);

            }


        }

        /**
         * Maps CD states 1 and 2 to play state 4, 3 to 1, 4 to 3 and 5 to 2; other values keep the
         * play state. For a known handle a change is announced in every case, even when nothing
         * changed.
         */
        private void handleCDState(short aHandle, short aValue) {

            Log.d("AAM","CD State "+aValue);

            AAMSource source = getSources().getSourceForHandle(aHandle);

            if (source != null) {

                switch (aValue) {

                    case 1:
                    case 2:

                        getPlay().setPlayState(4);

                        break;

                    case 3:

                        getPlay().setPlayState(1);

                        break;

                    case 4:

                        getPlay().setPlayState(3);

                        break;

                    case 5:

                        getPlay().setPlayState(2);

                        break;


                    default:
                        break;

                } // end switch

                getPlay().notifyPlayStateChanged();
            }
        }

        /**
         * Only true flags matter: 521 gives play state 1, 523 gives 3 and 519 gives 2. A false
         * flag changes nothing.
         */
        private void handlePlayStatus(int aCommand, boolean aStatus) {

            Log.i("AAM", "handlePlayStatus "+aCommand);
            Log.i("AAM", "status "+aStatus);

            if (aStatus) {
                switch (aCommand) {
                    case 521:
                         getPlay().setPlayState(1);
                        break;
                    case 523:
                         getPlay().setPlayState(3);
                        break;
                    case 519:
                         getPlay().setPlayState(2);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Reply 13 carries the play source handle and 14 the browse source handle, both narrowed
         * to short; 27 carries the maximum stream bitrate for the tunnel.
         */
        @Override
        public void replyWithU16(short aHandle, int aCommand, int aValue)
        {
            switch (aCommand) {
                case 13:

                    handleGetPlaySourceReply((short) aValue);

                    break;

                case 14:

                    handleGetBrowseSourceReply((short) aValue);

                    break;

                case 27:
                    Log.d("AAT", "Set Bitrate = " + (short) aValue);
                    mTunnelMain.setAirableMaxStreamBitrate((short) aValue);
                    break;
                default:
                    break;
            }
        }



        /**
         * Picks the player for the source's capability, the same mapping as setCurrentPlay except
         * that an unknown capability or unknown handle leaves the current player unchanged.
         * Example: a handle of a capability-67 source makes mPlayFM current with that source.
         */
        public void handleGetPlaySourceReply(short aHandle) {

            AAMSource source = getSources().getSourceForHandle(aHandle);

            if (source != null) {

                // default
                AAMPlay play = null;

                switch (source.getCapabilityId()) {

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 26:

                        play = mPlaySeDMP;

                        break;

                    case 66:

                        play = mPlayDAB;

                        break;

                    case 67:

                        play = mPlayFM;

                        break;


                    case 68:

                        play = mPlayCD;

                        break;

                    case 65:

                        play = mPlayAuxInput;

                        break;

                }

                if (play != null) {

                    mCurrentPlay = play;
                    mCurrentPlay.setCurrentSource(source);

                }
            }
        }

        /**
         * The browse source is set even when the handle is unknown, so the browser may get null
         * here.
         */
        private void handleGetBrowseSourceReply(short aHandle) {


            AAMSource source = getSources().getSourceForHandle(aHandle);


            getBrowse().setCurrentSource(source);

        }

        /**
         * 32-bit replies: CD track time (402), filtered row count (557), sample rate (561), and
         * tuner frequency (392), which only DAB sources use.
         */
        @Override
        public void replyWithU32(short aHandle, int aCommand, long aValue)
        {
             switch (aCommand) {

                 case 402:

                    mPlayCD.setCurrentPlayTimeTrack( (int)aValue);

                    break;

                case 557:

                    getBrowse().setRowCountFilteredForHandle(aValue);

                    break;

                 case 561:

                     getPlay().setSamplerate(aValue);

                     break;

                 case 392:

                     handleCurrentFrequency(aHandle, aValue);

                     break;

                default:
                     break;

            }
            
        }

        private void handleCurrentFrequency(short aHandle,long aFrequency) {

            AAMSource source = mSources.getSourceForHandle(aHandle);

            if(source!=null) {


                switch (source.getCapabilityId()) {

                    case 66:

                        mPlayDAB.setCurrentFrequency(aFrequency);

                        break;

                }

            }

        }


        @Override
        public void replyWithString(short aHandle, int aCommand, String aString) {
            

            switch (aCommand) {

                // Unless the reply is exactly that text, every character except digits and dots is
                // removed before parsing. Example: "320 kbps" becomes "320" and sets 320; "128.5
                // kbps" becomes "128.5", which isInteger rejects, so it is only logged.
                case 28:

                    if(!aString.equals("Online services not supported")) {

                        String bitrateStringRaw = aString;
                        String bitrateString = bitrateStringRaw.replaceAll("[^\\d.]", "");
                        if (isInteger(bitrateString)) {
                            int bitrate = Integer.parseInt(bitrateString);
                            Log.d("AAT", "Get Bitrate = " + bitrate);
                            mTunnelMain.setAirableMaxStreamBitrate((short) bitrate);
                        } else {
                            Log.d("AAT", "Int parse error! Str is: " + bitrateString);
                        }
                    }
                    break;
                case 533:

                    getBrowse().setCurrentBrowsePath(aString);

                    break;
                case 535:

                    // Released only while no permit is available, so this reply lifts the count
                    // from 0 to 1 and never beyond.
                    if(mTunnelMain.getAirableSemaphore().availablePermits()==0) {

                        Log.d("SEMAPHORE", "Set Browse Path reply received, releasing semaphore");
                        mTunnelMain.getAirableSemaphore().release();
                    }

                    break;
                // The last two characters are split off as signal strength. Example: "101.742"
                // gives frequency "101.7" and strength "42".
                case 392:
                    // frequency followed by two characters of signal strength
                    mPlayFM.setCurrentFrequency(aString.substring(0, aString.length() - 2));
                    mPlayFM.setSignalStrength(aString.substring(aString.length() - 2));
                    break;
                case 543:

                    handleCustomizedName(aHandle, aString);

                    break;

                case 1035:

                    // This string reply goes through the same settings path as binary replies,
                    // converted to bytes.
                    getSettings().settingsData(aHandle,aCommand,aString.getBytes());

                    break;

                case 395:

                    mPlayDAB.setLabel(aString);

                    break;

                case 396:

                    mPlayDAB.setShortLabel(aString);

                    break;

                case 397:

                    mPlayDAB.setDynamicLabel(aString);

                    break;
                case 399:
                    mPlayFM.setProgramServiceName(aString);
                    break;
                case 400:
                    mPlayFM.setRadioText(aString);
                    break;

                default:
                     break;

            }
            
        }

        /**
         * Accepts an optional leading minus and then ASCII digits only; the test c <= '/' || c >=
         * ':' rejects anything outside '0'..'9'. Null, "" and "-" fail. A digit string beyond int
         * range passes here, and Integer.parseInt then throws NumberFormatException.
         */
        private boolean isInteger(String str) {
            if (str == null) {
                return false;
            }
            int length = str.length();
            if (length == 0) {
                return false;
            }
            int i = 0;
            if (str.charAt(0) == '-') {
                if (length == 1) {
                    return false;
                }
                i = 1;
            }
            for (; i < length; i++) {
                char c = str.charAt(i);
                if (c <= '/' || c >= ':') {
                    return false;
                }
            }
            return true;
        }



        private void handleCustomizedName(short aHandle, String aString) {


           AAMSource source = getSources().getSourceForHandle(aHandle);

            if(source!=null) {

                source.setCustomName(aString);
            }
        }

        /**
         * Master handover replies (7 assigned, 8 resign requested, 10 resigned) pass the id and IP
         * to the device connection; other commands are ignored.
         */
        @Override
        public void replyWithRequestIdAndIp(short aHandle, int aCommand, short aId, byte[] aIP) {

            switch (aCommand) {

                // master requested, new master assigned
                case 7:

                    mDeviceConnection.assignedMaster(aId, aIP);

                    break;

                // resign of master requested
                case 8:

                    mDeviceConnection.requestedResignMaster(aId, aIP);

                    break;

                // master resigned
                case 10:

                    mDeviceConnection.resignedMaster(aId, aIP);

                    break;
            }
        }

        /**
         * Rows are converted every time but kept only if their handle matches the current browse
         * source, so late rows for a previous source are dropped.
         */
        @Override
        public void replyWithRows(short aHandle, int aCommand, AATInfoSingleRow[] aRowArray) {

            Log.d("AAM", "replyWithRows Count: " + aRowArray.length);
            Log.d("AAM", "replyWithRows Row Number: " + aRowArray[0].getRowNumber());

            List<AAMInfoSingleRow> rowList = new ArrayList<AAMInfoSingleRow>();
            for (AATInfoSingleRow row : aRowArray) {
                rowList.add(new AAMInfoSingleRow(row));
            }

            // only rows of the currently browsed source are used
            if (aHandle == getBrowse().getCurrentSource().getHandle()) {
                getBrowse().addRowData(rowList);
            }
        }

        /**
         * Descriptors are stored only once per connected device; an extra descriptor with
         * capability 566 and handle -1 is always appended to the host's list.
         */
        @Override
        public void hostDescriptionInfo(AATDescriptor[] aDescriptor) {

            if (getDeviceConnection().getConnectedDevice() != null)
            {
                if (getDeviceConnection().getConnectedDevice().getDescriptors() == null)
                {
                    // store them to the connected device
                    List<AAMDescriptor> descriptorsList = new ArrayList<AAMDescriptor>();
                    for (AATDescriptor aan : aDescriptor) {

                        Log.d("AAM", "CapId: 0x" + Integer.toHexString(aan.getCapabilityId()) + " Handle: 0x" + Integer.toHexString(aan.getHandle()));

                        descriptorsList.add(new AAMDescriptor(aan.getCapabilityId(),aan.getHandle()));
                    }

                    descriptorsList.add(new AAMDescriptor((short) 566,(short) -1 ));

                    getDeviceConnection().getConnectedDevice().setDescriptors( descriptorsList );
                }
            }

        }

        /**
         * The first MAC seen is stored. A later, different MAC marks the device being connected as
         * having an unexpected IP and disconnects. In state 254 it then sends tunnel 2, 20 and 4
         * and asks for master if not already in state 4.
         */
        @Override
        public void hostDescriptionIndicatorInfo(String aMac, int aDescriptorId) {

            AAMInfoSingleDeviceExtended connectedDevice = getDeviceConnection().getConnectedDevice();
            if (connectedDevice == null) return; // the indicator may arrive after a quick disconnect

            if (connectedDevice.getMac() != null) {
                // already filled. If MAC does not match disconnect

                if (!connectedDevice.getMac().equals(aMac)) {
                    Log.e("AAM", "Unexpected MAC: " + aMac);
                    Log.e("AAM", "Waiting for MAC " + connectedDevice.getMac());
                    getDeviceConnection().getConnectingDevice().setUnexpectedIp(true);
                    getDeviceConnection().disconnect();
                    return;
                }
            } else {
                // record the MAC
                connectedDevice.setMac(aMac);
            }

            // only while in the initial connection state
            if(mCurrentState==254) {

                // request some CMDs to prepare cache
                getTunnelMain().sendCommandWithoutParams((short) -1, 2);
                getTunnelMain().sendCommandWithoutParams((short) -1, 20);
                getTunnelMain().sendCommandWithoutParams((short) -1, 4);
                // request master if not master yet
                if (getDeviceConnection().getConnectionState() != 4) {
                    getDeviceConnection().requestMaster();
                }
            }
        }

        /**
         * The tunnel and descriptor versions are stored on the connected device. In state 254 this
         * reply also sends tunnel command 3, one more step of the connect chain.
         */
        @Override
        public void tunnelAndDescriptionVersionInfo(short aTunnelMajor, short aTunnelMinor, short aDescriptor) {

            Log.d("AAM", "tunnelAndDescriptionVersion");
            Log.d("AAM", "Major: " + aTunnelMajor);
            Log.d("AAM", "Minor: " + aTunnelMinor);
            Log.d("AAM", "DescriptorFormat: " + aDescriptor);

            AAMInfoSingleDeviceExtended device = getDeviceConnection().getConnectedDevice();

            if (device != null)
            {
                device.setVersionTunnelMajor(aTunnelMajor);
                device.setVersionTunnelMinor(aTunnelMinor);
                device.setVersionTunnelDescriptorFormat(aDescriptor);
            }

            if(mCurrentState==254) {

                // request some CMDs to prepare cache
                getTunnelMain().sendCommandWithoutParams((short) -1, 3);
            }

        }

        /**
         * Resume data is filled only for a known handle, and is then marked valid with the running
         * flag.
         */
        @Override
        public void resumeSourceInfo(short aCurrentSourceHandle, boolean aIsRunning) {

            Log.d("AAM", "resumeSourceInfo SourceHandle: " + aCurrentSourceHandle);

            AAMSource source = getSources().getSourceForHandle(aCurrentSourceHandle);

            // set resume source
            if (source != null) {


                AAMDataResume dataResume = getDataResume();

                dataResume.setCurrentSource(source);
                dataResume.setPlayResume(aIsRunning);
                dataResume.setResumeDataValid(true);

            }
        }

        /**
         * Same rule as the NetAPI message callback: no new message while one is valid. The
         * description becomes a single row, and the device's dismiss option is kept.
         */
        @Override
        public void messageInfo(int aInfoId,
                                String aInfoTitle,
                                int aDismissOption,
                                String aInfoDescription) {

            if(!mMessage.isMessageValid()) {

                mMessage.setMessageId(Integer.toString(aInfoId));
                mMessage.setHeadline(aInfoTitle);
                mMessage.setDismissOption(aDismissOption);

                AAMInfoSingleRow singleRow = new AAMInfoSingleRow();

                singleRow.setText(aInfoDescription);

                List<AAMInfoSingleRow> rowList = new ArrayList<AAMInfoSingleRow>();
                rowList.add(singleRow);

                mMessage.setMessageRowArray(rowList);
                mMessage.setMessageValid(true);
                mMessage.notifyMessageChanged();
            }

        }

        /**
         * The first source list after connected clears the cache is stored; later lists are
         * ignored until the list is cleared again. Storing it triggers the extension requests.
         */
        @Override
        public void sourceListInfo(short aCurrentPlaySource,
                                   short aCurrentBrowseSource,
                                   short aCurrentResumeSource,
                                   AATInfoSingleSource[] aSources) {

            if (getSources().getSourceArray().size() == 0) {
                getSources().setSourceArray(aSources);

                loadSupportedExtentions();
            }
        }

        /**
         * Extensions are set only for a source that has none yet, so a repeat reply is ignored.
         * Sources with capability 129 also get fixed add-handle lists: handles 2 and 1 for plain
         * add, and 2 alone for the positional and add-all variants.
         */
        @Override
        public void supportedExtensionsInfo(short aHandle, Set<Short> aExtensions) {

            // get the source
            AAMSource source = getSources().getSourceForHandle(aHandle);

            if (source != null) {


                // set supported extensions only once
                if (source.getSupportedExtensions() == null) {

                    source.setSupportedExtensions(aExtensions);

                    if (source.mCapabilityId == 129) {

                        short[] supportedHandles = {2, 1};
                        short[] upnpOnlyHandles = {2};

                        source.setPlayAddSupportedForHandles(supportedHandles);

                        source.setPlayAddAtPositionSupportedForHandles(upnpOnlyHandles);
                        source.setBrowseAddSupportedForHandles(supportedHandles);
                        source.setBrowseAddAtPositionSupportedForHandles(upnpOnlyHandles);
                        source.setBrowseAddAllSupportedForHandles(upnpOnlyHandles);
                        source.setBrowseAddAllAtPositionSupportedForHandles(upnpOnlyHandles);
                    }
                }

            } else {
                Log.e("AAM", "supportedExtensionsInfo unknown handle " + aHandle);
            }
        }

        /**
         * Signal strength is used for DAB sources only; other capabilities are ignored.
         */
        @Override
        public void signalStrengthInfo(short aHandle, int aStrength) {

            AAMSource source = mSources.getSourceForHandle(aHandle);

            if(source!=null) {


                switch (source.getCapabilityId()) {

                    case 66:

                        mPlayDAB.setSignalStrength(aStrength);

                        break;

                }

            }

        }

        /**
         * Tunnel list info always goes to whichever browser getBrowse picks, with content browser
         * 0 and the count and hint passed as longs without clamping.
         */
        @Override
        public void activeListInfo(short aHandle,
                                   int aListId,
                                   long aCount,
                                   long aSelectionHint,
                                   int aBrowseDepth,
                                   String aTitle,
                                   String aItype,
                                   String aStype,
                                   String aItemID,
                                   String aArtist,
                                   String aAlbum,
                                   String aGenre,
                                   String aComposer,
                                   String aPerformer,
                                   String aConductor,
                                   String aDate,
                                   int aUPnPClass,
                                   String aDescription,
                                   String aSlogan,
                                   String aLanguage,
                                   String aPlace,
                                   String aAlbumArtUrl,
                                   String aArtistDescr,
                                   String aAlbumDescr) {

            getBrowse().setActiveListInfo(aTitle,0,aListId,aCount,aBrowseDepth,aSelectionHint,aItype,aStype,aItemID,aArtist,aAlbum,aGenre,aComposer,aPerformer,aConductor,aDate,aUPnPClass,aDescription,aSlogan,aLanguage,aPlace,aAlbumArtUrl,aArtistDescr,aAlbumDescr);

        }

        @Override
        public void searchListInfo(short aHandle,
                                   long aFoundRow,
                                   long aSearchedUpTo) {


            // Row numbers are narrowed from long to int for the browser.
            getBrowse().searchReply((int) aFoundRow, (int) aSearchedUpTo);
        }

        /**
         * The capability id selects which add list of the source is replaced: 291 browse add, 292
         * play add, 298 and 299 at position, 309 and 310 add all. Any other id is logged and
         * ignored.
         */
        @Override
        public void handlesSupportedForAdding(short aHandle, short aCapId, short[] aHandles) {

            Log.d("AAM", "handlesSupportedForAdding");
            Log.d("AAM", "Handle: "+aHandle);
            Log.d("AAM", "CapId: "+aCapId);

            for (short h : aHandles) {
                Log.d("AAM", h+"");
            }

            AAMSource source = mSources.getSourceForHandle(aHandle);

            if(source!=null) {

                switch (aCapId) {

                    // browse add
                    case 291:

                        source.setBrowseAddSupportedForHandles(aHandles);

                        break;

                    // play add
                    case 292:

                        source.setPlayAddSupportedForHandles(aHandles);

                        break;

                    // browse add at position
                    case 298:

                        source.setBrowseAddAtPositionSupportedForHandles(aHandles);

                        break;

                    // play add at position
                    case 299:

                        source.setPlayAddAtPositionSupportedForHandles(aHandles);

                        break;

                    // browse add all
                    case 309:

                        source.setBrowseAddAllSupportedForHandles(aHandles);

                        break;

                    // browse add all at position
                    case 310:

                        source.setBrowseAddAllAtPositionSupportedForHandles(aHandles);

                        break;

                    default:

                        Log.e("AAM", "unexpected CAP_ID " + aCapId);

                }
            }
        }

        @Override
        public void handlesSupportedForFiltering(short aHandle, short[] aHandles) {

            Log.d("AAM", "handlesSupportedForFiltering");
            Log.d("AAM", "Handle: "+aHandle);

            for (short h : aHandles) {
                Log.d("AAM", h+"");
            }

            AAMSource source = mSources.getSourceForHandle(aHandle);

            if(source!=null) {

                source.setFilteringSupportedForHandles(aHandles);

            }

        }

        /**
         * Scope 1 sets the whole-disc time and scope 2 the current track's time; the time is
         * narrowed to int.
         */
        @Override
        public void totalPlaytimeInfo(short aHandle, short aScope, short aTrack, long aPlaytime) {

            Log.d("AAM", "totalPlaytimeInfo");
            Log.d("AAM", "Scope: "+aScope);
            Log.d("AAM", "Track: "+aTrack);
            Log.d("AAM", "Playtime: "+aPlaytime);


            switch (aScope) {
                case 1:
                    mPlayCD.setTotalPlayTimeAll((int) aPlaytime);
                    break;
                case 2:
                    mPlayCD.setTotalPlayTimeCurrentTrack((int) aPlaytime);
                    break;
            }

        }

        /**
         * Scope 1 fills the disc title and artist, scope 2 the current track's; both announce a
         * change, and other scopes are ignored.
         */
        @Override
        public void CDInfoInfo(short aHandle,
                               short aScope,
                               short aTrack,
                               long aPlayTime,
                               String aTitle,
                               String aArtist) {

            Log.d("AAM", "CDInfoInfo");
            Log.d("AAM", "Scope: "+aScope);
            Log.d("AAM", "Track: "+aTrack);
            Log.d("AAM", "Playtime: "+aPlayTime);
            Log.d("AAM", "Title: "+aTitle);
            Log.d("AAM", "Artist: "+aArtist);

            switch (aScope) {

                case 1:

                    mPlayCD.setCDTitle(aTitle);
                    mPlayCD.setCDArtist(aArtist);

                    mPlayCD.notifyDataPlayChanged();

                    break;

                case 2:

                    mPlayCD.setCurrentTrackTitle(aTitle);
                    mPlayCD.setCurrentTrackArtist(aArtist);

                    mPlayCD.notifyDataPlayChanged();

                    break;
            }


        }

        /**
         * Outbound half of the tunnel bridge: tunnel bytes are sent to the host over the NetAPI
         * link.
         */
        @Override
        public void dataToHost(byte[] aDataArray) {


            mNetAPIMain.sendTunnelToHost(aDataArray);

        }

        /**
         * A track list means a disc is present, so the no-CD flag is cleared before the change is
         * announced.
         */
        @Override
        public void cdTracksInfo(short aHandle,
                                 List<Integer> aSeconds) {

            mPlayCD.setCDTracksTimeList(aSeconds);
            mPlayCD.setNoCD(false);
            mPlayCD.notifyDataPlayChanged();


        }

        /**
         * Short label, label, quality and strength are written straight into the DAB player's
         * fields; only the dynamic label goes through its setter.
         */
        @Override
        public void dABNowPLayingInfo(String aShortLabel,
                                      String aLabel,
                                      String aQuality,
                                      Integer aSignalStrength,
                                      String aDynamic) {

            mPlayDAB.mShortLabel=aShortLabel;
            mPlayDAB.mLabel=aLabel;
            mPlayDAB.mQualityLabel=aQuality;
            mPlayDAB.mSignalStrength=aSignalStrength;

            mPlayDAB.setDynamicLabel(aDynamic);

        }

        @Override
        public void dABStationsInfo(short aHandle, List<String> aStations) {

            mPlayDAB.setStationList(aStations);

        }

        /**
         * Same rule as the NetAPI version but with the tunnel allow-list: outside connection state
         * 4 the command is pended, and in state 2 master is also requested.
         */
        @Override
        public BeforeCommandSendResponse beforeCommandSend(int aCommand) {

            BeforeCommandSendResponse response = BeforeCommandSendResponse.ALLOWED;

            int connectionState = getDeviceConnection().getConnectionState();

            if (connectionState != 4 && !mTunnelWithoutMasterCommandList.contains(aCommand)) {
                if(connectionState == 2)
                    getDeviceConnection().requestMaster();

                response = BeforeCommandSendResponse.PENDED;
            }

            return response;
        }
        
        /**
         * The result of adding a complete list is used only when it belongs to the current browse
         * source; its item count is narrowed to int.
         */
        @Override
        public void addCompleteListInfo(short aHandle,
                                        long aItemsAdded,
                                        boolean aListFull,
                                        boolean aNonPlayableItems,
                                        boolean aInternalError) {

            AAMSource currentSource = getBrowse().getCurrentSource();

            if (aHandle == currentSource.getHandle())
            {
                getBrowse().addCompleteListInfo((int) aItemsAdded, aListFull, aNonPlayableItems, aInternalError);
            }
        }
    }


}
