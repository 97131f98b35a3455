/*
 * Checks the tunnel transport. A 600-character string frame is split into transport packets, each
 * packet passes through its wire form, and the parts are reassembled into one reply that keeps the
 * command and handle. Setup builds the packets once per test, and each test then feeds them to a
 * fresh compound.
 */
package com.dorrelix.emas.tunneling.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrelix.emas.tunneling.core.reply.AATReplyWithString;
import com.dorrelix.emas.tunneling.core.request.AATRequestWithString;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AATFrameTest {

  /**
   * The same address is the splitter's own IP and the compound's filter, so the compound accepts
   * every packet.
   */
  static final byte[] IP = {127, 0, 0, 1};

  String mText;
  List<AATTransportPacket> mPackets = new ArrayList<AATTransportPacket>();

  /**
   * A string reply (0x8102) of 600 characters, split into transport packets and sent through
   * their wire form.
   */
  @Before
  public void split() throws Exception {
    // Runs before any frame is built.
    AATCommand.init();
    char[] chars = new char[600];
    Arrays.fill(chars, 'a');
    mText = new String(chars);
    AATRequestWithString frame = new AATRequestWithString(0x8102, (short) 7);
    frame.setValue(mText);
    AATPacketSplit split = new AATPacketSplit();
    split.setOwnIp(IP);
    split.prepare(frame);
    // nextPacket returns null once the frame is used up.
    for (AATTransportPacket p = split.nextPacket(); p != null; p = split.nextPacket()) {
      AATTransportPacket received = new AATTransportPacket();
      received.parse(p.generate());
      mPackets.add(received);
    }
  }

  @Test
  public void packetsArePutBackTogether() {
    AATPacketCompound compound = new AATPacketCompound();
    compound.setIpFilter(IP);
    // 600 characters give exactly three packets.
    assertEquals(3, mPackets.size());
    for (AATTransportPacket p : mPackets) {
      // Zero means the part was accepted.
      assertEquals(0, compound.handlePacket(p));
    }
    AATReplyWithString reply = (AATReplyWithString) compound.getReply();
    // The reply id is the request id without its top bit: 0x8102 becomes 0x0102.
    assertEquals(0x0102, reply.getCommandId());
    assertEquals(7, reply.getHandle());
    assertEquals(mText, reply.getValue());
    // A repeated last part is refused and brings no second reply.
    assertEquals(-3, compound.handlePacket(mPackets.get(2)));
    assertNull(compound.getReply());
  }

  @Test
  public void corruptedFrameFailsItsCrc() {
    AATPacketCompound compound = new AATPacketCompound();
    compound.setIpFilter(IP);
    // Flipping one bit in byte 10 of the second packet is not noticed until the last part
    // completes the frame, so -5 appears only then.
    mPackets.get(1).getPayload()[10] ^= 1;
    compound.handlePacket(mPackets.get(0));
    compound.handlePacket(mPackets.get(1));
    assertEquals(-5, compound.handlePacket(mPackets.get(2)));
  }

  @Test
  public void fixedSizeStringFieldKeepsItsSizeInBytes() throws Exception {
    // An emoji is two chars but one byte in cp1252, as a WLAN name or passphrase is sent
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Whatever the text encodes to, the field is padded or cut to 33 bytes.
    AATUtil.writeString(out, "\uD83D\uDE00", "cp1252", 33);
    assertEquals(33, out.size());
  }
}
