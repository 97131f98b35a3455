package com.dorrelix.emas.middleware;

/**
* AAMMessageEditFieldResponse class is used to Middleware Layer Message Edit Field Response
*/

public class AAMMessageEditFieldResponse {
    int mFieldRow;
    String  mFieldValue;

    /**
     * Pairs a message row number with the text edited in that row. The second argument is stored
     * as the field value.
     */
    public AAMMessageEditFieldResponse(int aFieldRow, String aFieldMessage) {
        this.mFieldRow = aFieldRow;
        this.mFieldValue = aFieldMessage;
    }

    public int getFieldRow() {
        return mFieldRow;
    }

    public String getFieldValue() {
        return mFieldValue;
    }
}
