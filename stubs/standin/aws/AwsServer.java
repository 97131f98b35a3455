// Stands for Amazon Cognito Identity (GetId, GetCredentialsForIdentity; AWS JSON 1.1) and Amazon
// DynamoDB (DescribeTable, GetItem, PutItem and UpdateItem with their Expected conditions, Query with
// KeyConditions on a table or a global secondary index; AWS JSON 1.0), as the AWS Android SDK sends
// them, on 127.0.0.1. Its tables live in memory, seeded from tables.txt beside this file. Request
// signatures are not checked.
package standin.aws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AwsServer {

	private static class Table {
		String hash, range;
		Map<String, String[]> indexes = new HashMap<>(); // index name -> {hash, range}
		Map<String, JSONObject> items = new LinkedHashMap<>(); // key -> item
	}

	private static class Fault extends Exception {
		final String mType;
		Fault(String aType, String aMessage) {
			super(aMessage);
			mType = aType;
		}
	}

	private final Map<String, Table> mTables = new HashMap<>();
	private final Set<String> mIdentities = new HashSet<>();
	private final HttpServer mServer;

	/** Starts serving on 127.0.0.1:aPort (0 picks a free port). */
	public AwsServer(int aPort) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				AwsServer.class.getResourceAsStream("tables.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split(" ", 3);
				if (f[0].equals("table")) {
					Table t = new Table();
					String[] keys = f[2].split(" ");
					t.hash = keys[0];
					t.range = keys.length > 1 ? keys[1] : null;
					mTables.put(f[1], t);
				} else if (f[0].equals("index")) {
					String[] rest = f[2].split(" ");
					mTables.get(f[1]).indexes.put(rest[0], new String[] { rest[1], rest[2] });
				} else if (f[0].equals("item")) {
					Table t = mTables.get(f[1]);
					JSONObject item = new JSONObject(f[2]);
					t.items.put(key(t, item), item);
				}
			}
		} catch (JSONException | Fault e) {
			throw new IOException("tables.txt: " + e.getMessage());
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The address to give both SDK clients as their endpoint. */
	public String getEndpoint() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private synchronized void handle(HttpExchange aExchange) throws IOException {
		String target = String.valueOf(aExchange.getRequestHeaders().getFirst("X-Amz-Target"));
		boolean cognito = target.startsWith("AWSCognitoIdentityService.");
		int status = 200;
		JSONObject answer;
		try {
			JSONObject request = new JSONObject(new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer = answer(target.substring(target.indexOf('.') + 1), request);
		} catch (Fault f) {
			status = 400;
			answer = error((cognito ? "" : "com.amazonaws.dynamodb.v20120810#") + f.mType, f.getMessage());
		} catch (JSONException e) {
			status = 400;
			answer = error(cognito ? "InvalidParameterException" : "com.amazonaws.dynamodb.v20120810#ValidationException", e.getMessage());
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		aExchange.getResponseHeaders().set("Content-Type", cognito ? "application/x-amz-json-1.1" : "application/x-amz-json-1.0");
		aExchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
		aExchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = aExchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String aOperation, JSONObject aRequest) throws JSONException, Fault {
		JSONObject answer = new JSONObject();
		switch (aOperation) {
		case "GetId": {
			String pool = aRequest.getString("IdentityPoolId");
			String identity = pool.substring(0, pool.indexOf(':') + 1) + UUID.randomUUID();
			mIdentities.add(identity);
			return answer.put("IdentityId", identity);
		}
		case "GetCredentialsForIdentity": {
			String identity = aRequest.getString("IdentityId");
			if (!mIdentities.contains(identity)) {
				throw new Fault("ResourceNotFoundException", "Identity '" + identity + "' not found.");
			}
			JSONObject credentials = new JSONObject()
					.put("AccessKeyId", "ASIA" + random(16))
					.put("SecretKey", random(40))
					.put("SessionToken", random(64))
					.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
			return answer.put("IdentityId", identity).put("Credentials", credentials);
		}
		case "DescribeTable": {
			String name = aRequest.getString("TableName");
			Table t = table(name);
			JSONArray schema = new JSONArray().put(new JSONObject().put("AttributeName", t.hash).put("KeyType", "HASH"));
			if (t.range != null) {
				schema.put(new JSONObject().put("AttributeName", t.range).put("KeyType", "RANGE"));
			}
			return answer.put("Table", new JSONObject().put("TableName", name).put("TableStatus", "ACTIVE")
					.put("KeySchema", schema).put("ItemCount", t.items.size()));
		}
		case "GetItem": {
			Table t = table(aRequest.getString("TableName"));
			JSONObject item = t.items.get(key(t, aRequest.getJSONObject("Key")));
			return item == null ? answer : answer.put("Item", item);
		}
		case "PutItem": {
			Table t = table(aRequest.getString("TableName"));
			JSONObject item = aRequest.getJSONObject("Item");
			String key = key(t, item);
			check(t.items.get(key), aRequest.optJSONObject("Expected"));
			t.items.put(key, item);
			return answer;
		}
		case "UpdateItem": {
			Table t = table(aRequest.getString("TableName"));
			JSONObject keyValues = aRequest.getJSONObject("Key");
			String key = key(t, keyValues);
			JSONObject old = t.items.get(key);
			check(old, aRequest.optJSONObject("Expected"));
			JSONObject item = new JSONObject((old != null ? old : keyValues).toString());
			JSONObject updates = aRequest.optJSONObject("AttributeUpdates");
			for (Iterator<String> i = updates != null ? updates.keys() : Collections.<String>emptyIterator(); i.hasNext(); ) {
				String name = i.next();
				JSONObject update = updates.getJSONObject(name);
				if (update.optString("Action", "PUT").equals("DELETE")) {
					item.remove(name);
				} else {
					item.put(name, update.getJSONObject("Value"));
				}
			}
			t.items.put(key, item);
			return aRequest.optString("ReturnValues").equals("ALL_NEW") ? answer.put("Attributes", item) : answer;
		}
		case "Query": {
			Table t = table(aRequest.getString("TableName"));
			String[] keys = { t.hash, t.range };
			if (aRequest.has("IndexName")) {
				keys = t.indexes.get(aRequest.getString("IndexName"));
				if (keys == null) {
					throw new Fault("ValidationException", "The table does not have the specified index");
				}
			}
			JSONObject conditions = aRequest.getJSONObject("KeyConditions");
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject item : t.items.values()) {
				boolean match = item.has(keys[0]) && (keys[1] == null || item.has(keys[1]));
				for (Iterator<String> i = conditions.keys(); match && i.hasNext(); ) {
					String name = i.next();
					match = matches(item.optJSONObject(name), conditions.getJSONObject(name));
				}
				if (match) {
					found.add(item);
				}
			}
			final String range = keys[1];
			if (range != null) {
				found.sort((a, b) -> compare(a.optJSONObject(range), b.optJSONObject(range)));
			}
			if (!aRequest.optBoolean("ScanIndexForward", true)) {
				Collections.reverse(found);
			}
			return answer.put("Items", new JSONArray(found)).put("Count", found.size()).put("ScannedCount", found.size());
		}
		default:
			throw new Fault("UnknownOperationException", "Unknown operation " + aOperation);
		}
	}

	private Table table(String aName) throws Fault {
		Table t = mTables.get(aName);
		if (t == null) {
			throw new Fault("ResourceNotFoundException", "Requested resource not found: Table: " + aName + " not found");
		}
		return t;
	}

	/** The Expected conditions (all must hold) against the item as it stands (null: none). */
	private static void check(JSONObject aItem, JSONObject aExpected) throws JSONException, Fault {
		for (Iterator<String> i = aExpected != null ? aExpected.keys() : Collections.<String>emptyIterator(); i.hasNext(); ) {
			String name = i.next();
			JSONObject expected = aExpected.getJSONObject(name);
			JSONObject value = aItem != null ? aItem.optJSONObject(name) : null;
			boolean holds;
			if (expected.has("ComparisonOperator")) {
				holds = matches(value, expected);
			} else if (!expected.optBoolean("Exists", true)) {
				holds = value == null;
			} else {
				holds = value != null && compare(value, expected.getJSONObject("Value")) == 0;
			}
			if (!holds) {
				throw new Fault("ConditionalCheckFailedException", "The conditional request failed");
			}
		}
	}

	/** A Condition (ComparisonOperator, AttributeValueList) on one attribute's value (null: absent). */
	private static boolean matches(JSONObject aValue, JSONObject aCondition) throws JSONException {
		String operator = aCondition.getString("ComparisonOperator");
		JSONArray list = aCondition.optJSONArray("AttributeValueList");
		if (operator.equals("NULL") || operator.equals("NOT_NULL")) {
			return (aValue == null) == operator.equals("NULL");
		}
		if (aValue == null || !type(aValue).equals(type(list.getJSONObject(0)))) {
			return operator.equals("NE");
		}
		int c = compare(aValue, list.getJSONObject(0));
		switch (operator) {
		case "EQ": return c == 0;
		case "NE": return c != 0;
		case "LT": return c < 0;
		case "LE": return c <= 0;
		case "GT": return c > 0;
		case "GE": return c >= 0;
		case "BETWEEN": return c >= 0 && compare(aValue, list.getJSONObject(1)) <= 0;
		case "BEGINS_WITH": return aValue.optString(type(aValue)).startsWith(list.getJSONObject(0).optString(type(aValue)));
		default: return false;
		}
	}

	/** Orders two values of one scalar type: numbers by value, the others by their text. */
	private static int compare(JSONObject a, JSONObject b) {
		if (a == null || b == null || !type(a).equals(type(b))) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		String ta = type(a);
		if (ta.equals("N")) {
			return new BigDecimal(a.optString("N")).compareTo(new BigDecimal(b.optString("N")));
		}
		return a.opt(ta).toString().compareTo(b.opt(ta).toString());
	}

	private static String type(JSONObject aValue) {
		return aValue.keys().next();
	}

	/** The table's key of an item or of a Key map. */
	private static String key(Table aTable, JSONObject aValues) throws Fault {
		StringBuilder key = new StringBuilder();
		for (String name : new String[] { aTable.hash, aTable.range }) {
			JSONObject value = name != null ? aValues.optJSONObject(name) : null;
			if (name != null && value == null) {
				throw new Fault("ValidationException", "The provided key element does not match the schema");
			}
			if (value != null) {
				String type = type(value);
				String text = type.equals("N") ? new BigDecimal(value.optString("N")).stripTrailingZeros().toPlainString() : value.opt(type).toString();
				key.append(type).append(':').append(text).append('\u0000');
			}
		}
		return key.toString();
	}

	private static JSONObject error(String aType, String aMessage) {
		try {
			return new JSONObject().put("__type", aType).put("message", aMessage);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String random(int aLength) {
		StringBuilder s = new StringBuilder();
		while (s.length() < aLength) {
			s.append(UUID.randomUUID().toString().replace("-", "").toUpperCase());
		}
		return s.substring(0, aLength);
	}
}
