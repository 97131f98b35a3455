/*
 * Static helpers for zero-terminated strings on byte streams, in UTF-8 unless a charset is given,
 * and for printing a four-byte address in dotted form.
 */
package com.dorrelix.emas.tunneling.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class AATUtil
{
    public static void writeString(OutputStream aStream, String aValue) throws UnsupportedEncodingException, IOException
    {
        writeString(aStream, aValue, "UTF-8");
    }

    /**
     * A null value writes only the terminator, so it reads back as an empty string rather than
     * null.
     */
    public static void writeString(OutputStream aStream, String aValue, String aCharset) throws UnsupportedEncodingException, IOException
    {
        if (aValue != null)
        {
            aStream.write(aValue.getBytes(aCharset));
        }

        aStream.write(0);
    }

    /**
     * Writes exactly aSize bytes: the text is either cut to aSize-1 bytes plus a terminator or
     * padded with zeros. For example, "abc" with size 5 gives a b c 0 0, and with size 3 gives a b
     * 0.
     */
    public static void writeString(OutputStream aStream, String aValue, String aCharset, int aSize) throws UnsupportedEncodingException, IOException
    {
        byte[] bytes = (aValue != null) ? aValue.getBytes(aCharset) : null;
        if ((bytes != null) && (bytes.length >= aSize))
        {
            aStream.write(bytes, 0, aSize-1);
            aStream.write(0);
        }
        else
        {
            int valueLength = 0;
            if (bytes != null)
            {
                aStream.write(bytes);
                valueLength = bytes.length;
            }

            for (int i = valueLength; i < aSize; i++) {
                aStream.write(0);
            }
        }
    }

    public static String readString(InputStream aStream) throws IOException
    {
        return readString(aStream, "UTF-8");
    }

    /**
     * Reads up to and including a zero byte, which is consumed but not returned.
     */
    public static String readString(InputStream aStream, String aEncoding) throws IOException
    {
        String resultString = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int oneByte;

        while ((oneByte = aStream.read()) != -1)
        {
            if (oneByte == 0)
            {
                break;
            }
            out.write(oneByte);
        }

       // oneByte is -1 here when the stream ended first, which yields null even if some bytes were
       // read.
       if (oneByte == 0)
        {
            resultString = out.toString(aEncoding);
        }

        return resultString;
    }

    /**
     * Masks each byte to 0..255, so byte -64 prints as 192; a dot follows each of the first three
     * values.
     */
    public static String ipToString(byte[] aIp)
    {
        String s = "";
        int i = 0;

        for (byte b : aIp)
        {
            s += (b & 0xFF);
            if (++i < 4) s += ".";
        }

        return s;
    }
}
