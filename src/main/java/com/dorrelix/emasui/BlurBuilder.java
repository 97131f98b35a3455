package com.dorrelix.emasui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes a blurred copy of a bitmap for backgrounds: the image is scaled down and box-blurred; the
 * view that shows it scales it up again.
 */
public class BlurBuilder {

	private static final float BITMAP_SCALE = 0.4f;
	/**
	 * Radius in pixels of the scaled copy, used when the caller gives none (0 or less).
	 */
	private static final int DEFAULT_RADIUS = 8;

	public static Bitmap blur(Context aContext, Bitmap aImage, int aRadius) {
		int width = Math.max(1, Math.round(aImage.getWidth() * BITMAP_SCALE));
		int height = Math.max(1, Math.round(aImage.getHeight() * BITMAP_SCALE));
		int radius = aRadius > 0 ? aRadius : DEFAULT_RADIUS;

		Bitmap small = Bitmap.createScaledBitmap(aImage, width, height, true);
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);

		int[] pass = new int[pixels.length];
		boxBlur(pixels, pass, width, height, radius, 1, width);
		boxBlur(pass, pixels, height, width, radius, width, 1);

		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * One box-blur pass along lines of aLength pixels (aStep apart), aLines lines (aLineStep
	 * apart); each pixel becomes the mean of the pixels within aRadius on its line.
	 */
	private static void boxBlur(int[] aIn, int[] aOut, int aLength, int aLines, int aRadius,
								int aStep, int aLineStep) {
		for (int line = 0; line < aLines; line++) {
			int base = line * aLineStep;
			for (int i = 0; i < aLength; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - aRadius); k <= Math.min(aLength - 1, i + aRadius); k++) {
					int c = aIn[base + k * aStep];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				aOut[base + i * aStep] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
