/*
 * Holds the world size as statics for all code. The base size, 800x480 unless set, is used as is
 * in landscape and swapped in portrait (480x800). setLandscape and setBaseSize recompute it.
 * fitSize scales an image to cover an area.
 */
package com.jallezo.util;

import android.graphics.Point;

/** The world size: the base size (landscape) turned to the current orientation. */
public class DisplayInfo
{
	public static Boolean landscape = false;
	/**
	 * Both stay 0 until setLandscape or setBaseSize first runs.
	 */
	public static int displayWidth;
	public static int displayHeight;
	static int baseWidth = 800;
	static int baseHeight = 480;
	static int rotation = 0;

	public static void setLandscape(boolean landscape) {
		DisplayInfo.landscape = landscape;
		update();
	}

	public static void setRotation(int rotation) {
		DisplayInfo.rotation = rotation;
	}

	public static void setBaseSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		update();
	}

	private static void update() {
		displayWidth = landscape ? baseWidth : baseHeight;
		displayHeight = landscape ? baseHeight : baseWidth;
	}

	public static int getWidth() {
		return displayWidth;
	}

	public static int getHeight() {
		return displayHeight;
	}

	/** The image scaled, its aspect kept, to cover the area. */
	public static Point fitSize(int imageWidth, int imageHeight, int areaWidth, int areaHeight) {
		// The larger ratio wins, so both sides at least fill the area. A 300x100 image on 480x800
		// scales by max(1.6, 8) = 8, giving 2400x800.
		float scale = Math.max((float) areaWidth / imageWidth, (float) areaHeight / imageHeight);
		return new Point(Math.round(imageWidth * scale), Math.round(imageHeight * scale));
	}
}
