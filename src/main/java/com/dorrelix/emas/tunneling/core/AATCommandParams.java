/*
 * Holds the 16-bit command id and handle that requests and replies both carry.
 */
package com.dorrelix.emas.tunneling.core;

public class AATCommandParams {

  short mCommandId;
  short mHandle;
  
  public short getCommandId() {
    return mCommandId;
  }

  public short getHandle() {
    return mHandle;
  }

  public long getCacheId() {
    return (mHandle << 16) | mCommandId;
  }
}
