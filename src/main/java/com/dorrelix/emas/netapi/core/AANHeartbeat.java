package com.dorrelix.emas.netapi.core;

import com.dorrelix.emas.netapi.AANMain;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While active, sends Ping (70002) every period so that an idle connection stays alive and a dead
 * one is found by the Ping's timeout.
 */
public class AANHeartbeat {

  AANMain mMain;
  int mPeriodMs;
  Timer mTimer;

  public AANHeartbeat(AANMain aMain, int aPeriodSeconds) {
    mMain = aMain;
    mPeriodMs = aPeriodSeconds * 1000;
  }

  public synchronized void start() {
    stop();
    mTimer = new Timer("AANHeartbeat", true);
    mTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        mMain.sendCommandWithoutParams(70002);
      }
    }, mPeriodMs, mPeriodMs);
  }

  public synchronized void stop() {
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  public synchronized boolean isActive() {
    return mTimer != null;
  }
}
