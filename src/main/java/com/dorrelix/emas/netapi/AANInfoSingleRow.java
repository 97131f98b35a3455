/*
 * Turns one row returned by the GetRows function into a standalone holder of playback, browsing,
 * editing and tag metadata. The public constructor reads each accessor of a GetRows.Row once and
 * passes each value through a matching protected setter into a field. Public getters then return
 * those stored values unchanged. No value is derived or validated, so the object holds exactly
 * what the row reported at construction time.
 */
package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetRows;

import java.util.ArrayList;

/**
 * Fields have no access modifier, so any class in com.dorrelix.emas.netapi can read or overwrite
 * them directly, bypassing the setters. The protected setters also let subclasses rewrite values
 * after construction, so instances are not immutable.
 */
public class AANInfoSingleRow {

    /**
     * Filled from GetRows.Row.getExtededMetadata(); that accessor is spelled differently from this
     * field, so search for its own spelling when tracing where the value comes from.
     */
    boolean mExtendedMetadata;
    /**
     * Filled from the row's getIndex(), so it is whatever position the row reported, not a counter
     * kept by this class.
     */
    int mRowNumber;
    boolean mPlayable;
    boolean mBrowsable;
    boolean mNoselect;
    boolean mEditable;
    int mEditType;
    String mEditValue;
    String mText;
    int mBitrate;
    int mFormat;
    int mTrackTime;
    String mStreamUrl;
    int mType;
    String mAlbumArtUrl;
    String mArtist;
    String mAlbum;
    String mGenre;
    String mComposer;
    String mPerformer;
    String mConductor;
    String mDate;
    /**
     * Copied from getRelia() with no range check, so any int the row reports is kept as is.
     */
    int mReliability;
    boolean mLivestream;
    int mUpnpClass;
    String mDescription;
    String mSlogan;
    String mLanguage;
    String mPlace;
    String mItype;
    String mStype;
    String mItemID;
    /**
     * Raw ArrayList, so element types are not checked at compile time and callers must cast the
     * elements they read.
     */
    ArrayList mItemActions;
    String mAlbumDescr;
    String mArtistDescr;

    /**
     * Each getter returns its field as stored, with no default put in place of null, zero or
     * false.
     */
    public boolean isExtendedMetadata() {
        return mExtendedMetadata;
    }

    public int getRowNumber() {
        return mRowNumber;
    }

    public boolean isPlayable() {
        return mPlayable;
    }

    public boolean isBrowsable() {
        return mBrowsable;
    }

