/*
 * Encodes outgoing requests into binary command frames and decodes incoming frames into reply
 * objects. A frame is a 4-byte total length, a 2-byte CRC, a 2-byte word holding the message type
 * in its top two bits and the command id in the low fourteen, a 2-byte handle, then the
 * parameters, all big-endian. generate builds that layout from a request. parse checks length and
 * CRC, splits the type from the id, picks a reply class from the table that init fills, and lets
 * that reply read the remaining parameters. init must run before parse, because the table is null
 * until then.
 */
package com.dorrelix.emas.tunneling.core;

import android.util.SparseArray;

import com.dorrelix.emas.tunneling.core.reply.AATReplyActiveList;
import com.dorrelix.emas.tunneling.core.reply.AATReplyCDInfo;
import com.dorrelix.emas.tunneling.core.reply.AATReplyCDTrackList;
import com.dorrelix.emas.tunneling.core.reply.AATReplyDABNowPlayingInfo;
import com.dorrelix.emas.tunneling.core.reply.AATReplyDABStationList;
import com.dorrelix.emas.tunneling.core.reply.AATReplyHandlesSupportedForAdding;
import com.dorrelix.emas.tunneling.core.reply.AATReplyHandlesSupportedForFiltering;
import com.dorrelix.emas.tunneling.core.reply.AATReplyHostDescription;
import com.dorrelix.emas.tunneling.core.reply.AATReplyHostDescriptionIndicator;
import com.dorrelix.emas.tunneling.core.reply.AATReplyMessage;
import com.dorrelix.emas.tunneling.core.reply.AATReplyResumeSource;
import com.dorrelix.emas.tunneling.core.reply.AATReplySettings;
import com.dorrelix.emas.tunneling.core.reply.AATReplySignalStrength;
import com.dorrelix.emas.tunneling.core.reply.AATReplySearchList;
import com.dorrelix.emas.tunneling.core.reply.AATReplySourceList;
import com.dorrelix.emas.tunneling.core.reply.AATReplySupportedExtensions;
import com.dorrelix.emas.tunneling.core.reply.AATReplyTotalPlaytime;
import com.dorrelix.emas.tunneling.core.reply.AATReplyTunnelAndDescriptionVersion;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithRequestIdAndIp;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithRows;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithString;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithU16;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithU32;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithU8;
import com.dorrelix.emas.tunneling.core.reply.AATReplyWithoutParams;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATCommand {

  /**
   * Values of the 2-bit type field at the top of the id word; parse accepts only REPLY and ERROR,
   * and a frame carrying REQUEST or 1 fails as UNKNOWN_REPLY.
   */
  public final static byte REQUEST = 0;
  public final static byte REPLY = 2;
  public final static byte ERROR = 3;

  /**
   * Bytes before the parameters: length (4) + CRC (2) + id word (2) + handle (2).
   */
  public final static int HEADER_SIZE = 10;
  /**
   * Position of the id word, the first byte covered by the CRC, right after the length and CRC
   * fields.
   */
  public final static int CRC_DATA_OFFSET = 6;
  /**
   * Keeps the low 14 bits of the id word and drops the type bits.
   */
  public final static int CMD_ID_MASK = 0x3FFF;

  /**
   * Builds the checksummed part (id, handle, parameters) first so its CRC can be computed, then
   * resets the buffer and refills it with length, CRC and that part. Example: a request with 3
   * parameter bytes gives length 10 + 3 = 13, and the returned array is 13 bytes long. The id is
   * written unmasked, so its top two bits become the type field; an id within CMD_ID_MASK gives
   * REQUEST.
   */
  public static byte[] generate(AATCommandRequest aRequest) throws IOException {

    int length = HEADER_SIZE;
    ByteArrayOutputStream crcBuffer = new ByteArrayOutputStream(256);
    DataOutputStream crcStream = new DataOutputStream(crcBuffer);

    crcStream.writeShort(aRequest.getCommandId());
    crcStream.writeShort(aRequest.getHandle());

    // A null result means the request has no parameters, and the frame is just the 10-byte header.
    byte[] generatedParams = aRequest.generate();
    if(generatedParams != null) {
      crcStream.write(generatedParams);
      length += generatedParams.length;
    }

    // Copied out before reset, because the same buffer is reused for the final frame.
    byte[] data = crcBuffer.toByteArray();
    crcBuffer.reset();

    DataOutputStream dataStream = new DataOutputStream(crcBuffer);
    // The length covers the whole frame, including the length and CRC fields, and parse compares
    // it with the received array size.
    dataStream.writeInt(length);
    dataStream.writeShort(CRC16.calculate(data));
    dataStream.write(data);

    return crcBuffer.toByteArray();
  }

  /**
   * Expects exactly one complete frame, whose length field equals the array length. An array too
   * short for the header makes a read fail with an IOException. A wrong length, a CRC mismatch, an
   * unknown type or an unmapped id each raise AATCommandParseException with the matching reason.
   */
  public static AATCommandReply parse(byte[] aRawCommand) throws IOException, AATCommandParseException {

    ByteArrayInputStream inStream = new ByteArrayInputStream(aRawCommand);
    DataInputStream dataInStream = new DataInputStream(inStream);

    int expectedLength = dataInStream.readInt();
    if(expectedLength != aRawCommand.length) {
      throw new AATCommandParseException(AATCommandParseException.Error.ILLEGAL_LENGTH);
    }

    short expectedCRC = dataInStream.readShort();
    // CRC_DATA_OFFSET marks where the id word starts, the first byte that generate's CRC covers.
    short actualCRC = CRC16.calculate(aRawCommand, CRC_DATA_OFFSET);
    if(expectedCRC != actualCRC) {
      throw new AATCommandParseException(AATCommandParseException.Error.ILLEGAL_CRC);
    }

    short commandId = dataInStream.readShort();
    // The mask turns the sign-extended short into 0..65535 before shifting; without it a word with
    // the top bit set would shift to a negative type. Example: 0x8205 gives type 2 (REPLY) and id
    // 0x0205, and 0xC010 gives type 3 (ERROR) and id 0x0010.
    byte type = (byte) ((0xFFFF & commandId) >> 14);
    commandId = (short) (commandId & CMD_ID_MASK);
    short handle = dataInStream.readShort();

    // Throws before the handle or parameters are used if the type or id is not recognised.
    AATCommandReply reply = constructReply(type, commandId);

    reply.setHandle(handle);
    // The reply reads its own parameters from the stream, which is now positioned right after the
    // handle.
    reply.parse(dataInStream);

    return reply;
  }

  /**
   * A REPLY type is resolved through the id table. An ERROR type yields AATCommandError whatever
   * the id, so error frames need no table entry. Any other type, or a REPLY whose id has no usable
   * class, ends in UNKNOWN_REPLY. The masked id is stored on the reply.
   */
  private static AATCommandReply constructReply(byte aType, short aId) throws AATCommandParseException {
    AATCommandReply reply = null;
    switch(aType) {
      case REPLY:
        reply = constructReplyById(aId);
        break;
      case ERROR:
        reply = new AATCommandError();
        break;
    }

    if(reply != null) {
      reply.setCommandId(aId);
    } else {
      throw new AATCommandParseException(AATCommandParseException.Error.UNKNOWN_REPLY);
    }

    return reply;
  }

  /**
   * Returns a new instance of the class registered for the id, or null when none is registered or
   * instantiation fails; newInstance needs an accessible no-argument constructor. Failures are
   * only printed or logged here, and constructReply turns the null into UNKNOWN_REPLY. Throws
   * NullPointerException if init has not run.
   */
  public static AATCommandReply constructReplyById(short aId) {
    AATCommandReply reply = null;
    Class<?> replyClass = mReplyMap.get(aId);
    if(replyClass != null) {
      try {
        reply = (AATCommandReply) replyClass.newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      Log.e("AATCommand", "Can't construct reply for: " + aId);
    }
    return reply;
  }

  /**
   * Maps masked command ids to reply classes; it is null until init runs and is replaced wholesale
   * on each init call.
   */
  static SparseArray<Class<?>> mReplyMap;

  /**
   * Each put binds one id to the class that parses its reply, and a later put for an id already
   * present replaces the earlier one. Keys must fit in 14 bits, because lookups use the masked id.
   * An id left out here makes every REPLY frame with that id fail with UNKNOWN_REPLY.
   */
  static public void init() {
    mReplyMap = new SparseArray<Class<?>>();
    
    mReplyMap.put(0x0601, AATReplySettings.class);
    mReplyMap.put(0x0603, AATReplySettings.class);
    mReplyMap.put(0x0401, AATReplySettings.class);
    mReplyMap.put(0x0402, AATReplySettings.class);
    mReplyMap.put(0x0403, AATReplySettings.class);
    mReplyMap.put(0x0405, AATReplySettings.class);
    mReplyMap.put(0x0407, AATReplySettings.class);
    mReplyMap.put(0x0409, AATReplySettings.class);
    mReplyMap.put(0x040B, AATReplyWithString.class);
    mReplyMap.put(0x040D, AATReplySettings.class);
    mReplyMap.put(0x040F, AATReplySettings.class);
    mReplyMap.put(0x0416, AATReplySettings.class);
    mReplyMap.put(0x0411, AATReplySettings.class);
    mReplyMap.put(0x0413, AATReplySettings.class);
    mReplyMap.put(0x0418, AATReplySettings.class);
    mReplyMap.put(0x0415, AATReplySettings.class);
    mReplyMap.put(0x0417, AATReplySettings.class);
    mReplyMap.put(0x041A, AATReplySettings.class);
    mReplyMap.put(0x041C, AATReplySettings.class);
    mReplyMap.put(0x041D, AATReplySettings.class);
    mReplyMap.put(0x0422, AATReplySettings.class);
    mReplyMap.put(0x0424, AATReplySettings.class);
    mReplyMap.put(0x0426, AATReplySettings.class);

    mReplyMap.put(0x0605, AATReplySettings.class);
    mReplyMap.put(0x0607, AATReplySettings.class);
    mReplyMap.put(0x0608, AATReplySettings.class);
    mReplyMap.put(0x060A, AATReplySettings.class);
    mReplyMap.put(0x060B, AATReplySettings.class);
    mReplyMap.put(0x060D, AATReplySettings.class);
    mReplyMap.put(0x060F, AATReplySettings.class);
    mReplyMap.put(0x0610, AATReplySettings.class);
    mReplyMap.put(0x0612, AATReplySettings.class);
    mReplyMap.put(0x0616, AATReplySettings.class);
    mReplyMap.put(0x0619, AATReplySettings.class);
    mReplyMap.put(0x061C, AATReplySettings.class);
    mReplyMap.put(0x061F, AATReplySettings.class);
    mReplyMap.put(0x041F, AATReplySettings.class);
    mReplyMap.put(0x0420, AATReplySettings.class);
    mReplyMap.put(0x0614, AATReplySettings.class);
    mReplyMap.put(0x0615, AATReplySettings.class);
    mReplyMap.put(0x0620, AATReplySettings.class);

    // Tunnel related commands
    mReplyMap.put(0x0001, AATReplyTunnelAndDescriptionVersion.class);
    mReplyMap.put(0x0002, AATReplyHostDescription.class);
    mReplyMap.put(0x0003, AATReplyHostDescriptionIndicator.class);

    // Return U8
    mReplyMap.put(0x0004, AATReplyWithU8.class);
    mReplyMap.put(0x0005, AATReplyWithU8.class);
    mReplyMap.put(0x0012, AATReplyWithU8.class);
    mReplyMap.put(0x0182, AATReplyWithU8.class);
    mReplyMap.put(0x0187, AATReplyWithU8.class);
    mReplyMap.put(0x018E, AATReplyWithU8.class);
    mReplyMap.put(0x0193, AATReplyWithU8.class);
    mReplyMap.put(0x0194, AATReplyWithU8.class);
    mReplyMap.put(0x0207, AATReplyWithU8.class);
    mReplyMap.put(0x0209, AATReplyWithU8.class);
    mReplyMap.put(0x020B, AATReplyWithU8.class);
    mReplyMap.put(0x020F, AATReplyWithU8.class);
    mReplyMap.put(0x0213, AATReplyWithU8.class);
    mReplyMap.put(0x0214, AATReplyWithU8.class);
    mReplyMap.put(0x021C, AATReplyWithU8.class);
    mReplyMap.put(0x021E, AATReplyWithU8.class);
    mReplyMap.put(0x0227, AATReplyWithU8.class);
    mReplyMap.put(0x0229, AATReplyWithU8.class);
    mReplyMap.put(0x0234, AATReplyWithU8.class);
    mReplyMap.put(0x0626, AATReplyWithU8.class);

    // Return U16
    mReplyMap.put(0x000D, AATReplyWithU16.class);
    mReplyMap.put(0x000E, AATReplyWithU16.class);
    mReplyMap.put(0x0188, AATReplyWithString.class);

    // Return U32
    mReplyMap.put(0x0192, AATReplyWithU32.class);
    mReplyMap.put(0x022D, AATReplyWithU32.class);
    mReplyMap.put(0x0231, AATReplyWithU32.class);

    // Return String
    mReplyMap.put(0x0102, AATReplyWithString.class);
    mReplyMap.put(0x018B, AATReplyWithString.class);
    mReplyMap.put(0x018C, AATReplyWithString.class);
    mReplyMap.put(0x018D, AATReplyWithString.class);
    mReplyMap.put(0x018F, AATReplyWithString.class);
    mReplyMap.put(0x0190, AATReplyWithString.class);
    mReplyMap.put(0x0215, AATReplyWithString.class);
    mReplyMap.put(0x0216, AATReplyWithString.class);
    mReplyMap.put(0x0218, AATReplyWithString.class);
    mReplyMap.put(0x0219, AATReplyWithString.class);
    mReplyMap.put(0x021F, AATReplyWithString.class);

    // Return IP Address Info
    mReplyMap.put(0x0007, AATReplyWithRequestIdAndIp.class);
    mReplyMap.put(0x0008, AATReplyWithRequestIdAndIp.class);
    mReplyMap.put(0x000A, AATReplyWithRequestIdAndIp.class);

    // Return Resume-Support
    mReplyMap.put(0x000F, AATReplyResumeSource.class);
    // Return Message
    mReplyMap.put(0x0010, AATReplyMessage.class);
    // Returns Source List
    mReplyMap.put(0x0014, AATReplySourceList.class);
    // Returns listed extensions
    mReplyMap.put(0x0103, AATReplySupportedExtensions.class);
    // Return Signal Strength
    mReplyMap.put(0x018A, AATReplySignalStrength.class);

    // Return Active List
    mReplyMap.put(0x0201, AATReplyActiveList.class);
    //Return With Rows
    mReplyMap.put(0x0202, AATReplyWithRows.class);
    mReplyMap.put(0x0226, AATReplyWithRows.class);
    // Return Handles supported for adding
    mReplyMap.put(0x022E, AATReplyHandlesSupportedForAdding.class);
    // Return Handles supported for filtering
    mReplyMap.put(0x022F, AATReplyHandlesSupportedForFiltering.class);
    mReplyMap.put(0x0228, AATReplySearchList.class);
    // Return total play time
    mReplyMap.put(0x0191, AATReplyTotalPlaytime.class);
    // Return CDinfo
    mReplyMap.put(0x0230, AATReplyCDInfo.class);

    // Return without parameter
    mReplyMap.put(0x0221, AATReplyWithoutParams.class);
    mReplyMap.put(0x0222, AATReplyWithoutParams.class);
    mReplyMap.put(0x022A, AATReplyWithoutParams.class);
    mReplyMap.put(0x022B, AATReplyWithoutParams.class);
    mReplyMap.put(0x0223, AATReplyWithoutParams.class);
    mReplyMap.put(0x0224, AATReplyWithoutParams.class);
    mReplyMap.put(0x0225, AATReplyWithoutParams.class);
    mReplyMap.put(0x0011, AATReplyWithoutParams.class);
    mReplyMap.put(0x0412, AATReplyWithoutParams.class);
    mReplyMap.put(0x0414, AATReplyWithoutParams.class);
    mReplyMap.put(0x061D, AATReplyWithoutParams.class);
    mReplyMap.put(0x061B, AATReplyWithoutParams.class);
    mReplyMap.put(0x0618, AATReplyWithoutParams.class);
    mReplyMap.put(0x0232, AATReplyWithoutParams.class);
    mReplyMap.put(0x0206, AATReplyWithoutParams.class);
    mReplyMap.put(0x0208, AATReplyWithoutParams.class);
    mReplyMap.put(0x020A, AATReplyWithoutParams.class);
    mReplyMap.put(0x020C, AATReplyWithoutParams.class);
    mReplyMap.put(0x020D, AATReplyWithoutParams.class);
    mReplyMap.put(0x0217, AATReplyWithString.class);
    mReplyMap.put(0x0196, AATReplyWithoutParams.class);
    mReplyMap.put(0x0101, AATReplyWithoutParams.class);

    // CD track list and DAB
    mReplyMap.put(0x0627, AATReplyCDTrackList.class);
    mReplyMap.put(0x0629, AATReplyDABNowPlayingInfo.class);
    mReplyMap.put(0x0628, AATReplyDABStationList.class);
    
    mReplyMap.put(0x0015, AATReplyWithoutParams.class);
    mReplyMap.put(0x0019, AATReplyWithoutParams.class);

    mReplyMap.put(0x001a, AATReplyWithU8.class);
    mReplyMap.put(0x001b, AATReplyWithU16.class);
    mReplyMap.put(0x001c, AATReplyWithString.class);
    
    mReplyMap.put(0x001e, AATReplyWithU8.class);
    mReplyMap.put(0x001d, AATReplyWithU8.class);
    mReplyMap.put(0x0020, AATReplyWithU8.class);
    mReplyMap.put(0x001f, AATReplyWithU8.class);
  }
}
