/*
 * Holds a snapshot of the now-playing state taken from GetNowPlaying.PlayInfo: track metadata,
 * timing, audio format, source, transport modes, stream location and item actions. The constructor
 * copies every value through a protected setter, so after construction only this package or a
 * subclass can change it, while public getters expose each value. Fields are package-private, so
 * classes in the package can also touch them directly. No value is validated or converted on the
 * way in.
 */
package com.dorrelix.emas.netapi;

import com.dorrelix.emas.netapi.core.function.GetNowPlaying;

import java.util.ArrayList;

public class AANPlayInfo {

    /**
     * Text fields may be null when the source returns null, since the setters store whatever they
     * are given.
     */
    String mTitle;
    int mPlayTime;
    int mPlayIndex;
    int mFavouritesIndex;
    int mSeek2Time;
    /**
     * Sample rate, bitrate, channel count and format are copied as raw integers, with no check or
     * conversion here.
     */
    int mSamplerate;
    int mBitrate;
    int mChannels;
    int mFormat;
    int mTrackTime;
    int mType;
    String mAlbumArtUrl;
    String mAlbumDescr;
    String mArtistDescr;
    String mArtist;
    String mAlbum;
    String mGenre;
    String mComposer;
    /**
     * The field and its accessors are spelled mPerfomer, getPerfomer and setPerfomer, while the
     * source getter is getPerformer; callers must use the spelling as it stands.
     */
    String mPerfomer;
    String mConductor;
    String mDate;

    int mContentBrowser;
    String mSourceName;

    /**
     * mPlayState, mRepeat and mRandom hold the transport modes as raw integers, with no mapping to
     * constants in this class.
     */
    int mPlayState;
    int mRepeat;
    int mRandom;

    String mStreamUrl;

    String mDescription;
    String mSlogan;
    String mLanguage;
    String mPlace;
    String mItype;
    String mStype;
    String mItemID;

    /**
     * Raw ArrayList with no declared element type, so readers must cast each element themselves.
     */
    ArrayList mItemActions;

    /**
     * Because the setters are protected and called here, a subclass that overrides one has its
     * override run during this constructor, before the subclass's own field initialisers.
     */
    public AANPlayInfo(GetNowPlaying.PlayInfo aInfo) {
        setTitle(aInfo.getTitle());
        setPlayTime(aInfo.getPlayTime());
        setPlayIndex(aInfo.getPlayIndex());
        setFavouritesIndex(aInfo.getFavouritesIndex());
        setSeek2Time(aInfo.getSeek2Time());
        setSamplerate(aInfo.getSamplerate());
        setBitrate(aInfo.getBitrate());
        setChannels(aInfo.getChannels());
        setFormat(aInfo.getFormat());
        setTrackTime(aInfo.getTrackTime());
        setType(aInfo.getType());
        // The source getter is spelled getAlbumartUrl; its value lands in mAlbumArtUrl.
        setAlbumArtUrl(aInfo.getAlbumartUrl());
        setArtist(aInfo.getArtist());
        setAlbum(aInfo.getAlbum());
        setGenre(aInfo.getGenre());
        setComposer(aInfo.getComposer());
        setPerfomer(aInfo.getPerformer());
        setConductor(aInfo.getConductor());
        setDate(aInfo.getDate());
        setContentBrowser(aInfo.getContentBrowser());
        setSourceName(aInfo.getSourceName());
        // The source's getState, not a getter named for play state, feeds mPlayState.
        setPlayState(aInfo.getState());
        setRepeat(aInfo.getRepeat());
        setRandom(aInfo.getRandom());
        setStreamUrl(aInfo.getStreamUrl());
        setDescription(aInfo.getDescription());
        setSlogan(aInfo.getSlogan());
        setLanguage(aInfo.getLanguage());
        setPlace(aInfo.getPlace());
        setItype(aInfo.getItype());
        setStype(aInfo.getStype());
        setItemID(aInfo.getItemID());
        // The list object returned by the source's getItemActions is stored as is, not copied, so
        // any later change to that object is visible here.
        setItemActions(aInfo.getItemActions());
        // The album and artist descriptions are set last, but no setter depends on another, so the
        // order of these calls does not matter.
        setAlbumDescr(aInfo.getAlbumDescr());
        setArtistDescr(aInfo.getArtistDescr());
    }

    public String getTitle() {
        return mTitle;
    }

    protected void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Play time, track time and seek time are stored as the source reports them, with no unit
     * conversion.
     */
    public int getPlayTime() {
        return mPlayTime;
    }

