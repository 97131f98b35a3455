/*
 * Part of the stand-in for the network audio device (hardware): its sources. Selecting a source,
 * power (standby), a source's custom name and the removable media (the CD tray), each answer
 * computed from the request and the device's state (device.properties, section "Sources").
 */
package standin.device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class DeviceSources {

	static final short INVALID_NAME = 40;
	static final short NAME_TOO_LONG = 41;

	final DeviceCommands mCommands;

	DeviceSources(DeviceCommands aCommands) {
		mCommands = aCommands;
	}

	/** False when the command is none of the sources'. */
	synchronized boolean handle(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		switch (aRequest.mCommand) {
			case 11:
				power(aRequest.mParams.readUnsignedByte() == 1);
				return true;
			case 257:
				select(aSession, aRequest);
				return true;
			case 544:
				rename(aSession, aRequest);
				return true;
			case 564:
				if (removable(aSession, aRequest)) {
					mCommands.replyU8(aSession, aRequest, mCommands.mDevice.getInt("tray"));
				}
				return true;
			case 565:
				if (removable(aSession, aRequest)) {
					setTray(aRequest);
				}
				return true;
			default:
				return false;
		}
	}

	/** 1 on, 2 off: standby (view 1), and back to the view it left. */
	void power(boolean aOn) throws IOException {
		StandInDevice device = mCommands.mDevice;
		int state = device.getInt("state");
		if (!aOn && state != 1) {
			device.set("standby.returnState", Integer.toString(state));
			mCommands.mPlay.changeState(1);
		} else if (aOn && state == 1) {
			mCommands.mPlay.changeState(device.getInt("standby.returnState"));
		}
	}

	/**
	 * The source becomes play and browse source; every app hears both. The device goes from the view
	 * it is in straight to the source's browse view when it lists rows for it (basic browse), else to
	 * its play view; every app hears that one view. The online source (26) takes its view when the app asks
	 * for it (12), once the app has set the service's path (535).
	 */
	void select(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		if (!known(aSession, aRequest)) {
			return;
		}
		String handle = Short.toString(aRequest.mHandle);
		mCommands.mDevice.set("playSource", handle);
		mCommands.mDevice.set("browseSource", handle);
		mCommands.reply(aSession, aRequest, new DeviceCommands.Params());
		DeviceCommands.Params source = new DeviceCommands.Params();
		source.writeShort(aRequest.mHandle);
		mCommands.mPlay.push(13, DeviceCommands.DEVICE_HANDLE, source);
		mCommands.mPlay.push(14, DeviceCommands.DEVICE_HANDLE, source);
		String[] selected = mCommands.source(handle);
		if (selected[0].equals("26")) {
			return;
		}
		mCommands.mBrowse.requestState(mCommands.mBrowse.listsRows(aRequest.mHandle) ? 7 : 3);
	}

	/** The custom name is kept in the source's entry; every app hears it (543). */
	void rename(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		if (!known(aSession, aRequest)) {
			return;
		}
		byte[] name = DeviceCommands.readString(aRequest.mParams).getBytes(StandardCharsets.UTF_8);
		String[] source = mCommands.source(Short.toString(aRequest.mHandle));
		if (!mCommands.hasExtension(Short.toString(aRequest.mHandle), "290")) {
			mCommands.error(aSession, aRequest, DeviceCommands.COMMAND_NOT_SUPPORTED, "Name not customizable");
		} else if (name.length == 0) {
			mCommands.error(aSession, aRequest, INVALID_NAME, "Invalid name");
		} else if (name.length > mCommands.mDevice.getInt("sourceName.max")) {
			mCommands.error(aSession, aRequest, NAME_TOO_LONG, "Name too long");
		} else {
			source[2] = new String(name, StandardCharsets.UTF_8);
			mCommands.mDevice.set("source." + aRequest.mHandle, String.join(";", source));
			DeviceCommands.Params out = new DeviceCommands.Params();
			out.writeString(source[2]);
			mCommands.mPlay.push(543, aRequest.mHandle, out);
		}
	}

	/** System state 2 opens the tray (media out), 1 closes it (media in); every app hears the status. */
	void setTray(DeviceCommands.Request aRequest) throws IOException {
		int state = aRequest.mParams.readUnsignedByte();
		if (state == 1 || state == 2) {
			mCommands.mDevice.set("tray", Integer.toString(state));
		}
		mCommands.mPlay.pushU8(564, aRequest.mHandle, mCommands.mDevice.getInt("tray"));
	}

	boolean removable(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		if (!known(aSession, aRequest)) {
			return false;
		}
		if (!mCommands.hasExtension(Short.toString(aRequest.mHandle), "305")) {
			mCommands.error(aSession, aRequest, DeviceCommands.COMMAND_NOT_SUPPORTED, "No removable media");
			return false;
		}
		return true;
	}

	boolean known(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		if (!Arrays.asList(mCommands.list("sources")).contains(Short.toString(aRequest.mHandle))) {
			mCommands.error(aSession, aRequest, DeviceCommands.WRONG_PARAMETERS, "Unknown source");
			return false;
		}
		return true;
	}
}
