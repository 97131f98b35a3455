/*
 * Error reply: parse reads a 16-bit error code and a description, and notifyListener passes both,
 * with the command id and handle, to errorInfo.
 */
package com.dorrelix.emas.tunneling.core;

import com.dorrelix.emas.tunneling.AATMainListener;

import java.io.DataInputStream;
import java.io.IOException;

public class AATCommandError extends AATCommandReply {

  String mDescription;
  short mErrorCode;

  public short getErrorCode() {
    return mErrorCode;
  }

  public String getDescription() {
    return mDescription;
  }
  
  @Override
  public void parse(DataInputStream aStream) throws IOException {
    mErrorCode = aStream.readShort();
    if(mErrorCode == -3) {// special case: the description is an IP address
      byte[] ipAddress = new byte[4];
      int length = aStream.read(ipAddress);
      // If fewer than 4 bytes arrive, the description stays null.
      if(length == 4) {
        mDescription = AATUtil.ipToString(ipAddress);
      }
    } else {
      mDescription = AATUtil.readString(aStream);
    }
  }
  
  @Override
  public void notifyListener(AATMainListener aListener) {
    aListener.errorInfo(getCommandId(), getHandle(), getErrorCode(), getDescription());
  }
}
