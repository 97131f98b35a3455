/*
 * Part of the stand-in for the network audio device (hardware): its browse lists. A tree per source
 * from browse.txt and the playlist (favourites) in memory; the NetAPI functions and tunnel commands
 * that open, page, search, edit and play them, the view state the app asks for and the source it
 * selects; My Files, the app's own media server, browsed and played through MediaServerClient.
 * Every answer is computed from the request and these lists.
 */
package standin.device;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DeviceBrowse {

	/** A folder (children not null) or a track. */
	static final class Node {
		String mText;
		final short mSource;
		final String mArtist;
		final String mAlbum;
		final int mSeconds;
		final String mUri;
		List<Node> mChildren;
		boolean mOffline;
		/** A folder of the app's media server (My Files): its object id; its rows load when it opens. */
		String mObjectId;

		Node(String aText, short aSource, String aArtist, String aAlbum, int aSeconds, String aUri) {
			mText = aText;
			mSource = aSource;
			mArtist = aArtist;
			mAlbum = aAlbum;
			mSeconds = aSeconds;
			mUri = aUri;
		}

		Node copy() {
			return new Node(mText, mSource, mArtist, mAlbum, mSeconds, mUri);
		}
	}

	/** One open list: the folder shown, its list id and the row to highlight. */
	static final class Level {
		final Node mFolder;
		int mListId;
		int mHint;

		Level(Node aFolder, int aListId, int aHint) {
			mFolder = aFolder;
			mListId = aListId;
			mHint = aHint;
		}
	}

	static final short DEVICE_HANDLE = (short) 0xFFFF;
	static final short WRONG_LIST = 7;
	static final short WRONG_ROW = 8;
	static final short MEDIA_NOT_AVAILABLE = 22;

	final DeviceCommands mCommands;
	/** The open lists of each source, its top level at the bottom. */
	final Map<Short, Deque<Level>> mPaths = new HashMap<Short, Deque<Level>>();
	int mNextListId = 1;
	/** The app's media server that My Files browses; null until the app sets a path to it. */
	MediaServerClient mMediaServer;

	DeviceBrowse(DeviceCommands aCommands) {
		mCommands = aCommands;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				DeviceBrowse.class.getResourceAsStream("browse.txt"), StandardCharsets.UTF_8))) {
			load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("browse.txt not found beside DeviceBrowse", e);
		}
	}

	void load(BufferedReader aIn) throws IOException {
		List<Node> folders = new ArrayList<Node>();
		short source = 0;
		String line;
		while ((line = aIn.readLine()) != null) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("source ")) {
				source = Short.parseShort(line.substring(7).trim());
				folders.clear();
				folders.add(root(source));
				continue;
			}
			int depth = (line.length() - line.replaceAll("^ +", "").length()) / 2;
			String text = line.trim();
			Node parent = folders.get(depth);
			while (folders.size() > depth + 1) {
				folders.remove(folders.size() - 1);
			}
			if (text.endsWith("/") || text.endsWith("/!")) {
				Node folder = new Node(text.substring(0, text.lastIndexOf('/')), source, null, null, 0, null);
				folder.mChildren = new ArrayList<Node>();
				folder.mOffline = text.endsWith("!");
				parent.mChildren.add(folder);
				folders.add(folder);
				continue;
			}
			int repeat = 1;
			int star = text.lastIndexOf(" *");
			if (star > 0) {
				repeat = Integer.parseInt(text.substring(star + 2).trim());
				text = text.substring(0, star);
			}
			String[] field = text.split("\\s*\\|\\s*");
			short from = field.length > 4 ? Short.parseShort(field[4]) : source;
			for (int i = 1; i <= repeat; i++) {
				String title = field[0].replace("%d", Integer.toString(i));
				parent.mChildren.add(new Node(title, from, field[1], field[2], Integer.parseInt(field[3]),
						"upnp://" + from + "/" + field[2] + "/" + title));
			}
		}
	}

	/** The top of a source's lists, created empty when the source has none in browse.txt. */
	Node root(short aSource) {
		Deque<Level> path = mPaths.get(aSource);
		if (path == null) {
			Node root = new Node(null, aSource, null, null, 0, null);
			root.mChildren = new ArrayList<Node>();
			path = new ArrayDeque<Level>();
			path.push(new Level(root, mNextListId++, 0));
			mPaths.put(aSource, path);
		}
		return path.getLast().mFolder;
	}

	/** The open list's title: the folder's name, or the source's name at the top. */
	String title(short aSource) {
		Level level = top(aSource);
		return level.mFolder.mText != null ? level.mFolder.mText : mCommands.source(Short.toString(aSource))[1];
	}

	Level top(short aSource) {
		root(aSource);
		return mPaths.get(aSource).peek();
	}

	/** The open list with this id, of any source; null when no open list has it. */
	Level level(int aListId) {
		for (Deque<Level> path : mPaths.values()) {
			if (path.peek().mListId == aListId) {
				return path.peek();
			}
		}
		return null;
	}

	short sourceOf(Level aLevel) {
		for (Map.Entry<Short, Deque<Level>> path : mPaths.entrySet()) {
			if (path.getValue().peek() == aLevel) {
				return path.getKey();
			}
		}
		return 0;
	}

	int capability(short aSource) {
		String[] source = mCommands.source(Short.toString(aSource));
		return source[0].isEmpty() ? 0 : Integer.parseInt(source[0]);
	}

	/** Sources with these capabilities are browsed through the NetAPI, all others through the tunnel. */
	boolean isNetApiSource(short aSource) {
		switch (capability(aSource)) {
			case 1: case 2: case 3: case 4: case 5: case 26: case 129:
				return true;
			default:
				return false;
		}
	}

	/** The sources the device lists rows for: those browsed through the NetAPI and those with basic browse (258). */
	boolean listsRows(short aSource) {
		return isNetApiSource(aSource) || mCommands.hasExtension(Short.toString(aSource), "258");
	}

	short playlistSource() {
		return mCommands.handleOf("129");
	}

	short browseSource() {
		return (short) mCommands.mDevice.getInt("browseSource");
	}

	// ---------------------------------------------------------------------------------------------
	// What the lists do: open, go up, play, edit
	// ---------------------------------------------------------------------------------------------

	/** Opens a folder or plays a track; false for a row that does not exist. */
	boolean select(short aSource, Level aLevel, Node aNode, int aRow) throws IOException {
		if (aNode == null) {
			return false;
		}
		if (aNode.mChildren != null) {
			if (aNode.mObjectId != null && aNode.mChildren.isEmpty()) {
				loadMediaServerRows(aNode);
			}
			aLevel.mHint = aRow;
			mPaths.get(aSource).push(new Level(aNode, mNextListId++, 0));
			activeListChanged(aSource);
		} else {
			play(aSource, aLevel.mFolder.mChildren, aNode);
		}
		return true;
	}

	void parent(short aSource) throws IOException {
		Deque<Level> path = mPaths.get(aSource);
		if (path != null && path.size() > 1) {
			path.pop();
			activeListChanged(aSource);
		}
	}

	void home(short aSource) throws IOException {
		Deque<Level> path = mPaths.get(aSource);
		if (path != null) {
			while (path.size() > 1) {
				path.pop();
			}
			path.peek().mHint = 0;
			activeListChanged(aSource);
		}
	}

	/**
	 * The track plays, then the tracks after it in aRows that its source plays (DevicePlay); the
	 * source it comes from plays it, the streamer those added to the playlist by their URI. A tuner's
	 * row (a shortcut) makes its tuner the play source, tunes the row's station and goes to the play view.
	 */
	void play(short aSource, List<Node> aRows, Node aTrack) throws IOException {
		StandInDevice device = mCommands.mDevice;
		short player = capability(aTrack.mSource) == 129 ? mCommands.handleOf("2") : aTrack.mSource;
		if (!isNetApiSource(player)) {
			mCommands.mPlay.playSource(player);
			mCommands.mPlay.tune(player, aTrack.mAlbum);
			requestState(3);
			return;
		}
		if (aTrack.mUri != null && aTrack.mUri.startsWith("http://")) {
			// A My Files track: the player fetches it from the app's HTTP server
			try {
				device.set("nowPlaying.bytes", Long.toString(mMediaServer.fetch(aTrack.mUri)));
			} catch (IOException e) {
				device.set("nowPlaying.bytes", "0");
			}
		}
		// The lists hold no stream format: FLAC at 44.1 kHz (as their rows say), bitrate unknown.
		List<String> tracks = new ArrayList<String>();
		int index = 0;
		for (Node node : aRows) {
			if (node.mChildren == null && isNetApiSource(node.mSource)) {
				index = node == aTrack ? tracks.size() + 1 : index;
				tracks.add(DevicePlay.track(node.mText, node.mArtist, node.mAlbum, "", node.mSeconds, "FLAC", 44100, 0, node.mUri));
			}
		}
		mCommands.mPlay.play(player, capability(aSource) == 129 ? "favorites" : "upnp", tracks, index);
	}

	/** My Files: the app points a source at its own media server with the path "/4/uuid:<udn>/-1". */
	void openMediaServer(short aSource, String aPath) throws IOException {
		mMediaServer = new MediaServerClient(aPath.split("/")[2]);
		top(aSource);
		Node root = new Node(null, aSource, null, null, 0, null);
		root.mChildren = new ArrayList<Node>();
		root.mObjectId = "0";
		mCommands.mDevice.set("browseSource", Short.toString(aSource));
		// the device browses there: every app hears its new browse source (14) and the browse view
		DeviceCommands.Params source = new DeviceCommands.Params();
		source.writeShort(aSource);
		mCommands.mPlay.push(14, DEVICE_HANDLE, source);
		requestState(7);
		Deque<Level> path = mPaths.get(aSource);
		while (path.size() > 1) {
			path.pop();
		}
		select(aSource, path.peek(), root, 0);
	}

	/** The rows of a My Files folder, browsed from the app's ContentDirectory; offline when that fails. */
	void loadMediaServerRows(Node aFolder) {
		try {
			for (MediaServerClient.Row row : mMediaServer.browse(aFolder.mObjectId)) {
				Node node = new Node(row.title, aFolder.mSource, row.artist, row.album, 0, row.url);
				if (row.isContainer()) {
					node.mChildren = new ArrayList<Node>();
					node.mObjectId = row.id;
				}
				aFolder.mChildren.add(node);
			}
		} catch (IOException e) {
			aFolder.mOffline = true;
		}
	}

	/** Adds copies of the tracks among aNodes at a 1-based position (0: at the end); gives the count added. */
	int add(short aTarget, List<Node> aNodes, int aPosition) throws IOException {
		List<Node> list = root(aTarget).mChildren;
		int max = aTarget == playlistSource() ? mCommands.mDevice.getInt("playlist.max") : Integer.MAX_VALUE;
		int at = aPosition < 1 || aPosition > list.size() ? list.size() : aPosition - 1;
		int added = 0;
		for (Node node : aNodes) {
			if (node.mChildren == null && list.size() < max) {
				list.add(at + added++, node.copy());
			}
		}
		listChanged(aTarget);
		return added;
	}

	/** A source's list changed: it gets a new id, and the apps hear of it. */
	void listChanged(short aSource) throws IOException {
		Deque<Level> path = mPaths.get(aSource);
		if (path.size() == 1) {
			path.peek().mListId = mNextListId++;
			path.peek().mHint = Math.min(path.peek().mHint, path.peek().mFolder.mChildren.size());
			activeListChanged(aSource);
		}
		if (aSource == playlistSource()) {
			mCommands.mDevice.set("playlist.count", Integer.toString(root(aSource).mChildren.size()));
			favouritesStatusChanged();
		}
	}

	/** Every app hears the playlist's count, its size and the row that plays. */
	void favouritesStatusChanged() throws IOException {
		StandInDevice device = mCommands.mDevice;
		for (DeviceSession session : device.mSessions) {
			session.send("<event name=\"GetFavouritesStatus\"><map>" + intItem("fav_item_count", device.getInt("playlist.count"))
					+ intItem("fav_max_items", device.getInt("playlist.max"))
					+ intItem("fav_play_index", device.getInt("playlist.playIndex")) + "</map></event>");
		}
	}

	/**
	 * Tells every app the new active list of the source browsed: a NetAPI event or a tunnel active
	 * list. Another source's list (one added to from elsewhere) is not announced.
	 */
	void activeListChanged(short aSource) throws IOException {
		if (aSource != browseSource()) {
			return;
		}
		for (DeviceSession session : mCommands.mDevice.mSessions) {
			if (!isNetApiSource(aSource)) {
				session.sendFrame(DeviceSession.REPLY | 513, aSource, activeList(aSource).toByteArray());
			} else {
				session.send("<event name=\"GetActiveList\"><map>" + activeListItems(aSource) + "</map></event>");
			}
		}
	}

	static Node row(Level aLevel, long aRow) {
		List<Node> rows = aLevel.mFolder.mChildren;
		return aRow >= 1 && aRow <= rows.size() ? rows.get((int) aRow - 1) : null;
	}

	static List<Node> filtered(Level aLevel, short aFilter) {
		List<Node> rows = new ArrayList<Node>();
		for (Node node : aLevel.mFolder.mChildren) {
			if (node.mSource == aFilter) {
				rows.add(node);
			}
		}
		return rows;
	}

	/** First row from aFrom to aTo whose text holds, begins with or is aText (type contain, begin, equal), or 0. */
	static int search(Level aLevel, int aFrom, int aTo, String aText, String aType, boolean aCaseSensitive) {
		List<Node> rows = aLevel.mFolder.mChildren;
		String text = aCaseSensitive ? aText : aText.toLowerCase();
		for (int row = Math.max(1, aFrom); row <= Math.min(aTo, rows.size()); row++) {
			String rowText = aCaseSensitive ? rows.get(row - 1).mText : rows.get(row - 1).mText.toLowerCase();
			if (aType.equals("equal") ? rowText.equals(text) : aType.equals("begin") ? rowText.startsWith(text)
					: rowText.contains(text)) {
				return row;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------------------------------------
	// NetAPI
	// ---------------------------------------------------------------------------------------------

	/** Answers the browse and favourites functions; false for any other function. */
	boolean handle(DeviceSession aSession, String aName, Map<String, String> aArgs) throws IOException {
		short source = aName.contains("Favourites") ? playlistSource() : browseSource();
		Level level = top(source);
		switch (aName) {
			case "GetActiveList":
				aSession.reply(aName, activeListItems(source));
				return true;
			case "GetRows":
			case "GetFavouritesItems":
				if (aName.equals("GetRows") && !checkList(aSession, aName, level, aArgs)) {
					return true;
				}
				if (level.mFolder.mOffline) {
					aSession.error(aName, MEDIA_NOT_AVAILABLE, "Media not available");
					return true;
				}
				StringBuilder rows = new StringBuilder();
				for (int row = integer(aArgs, "from"); row <= integer(aArgs, "to"); row++) {
					if (row(level, row) != null) {
						rows.append(rowMap(row, row(level, row)));
					}
				}
				aSession.reply(aName, "<item name=\"" + (aName.equals("GetRows") ? "rows" : "items") + "\"><array>"
						+ rows + "</array></item>");
				return true;
			case "BrowseRow":
			case "PlayRow":
				if (checkList(aSession, aName, level, aArgs)) {
					Node node = row(level, integer(aArgs, "row"));
					if (node == null || (node.mChildren == null) != aName.equals("PlayRow")) {
						aSession.error(aName, WRONG_ROW, "Invalid row");
					} else {
						aSession.reply(aName, null);
						select(source, level, node, integer(aArgs, "row"));
					}
				}
				return true;
			case "BrowseParent":
				if (checkList(aSession, aName, level, aArgs)) {
					aSession.reply(aName, null);
					parent(source);
				}
				return true;
			case "GoHome":
				aSession.reply(aName, null);
				home(source);
				return true;
			case "SearchRows":
				if (checkList(aSession, aName, level, aArgs)) {
					int end = integer(aArgs, "end_row");
					int found = search(level, integer(aArgs, "start_row"), end, aArgs.getOrDefault("text", ""),
							aArgs.getOrDefault("type", "contain"), integer(aArgs, "case_sensitive") != 0);
					aSession.reply(aName, intItem("found_row", found) + intItem("last_searched_row", found != 0 ? found : end));
				}
				return true;
			case "AddListItemToFavourites":
				Level from = level(integer(aArgs, "list_handle"));
				if (from == null) {
					aSession.error(aName, WRONG_LIST, "Invalid list handle");
					return true;
				}
				int index = integer(aArgs, "index");
				int count = aArgs.containsKey("count") ? integer(aArgs, "count") : 1;
				List<Node> nodes = new ArrayList<Node>();
				for (int row = index; row < index + count && row(from, row) != null; row++) {
					nodes.add(row(from, row));
				}
				int before = root(source).mChildren.size();
				int added = add(source, nodes, integer(aArgs, "favlist_pos"));
				aSession.reply(aName, intItem("added_items_count", added)
						+ intItem("list_full", before + added >= mCommands.mDevice.getInt("playlist.max") ? 1 : 0)
						+ intItem("non_playable_items", added < nodes.size() ? 1 : 0) + intItem("internal_error", 0));
				return true;
			case "AddURIToFavourites":
				List<Node> track = new ArrayList<Node>();
				track.add(new Node(aArgs.getOrDefault("title", ""), source, aArgs.get("artist"), aArgs.get("album"),
						integer(aArgs, "duration"), aArgs.get("track_uri")));
				aSession.reply(aName, null);
				add(source, track, integer(aArgs, "favlist_pos"));
				return true;
			case "RemoveItemFromFavourites":
				if (row(level, integer(aArgs, "index")) == null) {
					aSession.error(aName, WRONG_ROW, "Invalid index");
				} else {
					level.mFolder.mChildren.remove(integer(aArgs, "index") - 1);
					aSession.reply(aName, null);
					listChanged(source);
				}
				return true;
			case "ClearFavourites":
				level.mFolder.mChildren.clear();
				aSession.reply(aName, null);
				listChanged(source);
				return true;
			case "StoreFavouritesToFlash":
				aSession.reply(aName, null);
				return true;
			default:
				return false;
		}
	}

	boolean checkList(DeviceSession aSession, String aName, Level aLevel, Map<String, String> aArgs) throws IOException {
		if (integer(aArgs, "list_handle") != aLevel.mListId) {
			aSession.error(aName, WRONG_LIST, "Invalid list handle");
			return false;
		}
		return true;
	}

	static int integer(Map<String, String> aArgs, String aName) {
		String value = aArgs.get(aName);
		return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	String activeListItems(short aSource) {
		Deque<Level> path = mPaths.get(aSource);
		Level level = top(aSource);
		String browser;
		switch (capability(aSource)) {
			case 2: browser = "upnp"; break;
			case 129: browser = "Playlist"; break;
			case 26: browser = "airable"; break;
			default: browser = "home"; break;
		}
		return stringItem("title", title(aSource)) + stringItem("content_browser", browser)
				+ intItem("list_handle", level.mListId) + intItem("count", level.mFolder.mChildren.size())
				+ intItem("depth", mPaths.get(aSource).size() - 1) + intItem("selection_hint", level.mHint)
				+ (path.size() > 1 && level.mFolder.mChildren.size() > 0 && level.mFolder.mChildren.get(0).mAlbum != null
						? "<item name=\"metadata\"><map>" + stringItem("artist", level.mFolder.mChildren.get(0).mArtist)
								+ stringItem("album", level.mFolder.mChildren.get(0).mAlbum) + "</map></item>"
						: "");
	}

	static String rowMap(int aRow, Node aNode) {
		boolean folder = aNode.mChildren != null;
		String map = intItem("index", aRow) + stringItem("text", aNode.mText) + intItem("browse", folder ? 1 : 0)
				+ intItem("play", folder ? 0 : 1);
		if (!folder) {
			map += "<item name=\"metadata\"><map>" + stringItem("type", "audio") + stringItem("artist", aNode.mArtist)
					+ stringItem("album", aNode.mAlbum) + "</map></item><item name=\"format\"><map>"
					+ stringItem("format", "FLAC") + intItem("track_time", aNode.mSeconds)
					+ stringItem("stream_url", aNode.mUri) + "</map></item>";
		}
		return "<map>" + map + "</map>";
	}

	static String stringItem(String aName, String aValue) {
		return aValue == null ? "" : "<item name=\"" + aName + "\" string=\"" + StandInDevice.Xml.escape(aValue) + "\"/>";
	}

	static String intItem(String aName, int aValue) {
		return "<item name=\"" + aName + "\" int=\"" + aValue + "\"/>";
	}

	// ---------------------------------------------------------------------------------------------
	// Tunnel
	// ---------------------------------------------------------------------------------------------

	/**
	 * Answers the view state request and the list commands of a source it lists rows for; false for
	 * any other command or source.
	 */
	boolean handle(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		DataInputStream in = aRequest.mParams;
		short source = aRequest.mHandle;
		if (aRequest.mCommand == 12) {
			requestState(in.readUnsignedByte());
			return true;
		} else if (!listsRows(source)) {
			return false;
		}
		switch (aRequest.mCommand) {
			case 406:
				Node item = row(top(source), in.readInt());
				if (item == null) {
					mCommands.error(aSession, aRequest, WRONG_ROW, "Invalid row");
				} else {
					play(source, top(source).mFolder.mChildren, item);
					reply(aSession, aRequest, null);
				}
				return true;
			case 513:
				reply(aSession, aRequest, activeList(source));
				return true;
			case 516:
				if (checkList(aSession, aRequest, in.readShort())) {
					parent(source);
				}
				return true;
			case 517:
				home(source);
				return true;
			case 535:
				String browsePath = DeviceCommands.readString(in);
				DeviceCommands.Params pathReply = new DeviceCommands.Params();
				pathReply.writeString(browsePath);
				reply(aSession, aRequest, pathReply);
				openMediaServer(source, browsePath);
				return true;
			case 548:
				if (checkList(aSession, aRequest, in.readShort())) {
					top(source).mFolder.mChildren.clear();
					reply(aSession, aRequest, null);
					listChanged(source);
				}
				return true;
			case 557:
				reply(aSession, aRequest, u32(filtered(top(source), in.readShort()).size()));
				return true;
			case 559:
				Set<Short> handles = new LinkedHashSet<Short>();
				for (Node node : root(source).mChildren) {
					handles.add(node.mSource);
				}
				DeviceCommands.Params out = new DeviceCommands.Params();
				out.writeShort(handles.size());
				for (short handle : handles) {
					out.writeShort(handle);
				}
				reply(aSession, aRequest, out);
				return true;
			default:
				return handleRowCommand(aSession, aRequest, source, in);
		}
	}

	/** The commands that name a list and a row of it. */
	boolean handleRowCommand(DeviceSession aSession, DeviceCommands.Request aRequest, short aSource, DataInputStream aIn)
			throws IOException {
		switch (aRequest.mCommand) {
			case 514: case 515: case 545: case 547: case 549: case 550: case 552: case 554: case 556: case 562: case 563:
				break;
			default:
				return false;
		}
		int listId = aIn.readShort();
		// Adding names the list the item comes from; the handle is the source that gets it.
		Level level = aRequest.mCommand == 545 || aRequest.mCommand == 554 ? level(listId) : top(aSource);
		if (level == null || level.mListId != listId) {
			mCommands.error(aSession, aRequest, WRONG_LIST, "Invalid list id");
			return true;
		}
		short filter = aRequest.mCommand == 556 ? aIn.readShort() : 0;
		long row = aIn.readInt() & 0xFFFFFFFFL;
		switch (aRequest.mCommand) {
			case 514:
			case 550:
				long to = aIn.readInt() & 0xFFFFFFFFL;
				List<Node> rows = aRequest.mCommand == 550 ? filtered(level, aIn.readShort()) : level.mFolder.mChildren;
				if (level.mFolder.mOffline) {
					mCommands.error(aSession, aRequest, MEDIA_NOT_AVAILABLE, "Media not available");
				} else if (row < 1 || row > to || to > rows.size()) {
					mCommands.error(aSession, aRequest, WRONG_ROW, "Invalid rows");
				} else {
					DeviceCommands.Params out = new DeviceCommands.Params();
					out.writeInt((int) (to - row + 1));
					out.writeInt((int) row);
					for (Node node : rows.subList((int) row - 1, (int) to)) {
						out.writeShort(node.mSource);
						out.writeByte(node.mChildren != null ? 2 : 1);
						out.writeString(node.mText);
						out.writeString(node.mArtist == null ? "" : node.mArtist + " - " + node.mAlbum);
					}
					reply(aSession, aRequest, out);
				}
				return true;
			case 552:
				long end = aIn.readInt() & 0xFFFFFFFFL;
				int found = search(level, (int) row, (int) end, DeviceCommands.readString(aIn), "contain", false);
				DeviceCommands.Params out = new DeviceCommands.Params();
				out.writeInt(found);
				out.writeInt(found != 0 ? found : (int) end);
				reply(aSession, aRequest, out);
				return true;
			default:
				break;
		}
		Node node = aRequest.mCommand == 556 ? (row >= 1 && row <= filtered(level, filter).size()
				? filtered(level, filter).get((int) row - 1) : null) : row(level, row);
		if (node == null) {
			mCommands.error(aSession, aRequest, WRONG_ROW, "Invalid row");
			return true;
		}
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(node);
		switch (aRequest.mCommand) {
			case 515:
			case 556:
				select(aSource, level, node, (int) row);
				break;
			case 563:
				play(aSource, level.mFolder.mChildren, node);
				break;
			case 545:
				reply(aSession, aRequest, null);
				add(aSource, nodes, 0);
				break;
			case 554:
				int position = aIn.readInt();
				reply(aSession, aRequest, null);
				add(aSource, nodes, position);
				break;
			case 547:
				level.mFolder.mChildren.remove(node);
				reply(aSession, aRequest, null);
				listChanged(aSource);
				break;
			case 549:
				node.mText = DeviceCommands.readString(aIn);
				reply(aSession, aRequest, null);
				listChanged(aSource);
				break;
			case 562:
				int target = aIn.readInt();
				List<Node> children = level.mFolder.mChildren;
				if (target < 1 || target > children.size()) {
					mCommands.error(aSession, aRequest, WRONG_ROW, "Invalid row");
					return true;
				}
				children.remove(node);
				children.add(target - 1, node);
				reply(aSession, aRequest, null);
				listChanged(aSource);
				break;
			default:
				break;
		}
		return true;
	}

	boolean checkList(DeviceSession aSession, DeviceCommands.Request aRequest, int aListId) throws IOException {
		if (top(aRequest.mHandle).mListId != aListId) {
			mCommands.error(aSession, aRequest, WRONG_LIST, "Invalid list id");
			return false;
		}
		return true;
	}

	/**
	 * The browse and play views come in two kinds: 7 and 6 for a NetAPI source, 4 and 3 for the
	 * others; the device takes the kind that fits its source and tells every app its new state.
	 */
	void requestState(int aState) throws IOException {
		StandInDevice device = mCommands.mDevice;
		int state = aState;
		if (aState == 4 || aState == 7) {
			state = isNetApiSource(browseSource()) ? 7 : 4;
		} else if (aState == 3 || aState == 6) {
			state = isNetApiSource((short) device.getInt("playSource")) ? 6 : 3;
		}
		device.set("state", Integer.toString(state));
		for (DeviceSession session : device.mSessions) {
			session.sendFrame(DeviceSession.REPLY | 4, DEVICE_HANDLE, new byte[] {(byte) state});
		}
	}

	/** The tunnel's active list: id, count, selection hint, depth, title and the metadata strings. */
	DeviceCommands.Params activeList(short aSource) throws IOException {
		Level level = top(aSource);
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeShort(level.mListId);
		out.writeInt(level.mFolder.mChildren.size());
		out.writeInt(level.mHint);
		out.writeShort(mPaths.get(aSource).size() - 1);
		out.writeString(title(aSource));
		for (int i = 0; i < 10; i++) {
			out.writeString("");
		}
		out.writeInt(0);
		for (int i = 0; i < 7; i++) {
			out.writeString("");
		}
		return out;
	}

	void reply(DeviceSession aSession, DeviceCommands.Request aRequest, DeviceCommands.Params aParams) throws IOException {
		mCommands.reply(aSession, aRequest, aParams == null ? new DeviceCommands.Params() : aParams);
	}

	static byte[] u16(short aValue) {
		return new byte[] {(byte) (aValue >> 8), (byte) aValue};
	}

	static DeviceCommands.Params u32(int aValue) throws IOException {
		DeviceCommands.Params out = new DeviceCommands.Params();
		out.writeInt(aValue);
		return out;
	}
}
