/*
 * Part of the stand-in for the network audio device (hardware): its online-services source
 * (capability 26). The tree comes from online.txt beside this file; the list shown, the open
 * form, log-ins, favourites and playlists live in the device's state. While the browse source is
 * this source it serves the NetAPI list functions over that tree, the forms (log in, search, add
 * to playlist, create playlist) with AcknowledgeForm, and the item actions; in the tunnel, the
 * first-time offers, the end of a form, the browse path and the list shown (active list, enter a
 * row).
 */
package standin.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceOnline {

	/** Rows of online.txt: parent list, text, kind, stype, itemid, itype. */
	static final List<String[]> NODES = new ArrayList<String[]>();
	/** Accepted "user name:password" by stype. */
	static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
	static final String[] SEARCH_TYPES = {"track", "album", "artist"};
	static final Pattern FORM_MAP = Pattern.compile("<map>(.*?)</map>", Pattern.DOTALL);

	static {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				DeviceOnline.class.getResourceAsStream("online.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] fields = line.split("\\|", -1);
				if (line.startsWith("account|")) {
					ACCOUNTS.put(fields[1], fields[2] + ":" + fields[3]);
				} else if (!line.startsWith("#") && fields.length == 6) {
					NODES.add(fields);
				}
			}
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("online.txt not found beside DeviceOnline", e);
		}
	}

	final StandInDevice mDevice;

	DeviceOnline(StandInDevice aDevice) {
		mDevice = aDevice;
	}

	// ---------------------------------------------------------------------------------------------
	// NetAPI
	// ---------------------------------------------------------------------------------------------

	/** False when the browse source is another one or the function is not one of these. */
	boolean handle(DeviceSession aSession, String aName, Map<String, String> aArgs, String aPacket)
			throws IOException {
		if (!isOnlineSource(mDevice.get("browseSource"))) {
			return false;
		} else if (!aName.equals("GetRows") || !Integer.toString(listHandle()).equals(aArgs.get("list_handle"))) {
			answerPath(aSession);
		}
		switch (aName) {
			case "GetActiveList":
				aSession.reply(aName, activeList());
				break;
			case "GetRows":
				getRows(aSession, aArgs);
				break;
			case "BrowseRow":
				if (checkList(aSession, aName, aArgs)) {
					aSession.reply(aName, null);
					enter(aSession, row(aArgs.get("row")));
				}
				break;
			case "PlayRow":
				if (checkList(aSession, aName, aArgs)) {
					play(aSession, aArgs.get("row"));
				}
				break;
			case "BrowseParent":
				if (checkList(aSession, aName, aArgs)) {
					aSession.reply(aName, null);
					String path = path();
					showList(aSession, path.lastIndexOf('/') > 0 ? path.substring(0, path.lastIndexOf('/')) : "/");
				}
				break;
			case "GoHome":
				aSession.reply(aName, null);
				showList(aSession, "/");
				break;
			case "GetViewState":
				aSession.reply(aName, viewState());
				break;
			case "GetActiveForm":
				getActiveForm(aSession);
				break;
			case "AcknowledgeForm":
				acknowledgeForm(aSession, aArgs, aPacket);
				break;
			case "InvokeItemAction":
				invokeItemAction(aSession, aArgs);
				break;
			default:
				return false;
		}
		return true;
	}

	void getRows(DeviceSession aSession, Map<String, String> aArgs) throws IOException {
		if (!checkList(aSession, "GetRows", aArgs)) {
			return;
		}
		List<String[]> rows = rows(path());
		int from = Integer.parseInt(aArgs.get("from"));
		int to = Math.min(Integer.parseInt(aArgs.get("to")), rows.size());
		if (from < 1 || from > to) {
			aSession.error("GetRows", 6, "Rows out of range");
			return;
		}
		StringBuilder maps = new StringBuilder();
		for (int i = from; i <= to; i++) {
			String[] row = rows.get(i - 1);
			boolean plays = row[2].equals("p");
			maps.append("<map>").append(num("index", i)).append(num("browse", plays ? 0 : 1))
					.append(num("play", plays ? 1 : 0)).append(str("text", row[1]))
					.append(item("additionalInfo", additionalInfo(row)));
			if (plays) {
				maps.append(item("item_actions", "<array>" + action("favorite.insert", "Add to favorites")
						+ (ACCOUNTS.containsKey(row[3]) ? action("playlist.insert", "Add to playlist") : "")
						+ "</array>"));
			}
			maps.append("</map>");
		}
		aSession.reply("GetRows", item("rows", "<array>" + maps + "</array>"));
		answerPath(aSession);
	}

	/**
	 * Enters a row: a service that needs a log-in raises the login form, Search raises the search
	 * form, Logout logs out; any other browsable row opens its list.
	 */
	void enter(DeviceSession aSession, String[] aRow) throws IOException {
		String service = aRow[3];
		if (needsLogin(aRow)) {
			showForm(aSession, "login:" + service, "Log in with your " + title(service) + " account");
		} else if (aRow[4].equals("search")) {
			showForm(aSession, "search:" + service, "Search " + title(service));
		} else if (aRow[4].equals("logout")) {
			mDevice.set("online.user." + service, "");
			showList(aSession, "/");
		} else if (aRow[2].equals("b")) {
			showList(aSession, own(aRow));
		}
	}

	/** A playable row plays, then the playable rows after it in its list (DevicePlay). */
	void play(DeviceSession aSession, String aRow) throws IOException {
		String[] played = row(aRow);
		if (!played[2].equals("p")) {
			aSession.error("PlayRow", 5, "Row does not play");
			return;
		}
		aSession.reply("PlayRow", null);
		List<String> tracks = new ArrayList<String>();
		int index = 0;
		for (String[] row : rows(path())) {
			if (row[2].equals("p")) {
				index = row == played ? tracks.size() + 1 : index;
				// A stream of the service: no length, format or art of its own
				tracks.add(DevicePlay.track(row[1], "", "", "", 0, "unknown", 0, 0, "airable:" + row[3] + ":" + row[4],
						row[3], row[5], row[4]));
			}
		}
		mDevice.mCommands.mPlay.play(Short.parseShort(mDevice.get("browseSource")), "airable", tracks, index);
	}

	boolean needsLogin(String[] aRow) {
		return ACCOUNTS.containsKey(aRow[3]) && mDevice.get("online.user." + aRow[3]).isEmpty();
	}

	/** The list a row opens. */
	static String own(String[] aRow) {
		return (aRow[0].equals("/") ? "" : aRow[0]) + "/" + aRow[4];
	}

	void invokeItemAction(DeviceSession aSession, Map<String, String> aArgs) throws IOException {
		String name = "InvokeItemAction";
		if (!checkList(aSession, name, aArgs)) {
			return;
		}
		String[] row = row(aArgs.get("index"));
		String action = aArgs.get("action_id");
		if (row == null || !row[2].equals("p") || !(action.equals("favorite.insert")
				|| action.equals("playlist.insert") && ACCOUNTS.containsKey(row[3]))) {
			aSession.error(name, 5, "No such item action");
			return;
		}
		aSession.reply(name, null);
		if (action.equals("favorite.insert")) {
			addTo("online.favorites." + row[3], row[4]);
		} else {
			showForm(aSession, "playlist:" + row[3] + ":" + row[4], "Select playlist");
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Forms
	// ---------------------------------------------------------------------------------------------

	void getActiveForm(DeviceSession aSession) throws IOException {
		String[] form = mDevice.get("online.form").split(":");
		String description = mDevice.get("online.formText");
		String id = form[0];
		String items;
		String buttons = button("submit", "OK") + button("cancel", "Cancel");
		switch (id) {
			case "login":
				items = field("username", "text", "User name", "") + field("password", "password", "Password", "");
				break;
			case "search":
				items = field("q", "text", "Search", "");
				if (form[1].equals("tidal")) {
					items += field("t", "select", "Search in", option(1, "Tracks") + option(2, "Albums")
							+ option(3, "Artists"));
				}
				break;
			case "playlist":
				StringBuilder options = new StringBuilder();
				String[] playlists = list("online.playlists." + form[1]);
				for (int i = 0; i < playlists.length; i++) {
					options.append(option(i + 1, playlists[i]));
				}
				items = field("p", "select", "Playlist", options + option(playlists.length + 1, "Create new playlist"));
				buttons = button("forward", "Add") + button("cancel", "Cancel");
				break;
			case "create":
				items = field("name", "text", "Name", "");
				buttons = button("forward", "Create") + button("cancel", "Cancel");
				break;
			default:
				aSession.error("GetActiveForm", 7, "No active form");
				return;
		}
		aSession.reply("GetActiveForm", str("id", id) + str("title", title(form[1])) + str("description", description)
				+ item("form_buttons", "<array>" + buttons + "</array>")
				+ item("form_items", "<array>" + items + "</array>"));
	}

	/** The answer to the open form: its id, the button and the values of its fields. */
	void acknowledgeForm(DeviceSession aSession, Map<String, String> aArgs, String aPacket) throws IOException {
		String[] form = mDevice.get("online.form").split(":");
		if (!form[0].equals(aArgs.get("id"))) {
			aSession.error("AcknowledgeForm", 7, "No such form");
			return;
		}
		aSession.reply("AcknowledgeForm", null);
		Map<String, String> fields = new HashMap<String, String>();
		int start = aPacket.indexOf("name=\"form_items\"");
		Matcher map = FORM_MAP.matcher(start < 0 ? "" : aPacket.substring(start));
		while (map.find()) {
			Matcher value = DeviceSession.ATTRIBUTE.matcher(map.group(1));
			List<String> attributes = new ArrayList<String>();
			while (value.find()) {
				attributes.add(StandInDevice.Xml.unescape(value.group(2)));
			}
			// name="name" string="<field>", then name="value" or "index" with the field's value
			if (attributes.size() == 4) {
				fields.put(attributes.get(1), attributes.get(3));
			}
		}
		String service = form[1];
		if ("cancel".equals(aArgs.get("button_action"))) {
			closeForm(aSession);
		} else if (form[0].equals("login")) {
			if ((fields.get("username") + ":" + fields.get("password")).equals(ACCOUNTS.get(service))) {
				mDevice.set("online.user." + service, fields.get("username"));
				closeForm(aSession);
				showList(aSession, "/" + service);
			} else {
				showForm(aSession, mDevice.get("online.form"), "Wrong user name or password");
			}
		} else if (form[0].equals("search")) {
			String query = fields.getOrDefault("q", "").trim().toLowerCase();
			String type = fields.containsKey("t") ? SEARCH_TYPES[Integer.parseInt(fields.get("t")) - 1] : null;
			StringBuilder found = new StringBuilder();
			for (String[] node : NODES) {
				if (node[3].equals(service) && node[2].equals("p") && node[1].toLowerCase().contains(query)
						&& (type == null || node[5].equals(type))) {
					found.append(node[4]).append(' ');
				}
			}
			mDevice.set("online.search." + service, found.toString().trim());
			closeForm(aSession);
			showList(aSession, "/" + service + "/search");
		} else if (form[0].equals("playlist")) {
			String[] playlists = list("online.playlists." + service);
			int index = Integer.parseInt(fields.getOrDefault("p", "0"));
			if (index == playlists.length + 1) {
				showForm(aSession, "create:" + service + ":" + form[2], "Create new playlist");
			} else if (index >= 1 && index <= playlists.length) {
				addTo("online.playlist." + service + "." + playlists[index - 1], form[2]);
				closeForm(aSession);
			}
		} else if (form[0].equals("create")) {
			String name = fields.getOrDefault("name", "").trim();
			if (!name.isEmpty() && !Arrays.asList(list("online.playlists." + service)).contains(name)) {
				addTo("online.playlists." + service, name);
				addTo("online.playlist." + service + "." + name, form[2]);
			}
			closeForm(aSession);
		}
	}

	void showForm(DeviceSession aSession, String aForm, String aDescription) throws IOException {
		mDevice.set("online.form", aForm).set("online.formText", aDescription);
		aSession.send("<event name=\"GetViewState\"><map>" + viewState() + "</map></event>");
	}

	void closeForm(DeviceSession aSession) throws IOException {
		mDevice.set("online.form", "");
		aSession.send("<event name=\"GetViewState\"><map>" + viewState() + "</map></event>");
	}

	String viewState() {
		return str("state", mDevice.get("online.form").isEmpty() ? "browse" : "form");
	}

	// ---------------------------------------------------------------------------------------------
	// Lists
	// ---------------------------------------------------------------------------------------------

	/** The list shown now; every change gets a new list handle and is announced. */
	String path() {
		String path = mDevice.get("online.path");
		return path.isEmpty() ? "/" : path;
	}

	void showList(DeviceSession aSession, String aPath) throws IOException {
		answerPath(aSession);
		mDevice.set("online.path", aPath).set("online.list", Integer.toString(listHandle() + 1));
		aSession.send("<event name=\"GetActiveList\"><map>" + activeList() + "</map></event>");
	}

	int listHandle() {
		String handle = mDevice.get("online.list");
		return handle.isEmpty() ? 1 : Integer.parseInt(handle);
	}

	String activeList() {
		String path = path();
		String[] node = node(path);
		return str("title", listTitle(node)) + str("content_browser", "airable")
				+ num("list_handle", listHandle()) + num("count", rows(path).size()) + num("depth", depth(path))
				+ (node == null ? "" : item("additionalInfo", additionalInfo(node)));
	}

	/**
	 * The same list in the tunnel's form (513): id, count, hint, depth, title, itype, stype, itemid,
	 * the other texts empty.
	 */
	void activeList(DeviceCommands.Params aOut) throws IOException {
		String path = path();
		String[] node = node(path);
		aOut.writeShort(listHandle());
		aOut.writeInt(rows(path).size());
		aOut.writeInt(0);
		aOut.writeShort(depth(path));
		aOut.writeString(listTitle(node));
		for (String text : node == null ? new String[3] : new String[] {node[5], node[3], node[4]}) {
			aOut.writeString(text == null ? "" : text);
		}
		for (int i = 0; i < 7; i++) {
			aOut.writeString("");
		}
		aOut.writeInt(0);
		for (int i = 0; i < 7; i++) {
			aOut.writeString("");
		}
	}

	static String listTitle(String[] aNode) {
		return aNode == null ? "Airable" : aNode[1];
	}

	static int depth(String aPath) {
		return aPath.equals("/") ? 0 : aPath.split("/").length - 1;
	}

	/** The rows of a list: the tree's own, or favourites, playlists and search results. */
	List<String[]> rows(String aPath) {
		List<String[]> rows = new ArrayList<String[]>();
		String[] parts = aPath.split("/");
		String service = parts.length > 1 ? node("/" + parts[1])[3] : "";
		String own = parts.length == 3 ? parts[2] : parts.length == 4 ? "playlist" : "";
		switch (own) {
			case "favorites":
			case "search":
				for (String id : list("online." + own + "." + service)) {
					rows.add(item(id));
				}
				break;
			case "playlists":
				for (String name : list("online.playlists." + service)) {
					rows.add(new String[] {aPath, name, "b", service, name, "playlist"});
				}
				break;
			case "playlist":
				for (String id : list("online.playlist." + service + "." + parts[3])) {
					rows.add(item(id));
				}
				break;
			default:
				for (String[] node : NODES) {
					if (node[0].equals(aPath)) {
						rows.add(node);
					}
				}
		}
		return rows;
	}

	/** The row that opens this list, or null for the root. */
	String[] node(String aPath) {
		int slash = aPath.lastIndexOf('/');
		String parent = slash == 0 ? "/" : aPath.substring(0, Math.max(slash, 0));
		for (String[] row : rows(parent.isEmpty() ? "/" : parent)) {
			if (aPath.equals(own(row))) {
				return row;
			}
		}
		return null;
	}

	String[] item(String aItemId) {
		for (String[] node : NODES) {
			if (node[4].equals(aItemId)) {
				return node;
			}
		}
		return null;
	}

	String[] row(String aNumber) {
		List<String[]> rows = rows(path());
		int number = Integer.parseInt(aNumber);
		return number >= 1 && number <= rows.size() ? rows.get(number - 1) : null;
	}

	boolean checkList(DeviceSession aSession, String aName, Map<String, String> aArgs) throws IOException {
		if (!Integer.toString(listHandle()).equals(aArgs.get("list_handle"))
				|| aArgs.containsKey("row") && row(aArgs.get("row")) == null) {
			aSession.error(aName, 5, "Invalid list handle or row");
			return false;
		}
		return true;
	}

	String title(String aService) {
		for (String[] node : NODES) {
			if (node[0].equals("/") && node[3].equals(aService)) {
				return node[1];
			}
		}
		return aService;
	}

	// ---------------------------------------------------------------------------------------------
	// Tunnel
	// ---------------------------------------------------------------------------------------------

	/**
	 * 26 ends a form (the app's view), 30/32 take up the TIDAL/Qobuz first-time offer, 535 sets the
	 * browse path of this source ("/26/0%Airable/2%%tidal": the root, where row 2, counted from 0,
	 * is the one to select next) and answers once it has reached that list and its rows can be read
	 * (answerPath); 513 and 515 give the list shown and enter its row, as
	 * GetActiveList and BrowseRow do.
	 */
	boolean handle(DeviceSession aSession, DeviceCommands.Request aRequest) throws IOException {
		DeviceCommands.Params out = new DeviceCommands.Params();
		switch (aRequest.mCommand) {
			case 26:
				out.writeByte(aRequest.mParams.readUnsignedByte());
				break;
			case 30:
			case 32:
				String key = aRequest.mCommand == 30 ? "tidalFirstTime" : "qobuzFirstTime";
				mDevice.set(key, "2");
				out.writeByte(2);
				break;
			case 513:
			case 515:
				if (!isOnlineSource(Short.toString(aRequest.mHandle))) {
					return false;
				}
				answerPath(aSession);
				if (aRequest.mCommand == 513) {
					activeList(out);
					break;
				}
				// List id and row. The row is of the list shown: the app names the last list it heard of,
				// and from the source view it hears of none.
				aRequest.mParams.readShort();
				String[] entered = row(Integer.toString(aRequest.mParams.readInt()));
				if (entered == null) {
					mDevice.mCommands.error(aSession, aRequest, (short) 8, "Invalid row");
				} else {
					enter(aSession, entered);
				}
				return true;
			case 535:
				if (!isOnlineSource(Short.toString(aRequest.mHandle))) {
					return false;
				}
				byte[] bytes = aRequest.mParams.readAllBytes();
				String path = new String(bytes, 0, Math.max(bytes.length - 1, 0), StandardCharsets.UTF_8);
				mDevice.set("browseSource", Short.toString(aRequest.mHandle)).set("online.path", "/");
				// Segments are split at each "/" that is not escaped as "\/"; they start with the row.
				String[] parts = path.split("(?<!\\\\)/");
				// The segments before the last are entered; the last names the row to select there.
				for (int i = 3; i < parts.length - 1; i++) {
					String[] row = row(Integer.toString(Integer.parseInt(parts[i].substring(0, parts[i].indexOf('%'))) + 1));
					if (row == null || !row[2].equals("b")) {
						break;
					} else if (needsLogin(row) || row[4].equals("search") || row[4].equals("logout")) {
						enter(aSession, row);
						break;
					}
					mDevice.set("online.path", own(row));
				}
				showList(aSession, path());
				out.writeString(path);
				aSession.mPathSource = aRequest.mHandle;
				aSession.mPathReply = out.toByteArray();
				if (!mDevice.get("state").equals("7") || rows(path()).isEmpty()) {
					answerPath(aSession);
				}
				return true;
			default:
				return false;
		}
		aSession.sendFrame(DeviceSession.REPLY | aRequest.mCommand, aRequest.mHandle, out.toByteArray());
		return true;
	}

	/**
	 * Answers the browse path (535) once the list it reached can be read: at once when no app shows
	 * that list (the device is out of its browse view, 7) or it has no rows, else once this app has
	 * read its rows (GetRows). It goes before the answer to any other request that comes after it,
	 * so the app's requests are answered in the order they came but for the rows of that list.
	 */
	void answerPath(DeviceSession aSession) throws IOException {
		byte[] reply = aSession.mPathReply;
		if (reply != null) {
			aSession.mPathReply = null;
			aSession.sendFrame(DeviceSession.REPLY | 535, aSession.mPathSource, reply);
		}
	}

	boolean isOnlineSource(String aHandle) {
		return mDevice.get("source." + aHandle.trim()).startsWith("26;");
	}

	// ---------------------------------------------------------------------------------------------
	// State lists and XML items
	// ---------------------------------------------------------------------------------------------

	String[] list(String aKey) {
		String value = mDevice.get(aKey).trim();
		return value.isEmpty() ? new String[0] : value.split(aKey.startsWith("online.playlists.") ? "\n" : " ");
	}

	void addTo(String aKey, String aValue) {
		List<String> values = new ArrayList<String>(Arrays.asList(list(aKey)));
		if (!values.contains(aValue)) {
			values.add(aValue);
		}
		mDevice.set(aKey, String.join(aKey.startsWith("online.playlists.") ? "\n" : " ", values));
	}

	static String additionalInfo(String[] aRow) {
		return "<map>" + str("stype", aRow[3]) + str("itype", aRow[5]) + str("itemid", aRow[4]) + "</map>";
	}

	static String field(String aName, String aType, String aTitle, String aOptions) {
		return "<map>" + str("name", aName) + str("type", aType) + str("title", aTitle) + num("required", 1)
				+ (aOptions.isEmpty() ? "" : item("options", "<array>" + aOptions + "</array>")) + "</map>";
	}

	static String option(int aIndex, String aValue) {
		return "<map>" + num("index", aIndex) + str("value", aValue) + "</map>";
	}

	static String button(String aType, String aTitle) {
		return "<map>" + str("type", aType) + str("title", aTitle) + "</map>";
	}

	static String action(String aId, String aTitle) {
		return "<map>" + str("id", aId) + str("title", aTitle) + "</map>";
	}

	static String str(String aName, String aValue) {
		return "<item name=\"" + aName + "\" string=\"" + StandInDevice.Xml.escape(aValue) + "\"/>";
	}

	static String num(String aName, int aValue) {
		return "<item name=\"" + aName + "\" int=\"" + aValue + "\"/>";
	}

	static String item(String aName, String aValue) {
		return "<item name=\"" + aName + "\">" + aValue + "</item>";
	}
}
