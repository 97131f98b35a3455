/*
 * Wraps one TCP client socket: connect opens a fresh socket with a bounded wait, and send, the two
 * stream getters and getLocalAddress all use it, while disconnect closes it and drops the
 * reference. Each of those four accessors first checks isConnected and throws IOException if
 * connect has not succeeded yet or disconnect has run, so connect must come first.
 */
package com.dorrelix.emas.netapi.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class AANTransport {
    /**
     * Connect timeout handed to Socket.connect, in milliseconds; it is a mutable static, so a
     * change affects every later connect.
     */
    public static int CONNECTION_TIMEOUT = 5000;
    Socket mSocket;

    public void connect(String aHost, int aPort) throws UnknownHostException, IOException {
        mSocket = new Socket();
        InetSocketAddress remoteAddr = new InetSocketAddress(aHost, aPort);

        // Blocks for up to CONNECTION_TIMEOUT ms; a timeout surfaces as SocketTimeoutException, an
        // IOException, and an unresolvable host name fails here as well.
        mSocket.connect(remoteAddr, CONNECTION_TIMEOUT);
    }

    public void disconnect() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The reference is cleared even when close throws, so isConnected reports false after
            // any disconnect.
            mSocket = null;
        }
    }

    public boolean isConnected() {
        // Socket.isConnected stays true once a connect has succeeded, so this does not detect a
        // peer that has closed its end.
        return (mSocket != null && mSocket.isConnected());
    }

    public OutputStream getOutputStream() throws IOException {
        if (!isConnected()) {
            throw new IOException("Socket is not connected");
        }

        return mSocket.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        if (!isConnected()) {
            throw new IOException("Socket is not connected");
        }

        return mSocket.getInputStream();
    }

    public void send(String aData) throws IOException {
        if (!isConnected()) {
            throw new IOException("Socket is not connected");
        }

        OutputStream outStream = mSocket.getOutputStream();
        // getBytes uses the platform default charset, so non-ASCII text may encode differently
        // across platforms.
        outStream.write(aData.getBytes());
    }

    public byte[] getLocalAddress() throws IOException {
        if (!isConnected()) {
            throw new IOException("Socket is not connected");
        }

        // Raw address bytes, 4 for IPv4 and 16 for IPv6.
        return mSocket.getLocalAddress().getAddress();
    }
}
