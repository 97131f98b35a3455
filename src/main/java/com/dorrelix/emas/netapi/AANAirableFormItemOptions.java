package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetActiveForm;

import java.io.Serializable;

/**
 * This class contains the information of an item option of the Active Airable Server form
 */
public class AANAirableFormItemOptions implements Serializable {
        /**
         * There is no explicit serialVersionUID, so Java computes one from the class shape.
         * Changing fields changes it and prevents reading previously serialized instances.
         */
        int mIndex;
        String mValue;

        /**
         * Constructor for {@link AANAirableFormItemOptions}.
         *
         * @param aInfo The Airable Active Form item option information
         */
        public AANAirableFormItemOptions(GetActiveForm.ItemOptionInfo aInfo) {
            // aInfo must not be null. Index and value are stored as returned, with no range check.
            this.setIndex(aInfo.getItemOptionIndex());
            this.setValue(aInfo.getItemOptionValue());
        }

        /**
         * Returns the index of this option.
         *
         * @return the index of this option
         */
        public int getIndex() {
            return mIndex;
        }

        /**
         * Returns the value of this option.
         *
         * @return the value of this option as a string
         */
        public String getValue() {
            return mValue;
        }

        /**
         * Sets the index of this option.
         *
         * @param index The index value of this object
         */
        protected void setIndex(int index) {
            this.mIndex = index;
        }

        /**
         * Sets the value of this option.
         *
         * @param value The value of this object
         */
        protected void setValue(String value) {
            this.mValue = value;
        }

    }
