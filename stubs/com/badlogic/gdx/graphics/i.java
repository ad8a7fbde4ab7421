package com.badlogic.gdx.graphics;

import android.opengl.Matrix;
import com.badlogic.gdx.math.g;

/** Stand-in for libGDX's OrthographicCamera under the obfuscated name: a position, viewport j x k, combined matrix f. */
public class i {
	public final g a = new g();
	public final float[] f = new float[16];
	public float j, k;

	public i(float viewportWidth, float viewportHeight) {
		j = viewportWidth;
		k = viewportHeight;
	}

	public void a() {
		Matrix.orthoM(f, 0, a.a - j / 2, a.a + j / 2, a.b - k / 2, a.b + k / 2, 0, 100);
	}

	/** Turns a point in surface pixels (y down) into world coordinates (y up), in place. */
	public g a(g screen) {
		com.badlogic.gdx.Graphics size = com.badlogic.gdx.e.b;
		return screen.a(a.a + (screen.a / size.e() - 0.5f) * j, a.b + (0.5f - screen.b / size.f()) * k, 0);
	}
}
