/*
 * Part of the stand-in for the network audio device (hardware): its settings. It keeps each
 * setting's value in the device's state, answers the settings commands (0x04xx, 0x06xx) from it,
 * checks and stores a new value on a set and answers it with the setting's new data (as its get
 * does), and restarts itself (drops every connection, SSDP stays) where the real device does:
 * after a language change, a network reset and a firmware update.
 */
package standin.device;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import standin.device.DeviceCommands.Request;

class DeviceSettings {

	static final short INVALID_NAME = 40, NAME_TOO_LONG = 41, NO_VERSION_INFO = 50, INVALID_LANGUAGE = 52,
			WRONG_TIME = 55, INVALID_DEVIATION = 56, INVALID_SECURITY = 58, INVALID_CIPHER = 59, INVALID_SSID = 60,
			INVALID_BALANCE = 64, INVALID_SETTING_ID = 65, INVALID_VALUE = 67, INVALID_BAND = 68,
			INVALID_UPDATE_SOURCE = 71, NO_UPDATE_FILE = 72, INVALID_HOUR = 74, INVALID_MINUTE = 75,
			INVALID_ALARM_SOURCE = 76, INVALID_ALARM_VOLUME = 78, INVALID_MINUTES = 79, INVALID_TIMEOUT = 80,
			NO_PAIRED_DEVICE_INFO = 82;
	static final int NAME_MAX = 32;
	/** Fixed sizes of the SSID and passphrase fields of a WLAN configuration. */
	static final int SSID_SIZE = 33, PASS_SIZE = 67;
	static final Charset CP1252 = Charset.forName("windows-1252");
	/** How long the device takes to start restarting, in ms. */
	static final int RESTART_DELAY = 300;
	/** How long the device is away while it restarts, in ms. */
	static final int BOOT_TIME = 1500;

	final StandInDevice mDevice;
	final DeviceCommands mCommands;

	DeviceSettings(StandInDevice aDevice, DeviceCommands aCommands) {
		mDevice = aDevice;
		mCommands = aCommands;
	}

