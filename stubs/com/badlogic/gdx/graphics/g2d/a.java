package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

/** Stand-in for libGDX's SpriteBatch under the obfuscated name: draws onto the GL stand-in's screen. */
public class a {
	public float[] tint = {1, 1, 1, 1};
	public boolean drawing, disposed;

	public void a(float[] projection) {}
	public void b() { drawing = true; }
	public void d() { drawing = false; }
	public void f() {}
	public void g() {}
	public void c() { disposed = true; }
	public void a(float r, float g, float b, float a) { tint = new float[] {r, g, b, a}; }

	public void a(Texture texture, float x, float y, float width, float height) {
		if (!drawing) throw new IllegalStateException("begin() must be called before draw()");
		com.badlogic.gdx.e.g.screen.add(new GL20.Sprite(texture, x, y, width, height, tint));
	}

	public void a(b region, float x, float y, float width, float height) { a(region.texture, x, y, width, height); }
}
