package com.dorrelix.emas.netapi.core;

import org.xmlpull.v1.XmlPullParser;

public class AANError extends AANServerMessage {

  public AANError(AANPacketParser aPacketParser) {
    super(aPacketParser);
  
    // Reads attributes at the current tag. Without a code attribute, code and description come
    // as child elements, read in handleStartTag.
    AANFunction function  = getFunction();
    if (function != null) {
      function.handleErrorOptimized(aPacketParser.getParser());
    }
  }

  @Override
  public void handleStartTag(XmlPullParser aParser) throws Exception {
    AANFunction function  = getFunction();
    if (function != null) {
      function.handleError(aParser);
    }
    super.handleStartTag(aParser);
  }
  
  /**
   * Only the error path completes here; code 0 reports nothing.
   */
  @Override
  public void complete() {
    if (mFunction != null)
      mFunction.completeError();
    
  }
  
}
