/*
 * Contract with one void operation that moves a row from a former index to a new one.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionReorderList {


    public void moveRow(int aFormerRow, int aNewRow);

}
