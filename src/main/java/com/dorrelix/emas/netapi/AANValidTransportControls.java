/*
 * Copies the nine transport-control flags of a GetValidTransportControls.ValidTransportControls
 * reply into plain booleans once, in the constructor, and exposes them through public getters. The
 * setters are protected, so outside this package only subclasses can change a flag after
 * construction.
 */
package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetValidTransportControls;

public class AANValidTransportControls {

  boolean mPlay;
  boolean mStop;
  boolean mPause;
  boolean mNext;
  boolean mPrevious;
  boolean mScaninc;
  boolean mScandec;
  boolean mSetrepeat;
  boolean mSetrandom;

  /**
   * The argument must be non-null. Each getter result goes straight to the matching setter, so the
   * object holds a snapshot of the reply as it was at construction. The stop flag is set through
   * seStop, which assigns mStop like the other setters.
   */
  public AANValidTransportControls(GetValidTransportControls.ValidTransportControls aControls) {
    setPlay(aControls.getIsPlay());
    seStop(aControls.getIsStop());
    setPause(aControls.getIsPause());
    setNext(aControls.getIsNext());
    setPrevious(aControls.getIsPrevious());
    setScaninc(aControls.getIsScanInc());
    setScandec(aControls.getIsScanDec());
    setSetrepeat(aControls.getIsSetRepeat());
    setSetrandom(aControls.getIsSetRandom());
	}
  
  public boolean isPlay() {
    return mPlay;
  }

  public boolean isStop() {
    return mStop;
  }

  public boolean isPause() {
    return mPause;
  }

  public boolean isNext() {
    return mNext;
  }

  public boolean isPrevious() {
    return mPrevious;
  }

  public boolean isScaninc() {
    return mScaninc;
  }

  public boolean isScandec() {
    return mScandec;
  }

  public boolean isSetrepeat() {
    return mSetrepeat;
  }

  public boolean isSetrandom() {
    return mSetrandom;
  }


  protected void setPlay(boolean aPlay) {
    mPlay = aPlay;
  }


  protected void seStop(boolean aStop) {
    mStop = aStop;
  }


  protected void setPause(boolean aPause) {
    mPause = aPause;
  }


  protected void setNext(boolean aNext) {
    mNext = aNext;
  }


  protected void setPrevious(boolean aPrevious) {
    mPrevious = aPrevious;
  }


  protected void setScaninc(boolean aScaninc) {
    mScaninc = aScaninc;
  }


  protected void setScandec(boolean aScandec) {
    mScandec = aScandec;
  }


  protected void setSetrepeat(boolean aSetrepeat) {
    mSetrepeat = aSetrepeat;
  }


  protected void setSetrandom(boolean aSetrandom) {
    mSetrandom = aSetrandom;
  }
  
}
