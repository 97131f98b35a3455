/*
 * Builds function 70058 input to confirm or cancel an add-to-playlist form, and on anything but
 * cancel adds one form item naming the chosen playlist by index.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

/*
 * NOTE: This is implementation of 70058 AcknowledgeForm
 * for the add-to-playlist form
 */
public class AcknowledgeAddToPlaylistForm extends AANFunction {
    public final static String ATTR_ID = "id";	//Js ID.
    public final static String ATTR_BUTTON_ACTION = "button_action";	//Can be: "ok" or "cancel".
    public final static String ATTR_FORM_ITEMS = "form_items";
    public final static String ATTR_ADD_TO_PLAYLIST_NAME = "name";
    public final static String ATTR_ADD_TO_PLAYLIST_INDEX = "index";

    /**
     * Value sent as the item's name; it identifies the playlist field of the form.
     */
    public final static String FIXED_ADD_TO_PLAYLIST_NAME = "p";

	public AcknowledgeAddToPlaylistForm() {
        // Sent under the shared AcknowledgeForm name, not this class's name, so it matches the
        // other acknowledge-form variants.
        super(70058, "AcknowledgeForm");	//See comments in class definition
    }

    public void setParameters(String aID, String aButtonAction, int aPlaylistIndex) {
        getInput().put(ATTR_ID, aID);
        getInput().put(ATTR_BUTTON_ACTION, aButtonAction);
        // The comparison is case-sensitive and exact: only "cancel" skips the payload, and
        // "Cancel" or "ok" both add it; a null action throws NullPointerException.
        if (!aButtonAction.equals("cancel")) {
            getInput().put(ATTR_FORM_ITEMS, "");
            // The array, map and close entries wrap the single name/index pair, with closeitm
            // ending the form_items entry opened just above.
            getInput().put("array", "array");
            getInput().put("map", "map");
            getInput().put(ATTR_ADD_TO_PLAYLIST_NAME, FIXED_ADD_TO_PLAYLIST_NAME);
            getInput().put(ATTR_ADD_TO_PLAYLIST_INDEX, aPlaylistIndex);
            getInput().put("closem", "closem");
            getInput().put("closearr", "closearr");
            getInput().put("closeitm", "");
        }
    }
}
