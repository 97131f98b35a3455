/*
 * Holds metadata and playback state for the current media-player source, filled in bulk from an
 * AANPlayInfo. updatePlayInfo writes each field directly, including inherited play state, repeat,
 * random and samplerate fields, and then fires one notifyDataPlayChanged. Requests from this class
 * go through the net API object rather than the tunnel. refreshPlayData asks for fresh play info
 * only under the conditions it tests. seek2time depends on the seek flag stored by the last
 * updatePlayInfo.
 */
package com.dorrelix.emas.middleware;

import com.dorrelix.emas.mediaserver.MediaServer;
import com.dorrelix.emas.netapi.AANPlayInfo;
import com.dorrelix.emas.netapi.core.AANParserUtil;
import com.dorrelix.emas.util.Log;

import java.util.ArrayList;

public class AAMPlaySeDMP extends AAMPlay {
    /**
     * Written by setPlayTime, which notifies play-time listeners, or by updatePlayInfo, which does
     * not.
     */
    int mPlayTime;
    int mPlayIndex;
    int mFavNumber;
    /**
     * True when the last play info reported a nonzero seek2Time value; seek2time sends nothing
     * while this is false.
     */
    boolean mSeek2TimeSupported;
    /**
     * Holds the play info bitrate divided by 1000 with integer division, so 320500 is stored as
     * 320.
     */
    int mBitrate;
    int mChannels;
    int mFormat;
    int mTrackTime;
    int mType;
    String mAlbumArtUrl;
    String mTitle;
    String mArtist;
    String mAlbum;
    String mGenre;
    String mComposer;
    String mPerfomer;
    String mConductor;
    String mDate;
    String mSourceName;
    int mContentBrowser;
    String mStreamUrl;
    String mDescription;
    String mSlogan;
    String mLanguage;
    String mPlace;
    String mItype;
    String mStype;
    String mItemID;
    /**
     * Raw ArrayList with no fixed element type; the getter hands out this same reference.
     */
    ArrayList mItemActions;
    String mArtistDescr;
    String mAlbumDescr;

    public String getTitle() {
        return mTitle;
    }

