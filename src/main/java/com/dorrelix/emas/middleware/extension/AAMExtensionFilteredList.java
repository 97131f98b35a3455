/*
 * Contract with three void operations keyed by a short handle: the filtered row count, the
 * filtered rows, and select-and-enter of a long row.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionFilteredList {

    public void getRowCountFilteredForHandle(short aHandle);

    public void selectAndEnterRowFilteredForHandle(short aHandle, long aRow);

    public void getRowsFilteredForHandle(short aHandle);

}
