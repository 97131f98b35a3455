package com.dorrelix.emas.netapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrelix.emas.netapi.core.function.GetActiveForm;

import java.util.ArrayList;

/**
 * This class contains the information of an item of the Active Airable Server form
 */
public class AANAirableFormItem implements Parcelable {
        String mName;
        /**
         * Type and required are kept as ints exactly as the form info supplies them, and this
         * class does not interpret them.
         */
        int mType;
        String mTitle;
        String mDescription;
        String mValue;
        int mRequired;
        /**
         * Held by reference. Neither the constructor nor setOptions copies the list.
         */
        ArrayList<AANAirableFormItemOptions> mOptions;

        /**
         * Constructor for {@link AANAirableFormItem}.
         *
         * @param aInfo The Airable Active Form item information
         */
        public AANAirableFormItem(GetActiveForm.FormItemInfo aInfo) {
            // aInfo must not be null. All seven values are taken from it as returned.
            this.setName(aInfo.getFormItemName());
            this.setType(aInfo.getFormItemType());
            this.setTitle(aInfo.getFormItemTitle());
            this.setDescription(aInfo.getFormItemDescription());
            this.setValue(aInfo.getFormItemValue());
            this.setRequired(aInfo.getFormItemRequired());
            this.setOptions(aInfo.getFormItemOption());
        }

        /**
         * Returns the name of this item.
         *
         * @return the name of this item as a string
         */
        public String getName() {
            return mName;
        }

        /**
         * Returns the type of this item.
         *
         * @return The type of this item
         */
        public int getType() {
            return mType;
        }

        /**
         * Returns the title of this item.
         *
         * @return The title of this item
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the description of this item.
         *
         * @return the description of this item as a string
         */
        public String getDescription() {
            return mDescription;
        }

        /**
         * Returns the value of this item.
         *
         * @return the value of this item as a string
         */
        public String getValue() {
            return mValue;
        }

        /**
         * Returns the required property of this item.
         *
         * @return the required property of this item
         */
        public int getRequired() {
            return mRequired;
        }

        /**
         * Returns the options available for this item
         *
         * @return the options available for this item
         */
        public ArrayList<AANAirableFormItemOptions> getOptions() {
            return mOptions;
        }

        /**
         * Sets the name of this form item.
         *
         * @param aName The name of this object
         */
        protected void setName(String aName) {
            this.mName = aName;
        }

        /**
         * Sets the type of this form item.
         *
         * @param aType The type of this object
         */
        protected void setType(int aType) {
            this.mType = aType;
        }

        /**
         * Sets the title of this form item.
         *
         * @param aTitle The title of this object
         */
        protected void setTitle(String aTitle) {
            this.mTitle = aTitle;
        }

        /**
         * Sets the description of this form item.
         *
         * @param aDescription The description of this object
         */
        protected void setDescription(String aDescription) {
            this.mDescription = aDescription;
        }

        /**
         * Sets the value of this form item.
         *
         * @param aValue The value of this object
         */
        protected void setValue(String aValue) {
            this.mValue = aValue;
        }

        /**
         * Sets the required property of this form item.
         *
         * @param aRequired The required property of this object
         */
        protected void setRequired(int aRequired) {
            this.mRequired = aRequired;
        }

        /**
         * Sets the options available for this form item.
         *
         * @param aOptions The options available for this object
         */
        protected void setOptions(ArrayList<AANAirableFormItemOptions> aOptions) {
            this.mOptions = aOptions;
        }

        /**
         * Android requires a public static CREATOR to rebuild this object from a Parcel.
         */
        public static Creator<AANAirableFormItem> CREATOR = new Creator<AANAirableFormItem>() {
            @Override
            public AANAirableFormItem createFromParcel(Parcel source) {
                return new AANAirableFormItem(source);
            }

            @Override
            public AANAirableFormItem[] newArray(int size) {
                return new AANAirableFormItem[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * The read order mirrors writeToParcel field for field: name, type, title, description,
         * value, required, options. Reordering either side shifts every later value.
         */
        public AANAirableFormItem(Parcel parcel) {
            mName = parcel.readString();
            mType = parcel.readInt();
            mTitle = parcel.readString();
            mDescription = parcel.readString();
            mValue = parcel.readString();
            mRequired = parcel.readInt();
            // This is the counterpart of writeList. A list written as null is read back as null.
            mOptions = parcel.readArrayList(null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeInt(mType);
            dest.writeString(mTitle);
            dest.writeString(mDescription);
            dest.writeString(mValue);
            dest.writeInt(mRequired);
            // Each option element is written through writeList's generic value path.
            // AANAirableFormItemOptions is Serializable, which lets it be written this way.
            dest.writeList(mOptions);
        }
    }
