package com.dorrelix.emas.netapi.core;

import com.dorrelix.emas.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps at most one pending timeout per function id. Each Timer runs its own background thread.
 */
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
    timer.schedule(new TimoutTask(aFunction), aFunction.getTimeout());

    synchronized(mTimoutMap) {
      // Starting the same id again replaces and cancels the earlier timer, so only the latest
      // start can fire.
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
  
  class TimoutTask extends TimerTask {

    AANFunction mFunction;
    
    public TimoutTask(AANFunction aFunction) {
      mFunction = aFunction;
    }
    
    @Override
    public void run() {
      // The entry is removed first. The listener then runs on the timer thread, outside the lock.
      synchronized(mTimoutMap) {
        mTimoutMap.remove(mFunction.getId());
      }
      mListener.timoutDetected(mFunction);
    }
    
  }
  
}
