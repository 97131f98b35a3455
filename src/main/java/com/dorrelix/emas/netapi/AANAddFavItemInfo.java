package com.dorrelix.emas.netapi;

/**
 * This object holds favorite metadata information.
 */
public class AANAddFavItemInfo {
    /**
     * A plain holder for favorite metadata. Every field starts as null or 0 until its setter is
     * called. No setter validates, trims or copies its argument.
     */
    String mStreamURL;
    /**
     * The format indicator is stored exactly as given, with no range check here.
     */
    int mFormat;
    String mTitle;
    String mArtist;
    String mAlbum;
    String mGenre;
    String mPerformer;
    String mComposer;
    String mConductor;
    String mDate;
    /**
     * Duration is kept as the int passed to setDuration. No unit conversion happens in this class.
     */
    int mDuration;
    String mAlbumArtURL;

    /**
     * returns the URL for audio stream.
     *
     * @return The URL for audio stream.
     */
    public String getStreamURL() {
        // Getters return whatever was last set, which may be null for any string field.
        return mStreamURL;
    }

    /**
     * returns media format.
     *
     * @return Format indicator.
     */
    public int getFormat() {
        return mFormat;
    }

    /**
     * returns the title of the audio track.
     *
     * @return Title of the audio track.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * returns the artist name.
     *
     * @return The artist name.
     */
    public String getArtist() {
        return mArtist;
    }

    /**
     * returns the name of album.
     *
     * @return The name of album.
     */
    public String getAlbum() {
        return mAlbum;
    }

    /**
     * returns music genre string.
     *
     * @return String representing music genre.
     */
    public String getGenre() {
        return mGenre;
    }

    /**
     * returns performer's name.
     *
     * @return String representing name of performer.
     */
    public String getPerformer() {
        return mPerformer;
    }

    /**
     * returns composer's name.
     *
     * @return String representing name of composer.
     */
    public String getComposer() {
        return mComposer;
    }

    /**
     * returns conductor's name.
     *
     * @return String representing name of conductor.
     */
    public String getConductor() {
        return mConductor;
    }

    /**
     * returns date.
     *
     * @return String representing date.
     */
    public String getDate() {
        return mDate;
    }

    /**
     * returns the duration of audio track.
     *
     * @return Time duration of audio track.
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * returns a URL to the album art image for this audio stream.
     *
     * @return The URL to the album art image of the audio stream.
     */
    public String getAlbumArtURL() {
        return mAlbumArtURL;
    }

    /**
     * Sets the URL for audio stream.
     *
     * @param aStreamURL The URL for audio stream.
     */
    public void setStreamURL(String aStreamURL) {
        this.mStreamURL = aStreamURL;
    }

    /**
     * Sets media format.
     *
     * @param aFormat Format indicator.
     */
    public void setFormat(int aFormat) {
        mFormat = aFormat;
    }

    /**
     * Sets the title of the audio track.
     *
     * @param aTitle The title of the audio track.
     */
    public void setTitle(String aTitle) {
        mTitle = aTitle;
    }

    /**
     * Sets the artist name.
     *
     * @param aArtist The artist name.
     */
    public void setArtist(String aArtist) {
        mArtist = aArtist;
    }

    /**
     * Sets album name.
     *
     * @param aAlbum The name of the album.
     */
    public void setAlbum(String aAlbum) {
        mAlbum = aAlbum;
    }

    /**
     * Sets album genre.
     *
     * @param aGenre The genre of the album.
     */
    public void setGenre(String aGenre) {
        mGenre = aGenre;
    }

    /**
     * Sets performer's name.
     *
     * @param aPerformer The performer name.
     */
    public void setPerformer(String aPerformer) {
        mPerformer = aPerformer;
    }

    /**
     * Sets composer's name.
     *
     * @param aComposer The composer name.
     */
    public void setComposer(String aComposer) {
        mComposer = aComposer;
    }

    /**
     * Sets conductors's name.
     *
     * @param aConductor The conductor name.
     */
    public void setConductor(String aConductor) {
        mConductor = aConductor;
    }

    /**
     * Sets the date information.
     *
     * @param aDate The date information.
     */
    public void setDate(String aDate) {
        mDate = aDate;
    }

    /**
     * Sets the duration of the audio track.
     *
     * @param aDuration Duration of the audio track.
     */
    public void setDuration(int aDuration) {
        mDuration = aDuration;
    }

    /**
     * Sets a URL to the album art image for this audio stream.
     *
     * @param aAlbumArtURL The URL to the album art image of the audio stream.
     */
    public void setAlbumArtURL(String aAlbumArtURL) {
        mAlbumArtURL = aAlbumArtURL;
    }
}
