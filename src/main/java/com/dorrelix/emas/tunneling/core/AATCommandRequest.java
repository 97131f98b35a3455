/*
 * Base of outgoing requests: AATCommand.generate writes the id and handle, then appends generate's
 * bytes, with null meaning no parameters.
 */
package com.dorrelix.emas.tunneling.core;

import java.io.IOException;

public abstract class AATCommandRequest extends AATCommandParams {
  
  public AATCommandRequest(int aCommandId, short aHandle) {
    mCommandId = (short) aCommandId;
    mHandle = aHandle;
  }

  public abstract byte[] generate() throws IOException;
}
