/*
 * Builds function 70058 input for the search form, with two overloads: one sends only the query
 * field "q", and the other also sends a chosen result position under field "t" as a second item.
 * Both put the id and button action always, and add the items only when the action is not
 * "cancel".
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

/*
 * NOTE: This is implementation of 70058 AcknowledgeForm
 * for the search form
 */
public class AcknowledgeSearchForm extends AANFunction {
    public final static String ATTR_ID = "id";	//Js ID.
    public final static String ATTR_BUTTON_ACTION = "button_action";	//Can be: "ok" or "cancel".
    public final static String ATTR_FORM_ITEMS = "form_items";
    public final static String ATTR_CHOOSE_FROM_NAME = "name";
    /**
     * Both items' key names collide with the search pair ("name" twice), which is why the position
     * pair below uses suffixed keys.
     */
    public final static String ATTR_CHOOSE_FROM_INPUT = "index";
    public final static String ATTR_SEARCH_NAME = "name";
    public final static String ATTR_SEARCH_INPUT = "value";

    public final static String FIXED_CHOOSE_FROM_NAME = "t";
    public final static String FIXED_SEARCH_NAME = "q";

	public AcknowledgeSearchForm() {
        // Shares the AcknowledgeForm function name with the other acknowledge-form variants.
        super(70058, "AcknowledgeForm");	//See comments in class definition
    }

    public void setParameters(String aID, String aButtonAction, String aSearch) {
        getInput().put(ATTR_ID, aID);
        getInput().put(ATTR_BUTTON_ACTION, aButtonAction);
        // Exact, case-sensitive match on "cancel"; a null action throws NullPointerException.
        if (!aButtonAction.equals("cancel")) {
            getInput().put(ATTR_FORM_ITEMS, "");
            getInput().put("array", "array");
            getInput().put("map", "map");
            getInput().put(ATTR_SEARCH_NAME, FIXED_SEARCH_NAME);
            // The query text goes under "value", paired with the fixed field name "q".
            getInput().put(ATTR_SEARCH_INPUT, aSearch);
            getInput().put("closem", "closem");
            getInput().put("closearr", "closearr");
            getInput().put("closeitm", "");
        }
    }
    
    /*
     * Acknowledges a search with several results: sends both the search
     * field and the chosen position (t).
     */
    public void setParameters(String aID, String aButtonAction, String aSearch, int aSearchPosition) {
        getInput().put(ATTR_ID, aID);
        getInput().put(ATTR_BUTTON_ACTION, aButtonAction);
        // Same cancel rule as the single-field overload, so a cancelled search sends no position.
        if (!aButtonAction.equals("cancel")) {
            getInput().put(ATTR_FORM_ITEMS, "");
            getInput().put("array", "array");
            getInput().put("map", "map");
            getInput().put(ATTR_SEARCH_NAME, FIXED_SEARCH_NAME);
            getInput().put(ATTR_SEARCH_INPUT, aSearch);
            getInput().put("closem", "closem");
            
            // Suffixed marker so the second item's opening does not replace the first item's "map"
            // entry.
            getInput().put("map1", "map");
            // Keys become "name1" and "index1", so this pair sits beside the search pair
            // "name"/"value" instead of overwriting its "name".
            getInput().put(ATTR_CHOOSE_FROM_NAME + "1", FIXED_CHOOSE_FROM_NAME);
            getInput().put(ATTR_CHOOSE_FROM_INPUT + "1", aSearchPosition);

            getInput().put("closem1", "closem");
            getInput().put("closearr", "closearr");
            getInput().put("closeitm", "");
        }
    }
}
