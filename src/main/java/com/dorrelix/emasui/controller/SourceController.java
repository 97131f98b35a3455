/*
 * Shows the device's sources and handles selecting, renaming, ejecting and power for them. start
 * registers three receivers and fills the list. Each receiver, and each connection change, re-runs
 * updateSourceList: it shows an empty text when disconnected or in state 1, and otherwise caches
 * the full source array in mSourceList. selectSource indexes that cache by position, may stop
 * playback, and selects the source for browse or play. It then runs follow-up steps that depend on
 * capability: a state change or a source-changed notification for capability 159, and for
 * capability 26 a tunnel command chosen by the source's default name.
 */
package com.dorrelix.emasui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.emas.middleware.AAMSource;
import com.dorrelix.emas.netapi.AANAirableConst;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.SourceScreen;

import java.util.List;

public class SourceController extends BaseController {
   SourceScreen mView;
   /**
    * Filled only by the connected, non-state-1 branch of updateSourceList. Positions passed to
    * selectSource index this list in the order it is shown.
    */
   List<AAMSource> mSourceList;

   SourceChangeReceiver mSourceChangeReceiver = new SourceChangeReceiver();
   StateChangeReceiver mStateChangeReceiver = new StateChangeReceiver();
   SingleSourceChangeReceiver mSingleSourceChangeReceiver = new SingleSourceChangeReceiver();
   
   public SourceController(SourceScreen aView) {
      mView = aView;
   }
   
   @Override
   public void start() {
      super.start();

      mMiddleware.getNotification().receive(mSourceChangeReceiver, "DataSourceChanged");
      mMiddleware.getNotification().receive(mStateChangeReceiver, "StateChanged");
      mMiddleware.getNotification().receive(mSingleSourceChangeReceiver, "SingleSourceUpdated");
      
      updateSourceList();
   }
   
   @Override
   public void stop() {
      super.stop();
      
      mMiddleware.getNotification().cancelReceive(mSourceChangeReceiver);
      mMiddleware.getNotification().cancelReceive(mStateChangeReceiver);
      mMiddleware.getNotification().cancelReceive(mSingleSourceChangeReceiver);
   }

