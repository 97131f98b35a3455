/*
 * Chooses which play fragment to show from the middleware state and the current source's
 * capability, and swaps fragments in the activity's content area. Each screen fragment is created
 * once in the constructor and reused; switching detaches the old one and attaches or adds the new
 * one under the tag "play". Changes in play data and in the connection both trigger
 * showCurrentPlayView, which acts only while the Play tab is selected. When the chosen fragment is
 * already active, it asks that screen's controller to refresh instead.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.view.BasePlayScreen;
import com.dorrelix.emasui.view.MainScreen;
import com.dorrelix.emasui.view.PlayAuxInputScreen;
import com.dorrelix.emasui.view.PlayCDScreen;
import com.dorrelix.emasui.view.PlayDABScreen;
import com.dorrelix.emasui.view.PlayEmptyScreen;
import com.dorrelix.emasui.view.PlayFMScreen;
import com.dorrelix.emasui.view.PlayMessageScreen;
import com.dorrelix.emasui.view.PlaySeDMPScreen;

public class PlayTypeController extends BaseController {

    private static final String PLAY_TAG = "play";
    private final AppCompatActivity mActivity;
    private Fragment mActivePlayView;
    private PlayEmptyScreen mPlayEmptyScreen;
    private PlaySeDMPScreen mPlaySeDMPView;
    private PlayMessageScreen mPlayMessageScreen;
    private PlayAuxInputScreen mPlayAuxInputView;
    private PlayCDScreen mPlayCDView;
    private PlayDABScreen mPlayDABView;
    private PlayFMScreen mPlayFMView;
    BroadcastReceiver mPlayChangeReceiver;

    public PlayTypeController(AppCompatActivity aActivity) {
        this.mActivity = aActivity;

        // Picks up a play fragment restored by the fragment manager so the first switch detaches
        // it.
        this.mActivePlayView = mActivity.getSupportFragmentManager().findFragmentByTag(PLAY_TAG);
        this.mPlayMessageScreen = new PlayMessageScreen();
        this.mPlayEmptyScreen   = new PlayEmptyScreen();
        this.mPlaySeDMPView     = new PlaySeDMPScreen();
        this.mPlayAuxInputView  = new PlayAuxInputScreen();
        this.mPlayCDView        = new PlayCDScreen();
        this.mPlayDABView       = new PlayDABScreen();
        this.mPlayFMView        = new PlayFMScreen();

        this.mPlayChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context aContext, Intent aIntent) {
                Log.d("PlayTypeController", "DATA_PLAY_CHANGED");
                showCurrentPlayView();
            }
        };
    }

    @Override
    public void start() {
        super.start();
        mMiddleware.getNotification().receive(mPlayChangeReceiver, "DataPlayChanged");
    }

    @Override
    public void stop() {
        super.stop();
        mMiddleware.getNotification().cancelReceive(mPlayChangeReceiver);
    }

    /**
     * Synchronized because both the play-change receiver and connection changes call it.
     */
    public synchronized void showCurrentPlayView() {
        //Check if Play tab is currently active
        if (mActivity.getSupportActionBar().getSelectedNavigationIndex() == MainScreen.TAB_PLAY) {
            Fragment playView = getCurrentPlayView();

            // A different fragment replaces the active one; the same fragment is only refreshed
            // through its controller.
            if (playView != mActivePlayView) {

                closeCurrentPlayView();
                // The active fragment is recorded even if the activity is finishing and no
                // transaction is committed.
                mActivePlayView = playView;

                if (!mActivity.isFinishing()) {
                    FragmentTransaction t = mActivity.getSupportFragmentManager().beginTransaction();

                    // A fragment with a tag was added earlier and later detached, so it is
                    // reattached rather than added twice.
                    if (playView.getTag() != null) {
                        t.attach(playView);
                    } else {
                        t.add(android.R.id.content, playView, PLAY_TAG);
                    }

                    // Allowing state loss lets the switch commit even after the activity has saved
                    // its state.
                    t.commitAllowingStateLoss();
                }
            } else if (playView instanceof BasePlayScreen) {
                BasePlayScreen play = (BasePlayScreen)playView;
                if (play.getController() != null)
                    play.getController().updatePlayView();
            }
        }
    }

    public void closeCurrentPlayView() {
        Log.i("PlayTypeController", "closeCurrentPlayView");
        FragmentTransaction t = mActivity.getSupportFragmentManager().beginTransaction();
        if (mActivePlayView != null) {
            if (mActivePlayView instanceof BasePlayScreen) {
                BasePlayScreen play = (BasePlayScreen)mActivePlayView;
                // Gives the screen a chance to act before it is detached.
                play.beforeViewChanged();
            }

            t.detach(mActivePlayView);

            t.commitAllowingStateLoss();
            mActivePlayView = null;
        }
    }

    /**
     * State 11 always wins and gives the message screen. Sources 1, 2, 3, 4, 26 and 159 in state
     * 3, 6 or 8 use the first branch, and every other case falls to the second. Example:
     * capability 2 in state 5 reaches the second switch and gets the empty screen.
     */
    private Fragment getCurrentPlayView() {

        Fragment f;
        final AAMSource source = mMiddleware.getPlay().getCurrentSource();

        if (mMiddleware.getCurrentState() == 11) {
            f = mPlayMessageScreen;
        } else if (source != null &&
                (source.getCapabilityId() == 2 ||
                source.getCapabilityId() == 1 ||
                source.getCapabilityId() == 4 ||
                source.getCapabilityId() == 3 ||
                source.getCapabilityId() == 159 ||
                source.getCapabilityId() == 26) &&
                mMiddleware.getCurrentState() != 1 &&
                (mMiddleware.getCurrentState() == 3 ||
                mMiddleware.getCurrentState() == 6 ||
                mMiddleware.getCurrentState() == 8)) {

            // Without a connected device, the empty screen is shown whatever the source.
            if (mMiddleware.getDeviceConnection().isConnected()) {
                Log.i("PlayTypeController", "UPNPSOURCE CurrentPlaySource: " + source.getCapabilityId());
                switch (source.getCapabilityId()) {
                    case 1: // internet radio
                    case 2: // media server
                    case 3: // USB device
                    case 4: // iPod
                    case 26: // Airable internet radio
                        f = mPlaySeDMPView;
                        break;

                    // Capability 159 passes the check above but lands here and gets the empty
                    // screen.
                    default:
                        f = mPlayEmptyScreen;
                        break;
                }
            } else {
                f = mPlayEmptyScreen;
            }
        } else {

            // A null source or state 1 gives the empty screen.
            if (source != null && mMiddleware.getCurrentState() != 1) {
                if (mMiddleware.getDeviceConnection().isConnected()) {
                    Log.i("PlayTypeController", "NONUPNP CurrentPlaySource: " + source.getCapabilityId());
                    switch(source.getCapabilityId()) {
                        case 65: // aux input
                            f = mPlayAuxInputView;
                            break;

                        case 66: // DAB tuner
                            f = mPlayDABView;
                            break;

                        case 67: // FM tuner
                            f = mPlayFMView;
                            break;

                        case 68: // CD
                            f = mPlayCDView;
                            break;

                        default:
                            f = mPlayEmptyScreen;
                            break;
                    }
                }  else {
                    f = mPlayEmptyScreen;
                }
            } else {
                f = mPlayEmptyScreen;
            }
        }
        return f;
    }

    @Override
    protected void handleConnectionChanged(int aState) {
        // The new state is not read; the fragment choice is re-evaluated from the middleware.
        showCurrentPlayView();
    }
}
