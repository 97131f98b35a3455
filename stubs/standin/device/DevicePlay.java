/*
 * Part of the stand-in for the network audio device (hardware): playing. The view state, transport
 * and now playing of each source (streamer over the NetAPI; CD, DAB and FM over the tunnel), the
 * clock that moves the streamer's and the CD's play time while they play, the CD track list, DAB
 * stations, the FM tuner with its presets, volume and mute, the device's messages and busy state,
 * and the album art it serves over HTTP on loopback. It starts from play.properties beside this
 * file; every answer is computed from the request and this state.
 */
package standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

public class DevicePlay {

	static final short INVALID_VALUE = 67;
	static final short INVALID_VOLUME = 70;

	final DeviceCommands mCommands;
	final Properties mState = new Properties();
	HttpServer mArtServer;
	/** While the user holds a seek button: +1 forward, -1 back, 0 not seeking. */
	int mSeekDirection;
	int mSeekSpeed = 1;
	long mSeekStart;
	/** Runs while the streamer or the CD plays: it moves their positions on each second. */
	Timer mClock;

	DevicePlay(DeviceCommands aCommands) {
		mCommands = aCommands;
		try (InputStream in = DevicePlay.class.getResourceAsStream("play.properties")) {
			mState.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("play.properties not found beside DevicePlay", e);
		}
	}

	/** The playing part of this device, for its front panel. */
	public static DevicePlay of(StandInDevice aDevice) {
		return aDevice.mCommands.mPlay;
	}

	public String get(String aKey) {
		return mState.getProperty(aKey, "");
	}

	int getInt(String aKey) {
		return Integer.parseInt(get(aKey).trim());
	}

	void set(String aKey, Object aValue) {
		mState.setProperty(aKey, String.valueOf(aValue));
	}

	StandInDevice device() {
		return mCommands.mDevice;
	}

	// ---------------------------------------------------------------------------------------------
	// Front panel: a message the device raises
	// ---------------------------------------------------------------------------------------------

	/**
	 * Shows a message (dismiss option 1: OK, 2: yes/no) and enters the message view; the app's
	 * answer is kept as "message.answer".
	 */
	public synchronized void raiseMessage(String aHeadline, String aText, int aDismissOption) throws IOException {
		set("message.id", getIntOr("message.id", 0) + 1);
		set("message.headline", aHeadline);
		set("message.text", aText);
		set("message.dismiss", aDismissOption);
		set("message.returnState", device().get("state"));
		mState.remove("message.answer");
		changeState(5);
	}

	/** The device is busy (true) or done with it; every connected app is told. */
	public synchronized void setBusy(boolean aBusy) throws IOException {
		set("busy", aBusy ? 1 : 0);
		pushU8(18, DeviceCommands.DEVICE_HANDLE, aBusy ? 1 : 0);
	}

	int getIntOr(String aKey, int aDefault) {
		return get(aKey).isEmpty() ? aDefault : getInt(aKey);
	}

	// ---------------------------------------------------------------------------------------------
	// Tunnel commands
	// ---------------------------------------------------------------------------------------------

	/** False when the command is none of playing's. */
	synchronized boolean handle(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		int command = aRequest.mCommand;
		String capability = mCommands.source(Integer.toString(aRequest.mHandle))[0];
		switch (command) {
			case 16:
				getMessage(aSession, aRequest);
				return true;
			case 17:
				dismissMessage(aSession, aRequest);
				return true;
			case 18:
				mCommands.replyU8(aSession, aRequest, getIntOr("busy", 0));
				return true;
			case 1538:
			case 1540:
			case 1580:
			case 1581:
				if (mCommands.checkSetting(aSession, aRequest, 769)) {
					volume(aSession, aRequest);
				}
				return true;
			case 526:
			case 528:
			case 529:
			case 530:
			case 531:
				if (capability.equals("2") || capability.equals("68")) {
					seek(aSession, aRequest, capability.equals("2") ? "streamer" : "cd");
					return true;
				}
				return false;
			default:
				break;
		}
		switch (capability) {
			case "68":
				return cd(aSession, aRequest);
			case "66":
				return dab(aSession, aRequest);
			case "67":
				return fm(aSession, aRequest);
			default:
				return false;
		}
	}

