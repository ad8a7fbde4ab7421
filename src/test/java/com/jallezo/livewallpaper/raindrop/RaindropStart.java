/*
 * Runs the wallpaper for five seconds of wall time, one looper task per loop. Every tenth frame it
 * sends a home-screen offset, cycling through 0.25, 0.5, 0.75, 1 and 0. Frame 60 taps the middle
 * of the surface. Once a second it prints the frame count, the sprites drawn, the backdrop's x and
 * the first drop's y.
 */
package com.jallezo.livewallpaper.raindrop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.jallezo.gdxlw.GdxLwService;
import com.jallezo.gdxlw.ShadowGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays Android's part (onCreate is skipped: it needs an attached engine)
 * and prints once a second what the frame drew. Run: mvn -B test -Dtest=RaindropStart
 */
@RunWith(RobolectricTestRunner.class)
public class RaindropStart
{
	@Test
	public void run() {
		GdxLwService.GdxEngine android = (GdxLwService.GdxEngine) Robolectric.setupService(RaindropService.class).onCreateEngine();
		RaindropEngine engine = (RaindropEngine) android.listener;
		android.onSurfaceChanged(null, 0, 480, 800);
		android.onVisibilityChanged(true);
		long start = System.currentTimeMillis(), nextPrint = start + 1000;
		for(int frame = 1; System.currentTimeMillis() < start + 5000; frame++){
			// Runs the next queued task, normally the next frame.
			shadowOf(Looper.getMainLooper()).runOneTask();
			if(frame % 10 == 0) android.onOffsetsChanged(frame / 10 % 5 / 4f, 0, 0.25f, 0, 0, 0);
			if(frame == 60) android.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
			if(System.currentTimeMillis() >= nextPrint){
				nextPrint += 1000;
				// The sprite count covers only the last frame drawn, since ShadowGLES20 resets it
				// on each clear.
				System.out.printf("frame %d: %d sprites: backdrop at x %.0f, first drop at y %.0f%n",
						frame, ShadowGLES20.sprites, engine.backdrop.position.x, engine.drops[0].position.y);
			}
		}
	}
}
