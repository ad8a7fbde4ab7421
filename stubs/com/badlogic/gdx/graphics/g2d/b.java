package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/** Stand-in for libGDX's TextureRegion under the obfuscated name: a rectangle of a texture. */
public class b {
	public final Texture texture;
	public final int x, y, width, height;

	public b(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int a() { return width; }
	public int b() { return height; }
}
