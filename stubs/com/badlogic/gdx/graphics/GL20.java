package com.badlogic.gdx.graphics;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for libGDX's GL: no GL here; the screen keeps the sprites drawn since the last clear. */
public class GL20 {
	public record Sprite(Texture texture, float x, float y, float width, float height, float[] tint) {}

	public final List<Sprite> screen = new ArrayList<>();

	public void glClearColor(float r, float g, float b, float a) {}
	public void glClear(int mask) { screen.clear(); }
}
