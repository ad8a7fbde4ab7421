package com.badlogic.gdx;

/** Stand-in for libGDX's Graphics: the surface size in pixels and the seconds since the last frame. */
public class Graphics {
	public int width, height;
	public float delta;

	public int e() { return width; }
	public int f() { return height; }
	public float g() { return delta; }
}
