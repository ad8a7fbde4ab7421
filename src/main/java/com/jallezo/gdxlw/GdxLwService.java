/*
 * Runs a libGDX listener inside an Android live wallpaper without a full libGDX backend.
 * onCreateEngine wraps the subclass's listener in a GdxEngine. Its constructor loads the natives
 * and fills Gdx's static globals with dynamic proxies that it answers itself, plus Android file
 * and GL20 objects. Android's surface, visibility, offset and touch callbacks are forwarded to the
 * listener. While the wallpaper is visible, a Runnable on the main looper times and renders each
 * frame. Because Gdx's fields are static, the most recently constructed engine owns them.
 */
package com.jallezo.gdxlw;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** A WallpaperService whose engine drives the GdxLwEngine that its subclass creates. */
public abstract class GdxLwService extends WallpaperService
{
	/**
	 * Called once per onCreateEngine, so every engine gets a fresh listener.
	 */
	public abstract GdxLwEngine createListener();

	@Override
	public Engine onCreateEngine() {
		return new GdxEngine(createListener());
	}

	/** Also answers libGDX's Application, Graphics and Input: the surface size, the frame time and the input processor; their other calls answer nothing. */
	public class GdxEngine extends Engine implements InvocationHandler {
		public final GdxLwEngine listener;
		/**
		 * Frames are posted to the main thread's looper, and removing the frame Runnable from it
		 * is how rendering stops.
		 */
		final Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Guards create() so it runs only on the first surface change; later changes only resize.
		 */
		boolean created = false;
		boolean visible = false;
		/**
		 * Reset whenever the engine becomes visible, so the time spent hidden never shows up in a
		 * delta.
		 */
		long lastFrameNanos;
		int width, height;
		/**
		 * Seconds between the last two frames, handed to any getDeltaTime call.
		 */
		float delta;
		/**
		 * Null until the listener sets one through Gdx.input.setInputProcessor.
		 */
		InputProcessor processor;

		final Runnable frame = new Runnable() {
			@Override
			public void run() {
				long now = System.nanoTime();
				// Nanoseconds over 1e9: frames 40,000,000 ns apart give a delta of 0.04 s.
				delta = (now - lastFrameNanos) / 1e9f;
				lastFrameNanos = now;
				listener.render();
				//a short delay lets the looper run other work between frames; render() paces itself to the fps
				if(visible) handler.postDelayed(this, 1);
			}
		};

		GdxEngine(GdxLwEngine listener) {
			this.listener = listener;
			// Natives and globals are ready here, before create() runs in onSurfaceChanged, so the
			// listener can use them there.
			GdxNativesLoader.load();
			Gdx.app = backend(Application.class);
			Gdx.graphics = backend(Graphics.class);
			Gdx.input = backend(Input.class);
			// Internal paths such as "drop1.png" resolve to the app's assets.
			Gdx.files = new DefaultAndroidFiles(getAssets(), GdxLwService.this, false);
			Gdx.gl = Gdx.gl20 = new AndroidGL20();
		}

		<T> T backend(Class<T> type) {
			// Every Application, Graphics or Input call lands in invoke. One handler serves all
			// three interfaces, so a method name means the same thing whichever interface it came
			// from.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			// Dispatch uses the method name alone, ignoring interface and overload.
			// setInputProcessor has no return, so it falls through to the default below, which
			// gives null for its void result.
			switch(method.getName()){
				case "getWidth": return width;
				case "getHeight": return height;
				case "getDeltaTime": return delta;
				// Identity equality. Without this case, equals would fall to the default and
				// answer false even for the proxy itself.
				case "equals": return proxy == args[0];
				case "setInputProcessor": processor = (InputProcessor) args[0];
			}
			//other calls answer 0, false or null
			Class<?> type = method.getReturnType();
			// A one-element array of a primitive type holds that type's zero, so Array.get boxes
			// 0, 0f or false to match the return type. A proxy returning null for a primitive type
			// would throw. hashCode and toString also arrive here and answer 0 and null.
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// Touch events are off for a wallpaper engine until this call, so onTouchEvent would
			// receive nothing without it.
			setTouchEventsEnabled(true);
			listener.lockScroll = isPreview();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			this.width = width;
			this.height = height;
			if(!created){
				created = true;
				listener.create();
			}
			// Also runs right after create on the first change, so the listener always learns its
			// first size through resize.
			listener.resize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Removing first keeps a single frame chain alive; a repeated visible=true would
			// otherwise post a second Runnable and double the frame rate.
			handler.removeCallbacks(frame);
			if(visible){
				listener.resume();
				// Reset before posting, so the first frame's delta covers only the post delay.
				lastFrameNanos = System.nanoTime();
				handler.postDelayed(frame, 1);
			} else {
				listener.pause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			listener.offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Raw surface pixels with y pointing down; any flip to world coordinates is up to the
			// processor.
			int x = (int) event.getX(), y = (int) event.getY();
			// Only the first pointer is reported, always as pointer 0 with the left button.
			// Cancel, second fingers and other actions are dropped.
			switch(event.getActionMasked()){
				case MotionEvent.ACTION_DOWN: processor.touchDown(x, y, 0, Input.Buttons.LEFT); break;
				case MotionEvent.ACTION_MOVE: processor.touchDragged(x, y, 0); break;
				case MotionEvent.ACTION_UP: processor.touchUp(x, y, 0, Input.Buttons.LEFT); break;
			}
		}

		@Override
		public void onDestroy() {
			// Clearing visible as well as removing the callbacks means a running frame won't post
			// another.
			visible = false;
			handler.removeCallbacks(frame);
			listener.dispose();
		}
	}
}
