/*
 * Keeps one java.util.Timer per function id and calls the listener's timoutDetected when a
 * function's timeout elapses before stop is called for it. The id-to-Timer map is shared by start,
 * stop, stopAll and the timer tasks, so every access synchronizes on it. Starting the same id
 * again cancels the earlier timer.
 */
package com.dorrelix.emas.netapi.core;

import com.dorrelix.emas.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AANCommandTimeout {

  Map<Integer, Timer> mTimoutMap;  
  AANCommandTimeoutListener mListener;
  
  public AANCommandTimeout(AANCommandTimeoutListener aListener) {
    mListener = aListener;
    mTimoutMap = new Hashtable<Integer, Timer>();
  }

  public void start(AANFunction aFunction) {
    Timer timer = new Timer();
    Log.d("AAN", "Start timeout: " + aFunction.getTimeout());
    TimoutTask task = new TimoutTask(aFunction);
    task.mTimer = timer;
    timer.schedule(task, aFunction.getTimeout());

    synchronized(mTimoutMap) {
      // put returns any timer already stored for this id. For example, a resend of id 7 replaces
      // and cancels the earlier countdown, so only the latest one can fire.
      Timer prevTimer = mTimoutMap.put(aFunction.getId(), timer);
      if (prevTimer != null) {
        prevTimer.cancel();
      }
    }
  }

  public void stop(AANFunction aFunction) {
    synchronized(mTimoutMap) {
      Timer timer = mTimoutMap.remove(aFunction.getId());
      if (timer != null) {
        timer.cancel();
      }
    }
  }
  
  public void stopAll() {
    synchronized(mTimoutMap) {
      for(Timer timer: mTimoutMap.values()) {
        timer.cancel();
      }
      mTimoutMap.clear();
    }
  }
  
  /**
   * Each task keeps its own Timer. That lets run check whether this timer is still the one mapped
   * for the id, and end the timer's thread after firing.
   */
  class TimoutTask extends TimerTask {

    AANFunction mFunction;
    Timer mTimer;
    
    public TimoutTask(AANFunction aFunction) {
      mFunction = aFunction;
    }
    
    @Override
    public void run() {
      // This timer's entry is removed first, if still current. The listener then runs on the timer thread, outside the lock.
      synchronized(mTimoutMap) {
        if (mTimoutMap.get(mFunction.getId()) == mTimer) {
          mTimoutMap.remove(mFunction.getId());
        }
      }
      mTimer.cancel();
      mListener.timoutDetected(mFunction);
    }
    
  }
  
}
