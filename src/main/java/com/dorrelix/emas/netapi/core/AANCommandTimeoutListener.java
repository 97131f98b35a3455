/*
 * Called from AANCommandTimeout's timer thread when a function's timeout elapses.
 */
package com.dorrelix.emas.netapi.core;

public interface AANCommandTimeoutListener {

  public void timoutDetected(AANFunction aFunction);
  
}
