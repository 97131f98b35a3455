package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.core.AANFunction;

import java.util.List;

public class AcknowledgeForm extends AANFunction {
    public final static String ATTR_ID = "id";	//Js ID.
    public final static String ATTR_BUTTON_ACTION = "button_action";	//Can be: "ok" or "cancel".
    public final static String ATTR_FORM_ITEMS = "form_items";

	public AcknowledgeForm() {
        // The name passed is the class's simple name, so renaming the class changes it.
        super(70058, AcknowledgeForm.class.getSimpleName());
    }

    public void setFormId(String aId) {
        getInput().put(ATTR_ID, aId);
    }

    /**
     * @param  aAction Possible values are OK or Cancel strings
     */
    public void setButtonAction(String aAction) {
        getInput().put(ATTR_BUTTON_ACTION, aAction);
    }

    /**
     * @param aFormActions List of form items
     */
    public void setFormItems(List aFormActions) {
        // Here the list itself goes under form_items. The specialised forms put "" there and add
        // separate marker entries.
        getInput().put(ATTR_FORM_ITEMS, aFormActions);
    }
}
