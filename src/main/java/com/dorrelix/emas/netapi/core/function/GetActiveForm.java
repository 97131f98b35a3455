package com.dorrelix.emas.netapi.core.function;

import com.dorrelix.emas.netapi.AANAirableFormButton;
import com.dorrelix.emas.netapi.AANAirableFormItem;
import com.dorrelix.emas.netapi.AANAirableFormItemOptions;
import com.dorrelix.emas.netapi.AANMainListener;
import com.dorrelix.emas.netapi.core.AANFunction;
import com.dorrelix.emas.netapi.core.AANParserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps function 70057. It reads the form fields back from the output by the RET_ keys, and
 * complete() passes them to the listener.
 */
public class GetActiveForm extends AANFunction {

    //GetActiveForm
    public static final String RET_FORM_ID = "id";
    /**
     * The same key strings ("title", "type", "description", "value") recur because each is looked
     * up in a different map (form output, button map, item map or option map), so they do not
     * clash.
     */
    public static final String RET_FORM_TITLE = "title";
    public static final String RET_FORM_DESCRIPTION = "description";
    public static final String RET_FORM_BUTTONS = "form_buttons";
    public static final String RET_FORM_BUTTONS_TYPE = "type";
    public static final String RET_FORM_BUTTONS_TITLE = "title";
    public static final String RET_FORM_ITEM = "form_items";
    public static final String RET_FORM_ITEM_NAME = "name";
    public static final String RET_FORM_ITEM_TYPE = "type";
    public static final String RET_FORM_ITEM_TITLE = "title";
    public static final String RET_FORM_ITEM_DESCRIPTION = "description";
    public static final String RET_FORM_ITEM_VALUE = "value";
    public static final String RET_FORM_ITEM_OPTIONS = "options";
    public static final String RET_FORM_ITEM_REQUIRED = "required";
    public static final String RET_FORM_ITEM_OPTIONS_INDEX = "index";
    public static final String RET_FORM_ITEM_OPTIONS_VALUE = "value";

    AANParserUtil mParserUtil = AANParserUtil.getInstance();

    public GetActiveForm() {

        super(70057, GetActiveForm.class.getSimpleName());
    }

    /**
     * Get the ID of the form currently being edited.
     *
     * @return Form ID
     */
    public String getFormID() {
        // The cast fails with ClassCastException if the server sends the id as anything but a
        // string.
        return (String) getOutputItem(RET_FORM_ID);
    }

    /**
     * Get the title of the form currently being edited.
     *
     * @return Form title
     */
    public String getFormTitle() {
        return (String) getOutputItem(RET_FORM_TITLE);
    }

    /**
     * Get the description of the form currently being edited.
     *
     * @return Form description
     */
    public String getFormDescription() {
        return (String) getOutputItem(RET_FORM_DESCRIPTION);
    }

    /**
     * Get an array of all available form buttons.
     *
     * @return List of buttons
     */
    public ArrayList<AANAirableFormButton> getFormButtons() {
        // create the result list
        ArrayList<AANAirableFormButton> resultList = new ArrayList<AANAirableFormButton>();

        // get the general array from the result map
        ArrayList buttonArray = (ArrayList) getOutputItem(RET_FORM_BUTTONS);

        // do all the work for every element in the array
        for (Object arrayItem : buttonArray) {
            // get attributes
            Map<String, Object> buttonMap = (Map<String, Object>) arrayItem;

            // create the row
            AANAirableFormButton row = new AANAirableFormButton(new ButtonInfo(buttonMap));

            // add it to the result list
            resultList.add(row);
        }
        // Buttons keep the server's array order. The output must hold a form_buttons array,
        // because iterating a null one throws, and each element must be a Map or the cast fails. A
        // new list is built on every call.
        return resultList;
    }

    /**
     * Get an array of all available form items.
     *
     * @return List of form Items
     */
    public ArrayList<AANAirableFormItem> getFormItems() {
        // create the result list
        ArrayList<AANAirableFormItem> resultList = new ArrayList<AANAirableFormItem>();

        // get the general array from the result map
        ArrayList FormItemArray = (ArrayList) getOutputItem(RET_FORM_ITEM);

        // do all the work for every element in the array
        for (Object arrayItem : FormItemArray) {
            // get attributes
            Map<String, Object> formItemMap = (Map<String, Object>) arrayItem;

            // create the row
            AANAirableFormItem row = new AANAirableFormItem(new FormItemInfo(formItemMap));

            // add it to the result list
            resultList.add(row);
        }
        // Same rules as getFormButtons: the form_items array must be present, its elements must be
        // Maps, and order is kept.
        return resultList;
    }

