/*
 * Contract with one void operation that adds a list item, given a position and a short handle.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionBrowseAdd {

	public void addListItem(int aPosition, short aHandle);
}
