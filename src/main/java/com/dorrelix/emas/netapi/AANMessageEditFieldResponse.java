/*
 * Pairs a field row number with a string value; both are set once in the constructor and only read
 * afterwards.
 */
package com.dorrelix.emas.netapi;

public class AANMessageEditFieldResponse {
    private int mFieldRow;
    private String mFieldValue;

    public AANMessageEditFieldResponse(int aFieldRow, String aFieldValue) {
        mFieldRow = aFieldRow;
        mFieldValue = aFieldValue;
    }

    public int getFieldRow() {
        return mFieldRow;
    }

    public String getFieldValue() {
        return mFieldValue;
    }
}
