package com.jallezo.livewallpaper.raindrop;

import com.badlogic.gdx.graphics.g2d.a;
import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.math.f;

/** A sprite at position (y up) with a size. */
public class TargetDrop
{
	f position;
	float width;
	float height;

	public TargetDrop(float x, float y, float width, float height) {
		position = new f(x, y);
		this.width = width;
		this.height = height;
	}

	public void update() {
		//the backdrop only moves where the engine sets its position
	}

	public void draw(a batch, b region) {
		batch.a(region, position.d, position.e, width, height);
	}
}
