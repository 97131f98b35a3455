/*
 * Reassembles transport packets from one expected IP into command frames and parses them into
 * replies. handlePacket drops packets from other addresses, then routes each by its kind. A single
 * packet is parsed at once, and a first packet opens a buffer under its transmission id. Middle
 * packets extend that buffer only in sequence order, and a last packet extends it, joins the
 * payloads and parses the result. Buffers stay in mCommandMap across calls, so several
 * transmission ids can be collected at the same time.
 */
package com.dorrelix.emas.tunneling.core;

import com.dorrelix.emas.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AATPacketCompound {
  byte[] mIp;
  /**
   * Fragments received so far for each transmission id, in sequence order.
   */
  Map<Byte, List<AATTransportPacket>> mCommandMap = new HashMap<Byte, List<AATTransportPacket>>();
  AATCommandReply mReply;
  
  public void setIpFilter(byte[] aIp) {
    mIp = aIp;
  }
  
  /**
   * Returns 0 on success, -2 for a foreign IP or a fragment with no started frame, -3 for a
   * sequence gap, -4 for a bad length, -5 for a bad CRC, and -6 for other failures and unknown
   * packet kinds. A 0 for a first or middle fragment only means it was buffered; getReply is set
   * once a frame completes, and cleared by the next packet.
   */
  public byte handlePacket(AATTransportPacket aPacket) {
    byte result = -6;
    mReply = null;
    do {
      // Arrays.equals treats two nulls as equal, so before setIpFilter is called only packets with
      // a null IP pass.
      if(!Arrays.equals(aPacket.getIp(), mIp)) {
        Log.e("AATTransport", "The packet is not from expected IP");
        
        if(aPacket.getIp() != null && aPacket.getIp().length == AATTransportPacket.IP_SIZE) {
          Log.d("AATTransport", "FromIp: " + aPacket.getIp()[0] + "." + aPacket.getIp()[1] + "." + aPacket.getIp()[2] + "." + aPacket.getIp()[3]);
        }
        result = -2;
        break;
      }
      
      switch(aPacket.getCommandId()) {
        case AATTransportPacket.CMD_SINGLE:
          result = handleSinglePacket(aPacket);
          break;
        case AATTransportPacket.CMD_FIRST:
          result = handleFirstPacket(aPacket);
          break;
        case AATTransportPacket.CMD_MIDDLE:
          result = handleMiddlePacket(aPacket);
          break;
        case AATTransportPacket.CMD_LAST:
          result = handleLastPacket(aPacket);
          break;
      }
    } while(false);
    
    return result;
  }
  
  public AATCommandReply getReply() {
    return mReply;
  }
  
  private byte handleFirstPacket(AATTransportPacket aPacket) {
    byte result = 0;
    
    mReply = null;
    do {
      // A first fragment must carry sequence 0; otherwise nothing is stored, and any existing
      // buffer under that id is left unchanged.
      if(aPacket.getSequence() != 0) {
        result = -3;
        break;
      }
      List<AATTransportPacket> buffer = new ArrayList<AATTransportPacket>();
      buffer.add(aPacket);
      // Replaces any earlier buffer with the same transmission id, so a restarted transmission
      // begins afresh.
      mCommandMap.put(aPacket.getTransmissionId(), buffer);    
    } while(false);
    
    return result;
  }

  private byte handleMiddlePacket(AATTransportPacket aPacket) {
    byte result = 0;

    do {
      List<AATTransportPacket> buffer = mCommandMap.get(aPacket.getTransmissionId());
      if(buffer == null) {
        result = -2;
        break;
      }
      // The buffer is never empty, since it starts with the first fragment. Example: if it ends at
      // sequence 2, only 3 is accepted, and a repeated 2 or a jump to 4 gives -3 and is not
      // stored.
      AATTransportPacket lastPacket = buffer.get(buffer.size() - 1);
      if(lastPacket.getSequence() + 1 != aPacket.getSequence()) {
        result = -3;
        break;
      }
      buffer.add(aPacket);
    } while(false);
    
    return result;
  }
  
  private byte handleLastPacket(AATTransportPacket aPacket) {
    byte result = 0;

    do {
      // The last fragment passes the same lookup and sequence check and is appended before the
      // frame is joined.
      result = handleMiddlePacket(aPacket);
      if(result != 0) {
        break;
      }

      List<AATTransportPacket> buffer = mCommandMap.get(aPacket.getTransmissionId());
      
      try {
        // Joins the payloads in list order, which the sequence checks keep as 0, 1, 2 and so on.
        byte[] command = compaundCommand(buffer);
        result = parseReply(command);
      } catch(IOException e) {
        result = -6;
        break;
      }
    } while(false);
    
    return result;
  }  

  private byte handleSinglePacket(AATTransportPacket aPacket) {
    byte result = 0;
    
    do {
      // A single packet's payload must hold a whole frame.
      result = parseReply(aPacket.getPayload());
    } while(false);


    return result;
  }

  private byte[] compaundCommand(List<AATTransportPacket> aPacketList) throws IOException {
    // Initial capacity only; the stream grows for longer frames.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(AATTransportPacket.MAX_PAYLOAD_SIZE);
    for(AATTransportPacket packet : aPacketList) {
      buffer.write(packet.getPayload());
    }
    return buffer.toByteArray();
  }  
  
  /**
   * mReply is set only when parsing succeeds; on failure it stays null.
   */
  private byte parseReply(byte[] aData) {
    byte result = 0;
    
    try {
      mReply = AATCommand.parse(aData);
    } catch (IOException e) {
      result = -6;
    } catch (AATCommandParseException e) {
      switch(e.getReason()) {
      case ILLEGAL_LENGTH:
        result = -4;
        break;
      case ILLEGAL_CRC:
        result = -5;
        break;
      default:
        result = -6;
        break;
      }
    }
    
    return result;
  }
}