   public void selectSource(int aPosition) {
      // Precondition: the list has been filled and aPosition lies within it; otherwise this call
      // throws.
      AAMSource source = mSourceList.get(aPosition);
      
      // Stop play, if current source is different and not both sources have capability 26
      if ((mMiddleware.getPlay().getCurrentSource() != null) && 
          (mMiddleware.getPlay().getCurrentSource() != source) && 
          ((mMiddleware.getPlay().getCurrentSource().getCapabilityId() != 26) || 
           (source.getCapabilityId() != 26)) &&
          (mMiddleware.getPlay().getPlayState() == 2)) {
         // Sent only if the play source is set and differs from the chosen one, the play state is
         // 2, and the two sources are not both capability 26. For example, switching between two
         // capability-26 sources sends nothing.
         mMiddleware.getNetAPIMain().sendCommandWithoutParams(70016);
      }
      
      mMiddleware.getSources().selectSource(source);
      
      // By default, both Browse Source and Play Source are selected together,
      // but in some cases only the Play Source is selected...
      if (source.isBrowseSource()) {
         // A source that is a browse source is set only as the browse source here; the play source
         // is set only for sources that are play sources and not browse sources.
         mMiddleware.getBrowse().setCurrentSource(source);
      } else if (source.isPlaySource()) {
         mMiddleware.getPlay().setCurrentSource(source);
      }
      
      // When capability 159 is selected while "My Files" is the current source,
      // switch to the stored view, otherwise notify the source change
      if (source.getCapabilityId() == 159) {
         // With play state 2, the play source's default name decides; otherwise the browse
         // source's does. "My Files" signals state 6 or 7, and every other case sends the
         // source-changed notification.
         if (mMiddleware.getPlay().getCurrentSource() != null && mMiddleware.getPlay().getPlayState() == 2) {
            if (mMiddleware.getPlay().getCurrentSource().getDefaultName().equals("My Files")) {
               mMiddleware.notifyStateChanged(mMiddleware.getCurrentState(), (short) 6);
            } else {        
               notifySourceChanged(source.getCapabilityId(), source.getHandle());
            }
         } else if (mMiddleware.getBrowse().getCurrentSource() != null) {
            if (mMiddleware.getBrowse().getCurrentSource().getDefaultName().equals("My Files")) {
               mMiddleware.notifyStateChanged(mMiddleware.getCurrentState(), (short) 7);
            } else {
               notifySourceChanged(source.getCapabilityId(), source.getHandle());
            }
         } else {
            notifySourceChanged(source.getCapabilityId(), source.getHandle());
         }
      }
      
      // Capability-26 sources are told apart by default name; a name matching none of the four
      // sends nothing here.
      if (source.getCapabilityId() == 26) {  
         if (source.getDefaultName().equals("Internet Radio")) {
            mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_INTERNET_RADIO);
            mMiddleware.getTunnelMain().sendCommandWithString(source.getHandle(), 535, 
                  "/26/0%Airable/0%%airable.radios/0%airable\\/radios%favorites");
            notifySourceChanged(source.getCapabilityId(), source.getHandle());
         } else if (source.getDefaultName().equals("Podcasts")) {
            mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_PODCASTS);
            mMiddleware.getTunnelMain().sendCommandWithString(source.getHandle(), 535, 
                  "/26/0%Airable/1%%airable.feeds/0%airable\\/feeds%favorites");
            notifySourceChanged(source.getCapabilityId(), source.getHandle());
         } else if (source.getDefaultName().equals("TIDAL")) {
            // When the first-time flag is 1, a first-time notification carrying the handle and
            // capability is sent instead, and none of the selection steps below run.
            if((mMiddleware.getTidalFirstTime() != 2) &&
               (mMiddleware.getTidalFirstTime() == 1)) {
               Intent data = new Intent();
               data.putExtra("OnlineFirstTimeSource", "OnlineFirstTimeTIDAL");
               data.putExtra("OnlineFirstTimeOrigin", "OnlineFirstTimeSource");
               data.putExtra("SourceSelectedHandle", source.getHandle());
               data.putExtra("SourceSelectedCapID", source.getCapabilityId());
               mMiddleware.getNotification().send("OnlineFirstTimeNotification", data);
            } else {
               mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_TIDAL);
               mMiddleware.getTunnelMain().sendCommandWithString(source.getHandle(), 535, 
                                                                 "/26/0%Airable/2%%tidal");
               
               // Unlike the first two names, this path also calls handleSemaphoreSelectAndEnterRow
               // before notifying.
               mMiddleware.getSources().handleSemaphoreSelectAndEnterRow(source.getHandle(), 3);
               notifySourceChanged(source.getCapabilityId(), source.getHandle());
            }
         } else if (source.getDefaultName().equals("Qobuz")) {
            if((mMiddleware.getQobuzFirstTime() != 2) &&
               (mMiddleware.getQobuzFirstTime() == 1)) {
               Intent data = new Intent();
               data.putExtra("OnlineFirstTimeSource", "OnlineFirstTimeQobuz");
               data.putExtra("OnlineFirstTimeOrigin", "OnlineFirstTimeSource");
               data.putExtra("SourceSelectedHandle", source.getHandle());
               data.putExtra("SourceSelectedCapID", source.getCapabilityId());
               mMiddleware.getNotification().send("OnlineFirstTimeNotification", data);
            } else {
               mMiddleware.getSources().setAirableSourceSelected(AANAirableConst.AIRABLE_SOURCE_QOBUZ);
               mMiddleware.getTunnelMain().sendCommandWithString(source.getHandle(), 535, 
                                                                 "/26/0%Airable/3%%qobuz");
               
               mMiddleware.getSources().handleSemaphoreSelectAndEnterRow(source.getHandle(), 4);
               notifySourceChanged(source.getCapabilityId(), source.getHandle());
            }
         }
      }
   }
   
   /**
    * Broadcasts the chosen source's capability and handle under "SourceSelectedChanged". The
    * first-time path in selectSource sends the same two extras in its own notification.
    */
   public void notifySourceChanged(int aSourceSelectedCapabilityID, short aSourceSelectedHandle) {
      Intent sourceSelected = new Intent();
      sourceSelected.putExtra("SourceSelectedCapID", aSourceSelectedCapabilityID);
      sourceSelected.putExtra("SourceSelectedHandle", aSourceSelectedHandle);
      mMiddleware.getNotification().send("SourceSelectedChanged", sourceSelected);
   }

   private void updateSourceList() {
      // Skips all work when the screen is detached or being removed, so broadcasts that arrive
      // then touch no view state.
      if (!mView.isDetached() && !mView.isRemoving()) {
         if (!mMiddleware.getDeviceConnection().isConnected()) {
            mView.setEmptyText(R.string.not_connected);
            
            // A null list clears the shown entries, while mSourceList keeps its previous value.
            mView.updateSourceList(null);
         } else if (mMiddleware.getCurrentState() == 1) {
            mView.setEmptyText(getStandbyIndicator());
            
            mView.updateSourceList(null);
         } else {
            mSourceList = mMiddleware.getSources().getAllSourceArray();
            
            mView.updateSourceList(mSourceList);
         }
      }
   }

   /**
    * Base handling runs first, then the list is rebuilt for the new connection state.
    */
   @Override
   protected void handleConnectionChanged(int aState) {
      super.handleConnectionChanged(aState);
      
      updateSourceList();
   }
   
   /**
    * True only in state 1, the same state in which the list shows the standby text.
    */
   public boolean isPowerOnVisible() {
      boolean visible = false;

      switch(mMiddleware.getCurrentState()) {
      case 1:
         visible = true;
         break;
      }

      return visible;
   }

   /**
    * Visible in every state except 0, 1 and 255.
    */
   public boolean isPowerOffVisible() {
      boolean visible = true;

      switch (mMiddleware.getCurrentState()) {
      case 0:
      case 1:
      case 255:
         visible = false;
         break;
      }

      return visible;
   }

   public void powerOn() {
      mMiddleware.setPower(true);
   }

   public void powerOff() {
      mMiddleware.setPower(false);
   }
   
   public void renameSource(AAMSource aSource, String aName) {
      aSource.setCustomizedName(aName);
   }
   
   /**
    * Toggles by media status: 1 requests system state 2, and 2 or 3 request 1; any other status
    * leaves the source unchanged.
    */
   public void eject(AAMSource aSource) {
      short status = aSource.getRemovableMediaStatusValue();
      switch(status) {
      case 1:
         aSource.setRemovableMediaSystemState((short) 2);
         break;
      case 2:
      case 3:
         aSource.setRemovableMediaSystemState((short) 1);
         break;
      default:
         break;
      }
   }   

   private class StateChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         // Missing extras default to 255, which never equals 1, so such an intent changes nothing.
         short prevState = aIntent.getShortExtra("AAMPreviousState", (short) 255);
         short newState = aIntent.getShortExtra("AAMNewState", (short) 255);
         
         // Only transitions into or out of state 1 rebuild the list, since that state swaps the
         // list for the standby text.
         if ((prevState == 1) || (newState == 1)) {
            updateSourceList();
         }
      }
   }
   
   private class SourceChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         updateSourceList();
      }
   }
   
   private class SingleSourceChangeReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context aContext, Intent aIntent) {
         updateSourceList();
      }
   }   
}
