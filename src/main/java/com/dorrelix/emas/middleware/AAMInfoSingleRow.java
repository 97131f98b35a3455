/*
 * Holds one list row for the middleware layer, filled from either a net-API row or a tunneling row
 * and read through public getters. Both copying constructors mark the row valid and fill fields
 * through the protected setters. The net-API one copies the full metadata set. The tunneling one
 * copies only the handle, row number, selection flags and the two texts, so every other field
 * keeps its Java default. Because the setters are protected, only code in this package or a
 * subclass can change a row after it is built. toFavouriteItem turns the stored metadata into a
 * favourite-add request for the net-API layer.
 */
package com.dorrelix.emas.middleware;

import com.dorrelix.emas.netapi.AANAddFavItemInfo;
import com.dorrelix.emas.netapi.AANInfoSingleRow;
import com.dorrelix.emas.tunneling.AATInfoSingleRow;

import java.util.ArrayList;

/**
* AAMInfoSingleRow class is used to Middleware Layer Information Single Row
*/

public class AAMInfoSingleRow {
    String mItemID;
    String mText;
    /**
     * Filled only by the tunneling constructor; rows built from a net-API row leave it null.
     */
    String mDetailedText;
    String mStreamUrl;
    String mGenre;
    String mArtist;
    String mAlbum;
    String mAlbumArtUrl;
    String mComposer;
    String mPerformer;
    String mConductor;
    String mDate;
    String mSlogan;
    String mItype;
    String mStype;
    String mLanguage;
    String mPlace;
    String mDescription;
    String mEditValue;
    String mArtistDescr;
    String mAlbumDescr;

    int mRowNumber;
    int mType;
    int mFormat;
    int mBitrate;
    int mReliability;
    int mTrackTime;
    int mUpnpClass;
    int mEditType;

    /**
     * Raw list kept by reference; neither the setter nor the getter makes a copy, so a change made
     * through either side is seen by both.
     */
    ArrayList mItemActions;

    /**
     * Set only by the tunneling constructor; rows built from a net-API row keep 0.
     */
    short mSourceHandle;

    boolean mLivestream;
    boolean mEditable;
    boolean mNoselect;
    boolean mPlayable;
    boolean mBrowsable;

    /**
     * True only for rows made by one of the copying constructors; the no-argument constructor
     * leaves it false.
     */
    boolean mRowValid;
    /**
     * Copied only from a net-API row; tunneling rows leave it false.
     */
    boolean mExtendedMetadata;


    /**
     * Leaves every field at its Java default, including mRowValid, so the row reports itself
     * invalid until package or subclass code sets values.
     */
    public AAMInfoSingleRow() {
    }

    /**
     * Copies the net-API row's metadata field by field; mSourceHandle and mDetailedText are not in
     * that set and stay 0 and null.
     */
    public AAMInfoSingleRow(AANInfoSingleRow aRow) {
        setRowValid(true);
        setExtendedMetadata(aRow.isExtendedMetadata());
        setRowNumber(aRow.getRowNumber());
        setPlayable(aRow.isPlayable());
        setBrowsable(aRow.isBrowsable());
        setNoselect(aRow.isNoselect());
        setEditable(aRow.isEditable());
        setText(aRow.getText());
        setEditType(aRow.getEditType());
        setEditValue(aRow.getEditValue());
        setBitrate(aRow.getBitrate());
        setFormat(aRow.getFormat());
        setTrackTime(aRow.getTrackTime());
        setStreamUrl(aRow.getStreamUrl());
        setType(aRow.getType());
        setAlbumArtUrl(aRow.getAlbumArtUrl());
        setArtist(aRow.getArtist());
        setAlbum(aRow.getAlbum());
        setGenre(aRow.getGenre());
        setComposer(aRow.getComposer());
        setPerformer(aRow.getPerformer());
        setConductor(aRow.getConductor());
        setDate(aRow.getDate());
        setReliability(aRow.getReliability());
        setLivestream(aRow.isLivestream());
        setUpnpClass(aRow.getUpnpClass());
        setStreamUrl(aRow.getStreamUrl());
        setDescription(aRow.getDescription());
        setSlogan(aRow.getSlogan());
        setLanguage(aRow.getLanguage());
        setPlace(aRow.getPlace());
        // Keeps whatever list reference the net-API row returns; this class adds no copy of its
        // own.
        setItemActions(aRow.getItemActions());
        setItype(aRow.getItype());
        setStype(aRow.getStype());
        setItemID(aRow.getItemID());
        setAlbumDescr(aRow.getAlbumDescr());
        setArtistDescr(aRow.getArtistDescr());
    }

