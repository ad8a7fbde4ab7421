/*
 * Holds a sprite's position (y up) and size, and draws a texture region stretched to that
 * rectangle; FallingDrop builds on it.
 */
package com.jallezo.livewallpaper.raindrop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/** A sprite at position (y up) with a size. */
public class TargetDrop
{
	/**
	 * Changed in place by subclasses and outside code; nothing here keeps it on screen.
	 */
	Vector2 position;
	float width;
	float height;

	public TargetDrop(float x, float y, float width, float height) {
		position = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}

	public void update() {
		//the backdrop only moves where the engine sets its position
	}

	public void draw(SpriteBatch batch, TextureRegion region) {
		batch.draw(region, position.x, position.y, width, height);
	}
}
