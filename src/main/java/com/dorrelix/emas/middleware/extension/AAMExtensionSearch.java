/*
 * Contract with four void search operations: plain search, extended search with reverse order and
 * start row, stop, and continue.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionSearch {

    public void searchList(String aSearchString);

    public void searchListExtended(String aSearchString, boolean aReverseOrder, int aStartRow);

    public void stopSearch();

    public void continueSearch();

}