	/** Enters a view and tells every connected app. */
	public void changeState(int aState) throws IOException {
		device().set("state", Integer.toString(aState));
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeByte(aState);
		push(4, DeviceCommands.DEVICE_HANDLE, out);
	}

	void getMessage(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		if (!device().get("state").equals("5")) {
			mCommands.error(aSession, aRequest, INVALID_VALUE, "No message");
			return;
		}
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeShort(getInt("message.id"));
		out.writeByte(getInt("message.dismiss"));
		out.writeString(get("message.headline"));
		out.writeString(get("message.text"));
		mCommands.reply(aSession, aRequest, out);
	}

	/** Choice 10 goes on to browse, 11 to the source view; others back to where the message came. */
	void dismissMessage(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		int id = aRequest.mParams.readShort();
		int choice = aRequest.mParams.readUnsignedByte();
		if (!device().get("state").equals("5") || id != getInt("message.id")) {
			mCommands.error(aSession, aRequest, INVALID_VALUE, "No such message");
			return;
		}
		set("message.answer", choice);
		mCommands.reply(aSession, aRequest, new DeviceCommands.Params());
		changeState(choice == 11 ? 2 : choice == 10 ? 7 : getInt("message.returnState"));
	}

	/** Set volume (within minimum and maximum), set mute, volume plus and minus. */
	void volume(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		StandInDevice device = device();
		int volume = device.getInt("volume");
		switch (aRequest.mCommand) {
			case 1540:
				device.set("mute", Integer.toString(aRequest.mParams.readUnsignedByte() != 0 ? 1 : 0));
				DeviceCommands.Params mute = new DeviceCommands.Params();
				mute.writeByte(device.getInt("mute"));
				push(1539, aRequest.mHandle, mute);
				return;
			case 1538:
				volume = aRequest.mParams.readUnsignedShort();
				break;
			case 1580:
				volume++;
				break;
			default:
				volume--;
				break;
		}
		if (volume < device.getInt("volume.min") || volume > device.getInt("volume.max")) {
			mCommands.error(aSession, aRequest, INVALID_VOLUME, "Invalid volume");
			return;
		}
		device.set("volume", Integer.toString(volume));
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeShort(volume);
		out.writeShort(device.getInt("volume.min"));
		out.writeShort(device.getInt("volume.max"));
		out.writeByte(device.getInt("volume.status"));
		push(1537, aRequest.mHandle, out);
	}

	/**
	 * Seeking while a button is held: each started half second at the current speed moves five
	 * seconds per speed step, at least one step.
	 */
	void seek(DeviceSession aSession, DeviceCommands.Request aRequest, String aSource) throws IOException {
		switch (aRequest.mCommand) {
			case 526:
				mSeekSpeed = aRequest.mParams.readUnsignedByte();
				return;
			case 528:
			case 529:
				mSeekDirection = aRequest.mCommand == 529 ? 1 : -1;
				mSeekStart = System.currentTimeMillis();
				pushU8(531, aRequest.mHandle, 1);
				return;
			case 530:
				if (mSeekDirection != 0) {
					long steps = Math.max(1, (System.currentTimeMillis() - mSeekStart + 499) / 500);
					int length = aSource.equals("cd") ? cdSeconds(getInt("cd.track")) : streamerLength();
					int position = position(aSource) + (int) (mSeekDirection * steps * 5 * mSeekSpeed);
					setPosition(aSource, Math.max(0, Math.min(length, position)));
					mSeekDirection = 0;
				}
				pushU8(531, aRequest.mHandle, 0);
				if (aSource.equals("cd")) {
					pushU32(402, aRequest.mHandle, position("cd"));
				} else {
					nowPlayingEvent();
				}
				return;
			default:
				mCommands.replyU8(aSession, aRequest, mSeekDirection != 0 ? 1 : 0);
		}
	}

	int position(String aSource) {
		return getInt(aSource + ".position");
	}

	void setPosition(String aSource, int aPosition) {
		set(aSource + ".position", aPosition);
	}

