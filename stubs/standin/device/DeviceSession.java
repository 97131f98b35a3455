/*
 * Part of the stand-in for the network audio device (hardware): one NetAPI connection as the
 * device serves it. XML packets in (<command>) and out (<reply>, <event>, <error>), and the
 * tunnel carried in TunnelToHost / TunnelFromHost: transport packets with ACK/NACK, reassembly,
 * and frames with their CRC16.
 */
package standin.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceSession {

	static final Pattern COMMAND = Pattern.compile("<command\\b[^>]*?/>|<command\\b[^>]*>.*?</command>", Pattern.DOTALL);
	static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	static final Pattern ITEM = Pattern.compile("<item\\b([^>]*?)(/?)>(?:\\s*<base64>([^<]*)</base64>)?");

	/** Transport packet kinds. */
	static final byte FIRST = 1, MIDDLE = 2, LAST = 3, SINGLE = 4, ACK = 5, NACK = 6;
	static final int PACKET_HEADER = 8;
	static final int MAX_PAYLOAD = 248;
	/** Frame type in the top two bits of the command id. */
	static final int REPLY = 0x8000, ERROR = 0xC000;
	static final int FRAME_HEADER = 10;

	final StandInDevice mDevice;
	final Socket mSocket;
	final OutputStream mOut;
	final byte[] mOwnIp;

	/** Incoming frames being reassembled, by transmission id. */
	final Map<Byte, ByteArrayOutputStream> mIncoming = new HashMap<Byte, ByteArrayOutputStream>();
	final Map<Byte, Short> mIncomingSequence = new HashMap<Byte, Short>();
	/** Outgoing packets; the head is on the wire until its ACK or NACK arrives. */
	final LinkedList<byte[]> mOutgoing = new LinkedList<byte[]>();
	byte mTransmissionId;
	/** The reply to a browse path (535) and its source, held until the list it reached can be read (DeviceOnline). */
	byte[] mPathReply;
	short mPathSource;

	DeviceSession(StandInDevice aDevice, Socket aSocket) throws IOException {
		mDevice = aDevice;
		mSocket = aSocket;
		mOut = aSocket.getOutputStream();
		mOwnIp = aSocket.getLocalAddress().getAddress();
	}

	void run() {
		StringBuilder buffer = new StringBuilder();
		char[] chunk = new char[4096];
		try (Reader in = new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8)) {
			int count;
			while ((count = in.read(chunk)) > 0) {
				buffer.append(chunk, 0, count);
				Matcher matcher = COMMAND.matcher(buffer);
				int end = 0;
				while (matcher.find()) {
					end = matcher.end();
					handleCommand(matcher.group());
				}
				buffer.delete(0, end);
			}
		} catch (IOException e) {
			// connection closed by the app or by stop()
		} finally {
			close();
		}
	}

	void close() {
		mDevice.sessionEnded(this);
		try {
			mSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---------------------------------------------------------------------------------------------
	// NetAPI: one method per function
	// ---------------------------------------------------------------------------------------------

	void handleCommand(String aPacket) throws IOException {
		Matcher startTag = ATTRIBUTE.matcher(aPacket.substring(0, aPacket.indexOf('>')));
		Map<String, String> attributes = new HashMap<String, String>();
		while (startTag.find()) {
			attributes.put(startTag.group(1), StandInDevice.Xml.unescape(startTag.group(2)));
		}
		String name = attributes.getOrDefault("name", "");
		Map<String, String> args = new HashMap<String, String>();
		Matcher item = ITEM.matcher(aPacket);
		while (item.find()) {
			Map<String, String> itemAttributes = new HashMap<String, String>();
			Matcher attribute = ATTRIBUTE.matcher(item.group(1));
			while (attribute.find()) {
				itemAttributes.put(attribute.group(1), StandInDevice.Xml.unescape(attribute.group(2)));
			}
			String value = item.group(3) != null ? item.group(3).trim()
					: itemAttributes.containsKey("string") ? itemAttributes.get("string") : itemAttributes.get("int");
			args.put(itemAttributes.get("name"), value);
		}

		if (new DeviceOnline(mDevice).handle(this, name, args, aPacket)) {
			return;
		}
		switch (name) {
			case "GetAPIVersion":
				getAPIVersion(args);
				break;
			case "RequestAPIVersion":
				requestAPIVersion(args);
				break;
			case "Ping":
				ping();
				break;
			case "SetHeartbeatTimeout":
				reply(name, null);
				break;
			case "Disconnect":
				disconnect();
				break;
			case "TunnelToHost":
				tunnelToHost(args);
				break;
			case "GetFavouritesStatus":
				getFavouritesStatus();
				break;
			default:
				if (!mDevice.mCommands.mBrowse.handle(this, name, args)
						&& !mDevice.mCommands.mPlay.handleNetApi(this, name, args))
					error(name, 2, "Function not supported");
				break;
		}
	}

	void getAPIVersion(Map<String, String> aArgs) throws IOException {
		if (!"NAIM".equals(aArgs.get("module"))) {
			error("GetAPIVersion", 3, "Unknown module");
		} else {
			reply("GetAPIVersion", "<item name=\"version\" string=\"" + mDevice.get("netapi.version")
					+ "\"/><item name=\"req_version\" string=\"" + mDevice.get("netapi.reqVersion") + "\"/>");
		}
	}

	void requestAPIVersion(Map<String, String> aArgs) throws IOException {
		int version = Integer.parseInt(aArgs.getOrDefault("version", "0"));
		if ("NAIM".equals(aArgs.get("module")) && version >= mDevice.getInt("netapi.reqVersion")
				&& version <= mDevice.getInt("netapi.version")) {
			reply("RequestAPIVersion", null);
		} else {
			error("RequestAPIVersion", 4, "API version not supported");
		}
	}

	void ping() throws IOException {
		reply("Ping", "<item name=\"time\" string=\"" + System.currentTimeMillis() + "\"/>");
	}

	void disconnect() throws IOException {
		reply("Disconnect", null);
		mSocket.shutdownOutput();
	}

	void getFavouritesStatus() throws IOException {
		reply("GetFavouritesStatus", "<item name=\"fav_item_count\" int=\"" + mDevice.get("playlist.count")
				+ "\"/><item name=\"fav_max_items\" int=\"" + mDevice.get("playlist.max")
				+ "\"/><item name=\"fav_play_index\" int=\"" + mDevice.get("playlist.playIndex") + "\"/>");
	}

	/**
	 * Every TunnelToHost is answered before the packet it carries is handled.
	 */
	void tunnelToHost(Map<String, String> aArgs) throws IOException {
		reply("TunnelToHost", null);
		String data = aArgs.get("data");
		if (data != null) {
			handlePacket(Base64.getDecoder().decode(data));
		}
	}

	void reply(String aName, String aItems) throws IOException {
		send("<reply name=\"" + aName + "\">" + (aItems == null ? "" : "<map>" + aItems + "</map>") + "</reply>");
	}

	void error(String aName, int aCode, String aDescription) throws IOException {
		send("<error name=\"" + StandInDevice.Xml.escape(aName) + "\" code=\"" + aCode + "\" description=\""
				+ StandInDevice.Xml.escape(aDescription) + "\"></error>");
	}

	void tunnelFromHost(byte[] aPacket) throws IOException {
		send("<event name=\"TunnelFromHost\"><map><item name=\"data\"><base64>"
				+ Base64.getEncoder().encodeToString(aPacket) + "</base64></item></map></event>");
	}

	synchronized void send(String aPacket) throws IOException {
		mOut.write((aPacket + "\n").getBytes(StandardCharsets.UTF_8));
		mOut.flush();
	}

	// ---------------------------------------------------------------------------------------------
	// Tunnel transport: packets, ACK/NACK, frames
	// ---------------------------------------------------------------------------------------------

	void handlePacket(byte[] aPacket) throws IOException {
		if (aPacket.length < PACKET_HEADER) {
			return;
		}
		byte kind = aPacket[0];
		byte[] ip = Arrays.copyOfRange(aPacket, 1, 5);
		byte transmission = aPacket[5];
		short sequence = (short) (((aPacket[6] & 0xFF) << 8) | (aPacket[7] & 0xFF));
		byte[] payload = Arrays.copyOfRange(aPacket, PACKET_HEADER, aPacket.length);

		if (kind == ACK || kind == NACK) {
			handleAcknowledge(kind, transmission, sequence);
			return;
		}

		byte status = 0;
		byte[] frame = null;
		if (kind == FIRST || kind == SINGLE) {
			if (sequence != 0) {
				status = -3;
			} else if (kind == SINGLE) {
				frame = payload;
			} else {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				buffer.write(payload);
				mIncoming.put(transmission, buffer);
				mIncomingSequence.put(transmission, sequence);
			}
		} else if (kind == MIDDLE || kind == LAST) {
			ByteArrayOutputStream buffer = mIncoming.get(transmission);
			if (buffer == null) {
				status = -2;
			} else if (mIncomingSequence.get(transmission) + 1 != sequence) {
				status = -3;
			} else {
				buffer.write(payload);
				mIncomingSequence.put(transmission, sequence);
				if (kind == LAST) {
					frame = buffer.toByteArray();
					mIncoming.remove(transmission);
				}
			}
		} else {
			status = -1;
		}
		if (status == 0 && frame != null) {
			status = checkFrame(frame);
		}

		byte[] answer = packet(status == 0 ? ACK : NACK, ip, transmission, sequence,
				status == 0 ? new byte[0] : new byte[] {status});
		tunnelFromHost(answer);

		if (status == 0 && frame != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, FRAME_HEADER,
					frame.length - FRAME_HEADER));
			int command = ((frame[6] & 0xFF) << 8 | (frame[7] & 0xFF)) & 0x3FFF;
			short handle = (short) ((frame[8] & 0xFF) << 8 | (frame[9] & 0xFF));
			mDevice.mCommands.handle(this, new DeviceCommands.Request(command, handle, ip, in));
		}
	}

	/** 0 for a whole frame with a good CRC, -4 for a bad length, -5 for a bad CRC. */
	static byte checkFrame(byte[] aFrame) {
		if (aFrame.length < FRAME_HEADER) {
			return -4;
		}
		int length = (aFrame[0] & 0xFF) << 24 | (aFrame[1] & 0xFF) << 16 | (aFrame[2] & 0xFF) << 8 | (aFrame[3] & 0xFF);
		if (length != aFrame.length) {
			return -4;
		}
		int crc = (aFrame[4] & 0xFF) << 8 | (aFrame[5] & 0xFF);
		return crc16(aFrame, 6) == crc ? 0 : (byte) -5;
	}

	void handleAcknowledge(byte aKind, byte aTransmission, short aSequence) throws IOException {
		synchronized (mOutgoing) {
			if (mOutgoing.isEmpty()) {
				return;
			}
			byte[] head = mOutgoing.getFirst();
			if (head[5] != aTransmission || head[6] != (byte) (aSequence >> 8) || head[7] != (byte) aSequence) {
				return;
			}
			mOutgoing.removeFirst();
			if (aKind == NACK) {
				// The app refused this frame: the rest of it is dropped.
				while (!mOutgoing.isEmpty() && mOutgoing.getFirst()[5] == aTransmission) {
					mOutgoing.removeFirst();
				}
			}
			if (!mOutgoing.isEmpty()) {
				tunnelFromHost(mOutgoing.getFirst());
			}
		}
	}

	/**
	 * Sends a frame (command id with its type bits, the handle, the parameters) through the tunnel,
	 * one packet at a time: the next packet goes when the app has acknowledged the one before.
	 */
	void sendFrame(int aCommand, short aHandle, byte[] aParams) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(aCommand);
		out.writeShort(aHandle);
		out.write(aParams);
		byte[] crcData = body.toByteArray();
		ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();
		DataOutputStream frame = new DataOutputStream(frameBuffer);
		frame.writeInt(FRAME_HEADER + aParams.length);
		frame.writeShort(crc16(crcData, 0));
		frame.write(crcData);
		byte[] bytes = frameBuffer.toByteArray();

		synchronized (mOutgoing) {
			boolean idle = mOutgoing.isEmpty();
			int count = (bytes.length + MAX_PAYLOAD - 1) / MAX_PAYLOAD;
			for (int i = 0; i < count; i++) {
				byte kind = count == 1 ? SINGLE : i == 0 ? FIRST : i == count - 1 ? LAST : MIDDLE;
				mOutgoing.add(packet(kind, mOwnIp, mTransmissionId, (short) i,
						Arrays.copyOfRange(bytes, i * MAX_PAYLOAD, Math.min(bytes.length, (i + 1) * MAX_PAYLOAD))));
			}
			mTransmissionId++;
			if (idle) {
				tunnelFromHost(mOutgoing.getFirst());
			}
		}
	}

	static byte[] packet(byte aKind, byte[] aIp, byte aTransmission, short aSequence, byte[] aPayload) {
		byte[] packet = new byte[PACKET_HEADER + aPayload.length];
		packet[0] = aKind;
		System.arraycopy(aIp, 0, packet, 1, 4);
		packet[5] = aTransmission;
		packet[6] = (byte) (aSequence >> 8);
		packet[7] = (byte) aSequence;
		System.arraycopy(aPayload, 0, packet, PACKET_HEADER, aPayload.length);
		return packet;
	}

	/** CRC-16/CCITT-FALSE from aOffset to the end. */
	static int crc16(byte[] aData, int aOffset) {
		int crc = 0xFFFF;
		for (int i = aOffset; i < aData.length; i++) {
			crc ^= (aData[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}
}
