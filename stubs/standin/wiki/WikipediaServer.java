// Stands for Wikipedia: MediaWiki's opensearch API (/w/api.php?action=opensearch) and the article
// pages (/wiki/Title) of each language's Wikipedia, served on 127.0.0.1 under /<language>, over the
// articles in articles.txt beside this file.
package standin.wiki;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers opensearch queries and article pages for each language read from articles.txt; an
 * article page carries only the title heading and one paragraph, unlike a full Wikipedia page.
 */
public class WikipediaServer {

	/** language -> (title -> first paragraph) */
	private final Map<String, Map<String, String>> mArticles = new LinkedHashMap<>();
	private final HttpServer mServer;

	/** Starts serving on 127.0.0.1:aPort (0 picks a free port). */
	public WikipediaServer(int aPort) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				WikipediaServer.class.getResourceAsStream("articles.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = line.split("\\s*\\|\\s*", 3);
				if (!line.startsWith("#") && f.length == 3) {
					mArticles.computeIfAbsent(f[0].trim(), k -> new LinkedHashMap<>()).put(f[1], f[2]);
				}
			}
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** The base address pattern of this server's Wikipedias; the language code fills %s. */
	public String getBaseUrlPattern() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/%s";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange aExchange) throws IOException {
		String[] path = aExchange.getRequestURI().getPath().split("/", 4); // "", lang, "w" or "wiki", rest
		Map<String, String> articles = path.length == 4 ? mArticles.get(path[1]) : null;
		String base = String.format(getBaseUrlPattern(), path.length > 1 ? path[1] : "");
		if (articles != null && path[2].equals("w") && path[3].equals("api.php")
				&& "opensearch".equals(query(aExchange, "action"))) {
			// Prefix search on titles; a search that goes on past a title (artist and album) finds it too.
			String original = query(aExchange, "search");
			String search = original.trim().toLowerCase();
			List<String> titles = new ArrayList<>();
			// Every matching title is returned in file order, and the limit parameter is ignored;
			// MediaWiki's opensearch defaults to ten results and honours limit.
			for (String title : articles.keySet()) {
				String t = title.toLowerCase();
				if (!search.isEmpty() && (t.startsWith(search) || search.startsWith(t + " ") || search.equals(t))) {
					titles.add(title);
				}
			}
			StringBuilder json = new StringBuilder("[").append(quote(original)).append(",[");
			StringBuilder descriptions = new StringBuilder();
			StringBuilder urls = new StringBuilder();
			for (int i = 0; i < titles.size(); i++) {
				String sep = i > 0 ? "," : "";
				json.append(sep).append(quote(titles.get(i)));
				descriptions.append(sep).append("\"\"");
				urls.append(sep).append(quote(base + "/wiki/" + titles.get(i).replace(' ', '_')));
			}
			json.append("],[").append(descriptions).append("],[").append(urls).append("]]");
			send(aExchange, 200, "application/json", json.toString());
		} else if (articles != null && path[2].equals("wiki") && articles.containsKey(path[3].replace('_', ' '))) {
			String title = path[3].replace('_', ' ');
			send(aExchange, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>" + articles.get(title) + "</p></body></html>");
		} else {
			send(aExchange, 404, "text/plain", "Not found");
		}
	}

	private static String query(HttpExchange aExchange, String aName) {
		String raw = aExchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(aName)) {
				return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			}
		}
		return "";
	}

	private static String quote(String aText) {
		return "\"" + aText.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange aExchange, int aStatus, String aType, String aBody) throws IOException {
		byte[] body = aBody.getBytes(StandardCharsets.UTF_8);
		aExchange.getResponseHeaders().set("Content-Type", aType + "; charset=utf-8");
		aExchange.sendResponseHeaders(aStatus, body.length);
		try (OutputStream out = aExchange.getResponseBody()) {
			out.write(body);
		}
	}
}
