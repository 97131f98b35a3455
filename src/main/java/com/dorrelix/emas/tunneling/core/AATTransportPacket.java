/*
 * Holds one tunnel packet and converts it to and from bytes: a command byte, a four-byte address,
 * a transmission id, a big-endian 16-bit sequence, then an optional payload. A packet is filled
 * either by the full constructor or later by parse, and generate, ack and nack refuse an empty
 * one. Equality compares only the transmission id and the sequence, so an ACK or NACK equals the
 * data packet it answers.
 */
package com.dorrelix.emas.tunneling.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AATTransportPacket
{
    public static final byte CMD_UNDEFINED = 0;
    public static final byte CMD_FIRST     = 1;
    public static final byte CMD_MIDDLE    = 2;
    public static final byte CMD_LAST      = 3;
    public static final byte CMD_SINGLE    = 4;
    public static final byte CMD_ACK       = 5;
    public static final byte CMD_NACK      = 6;

    public static final int IP_SIZE = 4;
    /**
     * 1 + 4 + 1 + 2 bytes, which leaves MAX_PAYLOAD_SIZE = 256 - 8 = 248.
     */
    public static final int HEADER_SIZE = 8; // CMD + IP + TRANS_ID + BLOCK_NUM
    public static final int MAX_SIZE = 256;
    public static final int MAX_PAYLOAD_SIZE = MAX_SIZE - HEADER_SIZE;

    enum State {EMPTY, FILLED};

    byte    mCommandId;
    byte[]  mIp;
    byte    mTransmissionId;
    short   mSequence;
    byte[]  mPayload;

    /**
     * Stays EMPTY until the full constructor or parse completes; generate, ack and nack check it.
     */
    State mState = State.EMPTY;

    public AATTransportPacket() {
    }

    /**
     * The address must be exactly four bytes, and the payload may be null or at most 248 bytes.
     * Both arrays are kept by reference.
     */
    public AATTransportPacket(byte aCommandId, byte[] aIp, byte aTransmissionId, short aSequence, byte[] aPayload)
    {
        mCommandId = aCommandId;
        if (aIp == null || aIp.length != IP_SIZE)
        {
            throw new IllegalArgumentException("Illegal IP");
        }
        mIp = aIp;
        mTransmissionId = aTransmissionId;
        mSequence = aSequence;
        if (aPayload != null && aPayload.length > MAX_PAYLOAD_SIZE)
        {
            // Packet payload exceeds allowed size
            throw new IllegalArgumentException("Illegal payload size");
        }
        mPayload = aPayload;
        mState = State.FILLED;
    }

    /**
     * Writes the header, then the payload. For example, a packet with sequence 258 and a 10-byte
     * payload yields 18 bytes, with the sequence written as 0x01 0x02.
     */
    public byte[] generate() throws IOException
    {
        if (mState == State.EMPTY)
        {
            throw new IllegalStateException("Packet is empty");
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream(MAX_SIZE);
        DataOutputStream dataStream = new DataOutputStream(outStream);

        dataStream.write(mCommandId);
        dataStream.write(mIp);
        dataStream.write(mTransmissionId);
        dataStream.writeShort(mSequence);

        if (mPayload != null)
        {
            // Writing straight to outStream keeps the byte order, because DataOutputStream passes
            // header bytes through without buffering.
            outStream.write(mPayload);
        }

        return outStream.toByteArray();
    }

    /**
     * Input shorter than the eight-byte header makes readByte or readShort throw EOFException,
     * which callers receive as an IOException.
     */
    public void parse(byte[] aData) throws IOException
    {
        ByteArrayInputStream inStream   = new ByteArrayInputStream(aData);
        DataInputStream     dataStream  = new DataInputStream(inStream);

        // Parse header
        mCommandId = dataStream.readByte();
        mIp = new byte[IP_SIZE];
        dataStream.read(mIp);
        mTransmissionId = dataStream.readByte();
        mSequence       = dataStream.readShort();
        // On a byte-array stream, available() is exactly the count of unread bytes, so this is the
        // payload length. With no payload, mPayload keeps its previous value.
        int payloadSize = dataStream.available();
        if (payloadSize > 0)
        {
            mPayload = new byte[payloadSize];
            dataStream.read(mPayload);
        }

        mState = State.FILLED;
    }

    /**
     * The ACK echoes the address, transmission id and sequence with no payload, so it equals the
     * packet it answers.
     */
    public AATTransportPacket ack()
    {
        if (mState == State.EMPTY)
        {
            throw new IllegalStateException("Packet is empty");
        }

        return new AATTransportPacket(CMD_ACK, getIp(),
                                               getTransmissionId(),
                                               getSequence(),
                                               null);
    }

    public AATTransportPacket nack(byte aError)
    {
        if (mState == State.EMPTY)
        {
            throw new IllegalStateException("Packet is empty");
        }

        // The error travels as a single payload byte, which handleNackPacket reads back as the
        // status.
        byte[] payload = {aError};

        return new AATTransportPacket(CMD_NACK, getIp(),
                getTransmissionId(),
                getSequence(),
                payload);
    }

    public byte getCommandId() {
        return mCommandId;
    }

    public byte[] getIp() {
        return mIp;
    }

    public byte getTransmissionId() {
        return mTransmissionId;
    }

    public short getSequence() {
        return mSequence;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    @Override
    public boolean equals(Object aOther) {
        // self check
        if (this == aOther)
            return true;

        // null check
        if (aOther == null)
            return false;

        // type check and cast
        if (getClass() != aOther.getClass())
            return false;

        AATTransportPacket other = (AATTransportPacket) aOther;
        // Command id, address and payload play no part in equality.
        return ( ( mTransmissionId == other.mTransmissionId ) && ( mSequence == other.mSequence ) );
    }
}
