/*
 * Part of the stand-in for the network audio device (hardware): the tunnel commands it serves,
 * one method per command id, each computing its reply from the request and the device's state.
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class DeviceCommands {

	static final short DEVICE_HANDLE = (short) 0xFFFF;
	static final short COMMAND_NOT_SUPPORTED = -2;
	static final short WRONG_PARAMETERS = -5;

	/** One tunnel request as the device received it. */
	static final class Request {
		final int mCommand;
		final short mHandle;
		final byte[] mAppIp;
		final DataInputStream mParams;

		Request(int aCommand, short aHandle, byte[] aAppIp, DataInputStream aParams) {
			mCommand = aCommand;
			mHandle = aHandle;
			mAppIp = aAppIp;
			mParams = aParams;
		}
	}

	final StandInDevice mDevice;
	final DevicePlay mPlay = new DevicePlay(this);
	final DeviceSources mSources = new DeviceSources(this);
	final DeviceSettings mSettings;
	/** The app that is master: its request id and IP; none while mMasterIp is null. */
	short mMasterRequestId;
	byte[] mMasterIp;
	final DeviceBrowse mBrowse = new DeviceBrowse(this);

	DeviceCommands(StandInDevice aDevice) {
		mDevice = aDevice;
		mSettings = new DeviceSettings(aDevice, this);
	}

	void handle(DeviceSession aSession, Request aRequest) throws IOException {
		if (new DeviceOnline(mDevice).handle(aSession, aRequest)) {
			return;
		}
		switch (aRequest.mCommand) {
			case 1:
				getTunnelAndDescriptionVersion(aSession, aRequest);
				break;
			case 2:
				getHostDescription(aSession, aRequest);
				break;
			case 3:
				getHostDescriptionIndicator(aSession, aRequest);
				break;
			case 4:
				replyU8(aSession, aRequest, mDevice.getInt("state"));
				break;
			case 5:
				replyU8(aSession, aRequest, mDevice.getInt("shadowState"));
				break;
			case 6:
				requestMaster(aSession, aRequest);
				break;
			case 10:
				resignMaster(aSession, aRequest);
				break;
			case 13:
				replyU16(aSession, aRequest, mDevice.getInt("playSource"));
				break;
			case 14:
				replyU16(aSession, aRequest, mDevice.getInt("browseSource"));
				break;
			case 20:
				getSourceList(aSession, aRequest);
				break;
			case 29:
				replyU8(aSession, aRequest, mDevice.getInt("tidalFirstTime"));
				break;
			case 31:
				replyU8(aSession, aRequest, mDevice.getInt("qobuzFirstTime"));
				break;
			case 259:
				getSupportedExtensions(aSession, aRequest);
				break;
			case 553:
				getAuxType(aSession, aRequest);
				break;
			case 558:
				getHandlesSupportedForAdding(aSession, aRequest);
				break;
			case 1027:
				getLanguage(aSession, aRequest);
				break;
			case 1035:
				getDeviceName(aSession, aRequest);
				break;
			case 1537:
				getVolume(aSession, aRequest);
				break;
			case 1539:
				isMute(aSession, aRequest);
				break;
			default:
				if (!mBrowse.handle(aSession, aRequest)
						&& !mPlay.handle(aSession, aRequest)
						&& !mSources.handle(aSession, aRequest)
						&& !mSettings.handle(aSession, aRequest))
					error(aSession, aRequest, COMMAND_NOT_SUPPORTED, "Command not supported");
				break;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Connection: versions, host description, master
	// ---------------------------------------------------------------------------------------------

	void getTunnelAndDescriptionVersion(DeviceSession aSession, Request aRequest) throws IOException {
		Params out = new Params();
		for (String part : mDevice.get("tunnel.version").trim().split("\\s+")) {
			out.writeByte(Integer.parseInt(part));
		}
		reply(aSession, aRequest, out);
	}

	/** Capability/handle pairs: the sources, then the settings. */
	void getHostDescription(DeviceSession aSession, Request aRequest) throws IOException {
		String[] sources = list("sources");
		String[] settings = list("settings");
		Params out = new Params();
		out.writeShort(sources.length + settings.length);
		for (String handle : sources) {
			out.writeShort(Integer.parseInt(source(handle)[0]));
			out.writeShort(Integer.parseInt(handle));
		}
		for (String setting : settings) {
			String[] capabilityAndHandle = setting.split(":");
			out.writeShort(Integer.parseInt(capabilityAndHandle[0]));
			out.writeShort(Integer.parseInt(capabilityAndHandle[1]));
		}
		reply(aSession, aRequest, out);
	}

	void getHostDescriptionIndicator(DeviceSession aSession, Request aRequest) throws IOException {
		Params out = new Params();
		out.writeString(mDevice.get("mac"));
		out.writeInt(mDevice.getInt("descriptorId"));
		reply(aSession, aRequest, out);
	}

	/**
	 * The requesting app becomes master at once; every connected app hears the assignment (7) with
	 * the request id and the master's IP.
	 */
	void requestMaster(DeviceSession aSession, Request aRequest) throws IOException {
		short requestId = aRequest.mParams.readShort();
		synchronized (this) {
			mMasterRequestId = requestId;
			mMasterIp = aRequest.mAppIp;
		}
		broadcastRequestIdAndIp(7, requestId, aRequest.mAppIp);
	}

	void resignMaster(DeviceSession aSession, Request aRequest) throws IOException {
		short requestId = aRequest.mParams.readShort();
		synchronized (this) {
			if (requestId != mMasterRequestId || !Arrays.equals(aRequest.mAppIp, mMasterIp)) {
				error(aSession, aRequest, (short) 2, "Request id mismatch");
				return;
			}
			mMasterIp = null;
		}
		broadcastRequestIdAndIp(10, requestId, aRequest.mAppIp);
	}

	void broadcastRequestIdAndIp(int aCommand, short aRequestId, byte[] aIp) throws IOException {
		Params out = new Params();
		out.writeShort(aRequestId);
		out.write(aIp);
		for (DeviceSession session : mDevice.mSessions) {
			session.sendFrame(DeviceSession.REPLY | aCommand, DEVICE_HANDLE, out.toByteArray());
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Sources
	// ---------------------------------------------------------------------------------------------

	/** Current play, browse and resume source, then capability, handle and names of each source. */
	void getSourceList(DeviceSession aSession, Request aRequest) throws IOException {
		String[] sources = list("sources");
		Params out = new Params();
		out.writeShort(mDevice.getInt("playSource"));
		out.writeShort(mDevice.getInt("browseSource"));
		out.writeShort(mDevice.getInt("resumeSource"));
		out.writeShort(sources.length);
		for (String handle : sources) {
			String[] source = source(handle);
			out.writeShort(Integer.parseInt(source[0]));
			out.writeShort(Integer.parseInt(handle));
			out.writeString(source[1]);
			out.writeString(source[2]);
		}
		reply(aSession, aRequest, out);
	}

	void getSupportedExtensions(DeviceSession aSession, Request aRequest) throws IOException {
		String[] source = source(Integer.toString(aRequest.mHandle));
		if (source.length < 4) {
			error(aSession, aRequest, WRONG_PARAMETERS, "Unknown source");
			return;
		}
		String[] extensions = source[3].trim().split("\\s+");
		Params out = new Params();
		out.writeShort(extensions.length);
		for (String extension : extensions) {
			out.writeShort(Integer.parseInt(extension));
		}
		reply(aSession, aRequest, out);
	}

	/** The sources that hold the add extension asked for: their items can be added. */
	void getHandlesSupportedForAdding(DeviceSession aSession, Request aRequest) throws IOException {
		short extension = aRequest.mParams.readShort();
		Params handles = new Params();
		int count = 0;
		for (String handle : list("sources")) {
			if (hasExtension(handle, Short.toString(extension))) {
				handles.writeShort(Integer.parseInt(handle));
				count++;
			}
		}
		Params out = new Params();
		out.writeShort(extension);
		out.writeShort(count);
		out.write(handles.toByteArray());
		reply(aSession, aRequest, out);
	}

	void getAuxType(DeviceSession aSession, Request aRequest) throws IOException {
		String[] source = source(Integer.toString(aRequest.mHandle));
		if (!source[0].equals("65")) {
			error(aSession, aRequest, WRONG_PARAMETERS, "Not an aux input");
			return;
		}
		replyU8(aSession, aRequest, mDevice.getInt("auxType"));
	}

	// ---------------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------------

	void getLanguage(DeviceSession aSession, Request aRequest) throws IOException {
		if (checkSetting(aSession, aRequest, 514)) {
			Params out = new Params();
			out.writeByte(mDevice.getInt("language"));
			reply(aSession, aRequest, out);
		}
	}

	void getDeviceName(DeviceSession aSession, Request aRequest) throws IOException {
		if (checkSetting(aSession, aRequest, 517)) {
			Params out = new Params();
			out.writeString(mDevice.get("friendlyName"));
			reply(aSession, aRequest, out);
		}
	}

	/** Volume, minimum, maximum, status. */
	void getVolume(DeviceSession aSession, Request aRequest) throws IOException {
		if (checkSetting(aSession, aRequest, 769)) {
			Params out = new Params();
			out.writeShort(mDevice.getInt("volume"));
			out.writeShort(mDevice.getInt("volume.min"));
			out.writeShort(mDevice.getInt("volume.max"));
			out.writeByte(mDevice.getInt("volume.status"));
			reply(aSession, aRequest, out);
		}
	}

	void isMute(DeviceSession aSession, Request aRequest) throws IOException {
		if (checkSetting(aSession, aRequest, 769)) {
			Params out = new Params();
			out.writeByte(mDevice.getInt("mute"));
			reply(aSession, aRequest, out);
		}
	}

	/** True when the request's handle is the one of this setting capability; else answers an error. */
	boolean checkSetting(DeviceSession aSession, Request aRequest, int aCapability) throws IOException {
		for (String setting : list("settings")) {
			if (setting.equals(aCapability + ":" + aRequest.mHandle)) {
				return true;
			}
		}
		error(aSession, aRequest, WRONG_PARAMETERS, "Wrong handle");
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------------------

	String[] list(String aKey) {
		return mDevice.get(aKey).trim().split("\\s+");
	}

	/** Capability, default name, custom name, extension ids of the source with this handle. */
	String[] source(String aHandle) {
		return mDevice.get("source." + aHandle).split(";", -1);
	}

	/** Whether the source with this handle lists this extension; false for an unknown handle. */
	boolean hasExtension(String aHandle, String aExtension) {
		String[] source = source(aHandle);
		return source.length > 3 && Arrays.asList(source[3].trim().split("\\s+")).contains(aExtension);
	}

	/** The handle of the first source with this capability, or 0. */
	short handleOf(String aCapability) {
		for (String handle : list("sources")) {
			if (source(handle)[0].equals(aCapability)) {
				return Short.parseShort(handle);
			}
		}
		return 0;
	}

	void replyU8(DeviceSession aSession, Request aRequest, int aValue) throws IOException {
		Params out = new Params();
		out.writeByte(aValue);
		reply(aSession, aRequest, out);
	}

	void replyU16(DeviceSession aSession, Request aRequest, int aValue) throws IOException {
		Params out = new Params();
		out.writeShort(aValue);
		reply(aSession, aRequest, out);
	}

	void reply(DeviceSession aSession, Request aRequest, Params aParams) throws IOException {
		aSession.sendFrame(DeviceSession.REPLY | aRequest.mCommand, aRequest.mHandle, aParams.toByteArray());
	}

	void error(DeviceSession aSession, Request aRequest, short aCode, String aDescription) throws IOException {
		Params out = new Params();
		out.writeShort(aCode);
		out.writeString(aDescription);
		aSession.sendFrame(DeviceSession.ERROR | aRequest.mCommand, aRequest.mHandle, out.toByteArray());
	}

	/** A request's UTF-8 string ending in 0. */
	static String readString(DataInputStream aIn) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int b;
		while ((b = aIn.read()) > 0) {
			bytes.write(b);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Reply parameters, big-endian, strings in UTF-8 ending in 0. */
	static class Params extends DataOutputStream {
		Params() {
			super(new ByteArrayOutputStream());
		}

		void writeString(String aValue) throws IOException {
			write(aValue.getBytes(StandardCharsets.UTF_8));
			write(0);
		}

		byte[] toByteArray() {
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}
}
