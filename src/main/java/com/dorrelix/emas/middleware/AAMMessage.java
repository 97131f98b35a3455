/*
 * Represents one middleware message with a headline, an ID, a dismiss option and its rows, tied to
 * the AAMMain passed in. That AAMMain reference is the only route out: dismissals go through its
 * tunneling or net-API side, and change notices go through its notification channel. Data fields
 * are filled through protected setters.
 */
package com.dorrelix.emas.middleware;

import java.util.List;

/**
* AAMMessage class is used to Middleware Layer Message
*/

public class AAMMessage {
    String mHeadline;
    String mMessageId;

    int mDismissOption;

    List<AAMInfoSingleRow> mMessageRowArray;

    boolean mMessageValid;

    AAMMain mMain;

    public AAMMessage(AAMMain aMain) {
        this.mMain = aMain;
    }

    public void dismissSimple(int aOption) {
        // Sends the dismissal through the tunneling layer with source handle -1. Integer.parseInt
        // requires mMessageId to hold a decimal int; otherwise a NumberFormatException is thrown
        // before anything is sent.
        mMain.getTunnelMain().sendDismissMessage((short) -1, Integer.parseInt(mMessageId), (short) aOption);
    }

    public void dismissString(String aOption) {
        // Acknowledges through the net-API layer using the ID string as is, so no numeric ID is
        // needed on this path.
        mMain.getNetAPIMain().sendAcknowledgeMessage(mMessageId, aOption, null);
    }

    public void dismissStringWithEditedValues(String aOption, AAMMessageEditFieldResponse[] aValues) {
    }

    public void notifyMessageChanged() {
        mMain.getNotification().send("MessageChanged");
    }

    public void refreshMessageData() {
        // Marks the data stale without clearing the stored fields; they stay readable until a
        // setter replaces them.
        mMessageValid = false;
    }

    public boolean isMessageValid() {
        return mMessageValid;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public int getDismissOption() {
        return mDismissOption;
    }

    public List<AAMInfoSingleRow> getMessageRowArray() {
        return mMessageRowArray;
    }

    public String getMessageId() {
        return mMessageId;
    }

    protected void setMessageValid(boolean aMessageValid) {
        this.mMessageValid = aMessageValid;
    }

    protected void setHeadline(String aHeadline) {
        this.mHeadline = aHeadline;
    }

    protected void setDismissOption(int aDismissOption) {
        this.mDismissOption = aDismissOption;
    }

    protected void setMessageRowArray(List<AAMInfoSingleRow> aMessageRowArray) {
        this.mMessageRowArray = aMessageRowArray;
    }

    protected void setMessageId(String aMessageId) {
        this.mMessageId = aMessageId;
    }
}
