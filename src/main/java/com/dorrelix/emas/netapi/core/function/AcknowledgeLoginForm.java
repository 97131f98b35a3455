/*
 * Builds function 70058 input for the login form: the id and button action always, then, unless
 * cancelled, two name/value items for username and password. Both items use the same key names, so
 * the second one's keys carry a "1" suffix to keep them apart.
 */
package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

/*
 * NOTE: This is implementation of 70058 AcknowledgeForm
 * for the login form
 */
public class AcknowledgeLoginForm extends AANFunction {
    public final static String ATTR_ID = "id";	//Js ID.
    public final static String ATTR_BUTTON_ACTION = "button_action";	//Can be: "ok" or "cancel".
    public final static String ATTR_FORM_ITEMS = "form_items";
    public final static String ATTR_USERNAME_NAME = "name";
    public final static String ATTR_USERNAME_INPUT = "value";
    public final static String ATTR_PASSWORD_NAME = "name";
    public final static String ATTR_PASSWORD_INPUT = "value";
    
    /**
     * Field names sent for the two items; they pick out which input each value fills.
     */
    public final static String FIXED_USERNAME_NAME = "username";
    public final static String FIXED_PASSWORD_NAME = "password";

	public AcknowledgeLoginForm() {
        super(70058, "AcknowledgeForm");	//See comments in class definition
    }

    public void setParameters(String aID, String aButtonAction, String aUsername, String aPassword) {
        getInput().put(ATTR_ID, aID);
        getInput().put(ATTR_BUTTON_ACTION, aButtonAction);
        // Exact, case-sensitive check; on "cancel" the credentials are not put at all, and a null
        // action throws.
        if (!aButtonAction.equals("cancel")) {
            getInput().put(ATTR_FORM_ITEMS, "");
            getInput().put("array", "array");
            getInput().put("map", "map");
            getInput().put(ATTR_USERNAME_NAME, FIXED_USERNAME_NAME);
            getInput().put(ATTR_USERNAME_INPUT, aUsername);
            getInput().put("closem", "closem");
            // Opens the second item; "map1" keeps this marker from replacing the "map" entry put
            // earlier.
            getInput().put("map1", "map");
            // ATTR_PASSWORD_NAME is also "name", so without the suffix this would overwrite the
            // username field name; the keys become "name1" and "value1".
            getInput().put(ATTR_PASSWORD_NAME + "1", FIXED_PASSWORD_NAME);
            getInput().put(ATTR_PASSWORD_INPUT + "1", aPassword);
            getInput().put("closem1", "closem");
            getInput().put("closearr", "closearr");
            getInput().put("closeitm", "");
        }
    }
}
