package com.dorrelix.emas.util;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up a Wikipedia article through MediaWiki's opensearch API.
 */
public class WikiAPI {

	/** Wikipedia languages, named by their language code. */
	public enum Language { en, de, fr, it, es, nl }

	// Base address of a Wikipedia; the language code fills %s
	static public String BASE_URL_PATTERN = "https://%s.wikipedia.org";

	private static final int TIMEOUT = 10*1000;

	Language mFirstLanguage;
	Language mSecondLanguage;

	public WikiAPI(Language aFirstLanguage, Language aSecondLanguage) {
		mFirstLanguage = aFirstLanguage;
		mSecondLanguage = aSecondLanguage;
	}

	/**
	 * Searches in the first language, then in the second. Blocks; call it off the UI thread.
	 * @return the URL of the first article found, or null.
	 */
	public String querySearch(String aSearch) {
		String url = querySearch(mFirstLanguage, aSearch);
		if (url == null && mSecondLanguage != mFirstLanguage) {
			url = querySearch(mSecondLanguage, aSearch);
		}
		return url;
	}

	private String querySearch(Language aLanguage, String aSearch) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(String.format(BASE_URL_PATTERN, aLanguage.name())
					+ "/w/api.php?action=opensearch&search=" + URLEncoder.encode(aSearch, "UTF-8") + "&format=json");
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// [search, [titles], [descriptions], [urls]]
			JSONArray urls = new JSONArray(body.toString("UTF-8")).getJSONArray(3);
			return urls.length() > 0 ? urls.getString(0) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