    public int getPlayTime() {
        return mPlayTime;
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    public int getFavNumber() {
        return mFavNumber;
    }

    public boolean isSeek2TimeSupported() {
        return mSeek2TimeSupported;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getFormat() {
        return mFormat;
    }

    /**
     * Delegates to the AANParserUtil singleton, so the text reflects whatever mFormat the last
     * update stored.
     */
    public String getFormatString() {
        return AANParserUtil.getInstance().trackFormatStr(mFormat);
    }

    public int getTrackTime() {
        return mTrackTime;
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

    public String getPerfomer() {
        return mPerfomer;
    }

    public String getConductor() {
        return mConductor;
    }

    public String getDate() {
        return mDate;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public int getContentBrowser() {
        return mContentBrowser;
    }

    public String getStreamUrl() {
        return mStreamUrl;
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

    public ArrayList getItemActions() {
        return mItemActions;
    }

    public String getAlbumDescr() {
        return mAlbumDescr;
    }

    public String getArtistDescr() {
        return mArtistDescr;
    }

    /**
     * None of the metadata setters notify listeners; only setPlayTime does, through
     * notifyCurrentPlayTimeChanged.
     */
    protected void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    protected void setPlayTime(int aPlayTime) {
        this.mPlayTime = aPlayTime;
        notifyCurrentPlayTimeChanged(aPlayTime);
    }

    protected void setPlayIndex(int aPlayIndex) {
        this.mPlayIndex = aPlayIndex;
    }

    protected void setFavNumber(int aFavNumber) {
        this.mFavNumber = aFavNumber;
    }

    protected void setBitrate(int aBitrate) {
        this.mBitrate = aBitrate;
    }

    protected void setChannels(int aChannels) {
        this.mChannels = aChannels;
    }

    protected void setFormat(int aFormat) {
        this.mFormat = aFormat;
    }

    protected void setTrackTime(int aTrackTime) {
        this.mTrackTime = aTrackTime;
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

    protected void setPerfomer(String aPerfomer) {
        this.mPerfomer = aPerfomer;
    }

    protected void setConductor(String aConductor) {
        this.mConductor = aConductor;
    }

    protected void setDate(String aDate) {
        this.mDate = aDate;
    }

    protected void setSourceName(String aSourceName) {
        this.mSourceName = aSourceName;
    }

    protected void setContentBrowser(int aContentBrowser) {
        this.mContentBrowser = aContentBrowser;
    }

    protected void setStreamUrl(String aStreamUrl) {
        this.mStreamUrl = aStreamUrl;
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

    protected void setItemActions(ArrayList aItemActions) {
        this.mItemActions = aItemActions;
    }

    protected void setArtistDescr(String aArtistDescr) {
        this.mArtistDescr = aArtistDescr;
    }

    protected void setAlbumDescr(String aAlbumDescr) {
        this.mAlbumDescr = aAlbumDescr;
    }

    @Override
    public void refreshPlayData() {
        super.refreshPlayData();
        // Both conditions must hold. mCurrentSource is dereferenced without a null check, so a
        // source must be set before this runs.
        if (((mMiddleware.getDeviceConnection().getConnectionState() ==
                4)) &&
                (mCurrentSource.getSourceType() ==
                1)) {
            mMiddleware.getNetAPIMain().sendCommandWithoutParams(
                    70013);
        }
    }

    public AAMPlaySeDMP(AAMMain aMiddleware) {
        super(aMiddleware);
    }

    public void updatePlayInfo(AANPlayInfo aInfo) {
        // The title goes through its setter and the rest are assigned directly; since setTitle
        // does not notify either, the effect is the same.
        setTitle(aInfo.getTitle());
        this.mPlayTime = aInfo.getPlayTime();
        this.mPlayIndex = aInfo.getPlayIndex();
        this.mFavNumber = aInfo.getFavouritesIndex();
        this.mSeek2TimeSupported = (aInfo.getSeek2Time() != 0);
        // The inherited samplerate is copied and marked as supported on every update, whatever
        // value arrives.
        this.mSamplerate = aInfo.getSamplerate();
        this.mSamplerateInfoSupported = true;
        // Integer division truncates, so a reported 128999 becomes 128.
        this.mBitrate = (aInfo.getBitrate() / 1000);
        this.mChannels = aInfo.getChannels();
        this.mFormat = aInfo.getFormat();
        this.mTrackTime = aInfo.getTrackTime();
        this.mType = aInfo.getType();
        this.mAlbumArtUrl = aInfo.getAlbumArtUrl();
        this.mArtist = aInfo.getArtist();
        this.mAlbum = aInfo.getAlbum();
        this.mGenre = aInfo.getGenre();
        this.mComposer = aInfo.getComposer();
        this.mPerfomer = aInfo.getPerfomer();
        this.mConductor = aInfo.getConductor();
        this.mDate = aInfo.getDate();
        // The inherited play state, repeat and random flags are overwritten here without their own
        // notifications.
        this.mPlayState = aInfo.getPlayState();
        this.mRepeat = aInfo.getRepeat();
        this.mRandom = aInfo.getRandom();
        this.mSourceName = aInfo.getSourceName();
        this.mContentBrowser = aInfo.getContentBrowser();
        this.mStreamUrl = aInfo.getStreamUrl();
        this.mDescription = aInfo.getDescription();
        this.mSlogan = aInfo.getSlogan();
        this.mLanguage = aInfo.getLanguage();
        this.mPlace = aInfo.getPlace();
        this.mItype = aInfo.getItype();
        this.mStype = aInfo.getStype();
        this.mItemID = aInfo.getItemID();
        this.mItemActions = aInfo.getItemActions();
        this.mArtistDescr = aInfo.getArtistDescr();
        this.mAlbumDescr = aInfo.getAlbumDescr();

        // A single notification after every field is written lets listeners read one consistent
        // snapshot. Because mPlayTime was assigned directly, notifyCurrentPlayTimeChanged is not
        // fired here.
        notifyDataPlayChanged();
    }

    @Override
    public boolean isAudioSeekSupported() {
        // Requires both the base condition and a nonzero track time. A track time of 0 yields
        // false even when the base class returns true.
        return (super.isAudioSeekSupported()) && (mTrackTime != 0);
    }

    public boolean isMyFile() {
        MediaServer mediaServer = mMiddleware.getMediaServer();
        // True only if the media server is started, has a non-null name, and that name equals
        // mSourceName. A null mSourceName makes equals return false. The null check before equals
        // keeps getName from being dereferenced when it is null.
        return (mediaServer.isStarted()) &&
                (mediaServer.getName() != null) &&
                (mediaServer.getName().equals(mSourceName));
    }

    /**
     * Every call is logged, but the time is sent, unchanged and unchecked, only when the last play
     * info allowed seeking. Otherwise the request is dropped without any signal to the caller.
     */
    public void seek2time(int aTime) {
        Log.d("AAMPlaySeDMP", "seek2time " + aTime);
        if (mSeek2TimeSupported) {
            mMiddleware.getNetAPIMain().sendCommandWithInteger(
                    70056, aTime);
        }
    }
}
