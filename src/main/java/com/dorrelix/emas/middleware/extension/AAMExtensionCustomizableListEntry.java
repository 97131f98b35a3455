/*
 * Contract with one void operation that replaces a list item's text, given its row and a new
 * string.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionCustomizableListEntry {

    public void setNewListItemText(int aFormerRow, String aNewRow);

}
