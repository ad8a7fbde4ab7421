/*
 * Declares the callbacks a wallpaper engine makes: create once on the first surface, resize on
 * every surface change, resume and pause with visibility, render per frame, dispose at the end.
 * Subclasses must also implement onSharedPreferenceChanged.
 */
package com.jallezo.gdxlw;

import android.content.SharedPreferences;

/** The lifecycle that GdxLwService drives; lockScroll is true while the wallpaper is shown as a preview. */
public abstract class GdxLwEngine implements SharedPreferences.OnSharedPreferenceChangeListener
{
	public boolean lockScroll = false;

	public abstract void create();
	public abstract void render();
	public abstract void resize(int width, int height);
	public abstract void pause();
	public abstract void resume();
	public abstract void dispose();
	public abstract void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
}