    /**
     * airableFormInfo callback on the calling class named AANMainListener
     * with the form ID, title, description, buttons and form items.
     */
    @Override
    public void complete() {
        AANMainListener listener = this.getListener();
        if (listener != null) {
            // All five getters run before the callback, so a malformed field throws here and the
            // listener is not called.
            listener.airableFormInfo(getFormID(), getFormTitle(), getFormDescription(), getFormButtons(), getFormItems());
        }
    }

    /**
     * One button entry. It keeps a reference to the server's map, not a copy, and reads values
     * only when a getter is called.
     */
    public static class ButtonInfo {
        /**
         * Sub elements of a request can be created individually by passing a
         * HashMap to their constructors
         */
        Map<String, Object> mRowMap;
        AANParserUtil mParserUtil;

        public ButtonInfo(Map<String, Object> aRowMap) {
            mRowMap = aRowMap;
            mParserUtil = AANParserUtil.getInstance();
        }

        public String getButtonTitle() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_BUTTONS_TITLE);
        }

        public String getButtonType() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_BUTTONS_TYPE);
        }


    }

    /**
     * One form item entry, backed by the server's map in the same way as ButtonInfo.
     */
    public static class FormItemInfo {
        /**
         * Sub elements of a request can be created individually by passing a
         * HashMap to their constructors
         */
        Map<String, Object> mRowMap;
        AANParserUtil mParserUtil;

        public FormItemInfo(Map<String, Object> aRowMap) {
            mRowMap = aRowMap;
            mParserUtil = AANParserUtil.getInstance();
        }

        public String getFormItemName() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_NAME);
        }

        public int getFormItemType() {
            String typeStr = AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_TYPE);
            // editTypeId yields null for a type string it does not map. That case becomes 0 so
            // that the int return cannot throw on unboxing.
            Integer typeId = mParserUtil.editTypeId(typeStr);
            if(typeId == null) {
                typeId = 0;
            }
            return typeId;
        }

        public String getFormItemTitle() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_TITLE);
        }

        public String getFormItemDescription() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_DESCRIPTION);
        }

        public String getFormItemValue() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_VALUE);
        }

        public int getFormItemRequired() {
            // The required flag is returned as an int rather than a boolean.
            return AANFunction.getIntValue(mRowMap, RET_FORM_ITEM_REQUIRED);
        }

        public ArrayList<AANAirableFormItemOptions> getFormItemOption() {
            // create the result list
            ArrayList<AANAirableFormItemOptions> resultList = new ArrayList<AANAirableFormItemOptions>();

            // The list always starts with a placeholder option built from an empty map, so it is
            // never empty and server options begin at position 1. For example, two server options
            // give a list of size 3.
            AANAirableFormItemOptions anonymousFormItemOptions = new AANAirableFormItemOptions(new ItemOptionInfo(new HashMap<String, Object>()));
            resultList.add(anonymousFormItemOptions);

            // get the general array from the result map
            ArrayList itemOptionArray = (ArrayList) mRowMap.get(RET_FORM_ITEM_OPTIONS);

            // The options key may be absent. The result then holds only the placeholder.
            if(itemOptionArray != null) {
                // do all the work for every element in the array
                for (Object arrayItem : itemOptionArray) {
                    // get attributes
                    Map<String, Object> itemOptionMap = (Map<String, Object>) arrayItem;

                    // create the row
                    AANAirableFormItemOptions row = new AANAirableFormItemOptions(new ItemOptionInfo(itemOptionMap));

                    // add it to the result list
                    resultList.add(row);
                }
            }
            return resultList;
        }
    }

    /**
     * One option entry. It is also built from an empty map for the placeholder, in which case both
     * getters see a missing key.
     */
    public static class ItemOptionInfo {
        /**
         * Sub elements of a request can be created individually by passing a
         * HashMap to their constructors
         */
        Map<String, Object> mRowMap;
        AANParserUtil mParserUtil;

        public ItemOptionInfo(Map<String, Object> aRowMap) {
            mRowMap = aRowMap;
            mParserUtil = AANParserUtil.getInstance();
        }

        public int getItemOptionIndex() {
            return AANFunction.getIntValue(mRowMap, RET_FORM_ITEM_OPTIONS_INDEX);
        }

        public String getItemOptionValue() {
            return AANFunction.getStringValue(mRowMap, RET_FORM_ITEM_OPTIONS_VALUE);
        }

    }


}