	/** Starts the clock when the streamer or the CD starts playing. */
	void startClock() {
		if (mClock == null) {
			mClock = new Timer("standin-device-clock", true);
			mClock.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					try {
						tick();
					} catch (IOException e) {
						// an app went away: the others still hear the next second
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * A second of playing: the position moves on and every app hears it (streamer: the NetAPI
	 * play time, CD: 402); at a track's end the next one plays, or the device stops after the last
	 * one (repeat one plays the track again, repeat all the first). Nothing playing, the clock stops.
	 */
	synchronized void tick() throws IOException {
		boolean streamer = get("streamer.state").equals("play");
		boolean cd = get("cd.state").equals("5");
		if (device().mServer == null || !streamer && !cd) {
			mClock.cancel();
			mClock = null;
			return;
		}
		if (streamer) {
			setPosition("streamer", position("streamer") + 1);
			// A stream without a length (0) plays on.
			if (streamerLength() == 0 || position("streamer") < streamerLength()) {
				for (DeviceSession session : device().mSessions) {
					session.send("<event name=\"GetNowPlayingTime\"><map>" + integer("play_time", position("streamer"))
							+ "</map></event>");
				}
			} else {
				String repeat = get("streamer.repeat");
				if (repeat.equals("off") && getInt("streamer.track") == getInt("streamer.tracks")) {
					set("streamer.state", "stop");
				}
				skip(repeat.equals("one") ? 0 : 1);
				nowPlayingEvent();
			}
		}
		if (cd) {
			short handle = mCommands.handleOf("68");
			int track = getInt("cd.track");
			setPosition("cd", position("cd") + 1);
			if (position("cd") < cdSeconds(track)) {
				pushU32(402, handle, position("cd"));
			} else if (track < getInt("cd.tracks") || !get("cd.repeat").equals("1")) {
				setPosition("cd", 0);
				cdPlay(handle, get("cd.repeat").equals("2") ? track : track % getInt("cd.tracks") + 1, 5);
			} else {
				cdPlay(handle, track, 3);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// CD
	// ---------------------------------------------------------------------------------------------

	/** Seconds, title, artist of a track (1-based). */
	Object[] cdTrackInfo(int aTrack) {
		String[] parts = get("cd.track." + aTrack).split(";");
		return new Object[] {Integer.parseInt(parts[0]), parts[1], parts[2]};
	}

	int cdSeconds(int aTrack) {
		return (Integer) cdTrackInfo(aTrack)[0];
	}

	boolean cd(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		int tracks = getInt("cd.tracks");
		int track = getInt("cd.track");
		int state = getInt("cd.state");
		DeviceCommands.Params out = new DeviceCommands.Params();
		switch (aRequest.mCommand) {
			case 401:
			case 560: {
				int scope = aRequest.mParams.readUnsignedByte();
				aRequest.mParams.readUnsignedByte();
				int seconds = 0;
				if (scope == 1) {
					for (int i = 1; i <= tracks; i++) {
						seconds += cdSeconds(i);
					}
				} else {
					seconds = cdSeconds(track);
				}
				out.writeByte(scope);
				out.writeByte(scope == 1 ? 0 : track);
				out.writeInt(seconds);
				if (aRequest.mCommand == 560) {
					out.writeString(scope == 1 ? get("cd.title") : (String) cdTrackInfo(track)[1]);
					out.writeString(scope == 1 ? get("cd.artist") : (String) cdTrackInfo(track)[2]);
				}
				mCommands.reply(aSession, aRequest, out);
				return true;
			}
			case 402:
				out.writeInt(position("cd"));
				mCommands.reply(aSession, aRequest, out);
				return true;
			case 403:
				mCommands.replyU8(aSession, aRequest, tracks);
				return true;
			case 404:
				mCommands.replyU8(aSession, aRequest, track);
				return true;
			case 1574:
				mCommands.replyU8(aSession, aRequest, state);
				return true;
			case 1575:
				out.writeShort(tracks);
				for (int i = 1; i <= tracks; i++) {
					out.writeShort(cdSeconds(i));
				}
				mCommands.reply(aSession, aRequest, out);
				return true;
			case 519:
			case 521:
			case 523:
				mCommands.replyU8(aSession, aRequest, state == (aRequest.mCommand == 519 ? 5 : aRequest.mCommand == 521 ? 3 : 4) ? 1 : 0);
				return true;
			case 405: {
				int number = aRequest.mParams.readUnsignedByte();
				if (number < 1 || number > tracks) {
					mCommands.error(aSession, aRequest, INVALID_VALUE, "No such track");
					return true;
				}
				cdPlay(aRequest.mHandle, number, 5);
				return true;
			}
			case 518:
			case 520:
			case 522:
			case 524:
			case 525: {
				mCommands.reply(aSession, aRequest, out);
				int next = track;
				if (aRequest.mCommand == 525) {
					next = track < tracks ? track + 1 : get("cd.repeat").equals("3") ? 1 : track;
				} else if (aRequest.mCommand == 524) {
					next = position("cd") > 3 || track == 1 ? track : track - 1;
				}
				cdPlay(aRequest.mHandle, next, aRequest.mCommand == 520 ? 3 : aRequest.mCommand == 522 ? 4 : 5);
				return true;
			}
			case 539:
			case 541: {
				String key = aRequest.mCommand == 539 ? "cd.repeat" : "cd.random";
				int mode = aRequest.mParams.readUnsignedByte();
				if (mode < 1 || mode > (aRequest.mCommand == 539 ? 3 : 2)) {
					mCommands.error(aSession, aRequest, INVALID_VALUE, "Invalid mode");
					return true;
				}
				set(key, mode);
				pushU8(aRequest.mCommand + 1, aRequest.mHandle, mode);
				return true;
			}
			case 540:
			case 542:
				mCommands.replyU8(aSession, aRequest, getInt(aRequest.mCommand == 540 ? "cd.repeat" : "cd.random"));
				return true;
			default:
				return false;
		}
	}

	/** Goes to a track (from its start when it changes) in a CD state, and tells the apps. */
	void cdPlay(short aHandle, int aTrack, int aState) throws IOException {
		if (aTrack != getInt("cd.track") || aState == 3) {
			set("cd.position", 0);
		}
		set("cd.track", aTrack);
		set("cd.state", aState);
		pushU8(404, aHandle, aTrack);
		pushU8(1574, aHandle, aState);
		if (aState == 5) {
			startClock();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// DAB
	// ---------------------------------------------------------------------------------------------

	boolean dab(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		switch (aRequest.mCommand) {
			case 1577:
				// The station list goes with the now playing info.
				mCommands.reply(aSession, aRequest, dabNowPlaying());
				aSession.sendFrame(DeviceSession.REPLY | 1576, aRequest.mHandle, dabStations().toByteArray());
				return true;
			case 1576:
				mCommands.reply(aSession, aRequest, dabStations());
				return true;
			case 405: {
				int row = aRequest.mParams.readUnsignedByte();
				if (row >= getInt("dab.stations")) {
					mCommands.error(aSession, aRequest, INVALID_VALUE, "No such station");
					return true;
				}
				set("dab.station", row);
				push(1577, aRequest.mHandle, dabNowPlaying());
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * A tuner's shortcut plays: DAB tunes the station with this label, FM this frequency ("94.3 MHz");
	 * every app hears the station.
	 */
	synchronized void tune(short aHandle, String aStation) throws IOException {
		String capability = mCommands.source(Short.toString(aHandle))[0];
		for (int i = 0; capability.equals("66") && i < getInt("dab.stations"); i++) {
			if (get("dab.station." + i).split(";")[1].equals(aStation)) {
				set("dab.station", i);
				push(1577, aHandle, dabNowPlaying());
			}
		}
		if (capability.equals("67")) {
			fmTune(aHandle, Math.round(Double.parseDouble(aStation.replace("MHz", "").trim()) * 1e6));
		}
	}

	/** Short label, label, quality, (unused), signal, dynamic label of the tuned station. */
	DeviceCommands.Params dabNowPlaying() throws IOException {
		String[] station = get("dab.station." + get("dab.station")).split(";");
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeString(station[0]);
		out.writeString(station[1]);
		out.writeString(station[2]);
		out.writeString("");
		out.writeString(station[3]);
		out.writeString(station[4]);
		return out;
	}

	/** Count, then each station's label in a field of 65 bytes. */
	DeviceCommands.Params dabStations() throws IOException {
		int count = getInt("dab.stations");
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeShort(count);
		for (int i = 0; i < count; i++) {
			byte[] field = new byte[65];
			byte[] label = get("dab.station." + i).split(";")[1].getBytes("UTF-8");
			System.arraycopy(label, 0, field, 0, Math.min(label.length, 64));
			out.write(field);
		}
		return out;
	}

	// ---------------------------------------------------------------------------------------------
	// FM
	// ---------------------------------------------------------------------------------------------

	static final long FM_MIN = 87500000L, FM_MAX = 108000000L, FM_STEP = 50000L;

	boolean fm(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		long frequency = Long.parseLong(get("fm.frequency"));
		switch (aRequest.mCommand) {
			case 392:
				mCommands.reply(aSession, aRequest, fmFrequency());
				return true;
			case 399: {
				DeviceCommands.Params out = new DeviceCommands.Params();
				out.writeString(fmStationName(frequency));
				mCommands.reply(aSession, aRequest, out);
				return true;
			}
			case 386:
				mCommands.replyU8(aSession, aRequest, 0);
				return true;
			case 389:
			case 390:
				fmTune(aRequest.mHandle, Math.max(FM_MIN, Math.min(FM_MAX, frequency + (aRequest.mCommand == 389 ? FM_STEP : -FM_STEP))));
				return true;
			case 387:
			case 388: {
				// A scan stops at the next station in its direction, or stays where it is.
				long found = frequency;
				for (String station : get("fm.stations").split(";")) {
					long candidate = Long.parseLong(station.split(":")[0]);
					if (aRequest.mCommand == 387 ? candidate > frequency && (found == frequency || candidate < found)
							: candidate < frequency && (found == frequency || candidate > found)) {
						found = candidate;
					}
				}
				pushU8(386, aRequest.mHandle, 1);
				fmTune(aRequest.mHandle, found);
				pushU8(386, aRequest.mHandle, 0);
				return true;
			}
			case 393:
				fmTune(aRequest.mHandle, aRequest.mParams.readInt() & 0xFFFFFFFFL);
				return true;
			case 1578:
				set("fm.preset." + aRequest.mParams.readUnsignedByte(), frequency);
				return true;
			case 1579: {
				String preset = get("fm.preset." + aRequest.mParams.readUnsignedByte());
				if (preset.isEmpty()) {
					mCommands.error(aSession, aRequest, INVALID_VALUE, "Preset not stored");
				} else {
					fmTune(aRequest.mHandle, Long.parseLong(preset));
				}
				return true;
			}
			default:
				return false;
		}
	}

	void fmTune(short aHandle, long aFrequency) throws IOException {
		set("fm.frequency", aFrequency);
		push(392, aHandle, fmFrequency());
		DeviceCommands.Params name = new DeviceCommands.Params();
		name.writeString(fmStationName(aFrequency));
		push(399, aHandle, name);
	}

	/** The frequency in MHz followed by two characters of signal strength. */
	DeviceCommands.Params fmFrequency() throws IOException {
		long frequency = Long.parseLong(get("fm.frequency"));
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeString(String.format(java.util.Locale.ROOT, "%.2f MHz", frequency / 1e6)
				+ String.format("%2d", fmStationName(frequency).isEmpty() ? 10 : getInt("fm.signal")));
		return out;
	}

	String fmStationName(long aFrequency) {
		for (String station : get("fm.stations").split(";")) {
			if (Long.parseLong(station.split(":")[0]) == aFrequency) {
				return station.substring(station.indexOf(':') + 1);
			}
		}
		return "";
	}

	// ---------------------------------------------------------------------------------------------
	// Streamer (NetAPI)
	// ---------------------------------------------------------------------------------------------

	/** False when the function is none of playing's. */
	synchronized boolean handleNetApi(DeviceSession aSession, String aName, Map<String, String> aArgs) throws IOException {
		String state = get("streamer.state");
		switch (aName) {
			case "GetNowPlaying":
				aSession.reply(aName, nowPlaying());
				return true;
			case "GetNowPlayingTime":
				aSession.reply(aName, "<item name=\"play_time\" int=\"" + position("streamer") + "\"/>");
				return true;
			case "Play":
			case "Pause":
			case "Stop":
			case "Next":
			case "Previous":
				if (aName.equals("Next") || aName.equals("Previous")) {
					skip(aName.equals("Next") ? 1 : position("streamer") > 3 ? 0 : -1);
				} else {
					setPosition("streamer", aName.equals("Stop") ? 0 : position("streamer"));
					state = aName.equals("Play") ? "play" : aName.equals("Pause") ? "pause" : "stop";
				}
				set("streamer.state", state);
				aSession.reply(aName, null);
				nowPlayingEvent();
				if (state.equals("play")) {
					startClock();
				}
				return true;
			case "SetRepeat":
			case "SetRandom": {
				String value = aArgs.get(aName.equals("SetRepeat") ? "repeat" : "random");
				if (aName.equals("SetRepeat") ? !Arrays.asList("off", "one", "all").contains(value) : !"0".equals(value) && !"1".equals(value)) {
					aSession.error(aName, INVALID_VALUE, "Invalid mode");
					return true;
				}
				set(aName.equals("SetRepeat") ? "streamer.repeat" : "streamer.random", value);
				aSession.reply(aName, null);
				nowPlayingEvent();
				return true;
			}
			case "SetSeek2Time": {
				int position = Integer.parseInt(aArgs.getOrDefault("pos", "-1"));
				if (position < 0 || position > streamerLength()) {
					aSession.error(aName, INVALID_VALUE, "Invalid position");
					return true;
				}
				setPosition("streamer", position);
				aSession.reply(aName, null);
				nowPlayingEvent();
				return true;
			}
			case "AddNowPlayingToFavourites": {
				// The playing track becomes a playlist row at the position asked for (0: the end).
				DeviceBrowse browse = mCommands.mBrowse;
				short playlist = browse.playlistSource();
				if (browse.root(playlist).mChildren.size() >= device().getInt("playlist.max")) {
					aSession.error(aName, INVALID_VALUE, "Playlist full");
					return true;
				}
				String[] t = streamerTrack();
				aSession.reply(aName, null);
				browse.add(playlist, Collections.singletonList(new DeviceBrowse.Node(t[0], (short) device().getInt("playSource"),
						t[1], t[2], Integer.parseInt(t[4]), t[8])), DeviceBrowse.integer(aArgs, "favlist_pos"));
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * A list's row plays: aSource plays the tracks aTracks (each as streamer.track.N in
	 * play.properties) from track aIndex (1-based) on; aBrowser is the list's content browser
	 * ("upnp", "favorites", "airable"). Every app hears the play source and now playing.
	 */
	synchronized void play(short aSource, String aBrowser, List<String> aTracks, int aIndex) throws IOException {
		for (int i = 0; i < aTracks.size(); i++) {
			set("streamer.track." + (i + 1), aTracks.get(i));
		}
		set("streamer.tracks", aTracks.size());
		set("streamer.track", aIndex);
		set("streamer.browser", aBrowser);
		set("streamer.state", "play");
		setPosition("streamer", 0);
		playSource(aSource);
		nowPlayingEvent();
		startClock();
	}

	/** The source plays; every app hears the play source. */
	void playSource(short aSource) throws IOException {
		device().set("playSource", Short.toString(aSource));
		DeviceCommands.Params source = new DeviceCommands.Params();
		source.writeShort(aSource);
		push(13, DeviceCommands.DEVICE_HANDLE, source);
	}

	/** A track's fields as streamer.track.N holds them; a ";" within one becomes ",". */
	static String track(Object... aFields) {
		StringBuilder track = new StringBuilder();
		for (Object field : aFields) {
			track.append(track.length() > 0 ? ";" : "").append(field == null ? "" : field.toString().replace(';', ','));
		}
		return track.toString();
	}

	/** Skips aStep tracks from the playing one (from its start); past either end only with repeat all. */
	void skip(int aStep) {
		int tracks = getInt("streamer.tracks");
		int next = getInt("streamer.track") + aStep;
		if (next < 1 || next > tracks) {
			next = get("streamer.repeat").equals("all") ? (next < 1 ? tracks : 1) : getInt("streamer.track");
		}
		set("streamer.track", next);
		setPosition("streamer", 0);
	}

	/**
	 * Title, artist, album, genre, seconds, format, samplerate, bitrate, then stream URL, stype,
	 * itype and item id of the playing track; fields it lacks are empty.
	 */
	String[] streamerTrack() {
		return Arrays.copyOf((get("streamer.track." + get("streamer.track")) + ";;;;").split(";", -1), 12);
	}

	int streamerLength() {
		return Integer.parseInt(streamerTrack()[4]);
	}

	/**
	 * Every app hears now playing; when the playlist's playing row changed (the playlist plays, or
	 * no longer), its status too.
	 */
	void nowPlayingEvent() throws IOException {
		String event = "<event name=\"GetNowPlaying\"><map>" + nowPlaying() + "</map></event>";
		for (DeviceSession session : device().mSessions) {
			session.send(event);
		}
		if (favourite() != device().getInt("playlist.playIndex")) {
			device().set("playlist.playIndex", Integer.toString(favourite()));
			mCommands.mBrowse.favouritesStatusChanged();
		}
	}

	/** The playlist's row that plays; 0 while another list's track plays. */
	int favourite() {
		return get("streamer.browser").equals("favorites") ? getInt("streamer.track") : 0;
	}

	/** The items of now playing: state, time, playback, format and metadata of the track. */
	String nowPlaying() {
		String[] t = streamerTrack();
		return string("source", get("streamer.browser")) + string("source_name", get("streamer.server"))
				+ string("state", get("streamer.state")) + string("title", t[0])
				+ integer("play_time", position("streamer")) + integer("play_index", getInt("streamer.track"))
				+ integer("favourites_index", favourite()) + integer("seek2time", 1)
				+ "<item name=\"playback\"><map>" + string("repeat", get("streamer.repeat"))
				+ integer("random", getInt("streamer.random")) + "</map></item>"
				+ "<item name=\"format\"><map>" + string("format", t[5]) + integer("samplerate", Integer.parseInt(t[6]))
				+ integer("bitrate", Integer.parseInt(t[7])) + integer("channels", 2) + integer("track_time", Integer.parseInt(t[4]))
				+ string("stream_url", t[8]) + "</map></item>"
				+ "<item name=\"metadata\"><map>" + string("type", "audio") + string("albumart_url", albumArtUrl(t[1], t[2]))
				+ string("artist", t[1]) + string("album", t[2]) + string("genre", t[3]) + "</map></item>"
				+ (t[9].isEmpty() ? "" : "<item name=\"additionalInfo\"><map>" + string("stype", t[9]) + string("itype", t[10])
						+ string("itemid", t[11]) + "</map></item>");
	}

	static String string(String aName, String aValue) {
		return "<item name=\"" + aName + "\" string=\"" + StandInDevice.Xml.escape(aValue) + "\"/>";
	}

	static String integer(String aName, int aValue) {
		return "<item name=\"" + aName + "\" int=\"" + aValue + "\"/>";
	}

	// ---------------------------------------------------------------------------------------------
	// Album art over HTTP on loopback
	// ---------------------------------------------------------------------------------------------

	/** The art of an album: /albumart/artist/album.png. */
	String albumArtUrl(String aArtist, String aAlbum) {
		HttpServer http = device().mHttp;
		if (mArtServer != http) {
			http.createContext("/albumart/", this::serveAlbumArt);
			mArtServer = http;
		}
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/albumart/"
				+ URLEncoder.encode(aArtist, StandardCharsets.UTF_8) + "/" + URLEncoder.encode(aAlbum, StandardCharsets.UTF_8) + ".png";
	}

	/** A square in a colour drawn from the album's name, with a band from the artist's. */
	void serveAlbumArt(HttpExchange aExchange) throws IOException {
		String[] names = aExchange.getRequestURI().getRawPath().replaceFirst(".*/albumart/", "").replaceAll("\\.png$", "")
				.split("/", -1);
		if (names.length != 2) {
			aExchange.sendResponseHeaders(404, -1);
			aExchange.close();
			return;
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(URLDecoder.decode(names[1], StandardCharsets.UTF_8).hashCode() & 0xFFFFFF));
		graphics.fillRect(0, 0, 64, 64);
		graphics.setColor(new Color(URLDecoder.decode(names[0], StandardCharsets.UTF_8).hashCode() & 0xFFFFFF));
		graphics.fillRect(0, 40, 64, 12);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		aExchange.getResponseHeaders().set("Content-Type", "image/png");
		aExchange.sendResponseHeaders(200, png.size());
		try (OutputStream out = aExchange.getResponseBody()) {
			png.writeTo(out);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Sending to every connected app
	// ---------------------------------------------------------------------------------------------

	void push(int aCommand, short aHandle, DeviceCommands.Params aParams) throws IOException {
		for (DeviceSession session : device().mSessions) {
			session.sendFrame(DeviceSession.REPLY | aCommand, aHandle, aParams.toByteArray());
		}
	}

	void pushU8(int aCommand, short aHandle, int aValue) throws IOException {
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeByte(aValue);
		push(aCommand, aHandle, out);
	}

	void pushU32(int aCommand, short aHandle, int aValue) throws IOException {
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeInt(aValue);
		push(aCommand, aHandle, out);
	}
}
