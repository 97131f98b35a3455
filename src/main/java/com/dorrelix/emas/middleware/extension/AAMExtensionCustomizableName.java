/*
 * Contract with one void operation that sets a customized name from a string.
 */
package com.dorrelix.emas.middleware.extension;

public interface AAMExtensionCustomizableName {

	public void setCustomizedName(String aName);
}
