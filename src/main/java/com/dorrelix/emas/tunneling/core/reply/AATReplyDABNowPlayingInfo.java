/*
 * Decodes a DAB now-playing reply made of six consecutive strings and keeps five of them. The
 * signal strength arrives as text and is converted to an Integer. The values go to the listener
 * without the reply handle.
 */
package com.dorrelix.emas.tunneling.core.reply;

import com.dorrelix.emas.tunneling.AATMainListener;
import com.dorrelix.emas.tunneling.core.AATCommandReply;
import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

public class AATReplyDABNowPlayingInfo extends AATCommandReply {
	
	String mShortLabel;
	
	String mLabel;
	
	String mQualityLabel;
	
	Integer mSignalStrength;
	
	String mDynamicLabel;
	
	@Override
	public void parse(DataInputStream aStream) throws IOException {
		mShortLabel =  AATUtil.readString(aStream);
		mLabel = AATUtil.readString(aStream);
		mQualityLabel = AATUtil.readString(aStream);
		// Station field is read but not used
		AATUtil.readString(aStream);
		String signal = AATUtil.readString(aStream);
		// All whitespace is removed before parsing, so " 42 " becomes 42. Text that is still not
		// numeric makes Integer.parseInt throw NumberFormatException out of parse.
		mSignalStrength = Integer.parseInt(signal.replaceAll("\\s+",""));
		mDynamicLabel = AATUtil.readString(aStream);
		
		
	}
	
	public String getShortLabel(){
		return mShortLabel;
	}
	
	public String getLabel(){
		return mLabel;
	}
	
	public String getQualityLabel(){
		return mQualityLabel;
	}
	
	public Integer getSignalStrength(){
		return mSignalStrength;
	}
	
	public String getDynamicLabel(){
		return mDynamicLabel;
	}

	@Override
	public void notifyListener(AATMainListener aListener) {
		aListener.dABNowPLayingInfo(getShortLabel(), getLabel(), getQualityLabel(), getSignalStrength(), getDynamicLabel());	
	}

	
	

}
