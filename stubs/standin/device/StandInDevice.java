/*
 * Stand-in for the network audio device (hardware) that the app finds and controls. It answers
 * SSDP searches on loopback, serves its UPnP device description, and serves the NetAPI with the
 * tunnel on 127.0.0.1. Its state starts from device.properties beside this file and lives in
 * memory; every answer is computed from what it was sent. It uses java.* only and none of the
 * app's classes.
 *
 * Run: java -cp target/classes standin.device.StandInDevice [netapi-port]
 */
package standin.device;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInDevice {

	public static final int DEFAULT_NETAPI_PORT = 15555;
	static final String SSDP_GROUP = "239.255.255.250";
	static final int SSDP_PORT = 1900;
	static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

	final int mPort;
	final Properties mState = new Properties();
	final DeviceCommands mCommands = new DeviceCommands(this);
	final List<DeviceSession> mSessions = new CopyOnWriteArrayList<DeviceSession>();

	ServerSocket mServer;
	MulticastSocket mSsdpSocket;
	DatagramSocket mSsdpReplySocket;
	HttpServer mHttp;

	public StandInDevice(int aPort) {
		mPort = aPort;
		try (InputStream in = StandInDevice.class.getResourceAsStream("device.properties")) {
			mState.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("device.properties not found beside StandInDevice", e);
		}
	}

	public static void main(String[] aArgs) throws IOException, InterruptedException {
		int port = aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : DEFAULT_NETAPI_PORT;
		StandInDevice device = new StandInDevice(port).start();
		System.out.println("Stand-in device \"" + device.get("friendlyName") + "\": NetAPI on 127.0.0.1:"
				+ device.getPort() + ", description at " + device.getLocation());
		// Serves until the process is ended.
		Thread.currentThread().join();
	}

	/**
	 * Changes one value of the device's state, as the device's own front panel would.
	 */
	public StandInDevice set(String aKey, String aValue) {
		mState.setProperty(aKey, aValue);
		return this;
	}

	public String get(String aKey) {
		return mState.getProperty(aKey, "");
	}

	int getInt(String aKey) {
		return Integer.parseInt(get(aKey).trim());
	}

	public synchronized StandInDevice start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ServerSocket server = new ServerSocket(mPort, 5, loopback);
		// Its UDN ends in its port: devices started side by side (parallel test runs) differ.
		String udn = get("udn");
		set("udn", udn.substring(0, udn.length() - 4) + String.format("%04x", server.getLocalPort()));

		mHttp = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		mHttp.createContext("/description.xml", aExchange -> {
			byte[] body = describe().getBytes(StandardCharsets.UTF_8);
			aExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
			aExchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = aExchange.getResponseBody()) {
				out.write(body);
			}
		});
		mHttp.start();

		mSsdpReplySocket = new DatagramSocket(new InetSocketAddress(loopback, 0));
		MulticastSocket ssdp = new MulticastSocket(new InetSocketAddress(InetAddress.getByName(SSDP_GROUP), SSDP_PORT));
		ssdp.joinGroup(new InetSocketAddress(SSDP_GROUP, SSDP_PORT), NetworkInterface.getByInetAddress(loopback));
		mSsdpSocket = ssdp;
		startThread("ssdp", () -> answerSearches(ssdp));

		mServer = server;
		startThread("netapi", () -> acceptConnections(server));
		return this;
	}

	public synchronized void stop() {
		if (mServer == null) {
			return;
		}
		mHttp.stop(0);
		mSsdpSocket.close();
		mSsdpReplySocket.close();
		try {
			mServer.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (DeviceSession session : mSessions) {
			session.close();
		}
		mServer = null;
	}

	/** The NetAPI port; the one the system chose when the device was made with port 0. */
	public int getPort() {
		return mServer.getLocalPort();
	}

	String getLocation() {
		return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/description.xml";
	}

	static void startThread(String aName, Runnable aRunnable) {
		Thread thread = new Thread(aRunnable, "standin-device-" + aName);
		thread.setDaemon(true);
		thread.start();
	}

	// ---------------------------------------------------------------------------------------------
	// Discovery: SSDP on loopback and the UPnP device description
	// ---------------------------------------------------------------------------------------------

	String describe() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
				+ "<device>\n"
				+ "<deviceType>" + DEVICE_TYPE + "</deviceType>\n"
				+ "<friendlyName>" + Xml.escape(get("friendlyName")) + "</friendlyName>\n"
				+ "<manufacturer>" + Xml.escape(get("manufacturer")) + "</manufacturer>\n"
				+ "<modelName>" + Xml.escape(get("modelName")) + "</modelName>\n"
				+ "<UDN>" + get("udn") + "</UDN>\n"
				+ "</device>\n"
				+ "</root>\n";
	}

	void answerSearches(MulticastSocket aSocket) {
		byte[] buffer = new byte[2048];
		while (!aSocket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				aSocket.receive(packet);
				String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				// Answers go back to loopback senders only.
				if (message.startsWith("M-SEARCH") && packet.getAddress().isLoopbackAddress()) {
					for (String target : searchTargets(header(message, "ST"))) {
						byte[] reply = searchResponse(target).getBytes(StandardCharsets.UTF_8);
						mSsdpReplySocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					}
				}
			} catch (IOException e) {
				// socket closed by stop(), or one bad datagram
			}
		}
	}

	String[] searchTargets(String aSearchTarget) {
		String udn = get("udn");
		if ("ssdp:all".equals(aSearchTarget)) {
			return new String[] {"upnp:rootdevice", udn, DEVICE_TYPE};
		} else if ("upnp:rootdevice".equals(aSearchTarget) || DEVICE_TYPE.equals(aSearchTarget)
				|| udn.equals(aSearchTarget)) {
			return new String[] {aSearchTarget};
		}
		return new String[0];
	}

	String searchResponse(String aTarget) {
		String udn = get("udn");
		String usn = aTarget.equals(udn) ? udn : udn + "::" + aTarget;
		return "HTTP/1.1 200 OK\r\n"
				+ "CACHE-CONTROL: max-age=1800\r\n"
				+ "EXT:\r\n"
				+ "LOCATION: " + getLocation() + "\r\n"
				+ "SERVER: Linux/1.0 UPnP/1.0 StandInDevice/1.0\r\n"
				+ "ST: " + aTarget + "\r\n"
				+ "USN: " + usn + "\r\n"
				+ "\r\n";
	}

	static String header(String aMessage, String aName) {
		for (String line : aMessage.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(aName)) {
				return line.substring(colon + 1).trim().replace("\"", "");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------------------------------------
	// NetAPI connections
	// ---------------------------------------------------------------------------------------------

	void acceptConnections(ServerSocket aServer) {
		while (!aServer.isClosed()) {
			try {
				Socket socket = aServer.accept();
				DeviceSession session = new DeviceSession(this, socket);
				mSessions.add(session);
				startThread("session", session::run);
			} catch (IOException e) {
				// server closed by stop()
			}
		}
	}

	void sessionEnded(DeviceSession aSession) {
		mSessions.remove(aSession);
	}

	/** Small XML text helpers shared by the description and the NetAPI packets. */
	static final class Xml {
		static String escape(String aText) {
			return aText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&apos;");
		}

		static String unescape(String aText) {
			return aText.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&");
		}

		private Xml() {
		}
	}
}