    public boolean isNoselect() {
        return mNoselect;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public int getEditType() {
        return mEditType;
    }

    public String getEditValue() {
        return mEditValue;
    }

    public String getText() {
        return mText;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getFormat() {
        return mFormat;
    }

    public int getTrackTime() {
        return mTrackTime;
    }

    public String getStreamUrl() {
        return mStreamUrl;
    }

    public int getType() {
        return mType;
    }

    public String getAlbumArtUrl() {
        return mAlbumArtUrl;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getGenre() {
        return mGenre;
    }

    public String getComposer() {
        return mComposer;
    }

    public String getPerformer() {
        return mPerformer;
    }

    public String getConductor() {
        return mConductor;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getPlace() {
        return mPlace;
    }

    public String getItype() {
        return mItype;
    }

    public String getStype() {
        return mStype;
    }

    public String getItemID() {
        return mItemID;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to the returned list are
     * seen by every other holder of that same reference.
     */
    public ArrayList getItemActions() {
        return mItemActions;
    }

    public String getAlbumDescr() {
        return mAlbumDescr;
    }

    public String getArtistDescr() {
        return mArtistDescr;
    }

    public int getReliability() {
        return mReliability;
    }

    public boolean isLivestream() {
        return mLivestream;
    }

    public int getUpnpClass() {
        return mUpnpClass;
    }

    /**
     * Setters only assign; none validates or normalizes its argument.
     */
    protected void setExtendedMetadata(boolean aExtendedMetadata) {
        this.mExtendedMetadata = aExtendedMetadata;
    }

    protected void setRowNumber(int aRowNumber) {
        this.mRowNumber = aRowNumber;
    }

    protected void setPlayable(boolean aPlayable) {
        this.mPlayable = aPlayable;
    }

    protected void setBrowsable(boolean aBrowsable) {
        this.mBrowsable = aBrowsable;
    }

    protected void setNoselect(boolean aNoselect) {
        this.mNoselect = aNoselect;
    }

    protected void setEditable(boolean aEditable) {
        this.mEditable = aEditable;
    }

    protected void setText(String aText) {
        this.mText = aText;
    }

    protected void setEditType(int aEditType) {
        this.mEditType = aEditType;
    }

    protected void setEditValue(String aEditValue) {
        this.mEditValue = aEditValue;
    }

    protected void setBitrate(int aBitrate) {
        this.mBitrate = aBitrate;
    }

    protected void setFormat(int aFormat) {
        this.mFormat = aFormat;
    }

    protected void setTrackTime(int aTrackTime) {
        this.mTrackTime = aTrackTime;
    }

    protected void setStreamUrl(String aUrl) {
        this.mStreamUrl = aUrl;
    }

    protected void setType(int aType) {
        this.mType = aType;
    }

    protected void setAlbumArtUrl(String aAlbumArtUrl) {
        this.mAlbumArtUrl = aAlbumArtUrl;
    }

    protected void setArtist(String aArtist) {
        this.mArtist = aArtist;
    }

    protected void setAlbum(String aAlbum) {
        this.mAlbum = aAlbum;
    }

    protected void setGenre(String aGenre) {
        this.mGenre = aGenre;
    }

    protected void setComposer(String aComposer) {
        this.mComposer = aComposer;
    }

    protected void setPerformer(String aPerformer) {
        this.mPerformer = aPerformer;
    }

    protected void setConductor(String aConductor) {
        this.mConductor = aConductor;
    }

    protected void setDate(String aDate) {
        this.mDate = aDate;
    }

    protected void setReliability(int aReliability) {
        this.mReliability = aReliability;
    }

    protected void setLivestream(boolean aLivestream) {
        this.mLivestream = aLivestream;
    }

    protected void setUpnpClass(int aUpnpClass) {
        this.mUpnpClass = aUpnpClass;
    }

    protected void setDescription(String aDescription) {
        this.mDescription = aDescription;
    }

    protected void setSlogan(String aSlogan) {
        this.mSlogan = aSlogan;
    }

    protected void setLanguage(String aLanguage) {
        this.mLanguage = aLanguage;
    }

    protected void setPlace(String aPlace) {
        this.mPlace = aPlace;
    }

    protected void setItype(String aItype) {
        this.mItype = aItype;
    }

    protected void setStype(String aStype) {
        this.mStype = aStype;
    }

    protected void setItemID(String aItemID) {
        this.mItemID = aItemID;
    }

    /**
     * Stores the reference as given, without copying it. A null argument leaves the field null,
     * and getItemActions then returns null.
     */
    protected void setItemActions(ArrayList aItemActions) {
        this.mItemActions = aItemActions;
    }

    protected void setArtistDescr(String aArtistDescr) {
        this.mArtistDescr = aArtistDescr;
    }

    protected void setAlbumDescr(String aAlbumDescr) {
        this.mAlbumDescr = aAlbumDescr;
    }

    /**
     * Copies each value from aRow through independent setter calls; no call reads a value set by
     * an earlier one, so their order can change without effect. A null aRow throws
     * NullPointerException at the first accessor call, before any field is set. Some row accessors
     * are named differently from their targets: getPlay, getBrowse and getEdit fill the playable,
     * browsable and editable flags, and getAlbumartUrl fills mAlbumArtUrl. Because the setters are
     * overridable, a subclass override runs during this constructor, before that subclass's own
     * field initializers.
     */
    public AANInfoSingleRow(GetRows.Row aRow) {
        setExtendedMetadata(aRow.getExtededMetadata());
        setRowNumber(aRow.getIndex());
        setPlayable(aRow.getPlay());
        setBrowsable(aRow.getBrowse());
        setNoselect(aRow.getNoselect());
        setEditable(aRow.getEdit());
        setEditType(aRow.getEditType());
        setEditValue(aRow.getEditValue());
        setText(aRow.getText());
        setBitrate(aRow.getBitrate());
        setFormat(aRow.getFormat());
        setTrackTime(aRow.getTrackTime());
        setStreamUrl(aRow.getStreamUrl());
        setType(aRow.getType());
        setAlbumArtUrl(aRow.getAlbumartUrl());
        setArtist(aRow.getArtist());
        setAlbum(aRow.getAlbum());
        setGenre(aRow.getGenre());
        setComposer(aRow.getComposer());
        setPerformer(aRow.getPerformer());
        setConductor(aRow.getConductor());
        setDate(aRow.getDate());
        setReliability(aRow.getRelia());
        setLivestream(aRow.getLivestream());
        setUpnpClass(aRow.getUpnpClass());
        setDescription(aRow.getDescription());
        setSlogan(aRow.getSlogan());
        setLanguage(aRow.getLanguage());
        setPlace(aRow.getPlace());
        setItype(aRow.getItype());
        setStype(aRow.getStype());
        setItemID(aRow.getItemID());
        // This object keeps the exact list instance that getItemActions() returned; no copy is
        // made here.
        setItemActions(aRow.getItemActions());
        setAlbumDescr(aRow.getAlbumDescr());
        setArtistDescr(aRow.getArtistDescr());
    }
}
