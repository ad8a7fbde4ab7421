package com.badlogic.gdx;

import android.content.res.AssetManager;

/** Stand-in for libGDX's Gdx statics under the obfuscated name: graphics, files, input and GL. */
public class e {
	public static Graphics b;
	public static Input d;
	public static AssetManager e;
	public static com.badlogic.gdx.graphics.GL20 g;
}
