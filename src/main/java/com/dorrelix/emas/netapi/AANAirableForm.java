package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetActiveForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class contains the information of the Active Airable Server form
 */
public class AANAirableForm implements Serializable {
        /**
         * Fields are filled only through the constructor and the protected setters. The list
         * fields use raw types.
         */
        String mTitle;
        String mID;
        String mDescription;
        List mFormButtons;
        ArrayList mFormItems;

        /**
         * Constructor for {@link AANAirableForm}.
         *
         * @param aFormInfo The Active form information.
         */
        public AANAirableForm(GetActiveForm aFormInfo) {
            // aFormInfo must not be null. Each value is taken as returned, and the lists are
            // stored by reference without copying.
            this.setTitle(aFormInfo.getFormTitle());
            this.setID(aFormInfo.getFormID());
            this.setDescription(aFormInfo.getFormDescription());
            // The setters take ArrayList of the matching element type, so the GetActiveForm
            // getters must return that type for this to compile.
            this.setFormButtons(aFormInfo.getFormButtons());
            this.setFormItems(aFormInfo.getFormItems());
        }

        /**
         * Returns the title of this form.
         *
         * @return the title of this form
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the ID of this form.
         *
         * @return the ID of this form as a string
         */
        public String getID() {
            return mID;
        }

        /**
         * Returns the description of this form.
         *
         * @return the description of this form as a string
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * Returns the list of buttons available on this form.
         *
         * @return the list of buttons available on this form
         */
        public List getButtons() {
            // Returns the stored list itself, which may be null if the form info supplied none.
            return mFormButtons;
        }

        /**
         * Returns the list of items available on this form.
         *
         * @return the list of items available on this form
         */
        public List getItems() {
            return mFormItems;
        }

        /**
         * Sets the title of this form.
         *
         * @param aTitle The title of this object
         */
        protected void setTitle(String aTitle) {
            this.mTitle = aTitle;
        }

        /**
         * Sets the ID of this form.
         *
         * @param aID The ID of this object
         */
        protected void setID(String aID) {
            this.mID = aID;
        }

        /**
         * Sets the description of this form.
         *
         * @param aDescription The description of this object
         */
        protected void setDescription(String aDescription) {
            this.mDescription = aDescription;
        }

        /**
         * Sets the buttons that are available on this form.
         *
         * @param aFormButtons The list of the buttons that are available on this form
         */
        protected void setFormButtons(ArrayList<AANAirableFormButton> aFormButtons) {
            this.mFormButtons = aFormButtons;
        }

        /**
         * Sets the items that are available on this form.
         *
         * @param aFormItems The list of the items that are available on this form
         */
        protected void setFormItems(ArrayList<AANAirableFormItem> aFormItems) {
            this.mFormItems = aFormItems;
        }
    }
