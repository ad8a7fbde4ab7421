package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;

/** Stand-in for libGDX's Texture: an image's pixel size and its filter; no GL upload. */
public class Texture {
	public final int width, height;
	public boolean linear;

	public Texture(Bitmap image) {
		width = image.getWidth();
		height = image.getHeight();
	}

	public Texture(String asset) { this(load(asset)); }

	static Bitmap load(String asset) {
		try (InputStream in = com.badlogic.gdx.e.e.open(asset)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception ex) {
			throw new RuntimeException("can't load " + asset, ex);
		}
	}
}
