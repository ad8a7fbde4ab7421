package com.badlogic.gdx.math;

/** Stand-in for libGDX's Vector3 under the obfuscated name: a, b, c are x, y, z. */
public class g {
	public float a, b, c;

	public g a(float x, float y, float z) {
		a = x;
		b = y;
		c = z;
		return this;
	}
}
