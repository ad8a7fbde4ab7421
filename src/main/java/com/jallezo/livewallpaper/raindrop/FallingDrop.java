/*
 * Moves a drop straight down at its own speed each frame. Once the drop is wholly below the bottom
 * edge, it goes back to the top at a random x with a new speed and opacity. A touch can push it
 * radially away. Positions are world units with y up, sized by DisplayInfo.
 */
package com.jallezo.livewallpaper.raindrop;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jallezo.util.DisplayInfo;

import java.util.Random;

/** A drop that slides down the glass and comes back in above the top. */
public class FallingDrop extends TargetDrop
{
	static final float REPEL_RADIUS = 100f;
	static final Random rand = new Random();

	TextureRegion dropTexture;
	float speed;	//px a second at speed 1
	float alpha;

	public FallingDrop(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void reset() {
		// Speed falls in [40, 120) and alpha in [0.5, 1.0). Until reset first runs both stay 0, so
		// the drop neither moves nor shows.
		speed = 40f + rand.nextFloat() * 80f;
		alpha = 0.5f + rand.nextFloat() * 0.5f;
	}

	public void update(float delta) {
		position.y -= speed * delta;
		// The drop counts as gone only when its top edge (y + height) drops below 0. It comes back
		// with its bottom at the world height, just above the top.
		if(position.y + height < 0){
			position.y = DisplayInfo.getHeight();
			position.x = rand.nextFloat() * (DisplayInfo.getWidth() - width);
			reset();
		}
	}

	public void draw(SpriteBatch batch) {
		// The tint stays on the batch for whatever is drawn next.
		batch.setColor(1f, 1f, 1f, alpha);
		draw(batch, dropTexture);
	}

	/** Pushes the drop out to REPEL_RADIUS from (x, y) when its centre lies closer. */
	public void repelFrom(float x, float y) {
		float dx = position.x + width / 2 - x;
		float dy = position.y + height / 2 - y;
		float distance = (float) Math.hypot(dx, dy);
		if(distance > 0 && distance < REPEL_RADIUS){
			// A centre 10 px from the touch moves 90 px further along the same line, ending
			// exactly 100 px away. Distance 0 is skipped because it has no direction.
			position.x += dx / distance * (REPEL_RADIUS - distance);
			position.y += dy / distance * (REPEL_RADIUS - distance);
		}
	}
}
