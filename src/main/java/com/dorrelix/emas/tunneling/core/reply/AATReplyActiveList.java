/*
 * Decodes the reply that describes the active list and the metadata of one list item, then hands
 * every decoded value to the main listener. parse reads a fixed numeric header followed by a run
 * of strings, using DataInputStream's big-endian reads and AATUtil.readString. The getters only
 * return what parse stored, so parse must run before notifyListener or the getters return zeros
 * and nulls. Several getters widen the signed wire fields into unsigned ranges before the values
 * reach the listener.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyActiveList extends AATCommandReply {
	// 16 bit Signed
	short mListId;
	
	// 32 bit Signed
	int mCount;
	int mSelectionHint;
	
	// 16 bit Signed
	short mDepth;
	
	String mTitle;
	String mItype;
	String mStype;
	String mItemID;
	String mArtist;
	String mAlbum;
	String mGenre;
	String mComposer;
	String mPerformer;
	String mConductor;
	String mDate;
	String mDescription;
	String mSlogan;
	String mLanguage;
	String mPlace;
	String mAlbumArtUrl;
	String mArtistDescr;
	String mAlbumDescr;
	
	// 32 bit Signed
	int mUPnPClass;
	
	/**
	 * Unlike count, hint and depth, the list id is returned as its signed 16-bit value, so a wire
	 * value of 0xFFFF arrives as -1.
	 */
	public int getListId() {
		return mListId;
	}
	
	public long getCount() {
		// The mask reads the signed int as unsigned 32-bit, so a stored -1 becomes 4294967295
		// instead of a negative count.
		return mCount & 0xffffffffL;
	}

	public long getSelectionHint() {
		return mSelectionHint & 0xffffffffL;
	}
	
	public int getDepth() {
		// The 16-bit mask maps the signed short into 0..65535, so a stored -2 is returned as
		// 65534.
		return mDepth & 0xffff;
	}
	
	public String getTitle() {
		return mTitle;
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
	
	public String getArtistDescr() {
		return mArtistDescr;
	}
	
	public String getAlbumDescr() {
		return mAlbumDescr;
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
	
	public String getAlbumArtUrl() {
		return mAlbumArtUrl;
	}
	
	public int getUPnPClass() {
		return mUPnPClass;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		// The reads must follow the exact wire order, because each read consumes bytes from the
		// shared stream. The header is 2 + 4 + 4 + 2 = 12 bytes before the first string.
		mListId = aStream.readShort();
		mCount = aStream.readInt();
		mSelectionHint = aStream.readInt();
		mDepth = aStream.readShort();
		
		mTitle = AATUtil.readString(aStream);
		mItype = AATUtil.readString(aStream);
		mStype = AATUtil.readString(aStream);
		mItemID = AATUtil.readString(aStream);
		mArtist = AATUtil.readString(aStream);
		mAlbum = AATUtil.readString(aStream);
		mGenre = AATUtil.readString(aStream);
		mComposer = AATUtil.readString(aStream);
		mPerformer = AATUtil.readString(aStream);
		mConductor = AATUtil.readString(aStream);
		mDate = AATUtil.readString(aStream);
		// The UPnP class int sits between the date and description strings on the wire, not at the
		// end where the field is declared. Moving this read would shift every later field.
		mUPnPClass = aStream.readInt();
		mDescription = AATUtil.readString(aStream);
		mSlogan = AATUtil.readString(aStream);
		mLanguage = AATUtil.readString(aStream);
		mPlace = AATUtil.readString(aStream);
		mAlbumArtUrl = AATUtil.readString(aStream);
		mArtistDescr = AATUtil.readString(aStream);
		mAlbumDescr = AATUtil.readString(aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void notifyListener(AATMainListener aListener) {
		// The base-class handle comes first, followed by every field in the same order parse read
		// them.
		aListener.activeListInfo(getHandle(),
				getListId(), 
				getCount(), 
				getSelectionHint(), 
				getDepth(), 
				getTitle(), 
				getItype(), 
				getStype(),
				getItemID(),
				getArtist(),
				getAlbum(),
				getGenre(),
				getComposer(),
				getPerformer(),
				getConductor(),
				getDate(),
				getUPnPClass(),
				getDescription(),
				getSlogan(),
				getLanguage(),
				getPlace(),
				getAlbumArtUrl(),
				getArtistDescr(),
				getAlbumDescr());
	}
}