    /**
     * Builds a lighter row from the tunneling layer: apart from validity it takes only seven
     * values. Extended metadata, editability, media metadata, item actions and the item ID stay
     * false, 0 or null.
     */
    public AAMInfoSingleRow(AATInfoSingleRow aRow) {
        setRowValid(true);
        setSourceHandle(aRow.getSourceHandle());
        // The explicit cast fits the tunneling row number into the int field.
        setRowNumber((int)aRow.getRowNumber());
        setPlayable(aRow.isPlayable());
        setBrowsable(aRow.isBrowsable());
        setNoselect(aRow.isNoselect());
        setText(aRow.getText());
        setDetailedText(aRow.getDetailedText());
    }

    /**
     * False only for a row from the no-argument constructor, or after setRowValid(false).
     */
    public boolean isRowValid() {
        return mRowValid;
    }

    public boolean isExtendedMetadata() {
        return mExtendedMetadata;
    }

    public int getRowNumber() {
        return mRowNumber;
    }

    public short getSourceHandle() {
        return mSourceHandle;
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

    public String getText() {
        return mText;
    }

    public String getDetailedText() {
        return mDetailedText;
    }

    public int getEditType() {
        return mEditType;
    }

    public String getEditValue() {
        return mEditValue;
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

    public int getReliability() {
        return mReliability;
    }

    public boolean isLivestream() {
        return mLivestream;
    }

    public int getUpnpClass() {
        return mUpnpClass;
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

    /**
     * Null for rows built from a tunneling row or the no-argument constructor; otherwise the list
     * the net-API row supplied, not a copy.
     */
    public ArrayList getItemActions() {
        return mItemActions;
    }

    public String getStype() {
        return mStype;
    }

    public String getItype() {
        return mItype;
    }

    public String getItemID() {
        return mItemID;
    }

    public String getAlbumDescr() {
        return mAlbumDescr;
    }

    public String getArtistDescr() {
        return mArtistDescr;
    }

    protected void setRowValid(boolean aRowValid) {
        this.mRowValid = aRowValid;
    }

    protected void setExtendedMetadata(boolean aExtendedMetadata) {
        this.mExtendedMetadata = aExtendedMetadata;
    }

    protected void setRowNumber(int aRowNumber) {
        this.mRowNumber = aRowNumber;
    }

    protected void setSourceHandle(short aSourceHandle) {
        this.mSourceHandle = aSourceHandle;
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

    protected void setDetailedText(String aDetailedText) {
        this.mDetailedText = aDetailedText;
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

    protected void setFormat(int aForamat) {
        this.mFormat = aForamat;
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

    protected void setItemActions(ArrayList aItemActions) {
        this.mItemActions = aItemActions;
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

    protected void setArtistDescr(String aArtistDescr) {
        this.mArtistDescr = aArtistDescr;
    }

    protected void setAlbumDescr(String aAlbumDescr) {
        this.mAlbumDescr = aAlbumDescr;
    }

    /**
     * Builds a new favourite request from the row's metadata. mText becomes the title, and stream
     * URL, format, artist, album, genre, performer, composer, conductor, date and album-art URL
     * are passed on as stored, null values included. Item ID, bitrate, track time and the
     * descriptions are not carried over. For a tunneling row only the title comes from real data,
     * since the other copied fields are still null or 0.
     */
    public AANAddFavItemInfo toFavouriteItem() {
        AANAddFavItemInfo item = new AANAddFavItemInfo();
        item.setStreamURL(mStreamUrl);
        item.setFormat(mFormat);
        item.setTitle(mText);
        item.setArtist(mArtist);
        item.setAlbum(mAlbum);
        item.setGenre(mGenre);
        item.setPerformer(mPerformer);
        item.setComposer(mComposer);
        item.setConductor(mConductor);
        item.setDate(mDate);
        item.setAlbumArtURL(mAlbumArtUrl);
        return item;
    }
}
