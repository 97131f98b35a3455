/*
 * Contract with two void operations: delete the whole list, or delete one item by position.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionDeleteFromList {

    public void deleteCompleteList();

    public void deleteListItem(int aPosition);

}
