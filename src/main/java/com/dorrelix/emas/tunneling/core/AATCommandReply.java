/*
 * Base of every parsed reply. AATCommand.parse sets the id and handle and then calls parse.
 * Afterwards complete hands the reply, through the subclass's notifyListener, to the listener
 * given to setListener. By default replies are not cached, toJson throws and parseJson does
 * nothing.
 */
package com.dorrelix.emas.tunneling.core;

import com.dorrelix.emas.tunneling.AATMainListener;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AATCommandReply extends AATCommandParams {
  
  AATMainListener mListener;
  
  public void setCommandId(short aId) {
    mCommandId = aId;
  }
  
  public void setHandle(short aHandle) {
    mHandle = aHandle;
  }

  /**
   * Parses the reply parameters following the command header.
   * @param aStream Stream used for communication.
   * @throws IOException on communication problem.
   */
  public abstract void parse(DataInputStream aStream) throws IOException;

  public abstract void notifyListener(AATMainListener aListener);
  
  public void setListener(AATMainListener aListener) {
    mListener = aListener;
  }
  
  public void complete() {
    // Without a listener, complete does nothing.
    if(mListener != null) {
      notifyListener(mListener);
    }
  }

  public boolean isCacheSupported() {
    return false;
  }
  
  public JSONObject toJson() throws JSONException {
    throw new JSONException("Not Supported");
  }
  
  public void parseJson(JSONObject aJson) throws JSONException {
    
  }
}
