/*
 * Checks that AADMain's discovery sends an SSDP M-SEARCH for media renderers that can be heard on
 * the loopback interface. The receiving socket joins the group before the UPnP service is
 * registered and discovery starts, so the search is not missed.
 */
package com.dorrelix.emas.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrelix.emas.BoundServices;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

import org.jupnp.android.AndroidUpnpServiceImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AADMainTest {

  @Test
  public void searchForRenderersGoesOutOnLoopback() throws Exception {
    InetAddress group = InetAddress.getByName("239.255.255.250");
    NetworkInterface loopback = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1"));
    MulticastSocket socket = new MulticastSocket(1900);
    socket.setSoTimeout(10000);
    socket.joinGroup(new InetSocketAddress(group, 1900), loopback);
    ServiceController<AndroidUpnpServiceImpl> upnp = BoundServices.register(AndroidUpnpServiceImpl.class);
    try {
      new AADMain(RuntimeEnvironment.getApplication()).startDiscovery();
      // Idling the main looper delivers the UPnP service's binding, after which the search can go
      // out.
      shadowOf(Looper.getMainLooper()).idle();
      String text = "";
      // Other traffic to the group may arrive first, so packets are read until one mentions
      // MediaRenderer.
      while (!text.contains("MediaRenderer")) {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        text = new String(packet.getData(), 0, packet.getLength());
      }
      assertTrue(text.startsWith("M-SEARCH") && text.contains("ST: urn:schemas-upnp-org:device:MediaRenderer:1"));
    } finally {
      upnp.destroy();
      socket.close();
    }
  }
}
