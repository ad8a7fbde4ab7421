package com.badlogic.gdx.math;

/** Stand-in for libGDX's Vector2 under the obfuscated name: d is x, e is y. */
public class f {
	public float d, e;

	public f(float x, float y) {
		d = x;
		e = y;
	}
}
