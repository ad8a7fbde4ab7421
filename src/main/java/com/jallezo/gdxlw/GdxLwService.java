package com.jallezo.gdxlw;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.e;
import com.badlogic.gdx.graphics.GL20;

/** A WallpaperService whose engine drives the GdxLwEngine that its subclass creates. */
public abstract class GdxLwService extends WallpaperService
{
	public abstract GdxLwEngine createListener();

	@Override
	public Engine onCreateEngine() {
		return new GdxEngine(createListener());
	}

	public class GdxEngine extends Engine {
		public final GdxLwEngine listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		boolean created = false;
		boolean visible = false;
		long lastFrameNanos;

		final Runnable frame = new Runnable() {
			@Override
			public void run() {
				long now = System.nanoTime();
				e.b.delta = (now - lastFrameNanos) / 1e9f;
				lastFrameNanos = now;
				listener.render();
				//a short delay lets the looper run other work between frames; render() paces itself to the fps
				if(visible) handler.postDelayed(this, 1);
			}
		};

		GdxEngine(GdxLwEngine listener) {
			this.listener = listener;
			e.b = new Graphics();
			e.d = new Input();
			e.e = getAssets();
			e.g = new GL20();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			setTouchEventsEnabled(true);
			listener.lockScroll = isPreview();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			e.b.width = width;
			e.b.height = height;
			if(!created){
				created = true;
				listener.create();
			}
			listener.resize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			handler.removeCallbacks(frame);
			if(visible){
				listener.resume();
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
			e.d.onTouch(event);
		}

		@Override
		public void onDestroy() {
			visible = false;
			handler.removeCallbacks(frame);
			listener.dispose();
		}
	}
}
