/*
 * Part of the stand-in audio device (hardware): the device's side of My Files. It finds a UPnP
 * MediaServer by its UDN with an SSDP search on loopback, browses its ContentDirectory with SOAP
 * Browse over HTTP, and fetches a track over HTTP as the device's player would. It uses java.*
 * only and none of the app's classes.
 */
package standin.device;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MediaServerClient {

	static final String CONTENT_DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

	/** One browsed row: a container (url null) or a track with the URL of its file. */
	public static class Row {
		public final String id;
		public final String title;
		public final String artist;
		public final String album;
		public final String url;

		Row(String aId, String aTitle, String aArtist, String aAlbum, String aUrl) {
			id = aId;
			title = aTitle;
			artist = aArtist;
			album = aAlbum;
			url = aUrl;
		}

		public boolean isContainer() {
			return url == null;
		}
	}

	final String mUdn;
	URL mControlUrl;

	/** aUdn with or without the "uuid:" prefix. */
	public MediaServerClient(String aUdn) {
		mUdn = aUdn.startsWith("uuid:") ? aUdn : "uuid:" + aUdn;
	}

	/** The direct children of a ContentDirectory object ("0" is the root), all of them. */
	public List<Row> browse(String aObjectId) throws IOException {
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><u:Browse xmlns:u=\"" + CONTENT_DIRECTORY + "\"><ObjectID>"
				+ aObjectId.replace("&", "&amp;").replace("<", "&lt;")
				+ "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag><Filter>*</Filter>"
				+ "<StartingIndex>0</StartingIndex><RequestedCount>0</RequestedCount><SortCriteria></SortCriteria>"
				+ "</u:Browse></s:Body></s:Envelope>";
		HttpURLConnection http = (HttpURLConnection) controlUrl().openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
		http.setRequestProperty("SOAPACTION", "\"" + CONTENT_DIRECTORY + "#Browse\"");
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		if (http.getResponseCode() != 200) {
			throw new IOException("Browse " + aObjectId + ": HTTP " + http.getResponseCode());
		}
		Document reply;
		try (InputStream in = http.getInputStream()) {
			reply = parse(in);
		}
		String didl = reply.getElementsByTagName("Result").item(0).getTextContent();
		List<Row> rows = new ArrayList<Row>();
		NodeList nodes = parse(new ByteArrayInputStream(didl.getBytes(StandardCharsets.UTF_8))).getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				Element e = (Element) nodes.item(i);
				String url = e.getLocalName().equals("item") ? text(e, "res") : null;
				rows.add(new Row(e.getAttribute("id"), text(e, "title"), text(e, "artist"), text(e, "album"), url));
			}
		}
		return rows;
	}

	/** Plays a track's file as the device does: reads it all; returns the bytes that arrived. */
	public long fetch(String aUrl) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(aUrl).openConnection();
		if (http.getResponseCode() != 200) {
			throw new IOException("Fetch " + aUrl + ": HTTP " + http.getResponseCode());
		}
		long count = 0;
		byte[] buffer = new byte[8192];
		try (InputStream in = http.getInputStream()) {
			for (int n; (n = in.read(buffer)) > 0; ) {
				count += n;
			}
		}
		return count;
	}

	/** Searches for the server on loopback once, then reads its description for the control URL. */
	synchronized URL controlUrl() throws IOException {
		if (mControlUrl != null) {
			return mControlUrl;
		}
		URL location = search();
		Document description;
		try (InputStream in = location.openStream()) {
			description = parse(in);
		}
		NodeList services = description.getElementsByTagNameNS("*", "service");
		for (int i = 0; i < services.getLength(); i++) {
			Element service = (Element) services.item(i);
			if (CONTENT_DIRECTORY.equals(text(service, "serviceType"))) {
				return mControlUrl = new URL(location, text(service, "controlURL"));
			}
		}
		throw new IOException(mUdn + " has no ContentDirectory");
	}

	URL search() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
				+ mUdn + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
		try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(loopback, 0))) {
			socket.setInterface(loopback);
			socket.setSoTimeout(1500);
			for (int attempt = 0; attempt < 4; attempt++) {
				socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(StandInDevice.SSDP_GROUP), StandInDevice.SSDP_PORT));
				try {
					while (true) {
						DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
						socket.receive(packet);
						String location = null;
						boolean match = false;
						for (String line : new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).split("\r\n")) {
							int colon = line.indexOf(':');
							String name = colon > 0 ? line.substring(0, colon).trim() : "";
							if (name.equalsIgnoreCase("LOCATION")) {
								location = line.substring(colon + 1).trim();
							} else if (name.equalsIgnoreCase("USN")) {
								match = line.substring(colon + 1).trim().startsWith(mUdn);
							}
						}
						if (match && location != null) {
							return new URL(location);
						}
					}
				} catch (SocketTimeoutException e) {
					// no answer yet: search again
				}
			}
		}
		throw new IOException("No media server " + mUdn + " answers on loopback");
	}

	static Document parse(InputStream aIn) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(aIn);
		} catch (Exception e) {
			throw new IOException("Bad XML", e);
		}
	}

	/** The text of the first descendant with this local name, or null. */
	static String text(Element aParent, String aLocalName) {
		Node node = aParent.getElementsByTagNameNS("*", aLocalName).item(0);
		return node != null ? node.getTextContent().trim() : null;
	}
}
