/*
 * Stores bitmaps as PNG files in a named folder under the app's private files directory, one file
 * per URL, named by the MD5 hash of the URL. find decodes the file if it exists and returns null
 * otherwise. add replaces any existing file. clear deletes each file in the folder but keeps the
 * folder itself.
 */
package com.dorrelix.emasui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrelix.emas.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {

	File mCacheDirectory;

	public ImageCache(Context aContext, String aCacheName) {
		mCacheDirectory = new File(aContext.getFilesDir(), aCacheName);
		// The result of mkdir is ignored, so a folder that already exists is fine.
		mCacheDirectory.mkdir();
	}

	public Bitmap find(String aUrl) {
		String fileName = generateFileName(aUrl);
		Log.d("ImageCache", "find " + fileName);
		Bitmap result = null;
		File imageFile = new File(mCacheDirectory, fileName);
		if (imageFile.exists()) {
			Log.d("ImageCache", "iamge exist");
			result = BitmapFactory.decodeFile(imageFile.getPath());
		}
		return result;
	}

	public void add(String aUrl, Bitmap aImage) {
		String fileName = generateFileName(aUrl);
		Log.d("ImageCache", "add " + fileName);
		File imageFile = new File(mCacheDirectory, fileName);
		if (imageFile.exists()) {
			imageFile.delete();
		}

		try {
			imageFile.createNewFile();
			FileOutputStream fileOutputStream =
					new FileOutputStream(imageFile);
			// PNG is lossless, so the quality argument has no effect and the cached copy matches
			// the bitmap's pixels.
			aImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.close();
		} catch (IOException e) {
			// A write failure is logged and not reported to the caller.
			Log.e("ImageCache",
					"add exception: " + e.getMessage());
		}
	}

	public void clear() {
		Log.d("ImageCache", "clear");
		String[] dirFileList = mCacheDirectory.list();
		if (dirFileList != null) {
			for (String fileName : dirFileList) {
				new File(mCacheDirectory, fileName).delete();
			}
		}
	}

	private String generateFileName(String aUrl) {
		MessageDigest messageDigest = null;
		String fileName = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset to turn the URL into bytes.
			byte[] messageDigestMD5 = messageDigest.digest(aUrl.getBytes());
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < messageDigestMD5.length; i++) {
				// Masking with 0xFF maps the signed byte to 0–255, and single-digit results get a
				// leading zero; for example, byte 0x0A gives "a", padded to "0a". The name is
				// therefore 32 hex characters plus ".png".
				String hex = Integer.toHexString
						(messageDigestMD5[i] & 0xFF);
				if (hex.length() == 1)
					stringBuffer.append('0');
				stringBuffer.append(hex);
			}
			stringBuffer.append(".png");
			fileName = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null only when MD5 is unavailable.
		return fileName;
	}

}
