/*
 * Decodes one child entry of a listing from a binary stream: a short handle, a flag byte split
 * into playable, browsable and not-selectable bits, then two strings read through
 * AATUtil.readString. The row number is not read from the stream; the caller passes it in.
 */
package com.dorrelix.emas.tunneling;

import com.dorrelix.emas.tunneling.core.AATUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 目录的一个子元素(文件夹 or 音频文件)
 */
public class AATInfoSingleRow {

    /**
     * type 中的位标识
     */
    static final byte TYPE_MASK_PLAYABLE = 0x01;   //可以播放
    static final byte TYPE_MASK_BROWSABLE = 0x02;   //可以打开浏览
    static final byte TYPE_MASK_NOT_SELECTABLE = 0x04;   //不可选

    long mRowNumber; //当前元素在父目录中下标位置
    short mSourceHandle; //resource handler label
    String mText;
    String mDetailedText;
    boolean mPlayable, mBrowsable, mNoselect;

    public AATInfoSingleRow(long aRowNumber, DataInputStream aStream) throws IOException {
        mRowNumber = aRowNumber;
        // The reads follow the stream layout (handle, type byte, text, detailed text), so
        // reordering them misreads every later field; a stream that ends early throws IOException
        // and no row is built.
        mSourceHandle = aStream.readShort();
        byte typeByte = aStream.readByte();
        setType(typeByte);
        mText = AATUtil.readString(aStream);
        mDetailedText = AATUtil.readString(aStream);
    }

    /**
     * 当前元素在父目录中下标位置(第几个元素)
     */
    public long getRowNumber() {
        return mRowNumber;
    }

    /**
     * 获得handler, 对应于根目录的Descriptor
     */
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

    /**
     * 文件名
     */
    public String getText() {
        return mText;
    }

    public String getDetailedText() {
        return mDetailedText;
    }

    protected void setType(byte aType) {
        // Each flag tests its own bit, so they combine: a type byte of 0x03 gives playable and
        // browsable, 0x04 gives only not-selectable, and other bits are ignored.
        mPlayable = ((aType & TYPE_MASK_PLAYABLE) != 0) ? true : false;
        mBrowsable = ((aType & TYPE_MASK_BROWSABLE) != 0) ? true : false;
        mNoselect = ((aType & TYPE_MASK_NOT_SELECTABLE) != 0) ? true : false;
    }
}