    protected void setPlayTime(int playTime) {
        mPlayTime = playTime;
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    protected void setPlayIndex(int playIndex) {
        mPlayIndex = playIndex;
    }

    public int getFavouritesIndex() {
        return mFavouritesIndex;
    }

    protected void setFavouritesIndex(int index) {
        mFavouritesIndex = index;
    }

    public int getSeek2Time() {
        return mSeek2Time;
    }

    protected void setSeek2Time(int seek2Time) {
        mSeek2Time = seek2Time;
    }

    public int getSamplerate() {
        return mSamplerate;
    }

    protected void setSamplerate(int samplerate) {
        mSamplerate = samplerate;
    }

    public int getBitrate() {
        return mBitrate;
    }

    protected void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    protected void setChannels(int channels) {
        mChannels = channels;
    }

    public int getFormat() {
        return mFormat;
    }

    protected void setFormat(int format) {
        mFormat = format;
    }

    public int getTrackTime() {
        return mTrackTime;
    }

    protected void setTrackTime(int trackTime) {
        mTrackTime = trackTime;
    }

    public int getType() {
        return mType;
    }

    protected void setType(int type) {
        mType = type;
    }

    public String getAlbumArtUrl() {
        return mAlbumArtUrl;
    }

    protected void setAlbumArtUrl(String albumArtUrl) {
        mAlbumArtUrl = albumArtUrl;
    }

    public String getArtist() {
        return mArtist;
    }

    protected void setArtist(String artist) {
        mArtist = artist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    protected void setAlbum(String album) {
        mAlbum = album;
    }

    public String getGenre() {
        return mGenre;
    }

    protected void setGenre(String genre) {
        mGenre = genre;
    }

    public String getComposer() {
        return mComposer;
    }

    protected void setComposer(String composer) {
        mComposer = composer;
    }

    public String getPerfomer() {
        return mPerfomer;
    }

    protected void setPerfomer(String perfomer) {
        mPerfomer = perfomer;
    }

    public String getConductor() {
        return mConductor;
    }

    protected void setConductor(String conductor) {
        mConductor = conductor;
    }

    public String getDate() {
        return mDate;
    }

    protected void setDate(String date) {
        mDate = date;
    }

    public int getContentBrowser() {
        return mContentBrowser;
    }

    protected void setContentBrowser(int contentBrowser) {
        mContentBrowser = contentBrowser;
    }

    public String getSourceName() {
        return mSourceName;
    }

    protected void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public int getPlayState() {
        return mPlayState;
    }

    protected void setPlayState(int playState) {
        mPlayState = playState;
    }

    public int getRepeat() {
        return mRepeat;
    }

    protected void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    public int getRandom() {
        return mRandom;
    }

    protected void setRandom(int random) {
        mRandom = random;
    }

    /**
     * Returns the stream location exactly as the source reported it, possibly null.
     */
    public String getStreamUrl() {
        return mStreamUrl;
    }

    protected void setStreamUrl(String streamUrl) {
        mStreamUrl = streamUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    protected void setDescription(String description) {
        mDescription = description;
    }

    public String getSlogan() {
        return mSlogan;
    }

    protected void setSlogan(String slogan) {
        mSlogan = slogan;
    }

    public String getLanguage() {
        return mLanguage;
    }

    protected void setLanguage(String language) {
        mLanguage = language;
    }

    public String getPlace() {
        return mPlace;
    }

    protected void setPlace(String place) {
        mPlace = place;
    }

    public String getItype() {
        return mItype;
    }

    protected void setItype(String itype) {
        mItype = itype;
    }

    public String getStype() {
        return mStype;
    }

    protected void setStype(String stype) {
        mStype = stype;
    }

    public String getItemID() {
        return mItemID;
    }

    protected void setItemID(String itemID) {
        mItemID = itemID;
    }

    /**
     * Returns the same list object set in the constructor, so a caller modifying it changes this
     * snapshot too.
     */
    public ArrayList getItemActions() {
        return mItemActions;
    }

    protected void setItemActions(ArrayList itemActions) {
        this.mItemActions = itemActions;
    }

    /**
     * The description accessors are interleaved: getAlbumDescr is followed by setArtistDescr, and
     * getArtistDescr by setAlbumDescr, so each getter and setter pair is split across this block.
     */
    public String getAlbumDescr() {
        return mAlbumDescr;
    }

    protected void setArtistDescr(String artistDescr) {
        mArtistDescr = artistDescr;
    }

    public String getArtistDescr() {
        return mArtistDescr;
    }

    protected void setAlbumDescr(String albumDescr) {
        mAlbumDescr = albumDescr;
    }

}
