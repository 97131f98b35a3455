/*
 * Contract with one void operation that selects and plays the row at an int index.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionSelectAndPlayRow {

    public void selectAndPlayRow(int aRow);

}
