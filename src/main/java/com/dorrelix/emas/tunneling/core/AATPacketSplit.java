/*
 * Turns one request into transport packets ready to send. prepare clears the previous state,
 * generates the frame, cuts it into packets of at most MAX_PAYLOAD_SIZE bytes and advances the
 * transmission id. nextPacket then returns those packets one at a time. isExpectedPacket compares
 * an incoming packet from the own IP with the packet that nextPacket returned last.
 */
package com.dorrelix.emas.tunneling.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AATPacketSplit {
  
  int mCurrentPacket;

  /**
   * Advances once per prepared request and wraps from 127 to -128 as a byte.
   */
  byte mTransmissionId;
  
  byte[] mOwnIp;
  
  List<AATTransportPacket> mPacketList = new ArrayList<AATTransportPacket>();
  
  AATCommandRequest mRequest;
  
  public void setOwnIp(byte[] aIp) {
    mOwnIp = aIp;
  }
  
  public void prepare(AATCommandRequest aRequest) throws IOException {
    // Clears the packets and the cursor but keeps the transmission id and own IP.
    reset();
    mRequest = aRequest;
    splitCommand();
  }
  
  public AATTransportPacket nextPacket() {
    AATTransportPacket result = null;
    if(mCurrentPacket < mPacketList.size()) {
      result = mPacketList.get(mCurrentPacket);
      mCurrentPacket++;
    }
    
    return result;
  }
  
  public boolean isExpectedPacket(AATTransportPacket aPacket) {
    boolean result = false;
    do {
      if(!Arrays.equals(aPacket.getIp(), mOwnIp)) {
        break;
      }
      // Index of the packet that nextPacket returned last; before any call it is -1, so the result
      // is false.
      int index = mCurrentPacket - 1;
      if(index >= 0 && index < mPacketList.size()) {
        AATTransportPacket expectedPacket = mPacketList.get(index);
        result = expectedPacket.equals(aPacket);
      }
    } while(false);
    
    return result;
  }
  
  public AATCommandRequest getRequest() {
    return mRequest;
  }

  public void reset() {
    mCurrentPacket = 0;
    mRequest = null;
    mPacketList.clear();
  }
  
  private void splitCommand() throws IOException {
    byte[] command = AATCommand.generate(mRequest);
    // A frame of exactly MAX_PAYLOAD_SIZE (248) bytes still fits in one packet.
    if(command.length > AATTransportPacket.MAX_PAYLOAD_SIZE) {
      prepareMultiPacket(command);
    } else {
      prepareSinglePacket(command);
    }
    // Incremented after splitting, so this request's packets carry the value from before the
    // increment.
    mTransmissionId++;
  }

  private void prepareMultiPacket(byte[] aPayload) {
    // Only frames longer than one payload reach here, so there are at least two packets. Example:
    // 600 bytes gives ceil(600 / 248) = 3 packets of 248, 248 and 104 bytes, with sequences 0 to 2
    // and kinds FIRST, MIDDLE, LAST.
    int packetCount = (int) Math.ceil(aPayload.length / (double) AATTransportPacket.MAX_PAYLOAD_SIZE);
    for(short i=0;i<packetCount;i++) {
      int payloadOffset = i * AATTransportPacket.MAX_PAYLOAD_SIZE;
      int payloadSize = Math.min(aPayload.length - payloadOffset, AATTransportPacket.MAX_PAYLOAD_SIZE);
      
      byte[] payload = new byte[payloadSize];
      System.arraycopy(aPayload, payloadOffset, payload, 0, payloadSize);
      
      byte cmd = AATTransportPacket.CMD_MIDDLE;
      if(i == 0) {
        cmd = AATTransportPacket.CMD_FIRST;
      } else if(i == packetCount - 1) {
        cmd = AATTransportPacket.CMD_LAST;
      }
      AATTransportPacket packet = new AATTransportPacket(cmd, mOwnIp, mTransmissionId, i, payload);
      mPacketList.add(packet);
    }
  }

  private void prepareSinglePacket(byte[] aPayload) {
    AATTransportPacket packet = new AATTransportPacket(AATTransportPacket.CMD_SINGLE, mOwnIp, mTransmissionId, (short)0, aPayload);
    mPacketList.add(packet);
  }
}
