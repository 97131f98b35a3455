package com.dorrelix.emas.netapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrelix.emas.netapi.core.function.GetActiveForm;

/**
 * This class contains the information of a button of the Active Airable Server form
 */
public class AANAirableFormButton implements Parcelable {
        String mTitle;
        String mType;

        /**
         * Constructor for {@link AANAirableFormButton}.
         *
         * @param aInfo The Airable Active Form button information
         */
        public AANAirableFormButton(GetActiveForm.ButtonInfo aInfo) {
            this.setTitle(aInfo.getButtonTitle());
            this.setType(aInfo.getButtonType());
        }

        /**
         * Returns the title of this button.
         *
         * @return the title of this button
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns the type of this button.
         *
         * @return the type of this button as a string
         */
        public String getType() {
            return mType;
        }

        /**
         * Sets the title of this form button.
         *
         * @param aTitle The title of this object
         */
        protected void setTitle(String aTitle) {
            this.mTitle = aTitle;
        }

        /**
         * Sets the type of this form button.
         *
         * @param aType The type of this object
         */
        protected void setType(String aType) {
            this.mType = aType;
        }

        /**
         * Android requires a public static CREATOR to rebuild this object from a Parcel.
         */
        public static Creator<AANAirableFormButton> CREATOR = new Creator<AANAirableFormButton>() {
            @Override
            public AANAirableFormButton createFromParcel(Parcel source) {
                return new AANAirableFormButton(source);
            }

            @Override
            public AANAirableFormButton[] newArray(int size) {
                return new AANAirableFormButton[size];
            }
        };

        /**
         * The read order must match writeToParcel, type first and then title. Any new field has to
         * be added in the same position on both sides.
         */
        public AANAirableFormButton(Parcel parcel) {
            mType = parcel.readString();
            mTitle = parcel.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mType);
            dest.writeString(mTitle);
        }
    }
