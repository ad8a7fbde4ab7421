/*
 * Drives a real RaindropService through the GdxEngine callbacks Android would make, with
 * Robolectric acting as the device and ShadowGLES20 counting the sprites each frame draws. start()
 * creates the engine, gives it a 480x800 surface, makes it visible and runs the first frame.
 * frame() then runs exactly one queued looper task, which is one frame. Settings are written to
 * the "settings" preferences. Each test then checks the engine's state, positions or sprite count.
 */
package com.jallezo.livewallpaper.raindrop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jallezo.gdxlw.GdxLwService;
import com.jallezo.gdxlw.ShadowGLES20;
import com.jallezo.livewallpaper.raindrop.RaindropEngine.State;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each feature through RaindropService as Android joins it, on a 480x800 surface (backdrop 960x800). */
@RunWith(RobolectricTestRunner.class)
public class RaindropServiceTest
{
	/**
	 * Robolectric gives each test a fresh application, so these preferences start empty.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	GdxLwService.GdxEngine android;
	RaindropEngine engine;

	void start() {
		// onCreate is never called, so lockScroll stays false unless a test sets it.
		android = (GdxLwService.GdxEngine) Robolectric.setupService(RaindropService.class).onCreateEngine();
		engine = (RaindropEngine) android.listener;
		android.onSurfaceChanged(null, 0, 480, 800);
		android.onVisibilityChanged(true);
		frame();
	}

	void frame() {
		// The frame Runnable posts its successor, which waits in the queue until the next call.
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	void touch(int action, float x, float y) {
		// Down time, event time and meta state are 0; onTouchEvent reads only the action and
		// position.
		android.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void rebuiltAfter(SharedPreferences.Editor change) {
		// The engine is expected to hear the change by the time commit returns, and to wait in
		// Setup until the next frame rebuilds it.
		change.commit();
		assertEquals(State.Setup, engine.state);
		frame();
	}

	float backdropX() {
		return engine.backdrop.position.x;
	}

	@Test
	public void startDrawsBackdropStainAndDropsThatSlideDownAndComeBackAtTheTop() {
		start();
		// Start is expected to store the default fps, "25".
		assertEquals("25", prefs.getString("fps", null));
		// 32 sprites are the backdrop, the stain and 30 drops; the quantity test below gives 2 + 5
		// the same way.
		assertEquals(32, ShadowGLES20.sprites);
		FallingDrop drop = engine.drops[0];
		float y = drop.position.y;
		frame();
		assertTrue(drop.position.y < y);
		// Puts the drop's top one unit below 0, so the next frame wraps it to y 800, the portrait
		// world height.
		drop.position.y = -drop.height - 1;
		frame();
		assertEquals(800, drop.position.y, 0);
	}

	@Test
	public void settingsApplyWhileRunning() {
		start();
		rebuiltAfter(prefs.edit().putString("quantity", "5"));
		assertEquals(2 + 5, ShadowGLES20.sprites);
		rebuiltAfter(prefs.edit().putString("size", "2"));
		assertEquals(2f, engine.dropSize, 0);
		rebuiltAfter(prefs.edit().putString("drop", "2"));
		assertSame(engine.dropAssets.dropSheets[1], engine.drops[0].dropTexture.getTexture());
		Texture first = engine.dropAssets.backgroundRegion.getTexture();
		rebuiltAfter(prefs.edit().putString("background", "2"));
		assertNotSame(first, engine.dropAssets.backgroundRegion.getTexture());
		rebuiltAfter(prefs.edit().putBoolean("smooth", false));
		assertEquals(TextureFilter.Nearest, engine.dropAssets.rainTexture.getMinFilter());
		// Speed, fps and stain are expected to apply in place, with no rebuild: state stays
		// Running, and 50 fps gives a 1000 / 50 = 20 ms frame delay.
		prefs.edit().putString("speed", "3").putString("fps", "50").putBoolean("stain", false).commit();
		assertEquals(State.Running, engine.state);
		assertEquals(3f, engine.dropSpeed, 0);
		assertEquals(20, engine.frameDelayMs);
		frame();
		// Stain off removes one sprite, leaving the backdrop plus five drops.
		assertEquals(1 + 5, ShadowGLES20.sprites);
	}

	@Test
	public void touchPushesOnlyNearbyDropsAwayWhenOn() {
		start();
		FallingDrop near = engine.drops[0], far = engine.drops[1];
		// pixel (240, 200) is world (240, 600): y turns up
		near.position.x = 250 - near.width / 2;
		near.position.y = 600 - near.height / 2;
		far.position.x = far.position.y = 0;
		touch(MotionEvent.ACTION_DOWN, 240, 200);
		// Touch is off by default, so this tap leaves the drop in place.
		assertEquals(250 - near.width / 2, near.position.x, 0);
		prefs.edit().putBoolean("touch", true).commit();
		touch(MotionEvent.ACTION_DOWN, 240, 200);
		// Pushed along x only: 10 px out becomes 100 px, so 250 + 90 = 340. y was level with the
		// touch and stays.
		assertEquals(340 - near.width / 2, near.position.x, 0.01);
		assertEquals(600 - near.height / 2, near.position.y, 0.01);
		assertEquals(0, far.position.x, 0);
	}

	@Test
	public void homeScreenOffsetsPanAfterTheFirstFourUnlessOffOrPreview() {
		start();
		// The first four offset calls are expected to be ignored, leaving the start at -240, the
		// middle of the 960 - 480 = 480 px range. After that x = -xOffset * 480, so 0.25 gives
		// -120.
		for(int i = 0; i < 4; i++) android.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		assertEquals(-240, backdropX(), 0);
		android.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(-120, backdropX(), 0);
		android.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		assertEquals(0, backdropX(), 0);
		prefs.edit().putBoolean("scrolling", false).commit();
		android.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		// With scrolling off, offset 1 is expected to leave the backdrop centred at -240, rather
		// than at -480 or at the previous 0.
		assertEquals(-240, backdropX(), 0);
		prefs.edit().putBoolean("scrolling", true).commit();
		engine.lockScroll = true;
		android.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		// In preview (lockScroll), offset 1 is also expected to leave it centred.
		assertEquals(-240, backdropX(), 0);
	}

	@Test
	public void dragPansSixPixelsAnEventOneStepADragWithinBounds() {
		start();
		for(int drag = 1; drag <= 3; drag++){
			touch(MotionEvent.ACTION_DOWN, 300, 400);
			// Fifty 1 px moves outlast the 20 px start plus the 20 events one step needs, so each
			// drag is capped at one step.
			for(int i = 1; i <= 50; i++) touch(MotionEvent.ACTION_MOVE, 300 - i, 400);
			touch(MotionEvent.ACTION_UP, 250, 400);
			// the pan starts 20 px out; one step is (960 - 480) / 4 = 120 px: 20 events of 6 px
			if(drag == 1) assertEquals(-240 - 120, backdropX(), 0);
		}
		// Drag one reaches -360 and drag two the left bound, 480 - 960 = -480; drag three can go
		// no further.
		assertEquals(480 - 960, backdropX(), 0);
	}

	@Test
	public void customBackgroundIsTurnedAndABadOneFallsBack() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "custom.png");
		try(FileOutputStream out = new FileOutputStream(image)){
			// A blank 300x100 image, wider than tall, so a 90 degree turn shows in the swapped
			// region size.
			Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The cache path starts with "/", so TextureSet reads it as a file.
		prefs.edit().putBoolean("custom", true).putString("load_custom", image.getPath()).putInt("custom_orientation", 90).commit();
		start();
		assertEquals(100, engine.dropAssets.backgroundRegion.getRegionWidth());
		assertEquals(300, engine.dropAssets.backgroundRegion.getRegionHeight());
		// A missing file makes loadCustomBackground return false, and the default 960 px wide
		// background is expected instead.
		rebuiltAfter(prefs.edit().putString("load_custom", image.getPath() + ".missing"));
		assertEquals(960, engine.dropAssets.backgroundRegion.getRegionWidth());
	}

	@Test
	public void turningToLandscapeRebuildsTheWorld() {
		start();
		// Reporting the same size again is expected to keep the engine Running; only an
		// orientation change rebuilds.
		android.onSurfaceChanged(null, 0, 480, 800);
		assertEquals(State.Running, engine.state);
		// Switches Robolectric's configuration to landscape before reporting the turned surface.
		RuntimeEnvironment.setQualifiers("+land");
		android.onSurfaceChanged(null, 0, 800, 480);
		assertEquals(State.Setup, engine.state);
		frame();
		// In landscape the viewport is the base 800x480, unswapped.
		assertEquals(800, engine.camera.viewportWidth, 0);
		assertEquals(480, engine.camera.viewportHeight, 0);
	}

	@Test
	public void hiddenPausesVisibleResumesAndDestroyDisposes() {
		start();
		for(int i = 0; i < 4; i++) android.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
		android.onVisibilityChanged(false);
		// Hiding removes the frame Runnable, so nothing is left scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		android.onVisibilityChanged(true);
		// Resume is expected to leave skipFrames at 0 even after offsets arrived.
		assertEquals(0, engine.skipFrames);
		frame();
		android.onDestroy();
		assertEquals(State.Stop, engine.state);
		// Dispose is expected to release every shader program the engine made.
		assertEquals(0, ShaderProgram.getNumManagedShaderPrograms());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
