/*
 * Server events are parsed exactly like replies, with no extra handling.
 */
package com.dorrelix.emas.netapi.core;

public class AANEvent extends AANReply {
  
  public AANEvent(AANPacketParser aPacketParser) {
    super(aPacketParser);  
  }

}
