/*
 * Contract with one void operation that adds a whole list, by short handle, at an int position.
 */
package com.dorrelix.emas.middleware.extension;

public interface  AAMExtensionBrowseAddAllAtPostition{

    public void addCompleteListAtPosition(short aHandle, int aPosition);

}