	/** Serves one settings command; false when the command is not a setting's. */
	boolean handle(DeviceSession aSession, Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		int command = aRequest.mCommand;
		switch (command) {
			case 1025:
			case 1026:
				if (on(aSession, aRequest, 513, -1)) {
					int component = in.readUnsignedByte();
					String value = mDevice.get((command == 1025 ? "version." : "versionDate.") + component);
					if (value.isEmpty()) {
						error(aSession, aRequest, NO_VERSION_INFO);
					} else {
						reply(aSession, aRequest, params().u8(component).string(value));
					}
				}
				break;
			case 1028:
				if (on(aSession, aRequest, 514)) {
					int language = in.readUnsignedByte();
					if (language < 1 || language > 6) {
						error(aSession, aRequest, INVALID_LANGUAGE);
					} else {
						mDevice.set("language", Integer.toString(language));
						answer(aSession, aRequest, 1027);
						restart();
					}
				}
				break;
			case 1029:
				if (on(aSession, aRequest, 515)) {
					LocalDateTime now = clock();
					reply(aSession, aRequest, params().u8(now.getHour()).u8(now.getMinute()).u8(now.getSecond())
							.u16(now.getYear()).u8(now.getMonthValue()).u8(now.getDayOfMonth()));
				}
				break;
			case 1030:
				if (on(aSession, aRequest, 515)) {
					int hour = in.readUnsignedByte(), minute = in.readUnsignedByte(), second = in.readUnsignedByte();
					int year = in.readUnsignedShort(), month = in.readUnsignedByte(), day = in.readUnsignedByte();
					try {
						LocalDateTime time = LocalDateTime.of(year, month, day, hour, minute, second);
						mDevice.set("time.offset", Long.toString(ChronoUnit.SECONDS.between(LocalDateTime.now(), time)));
						answer(aSession, aRequest, 1029);
					} catch (java.time.DateTimeException e) {
						error(aSession, aRequest, WRONG_TIME);
					}
				}
				break;
			case 1031:
				getValue(aSession, aRequest, 516, "ntp.daylightSaving");
				break;
			case 1032:
				setValue(aSession, aRequest, 516, "ntp.daylightSaving", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
			case 1033:
				if (on(aSession, aRequest, 516)) {
					reply(aSession, aRequest, params().s32(mDevice.getInt("ntp.deviationUTC")));
				}
				break;
			case 1034:
				setValue(aSession, aRequest, 516, "ntp.deviationUTC", in.readInt(), -720, 840, INVALID_DEVIATION);
				break;
			case 1036:
				if (on(aSession, aRequest, 517)) {
					String name = DeviceCommands.readString(in);
					if (name.trim().isEmpty()) {
						error(aSession, aRequest, INVALID_NAME);
					} else if (name.length() > NAME_MAX) {
						error(aSession, aRequest, NAME_TOO_LONG);
					} else {
						mDevice.set("friendlyName", name);
						answer(aSession, aRequest, 1035);
					}
				}
				break;
			case 1037:
				getValue(aSession, aRequest, 518, "upnpAccess");
				break;
			case 1038:
				setValue(aSession, aRequest, 518, "upnpAccess", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
			case 1039:
				getValue(aSession, aRequest, 519, "energySaving");
				break;
			case 1040:
				setValue(aSession, aRequest, 519, "energySaving", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
			default:
				return handleNetwork(aSession, aRequest) || handleSound(aSession, aRequest)
						|| handleSystem(aSession, aRequest) || handleAlarms(aSession, aRequest);
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Network: status, IP configuration, WLAN configuration and the SSIDs in reach, reset
	// ---------------------------------------------------------------------------------------------

	boolean handleNetwork(DeviceSession aSession, Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		if (aRequest.mCommand < 1041 || aRequest.mCommand > 1049) {
			return false;
		}
		if (!on(aSession, aRequest, 545)) {
			return true;
		}
		switch (aRequest.mCommand) {
			case 1041:
				reply(aSession, aRequest, params().u8(mDevice.getInt("ip.dhcp")).ip(mDevice.get("ip.address")).ip(mDevice.get("ip.netmask"))
						.ip(mDevice.get("ip.gateway")).ip(mDevice.get("ip.dns1")).ip(mDevice.get("ip.dns2")));
				break;
			case 1042:
				// DHCP flag and five addresses
				byte[] config = new byte[21];
				in.readFully(config);
				String[] keys = {"ip.address", "ip.netmask", "ip.gateway", "ip.dns1", "ip.dns2"};
				// A fixed address must be one a host can have.
				int first = config[1] & 0xFF;
				if (config[0] == 0 && (first == 0 || first == 255)) {
					error(aSession, aRequest, INVALID_VALUE);
					break;
				}
				mDevice.set("ip.dhcp", config[0] != 0 ? "1" : "0");
				for (int i = 0; i < keys.length; i++) {
					byte[] address = Arrays.copyOfRange(config, 1 + 4 * i, 5 + 4 * i);
					StringBuilder text = new StringBuilder();
					for (byte part : address) {
						text.append(text.length() > 0 ? "." : "").append(part & 0xFF);
					}
					mDevice.set(keys[i], text.toString());
				}
				answer(aSession, aRequest, 1041);
				break;
			case 1043:
				reply(aSession, aRequest, params().u8(mDevice.getInt("wlan.security")).u8(mDevice.getInt("wlan.cipher"))
						.string(mDevice.get("wlan.ssid")));
				break;
			case 1044:
				int security = in.readUnsignedByte(), cipher = in.readUnsignedByte();
				String ssid = readField(in, SSID_SIZE);
				in.readUnsignedByte();
				String passphrase = readField(in, PASS_SIZE);
				if (security > 3) {
					error(aSession, aRequest, INVALID_SECURITY);
				} else if (cipher > 2) {
					error(aSession, aRequest, INVALID_CIPHER);
				} else if (ssid.isEmpty()) {
					error(aSession, aRequest, INVALID_SSID);
				} else {
					mDevice.set("wlan.security", Integer.toString(security)).set("wlan.cipher", Integer.toString(cipher))
							.set("wlan.ssid", ssid).set("wlan.passphrase", passphrase);
					answer(aSession, aRequest, 1043);
				}
				break;
			case 1045:
				String[] networks = mDevice.get("wlan.inReach").split(";");
				Out out = params().u16(networks.length);
				for (String network : networks) {
					String[] parts = network.split(",", 3);
					out.u8(Integer.parseInt(parts[0])).u8(Integer.parseInt(parts[1])).string(parts[2]);
				}
				reply(aSession, aRequest, out);
				break;
			case 1046:
				boolean wireless = mDevice.getInt("wlan.active") == 1;
				reply(aSession, aRequest, params().u8(wireless ? 2 : 1).u8(mDevice.getInt("ip.dhcp") == 1 ? 2 : 1)
						.ip(mDevice.get("ip.address")).ip(mDevice.get("ip.netmask")).ip(mDevice.get("ip.gateway")));
				break;
			case 1047:
				// Back to the factory network settings: DHCP on the wired network, no WLAN.
				mDevice.set("ip.dhcp", "1").set("wlan.active", "0").set("wlan.ssid", "").set("wlan.security", "0")
						.set("wlan.cipher", "0").set("wlan.passphrase", "");
				reply(aSession, aRequest, params());
				restart();
				break;
			case 1048:
				getValue(aSession, aRequest, 545, "wlan.active");
				break;
			case 1049:
				setValue(aSession, aRequest, 545, "wlan.active", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Sound: balance, bass/middle/treble, extended sound, DAB band, single active source, app volume
	// ---------------------------------------------------------------------------------------------

	boolean handleSound(DeviceSession aSession, Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		switch (aRequest.mCommand) {
			case 1050:
				if (on(aSession, aRequest, 561)) {
					reply(aSession, aRequest, params().u16(mDevice.getInt("balance")).u8(mDevice.getInt("balance.max")));
				}
				break;
			case 1051:
				int max = mDevice.getInt("balance.max");
				setValue(aSession, aRequest, 561, "balance", in.readShort(), -max, max, INVALID_BALANCE);
				break;
			case 1052:
				// 1: bass and treble, 2: bass, middle and treble
				getValue(aSession, aRequest, 562, "sound.available");
				break;
			case 1053:
				if (on(aSession, aRequest, 562)) {
					int id = in.readUnsignedByte();
					int[] range = soundRange(id);
					if (range == null) {
						error(aSession, aRequest, INVALID_SETTING_ID);
					} else {
						reply(aSession, aRequest, params().u8(id).u16(mDevice.getInt("sound." + id)).u16(range[0]).u16(range[1]));
					}
				}
				break;
			case 1054:
				if (on(aSession, aRequest, 562)) {
					int id = in.readUnsignedByte();
					short value = in.readShort();
					int[] range = soundRange(id);
					if (range == null) {
						error(aSession, aRequest, INVALID_SETTING_ID);
					} else if (value < range[0] || value > range[1]) {
						error(aSession, aRequest, INVALID_VALUE);
					} else {
						mDevice.set("sound." + id, Short.toString(value));
						answer(aSession, aRequest, 1053, (byte) id);
					}
				}
				break;
			case 1055:
			case 1056:
			case 1057:
				if (on(aSession, aRequest, 563)) {
					extendedSound(aSession, aRequest);
				}
				break;
			case 1058:
				getValue(aSession, aRequest, 564, "dab.band");
				break;
			case 1059:
				setValue(aSession, aRequest, 564, "dab.band", in.readUnsignedByte(), 0, 5, INVALID_BAND);
				break;
			case 1060:
				getValue(aSession, aRequest, 565, "singleActiveSource");
				break;
			case 1061:
				setValue(aSession, aRequest, 565, "singleActiveSource", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
			case 1062:
				// The app's own volume limit: the device keeps it for every app, on its own handle.
				if (on(aSession, aRequest, -1)) {
					reply(aSession, aRequest, params().u8(mDevice.getInt("appVolume.enabled")).u16(mDevice.getInt("appVolume.max")));
				}
				break;
			case 1063:
				if (on(aSession, aRequest, -1)) {
					mDevice.set("appVolume.enabled", Integer.toString(in.readUnsignedByte()));
					mDevice.set("appVolume.max", Integer.toString(in.readShort()));
					answer(aSession, aRequest, 1062);
				}
				break;
			default:
				return false;
		}
		return true;
	}

	/** Minimum and maximum of a basic sound setting (1 bass, 2 treble, 3 middle) the device has. */
	int[] soundRange(int aId) {
		boolean middle = mDevice.getInt("sound.available") == 2;
		if (aId < 1 || aId > 3 || (aId == 3 && !middle)) {
			return null;
		}
		String[] range = mDevice.get("sound.range").trim().split("\\s+");
		return new int[] {Integer.parseInt(range[0]), Integer.parseInt(range[1])};
	}

	/** Subwoofer (1), position (2), loudspeaker (3), limiter (4): value and options. */
	void extendedSound(DeviceSession aSession, Request aRequest) throws IOException {
		int id = aRequest.mParams.readUnsignedByte();
		String options = mDevice.get("extSound." + id + ".options");
		if (options.isEmpty()) {
			error(aSession, aRequest, INVALID_SETTING_ID);
			return;
		}
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		Out list = params().u8(id);
		for (String option : options.split(",")) {
			String[] idAndText = option.split(":", 2);
			int optionId = Integer.parseInt(idAndText[0]);
			min = Math.min(min, optionId);
			max = Math.max(max, optionId);
			list.u16(optionId).string(idAndText[1]);
		}
		if (aRequest.mCommand == 1055) {
			reply(aSession, aRequest, params().u8(id).u16(mDevice.getInt("extSound." + id)).u16(min).u16(max));
		} else if (aRequest.mCommand == 1056) {
			reply(aSession, aRequest, list);
		} else {
			int value = aRequest.mParams.readUnsignedShort();
			if (!("," + options).contains("," + value + ":")) {
				error(aSession, aRequest, INVALID_VALUE);
			} else {
				mDevice.set("extSound." + id, Integer.toString(value));
				answer(aSession, aRequest, 1055, (byte) id);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Auto standby, firmware update, remote pairing
	// ---------------------------------------------------------------------------------------------

	boolean handleSystem(DeviceSession aSession, Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		switch (aRequest.mCommand) {
			case 27:
			case 28:
				// Online services' stream quality (the settings hub asks for its bit rate).
				if (on(aSession, aRequest, -1)) {
					String quality = aRequest.mCommand == 27 ? Integer.toString(in.readUnsignedByte()) : mDevice.get("online.quality");
					String bitrate = null;
					for (String entry : list("online.bitrates")) {
						if (entry.startsWith(quality + ":")) {
							bitrate = entry.substring(quality.length() + 1);
						}
					}
					if (bitrate == null) {
						error(aSession, aRequest, INVALID_VALUE);
					} else if (aRequest.mCommand == 27) {
						mDevice.set("online.quality", quality);
						reply(aSession, aRequest, params().u16(Integer.parseInt(bitrate)));
					} else {
						reply(aSession, aRequest, params().string(bitrate + " kbps"));
					}
				}
				break;
			case 1541:
				getValue(aSession, aRequest, 770, "autoStandby");
				break;
			case 1542:
				setValue(aSession, aRequest, 770, "autoStandby", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				break;
			case 1543:
				if (on(aSession, aRequest, 771)) {
					String[] sources = list("update.sources");
					Out out = params().u8(sources.length);
					for (String source : sources) {
						out.u8(Integer.parseInt(source));
					}
					reply(aSession, aRequest, out);
				}
				break;
			case 1544:
			case 1545:
				if (on(aSession, aRequest, 771)) {
					update(aSession, aRequest, in.readUnsignedByte());
				}
				break;
			case 1563:
				if (on(aSession, aRequest, 800)) {
					int timeout = in.readUnsignedShort();
					if (timeout == 0) {
						error(aSession, aRequest, INVALID_TIMEOUT);
					} else {
						// A remote in reach answers the pairing: manufacturer, product, serial.
						String paired = mDevice.get("remote.paired").trim();
						int serial = paired.isEmpty() ? 1 : paired.split(";").length + 1;
						mDevice.set("remote.paired", (paired.isEmpty() ? "" : paired + ";") + mDevice.get("remote.inReach") + " " + serial);
						reply(aSession, aRequest, params());
					}
				}
				break;
			case 1564:
				if (on(aSession, aRequest, 800)) {
					String paired = mDevice.get("remote.paired").trim();
					if (paired.isEmpty()) {
						error(aSession, aRequest, NO_PAIRED_DEVICE_INFO);
						break;
					}
					String[] remotes = paired.split(";");
					Out out = params().u8(remotes.length);
					for (String remote : remotes) {
						String[] ids = remote.trim().split("\\s+");
						out.u16(Integer.parseInt(ids[0])).u16(Integer.parseInt(ids[1])).s32((int) Long.parseLong(ids[2]));
					}
					reply(aSession, aRequest, out);
				}
				break;
			case 1565:
				if (on(aSession, aRequest, 800)) {
					mDevice.set("remote.paired", "");
					reply(aSession, aRequest, params());
				}
				break;
			case 1566:
				on(aSession, aRequest, 800);
				break;
			case 1567:
				getValue(aSession, aRequest, 800, "remote.connected");
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Update info (1544) or start (1545) for one update source. A started update reports state 2
	 * (running) and restarts the device, which comes back with the new firmware.
	 */
	void update(DeviceSession aSession, Request aRequest, int aSource) throws IOException {
		if (!Arrays.asList(list("update.sources")).contains(Integer.toString(aSource))) {
			error(aSession, aRequest, INVALID_UPDATE_SOURCE);
			return;
		}
		String file = mDevice.get("update." + aSource).trim();
		if (file.isEmpty()) {
			error(aSession, aRequest, NO_UPDATE_FILE);
			return;
		}
		// major minor year month day suffix
		String[] info = file.split("\\s+");
		if (aRequest.mCommand == 1544) {
			reply(aSession, aRequest, params().u8(aSource).u16(Integer.parseInt(info[0])).u16(Integer.parseInt(info[1]))
					.u16(Integer.parseInt(info[2])).u8(Integer.parseInt(info[3])).u8(Integer.parseInt(info[4])).string(info[5]));
			return;
		}
		Out state = params().u8(aSource).u8(2).u8(0).u16(0);
		for (DeviceSession session : mDevice.mSessions) {
			session.sendFrame(DeviceSession.REPLY | 1546, aRequest.mHandle, state.toByteArray());
		}
		mDevice.set("version.1", info[0] + "." + info[1] + "." + info[5]).set("versionDate.1",
				String.format("%s-%02d-%02d", info[2], Integer.parseInt(info[3]), Integer.parseInt(info[4])));
		restart();
	}

	// ---------------------------------------------------------------------------------------------
	// Basic and extended alarm clock, short-time alarm, sleep timer
	// ---------------------------------------------------------------------------------------------

	boolean handleAlarms(DeviceSession aSession, Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		int command = aRequest.mCommand;
		if (command >= 1547 && command <= 1550) {
			// Both alarm clocks have these, each its own values.
			if (on(aSession, aRequest, 785, 786)) {
				String alarm = "alarm" + capability(aRequest.mHandle);
				if (command == 1547) {
					getValue(aSession, aRequest, 0, alarm + ".enabled");
				} else if (command == 1548) {
					setValue(aSession, aRequest, 0, alarm + ".enabled", in.readUnsignedByte(), 0, 1, INVALID_VALUE);
				} else if (command == 1549) {
					reply(aSession, aRequest, params().u8(mDevice.getInt(alarm + ".hour")).u8(mDevice.getInt(alarm + ".minute")));
				} else {
					int hour = in.readUnsignedByte(), minute = in.readUnsignedByte();
					if (hour > 23) {
						error(aSession, aRequest, INVALID_HOUR);
					} else if (minute > 59) {
						error(aSession, aRequest, INVALID_MINUTE);
					} else {
						mDevice.set(alarm + ".hour", Integer.toString(hour)).set(alarm + ".minute", Integer.toString(minute));
						answer(aSession, aRequest, 1549);
					}
				}
			}
			return true;
		}
		switch (command) {
			case 1551:
				if (on(aSession, aRequest, 786)) {
					String[] sources = list("alarm786.sources");
					Out out = params().u16(sources.length);
					for (String source : sources) {
						String[] handleAndSuffix = source.split(":");
						out.u16(Integer.parseInt(handleAndSuffix[0])).u16(Integer.parseInt(handleAndSuffix[1]));
					}
					reply(aSession, aRequest, out);
				}
				break;
			case 1552:
				if (on(aSession, aRequest, 786)) {
					String[] active = mDevice.get("alarm786.source").split(":");
					reply(aSession, aRequest, params().u16(Integer.parseInt(active[0])).u16(Integer.parseInt(active[1])));
				}
				break;
			case 1553:
				if (on(aSession, aRequest, 786)) {
					String source = in.readUnsignedShort() + ":" + in.readUnsignedShort();
					if (!Arrays.asList(list("alarm786.sources")).contains(source)) {
						error(aSession, aRequest, INVALID_ALARM_SOURCE);
					} else {
						mDevice.set("alarm786.source", source);
						answer(aSession, aRequest, 1552);
					}
				}
				break;
			case 1554:
				if (on(aSession, aRequest, 786)) {
					reply(aSession, aRequest, params().u16(mDevice.getInt("alarm786.volume")).u16(mDevice.getInt("volume.min"))
							.u16(mDevice.getInt("volume.max")));
				}
				break;
			case 1555:
				setValue(aSession, aRequest, 786, "alarm786.volume", in.readUnsignedShort(), mDevice.getInt("volume.min"),
						mDevice.getInt("volume.max"), INVALID_ALARM_VOLUME);
				break;
			case 1556:
			case 1557:
				// The alarm sounds (or stops) at once on the alarm source.
				if (on(aSession, aRequest, 786)) {
					mDevice.set("alarm786.testRunning", command == 1556 ? "1" : "0");
					reply(aSession, aRequest, params());
				}
				break;
			case 1558:
				getValue(aSession, aRequest, 786, "alarm786.days");
				break;
			case 1559:
				setValue(aSession, aRequest, 786, "alarm786.days", in.readUnsignedByte(), 0, 0x7F, INVALID_VALUE);
				break;
			case 1560:
				if (on(aSession, aRequest, 787)) {
					int minutes = in.readUnsignedShort();
					if (minutes == 0) {
						error(aSession, aRequest, INVALID_MINUTES);
					} else {
						mDevice.set("shortAlarm.end", Long.toString(System.currentTimeMillis() + minutes * 60000L));
						answer(aSession, aRequest, 1568);
					}
				}
				break;
			case 1568:
				if (on(aSession, aRequest, 787)) {
					reply(aSession, aRequest, params().u8(minutesLeft("shortAlarm.end") > 0 ? 1 : 0));
				}
				break;
			case 1561:
				if (on(aSession, aRequest, 788)) {
					int left = minutesLeft("sleepTimer.end");
					reply(aSession, aRequest, params().u8(left > 0 ? 1 : 0).u16(left));
				}
				break;
			case 1562:
				// 0 stops the sleep timer.
				if (on(aSession, aRequest, 788)) {
					int minutes = in.readUnsignedShort();
					mDevice.set("sleepTimer.end", minutes == 0 ? "0" : Long.toString(System.currentTimeMillis() + minutes * 60000L));
					answer(aSession, aRequest, 1561);
				}
				break;
			default:
				return false;
		}
		return true;
	}

	/** Whole minutes, rounded up, until the time kept under aKey; 0 when it has passed. */
	int minutesLeft(String aKey) {
		long left = Long.parseLong(mDevice.get(aKey).trim()) - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
	}

	// ---------------------------------------------------------------------------------------------
	// Helpers
	// ---------------------------------------------------------------------------------------------

	/**
	 * True when the request's handle is one of these setting capabilities' (-1: the device's own
	 * handle); else answers an error.
	 */
	boolean on(DeviceSession aSession, Request aRequest, int... aCapabilities) throws IOException {
		int capability = capability(aRequest.mHandle);
		for (int allowed : aCapabilities) {
			if (allowed == capability) {
				return true;
			}
		}
		mCommands.error(aSession, aRequest, DeviceCommands.WRONG_PARAMETERS, "Wrong handle");
		return false;
	}

	/** The setting capability of a handle, -1 for the device's handle, 0 for none. */
	int capability(short aHandle) {
		if (aHandle == DeviceCommands.DEVICE_HANDLE) {
			return -1;
		}
		for (String setting : list("settings")) {
			String[] capabilityAndHandle = setting.split(":");
			if (Integer.parseInt(capabilityAndHandle[1]) == aHandle) {
				return Integer.parseInt(capabilityAndHandle[0]);
			}
		}
		return 0;
	}

	/** Answers a one-byte value (capability 0: the handle is checked already). */
	void getValue(DeviceSession aSession, Request aRequest, int aCapability, String aKey) throws IOException {
		if (aCapability == 0 || on(aSession, aRequest, aCapability)) {
			reply(aSession, aRequest, params().u8(mDevice.getInt(aKey)));
		}
	}

	/** Stores a value within its range and answers as its get (the command before), else answers aError. */
	void setValue(DeviceSession aSession, Request aRequest, int aCapability, String aKey, int aValue, int aMin,
			int aMax, short aError) throws IOException {
		if (aCapability == 0 || on(aSession, aRequest, aCapability)) {
			if (aValue < aMin || aValue > aMax) {
				error(aSession, aRequest, aError);
			} else {
				mDevice.set(aKey, Integer.toString(aValue));
				answer(aSession, aRequest, aRequest.mCommand - 1);
			}
		}
	}

	/**
	 * A set is answered with the setting's new data: the reply of its get aGet (asked with
	 * aParams), which the app reads as it reads that get's reply.
	 */
	void answer(DeviceSession aSession, Request aRequest, int aGet, byte... aParams) throws IOException {
		mCommands.handle(aSession, new Request(aGet, aRequest.mHandle, aRequest.mAppIp,
				new DataInputStream(new ByteArrayInputStream(aParams))));
	}

	/**
	 * The device restarts: once the answers sent so far are out it says goodbye on SSDP and every
	 * connection drops; when it is up again it announces itself, so apps find it and connect again.
	 * A device switched off meanwhile stays silent.
	 */
	void restart() {
		StandInDevice.startThread("restart", () -> {
			try {
				Thread.sleep(RESTART_DELAY);
				if (mDevice.mServer == null) {
					return;
				}
				announce("ssdp:byebye");
				for (DeviceSession session : mDevice.mSessions) {
					session.close();
				}
				Thread.sleep(BOOT_TIME);
				if (mDevice.mServer != null) {
					announce("ssdp:alive");
				}
			} catch (InterruptedException | IOException e) {
				// stopped meanwhile
			}
		});
	}

	/** SSDP NOTIFY for each of the device's targets, multicast through the loopback interface. */
	void announce(String aKind) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(loopback, 0))) {
			socket.setNetworkInterface(NetworkInterface.getByInetAddress(loopback));
			String udn = mDevice.get("udn");
			for (String target : mDevice.searchTargets("ssdp:all")) {
				byte[] message = ("NOTIFY * HTTP/1.1\r\n"
						+ "HOST: " + StandInDevice.SSDP_GROUP + ":" + StandInDevice.SSDP_PORT + "\r\n"
						+ "CACHE-CONTROL: max-age=1800\r\n"
						+ "LOCATION: " + mDevice.getLocation() + "\r\n"
						+ "NT: " + target + "\r\n"
						+ "NTS: " + aKind + "\r\n"
						+ "SERVER: Linux/1.0 UPnP/1.0 StandInDevice/1.0\r\n"
						+ "USN: " + (target.equals(udn) ? udn : udn + "::" + target) + "\r\n"
						+ "\r\n").getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(message, message.length,
						InetAddress.getByName(StandInDevice.SSDP_GROUP), StandInDevice.SSDP_PORT));
			}
		}
	}

	/** The device's clock: this machine's clock plus what a set time moved it by. */
	LocalDateTime clock() {
		String offset = mDevice.get("time.offset").trim();
		return LocalDateTime.now().plusSeconds(offset.isEmpty() ? 0 : Long.parseLong(offset)).withNano(0);
	}

	String[] list(String aKey) {
		String value = mDevice.get(aKey).trim();
		return value.isEmpty() ? new String[0] : value.split("\\s+");
	}

	/** A text field of fixed size, ending at its first 0. */
	static String readField(DataInputStream aIn, int aSize) throws IOException {
		byte[] field = new byte[aSize];
		aIn.readFully(field);
		int end = 0;
		while (end < aSize && field[end] != 0) {
			end++;
		}
		return new String(field, 0, end, CP1252);
	}

	void reply(DeviceSession aSession, Request aRequest, Out aParams) throws IOException {
		mCommands.reply(aSession, aRequest, aParams);
	}

	void error(DeviceSession aSession, Request aRequest, short aCode) throws IOException {
		mCommands.error(aSession, aRequest, aCode, "Setting error " + aCode);
	}

	Out params() {
		return new Out();
	}

	/** Reply parameters written one after the other. */
	static final class Out extends DeviceCommands.Params {
		Out u8(int aValue) throws IOException {
			writeByte(aValue);
			return this;
		}

		Out u16(int aValue) throws IOException {
			writeShort(aValue);
			return this;
		}

		Out s32(int aValue) throws IOException {
			writeInt(aValue);
			return this;
		}

		Out string(String aValue) throws IOException {
			writeString(aValue);
			return this;
		}

		/** An IPv4 address given as dotted text, as four bytes. */
		Out ip(String aAddress) throws IOException {
			for (String part : aAddress.trim().split("\\.")) {
				writeByte(Integer.parseInt(part));
			}
			return this;
		}
	}
}
