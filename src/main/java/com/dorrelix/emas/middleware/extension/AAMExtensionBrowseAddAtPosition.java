/*
 * Contract with one void operation that adds a list item from a position, a short handle and
 * aPosition2.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionBrowseAddAtPosition{

    public void addListItem(int aPosition, short aHandle, int aPosition2);

}
