package com.jallezo.gdxlw;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the GL device under Robolectric: shaders compile and link, and it counts the sprites drawn since the last clear; other calls do nothing. */
@Implements(GLES20.class)
public class ShadowGLES20 {
	public static int sprites;

	/**
	 * Always returns the name 1, whereas real GL gives each new shader a distinct nonzero name.
	 */
	@Implementation
	protected static int glCreateShader(int type) { return 1; }

	@Implementation
	protected static int glCreateProgram() { return 1; }

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) { params.put(0, 1); }

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) { params.put(0, pname == GLES20.GL_LINK_STATUS ? 1 : 0); }

	@Implementation
	protected static void glClear(int mask) { sprites = 0; }

	/** SpriteBatch draws a sprite as six indices. */
	@Implementation
	protected static void glDrawElements(int mode, int count, int type, Buffer indices) { sprites += count / 6; }
}
