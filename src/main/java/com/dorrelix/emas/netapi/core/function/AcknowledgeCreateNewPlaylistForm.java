/*
 * Builds function 70058 input to confirm or cancel a create-new-playlist form, adding one
 * name/value item with the typed playlist name unless the action is cancel.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

/*
 * NOTE: This is implementation of 70058 AcknowledgeForm
 * for the create-new-playlist form
 */
public class AcknowledgeCreateNewPlaylistForm extends AANFunction {
    public final static String ATTR_ID = "id";	//Js ID.
    public final static String ATTR_BUTTON_ACTION = "button_action";	//Can be: "ok" or "cancel".
    public final static String ATTR_FORM_ITEMS = "form_items";
    public final static String ATTR_PLAYLIST_NAME_NAME = "name";
    public final static String ATTR_PLAYLIST_NAME_VALUE = "value";

    /**
     * Value sent under the "name" key; it tells the form which field the typed value belongs to.
     */
    public final static String FIXED_PLAYLIST_NAME_NAME = "name";

	public AcknowledgeCreateNewPlaylistForm() {
        // Uses the shared AcknowledgeForm name so this variant goes out as the same function as
        // the other acknowledge forms.
        super(70058, "AcknowledgeForm");	//See comments in class definition
    }

    public void setParameters(String aID, String aButtonAction, String aPlaylistName) {
        getInput().put(ATTR_ID, aID);
        getInput().put(ATTR_BUTTON_ACTION, aButtonAction);
        // Exact, case-sensitive match: only "cancel" sends just id and action; any other value
        // adds the item, and null throws.
        if (!aButtonAction.equals("cancel")) {
            getInput().put(ATTR_FORM_ITEMS, "");
            getInput().put("array", "array");
            getInput().put("map", "map");
            getInput().put(ATTR_PLAYLIST_NAME_NAME, FIXED_PLAYLIST_NAME_NAME);
            // The user's playlist name goes under "value", paired with the fixed field name put
            // just above.
            getInput().put(ATTR_PLAYLIST_NAME_VALUE, aPlaylistName);
            getInput().put("closem", "closem");
            getInput().put("closearr", "closearr");
            getInput().put("closeitm", "");
        }
    }
}
