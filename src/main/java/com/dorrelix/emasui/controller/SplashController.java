/*
 * Shows the splash screen for 2000 ms, then stops awaiting a reconnect, starts discovery and
 * closes the screen. A connection state of 4 closes it early, and stop cancels the timer.
 * mSplashTimer, guarded by this object's lock, decides which of these paths runs, since the timer
 * task runs on the Timer's own thread.
 */
package com.dorrelix.emasui.controller;

import com.dorrelix.emasui.EmasApplication;
import com.dorrelix.emasui.view.SplashScreen;

import java.util.Timer;
import java.util.TimerTask;

public class SplashController extends BaseController {
   private static final int SPLASH_DELAY = 2000;

   SplashScreen mView;
   Timer mSplashTimer;
   
   public SplashController(SplashScreen aView) {
      mView = aView;
   }
   
   @Override
   public void start() {
      super.start();
      
      mSplashTimer = new Timer();
      mSplashTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            synchronized (SplashController.this) {
               // If stop or a state-4 change has already cleared the timer, discovery is not
               // started.
               if (mSplashTimer == null) {
                  return;
               }
               mSplashTimer = null;
            }

            // no reconnect is awaited any more
            EmasApplication.getConnectionManagement().setReconnectAwaited(false);
            
            // start discovery
            EmasApplication.getConnectionManagement().startDiscovery();
            
            // close the splash screen
            mView.finish();
         }
      }, SPLASH_DELAY);

      EmasApplication.getConnectionManagement().resume(mView);
   }
   
   @Override
   public void stop() {
      super.stop();

      EmasApplication.getConnectionManagement().pause(mView);

      synchronized (this) {
         if (mSplashTimer != null) {
            mSplashTimer.cancel();
            mSplashTimer = null;
         }
      }
   }

   @Override
   protected void handleConnectionChanged(int aState) {
      // Only state 4 is handled here. It finishes without starting discovery, and the base handler
      // is not called.
      switch (aState) {
         case 4:
            // stop the timer and close the splash screen
            synchronized (this) {
               if (mSplashTimer != null) {
                  mSplashTimer.cancel();
                  mSplashTimer = null;
               }
            }
            
            mView.finish();
            break;
         default:
            break;
      }
   }
}
