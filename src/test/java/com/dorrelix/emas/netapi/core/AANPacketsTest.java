/*
 * Checks the text packets of the network API in both directions. A command is rendered as one XML
 * line ending in a newline. An incoming byte stream is cut into one string per message, and each
 * string is parsed into a reply, event or error that carries its decoded function.
 */
package com.dorrelix.emas.netapi.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorrelix.emas.netapi.core.function.GetAPIVersion;
import com.dorrelix.emas.netapi.core.function.TunnelFromHost;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AANPacketsTest {

  @Test
  public void commandIsWrittenInItsEnvelope() {
    // The module name is the only value set, so it is the only item in the generated map.
    GetAPIVersion function = new GetAPIVersion();
    function.setModule("NAIM");
    assertEquals("<command id=\"70000\" name=\"GetAPIVersion\"><map>"
        + "<item name=\"module\" string=\"NAIM\" /></map></command>\n",
        new AANCommand(function).generate());
  }

  @Test
  public void replyAndEventAreParsedFromTheStream() throws Exception {
    // A reply without a body is a packet of its own, even before a reply with one
    String stream = "<reply name=\"Stop\"/>\n"
        + "<reply name=\"GetAPIVersion\"><map>\n"
        + "<item name=\"version\" string=\"1\"/><item name=\"req_version\" string=\"1\"/>\n"
        + "</map></reply>\n"
        + "<event name=\"TunnelFromHost\"><map><item name=\"data\"><base64>AQID</base64></item></map></event>\n";
    // The listener may be called off the test thread, so the list is thread-safe and the latch
    // tells the test when parsing has ended.
    final List<String> packets = new CopyOnWriteArrayList<String>();
    final CountDownLatch end = new CountDownLatch(1);
    new AANStreamParser(new AANStreamParserListener() {
      public void packetReady(String aPacket) {
        packets.add(aPacket);
      }

      // Reaching the end of the byte stream counts as a failed read; that is what ends the wait.
      public void readFailed() {
        end.countDown();
      }
    }).parse(new ByteArrayInputStream(stream.getBytes()));
    // The await result is ignored: on a timeout the count check below fails instead.
    end.await(5, TimeUnit.SECONDS);

    // The three packets are the bodiless Stop reply, the GetAPIVersion reply and the
    // TunnelFromHost event.
    assertEquals(3, packets.size());
    AANPacketParser parser = new AANPacketParser();
    // Index 1 skips the bodiless Stop reply.
    AANServerMessage reply = parser.parse(packets.get(1));
    assertEquals(AANReply.class, reply.getClass());
    assertEquals("1", ((GetAPIVersion) reply.getFunction()).getVersion());
    AANServerMessage event = parser.parse(packets.get(2));
    assertEquals(AANEvent.class, event.getClass());
    // The base64 text is decoded into the data bytes.
    assertArrayEquals(new byte[] {1, 2, 3}, ((TunnelFromHost) event.getFunction()).getData());
  }

  @Test
  public void errorWithItsCodeAndDescriptionAsChildElementsIsParsed() throws Exception {
    AANServerMessage error = new AANPacketParser().parse(
        "<error name=\"Play\"><code>13</code><description>No disc</description></error>");
    assertEquals(AANError.class, error.getClass());
    assertEquals(13, error.getFunction().getErrorCode());
    assertEquals("No disc", error.getFunction().getErrorDescription());
  }
}
