/*
 * Checks WikiAPI's search against a local WikipediaServer. The static base URL pattern is pointed
 * at that server for the whole class and put back afterwards.
 */
package com.dorrelix.emas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrelix.emas.util.WikiAPI.Language;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.wiki.WikipediaServer;

public class WikiAPITest {

  private static WikipediaServer sWikipedia;
  private static String sDefaultBase;

  @BeforeClass
  public static void startWikipedia() throws Exception {
    // Port 0 is handed to the server, which reports its real base pattern.
    sWikipedia = new WikipediaServer(0);
    sDefaultBase = WikiAPI.BASE_URL_PATTERN;
    // The default pattern is kept first so that stopWikipedia can restore it for later classes.
    WikiAPI.BASE_URL_PATTERN = sWikipedia.getBaseUrlPattern();
  }

  @AfterClass
  public static void stopWikipedia() {
    WikiAPI.BASE_URL_PATTERN = sDefaultBase;
    sWikipedia.stop();
  }

  @Test
  public void findsTheArtistInTheFirstLanguageElseInTheSecond() {
    // The first language is searched first; the second is used only when the first finds nothing.
    WikiAPI wiki = new WikiAPI(Language.de, Language.en);
    String base = sWikipedia.getBaseUrlPattern();
    // The base pattern is formatted with the language code, then the article path is added.
    assertEquals(String.format(base, "de") + "/wiki/Kraftwerk", wiki.querySearch("Kraftwerk Autobahn"));
    assertEquals(String.format(base, "en") + "/wiki/Nina_Simone", wiki.querySearch("Nina Simone"));
  }

  @Test
  public void anUnknownArtistFindsNothing() {
    // Null when neither language finds the artist.
    assertNull(new WikiAPI(Language.fr, Language.en).querySearch("Nobody Known"));
  }
}
