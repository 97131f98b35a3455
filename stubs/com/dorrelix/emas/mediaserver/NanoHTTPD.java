/*
 * Stand-in for the embedded NanoHTTPD of the (int port, File wwwRoot) kind that HttpServer uses,
 * written on the served org.nanohttpd:nanohttpd 2.3.1: serves the allowed files under wwwRoot to
 * the allowed client.
 */
package com.dorrelix.emas.mediaserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;

public class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	/**
	 * The address the server listens on.
	 */
	public static String HOSTNAME = "127.0.0.1";

	File mRoot;
	volatile String mAllowIp;
	volatile HashSet<String> mAllowedFiles = new HashSet<String>();

	public NanoHTTPD(int aPort, File aWwwRoot) throws IOException
	{
		super(HOSTNAME, aPort);
		mRoot = aWwwRoot;
		start(SOCKET_READ_TIMEOUT, true);
	}

	/**
	 * Only this client address is served; null leaves the address unchecked.
	 */
	public void setAccessAllowIp(byte[] aIp)
	{
		try {
			mAllowIp = aIp != null ? InetAddress.getByAddress(aIp).getHostAddress() : null;
		} catch (IOException e) {
			mAllowIp = "";
		}
	}

	/**
	 * Only these files (paths under wwwRoot, as in the URLs) are served.
	 */
	public void setAccessAllowedFileList(HashSet<String> aFiles)
	{
		mAllowedFiles = aFiles;
	}

	@Override
	public Response serve(IHTTPSession aSession)
	{
		String uri = aSession.getUri();
		File file = new File(mRoot, uri);
		if (mAllowIp != null && !mAllowIp.equals(aSession.getRemoteIpAddress())) {
			return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
		}
		if (!mAllowedFiles.contains(uri) || !file.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
		}
		try {
			return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
					new FileInputStream(file), file.length());
		} catch (IOException e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
		}
	}
}
