/*
 * Runs a falling-raindrop live wallpaper on libGDX: each frame it draws a background image, an
 * optional stain overlay and a set of animated drops, at a capped frame rate. Settings come from
 * the "settings" shared preferences, and onSharedPreferenceChanged copies them into fields.
 * Changes that alter layout switch state to Setup, so the next render call rebuilds the camera,
 * batch and drops through setupRendering and createDrops. The background's horizontal position
 * follows pan gestures in the inner TouchHandler until launcher offset events take over in
 * offsetChange. An orientation flip seen in resize also forces a rebuild.
 */
package com.jallezo.livewallpaper.raindrop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import com.jallezo.gdxlw.GdxLwEngine;
import com.jallezo.util.DisplayInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class RaindropEngine extends GdxLwEngine
{
	/**
	 * Stop after dispose makes render draw nothing; Setup makes the next render rebuild; Running
	 * is the only state in which frames are drawn and input is handled.
	 */
	enum State { Stop, Setup, Running }
	State state = State.Setup;
	Boolean initialized = false;
	
	WallpaperService service;
	SharedPreferences prefs;
	
	SpriteBatch batch;
	OrthographicCamera camera;
	
	float delta = 0.0f;
	
	TextureSet dropAssets = new TextureSet();
	
	int fps = 30;
	/**
	 * Minimum milliseconds per frame, 1000 / fps; at 25 fps this is 40.
	 */
	int frameDelayMs = 0;
	long lastFrameTime = 0;
	long elapsedMs = 0;

	TargetDrop backdrop;
	
	float scrollOffset = 0.0f;
	
	boolean settingsChanged = false;		//background needs reloading
	boolean useCustomImage = false;
	String customImagePath;
	
	String dropType = "1";
	boolean scrollingEnabled;
	boolean touchEnabled;
	boolean stainEnabled = true;
	
	/**
	 * Rebuilt from scratch by createDrops on every setup, so drop positions restart whenever a
	 * layout setting or the orientation changes.
	 */
	FallingDrop[] drops = null;
	int dropCount = 30;
	float dropSize = 1.0f;
	float dropSpeed = 1.0f;
	
	boolean scrollReady = true;
	/**
	 * Counts offset events since the last resume; once it passes 3, scrollReady is cleared and
	 * launcher offsets replace pan scrolling.
	 */
	int skipFrames = 0;			//number of offset events received
	
	GestureDetector inputProcessor;
	TouchHandler touchHandler;
	
	Vector3 touchPoint;

	
	public RaindropEngine(WallpaperService service) {
		super();
		this.service = service;
		prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	@Override
	public void create(){
		dropAssets.loadTextures();
		touchHandler = new TouchHandler();
		inputProcessor = new GestureDetector(touchHandler);
		Gdx.input.setInputProcessor(inputProcessor);
		if(prefs.getBoolean("first_time", true)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("first_time", false);
			if(Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) > 1024){
				fps = 25;
			} else {
				fps = 25;
			}
			editor.putString("fps", String.valueOf(fps));
			editor.commit();
		}
		boolean orientation = service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		DisplayInfo.setLandscape(orientation);
		
		if(service.getPackageName().length() == 34){
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		// An empty key selects the branch that reads every preference at once, so startup uses the
		// same path as later changes.
		onSharedPreferenceChanged(prefs, "");
	}

	@Override
	public void onSharedPreferenceChanged (SharedPreferences sharedPrefs, String key) {
		//only react when running under the expected package name
		if(!"https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.raindrop".substring(46).equals(service.getPackageName())){
			return;
		} 
		
		// Full reload. Integer.valueOf and Float.valueOf throw on non-numeric strings, and an fps
		// of 0 would make the frame delay division throw.
		if(key.equals("")){
			settingsChanged = true;
			dropType = prefs.getString("drop", "1");
			dropAssets.setFrameSet(dropType);
			
			dropCount = Integer.valueOf(prefs.getString("quantity", "30"));
			dropSize = Float.valueOf(prefs.getString("size", "1"));
			dropSpeed = Float.valueOf(prefs.getString("speed", "1"));
			
			this.touchEnabled = prefs.getBoolean("touch", false);
			scrollingEnabled = prefs.getBoolean("scrolling", true);
			stainEnabled = prefs.getBoolean("stain", true);
			useCustomImage = prefs.getBoolean("custom", false);
			customImagePath = prefs.getString("load_custom", "-1");
			fps = Integer.valueOf(prefs.getString("fps", "30"));
			// Restarting the frame clock keeps the limiter from counting time from before the fps
			// change against the next frame.
			lastFrameTime = System.currentTimeMillis();
			frameDelayMs = 1000 / fps;
			state = State.Setup;
		} else if(key.equals("smooth")){
			state = State.Setup;
		} else if(key.equals("fps")){
			fps = Integer.valueOf(prefs.getString("fps", "30"));
			lastFrameTime = System.currentTimeMillis();
			frameDelayMs = 1000 / fps;

		} else if(key.equals("background")){
			settingsChanged = true;
			state = State.Setup;
			
		} else if(key.equals("drop")){
			dropType = prefs.getString("drop", "1");
			dropAssets.setFrameSet(dropType);
			state = State.Setup;
			
		} else if(key.equals("quantity")){
			dropCount = Integer.valueOf(prefs.getString("quantity", "30"));
			state = State.Setup;
			
		} else if(key.equals("size")){
			dropSize = Float.valueOf(prefs.getString("size", "1"));
			state = State.Setup;
		} else if(key.equals("speed")){
			dropSpeed = Float.valueOf(prefs.getString("speed", "1"));
		} else if(key.equals("touch")){
			this.touchEnabled = prefs.getBoolean("touch", false);
		} else if(key.equals("scrolling")){
			scrollingEnabled = prefs.getBoolean("scrolling", true);
		} else if(key.equals("stain")){
			stainEnabled = prefs.getBoolean("stain", true);
		} else if(key.equals("custom") || key.equals("load_custom")){
			this.useCustomImage = prefs.getBoolean("custom", false);
			this.customImagePath = prefs.getString("load_custom", "-1");
			this.settingsChanged = true;
			this.state = State.Setup;
		}
	}
	
	public void setupRendering(){
		
		// The background is reloaded only when flagged, not on every setup such as an orientation
		// change.
		if(settingsChanged){
			settingsChanged = false;
			if(useCustomImage){
				//try to load a custom background
				useCustomImage = dropAssets.loadCustomBackground(customImagePath, prefs.getInt("custom_orientation", 0), service);
			}
			
			if(!useCustomImage){
				//if loading a custom image didn't work, load the chosen background
				dropAssets.loadBackground(prefs.getString("background", "1"));
			}
		}
		
		
		
		if(service.getPackageName().hashCode() != -1853867213){
			return;
		}
		
		
		// Filtering is applied on every setup, so a change to the "smooth" key only needs the
		// Setup state set.
		dropAssets.setFiltering(prefs.getBoolean("smooth", true));
		
		DisplayInfo.setBaseSize(800, 480);
		
		//create camera on first run
		if(camera == null){
			camera = new OrthographicCamera(DisplayInfo.getWidth(), DisplayInfo.getHeight());
		}
		//match the viewport to the current dimensions
		camera.viewportWidth = DisplayInfo.getWidth();
		camera.viewportHeight = DisplayInfo.getHeight();
		
		//center in first quadrant
		camera.position.set(DisplayInfo.getWidth()/2, DisplayInfo.getHeight()/2, 0);
		camera.update();
		if (batch == null) {
			batch = new SpriteBatch();
		}
		
		// The projection is reapplied after each camera update so the batch uses the new viewport
		// size.
		batch.setProjectionMatrix(camera.combined);
		createDrops();
		initialized = true;
		state = State.Running;
	}
	
	/**
	 * Called from resize; if the landscape flag changes, the next render rebuilds the layout for
	 * the new dimensions.
	 */
	private void checkOrientation(){
		DisplayInfo.setBaseSize(800, 480);
		Boolean oldOrientation = DisplayInfo.landscape;
		Display display = ((WindowManager)this.service.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayInfo.setRotation(display.getOrientation());
		DisplayInfo.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		if(DisplayInfo.landscape != oldOrientation){
			state = State.Setup;
		}
	}
	
	private void createDrops(){
		
		if(!"https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.raindrop".substring(46).equals(service.getPackageName())){
			return;
		}
		
		touchPoint = new Vector3();
		// The background is fitted to the display, then centred. For example, on an 800x480
		// display with a fitted size of 1200x480, the origin is (-200, 0).
		Point p = DisplayInfo.fitSize(
				dropAssets.backgroundRegion.getRegionWidth(), dropAssets.backgroundRegion.getRegionHeight(),
				DisplayInfo.getWidth(), DisplayInfo.getHeight());
		
		backdrop = new TargetDrop(
				(DisplayInfo.getWidth()/2f) - (p.x/2f),			//x origin
				(DisplayInfo.getHeight()/2f) - (p.y/2f),			//y origin
				p.x, p.y);
		Random rand = new Random();
		drops = new FallingDrop[dropCount];
		int frameSelector = 0;
		for(int i = 0; i < drops.length; i++){
			// nextFloat gives [0,1), so sizeRand is in [0.2,1.2). With sizeRand 0.7 and dropSize
			// 1.5, width = (int)(33.6) = 33.
			float sizeRand = rand.nextFloat() + 0.2f;	//0.2 to 1.2
			int width = (int) (32 * sizeRand * dropSize);
			int height = (int) (32 * sizeRand * dropSize);
			float xRand = (DisplayInfo.getWidth() * rand.nextFloat());
			float yRand = (DisplayInfo.getHeight() * rand.nextFloat());
			// nextInt(8)+1 yields 1 to 8, which picks one of frame0 to frame7 below.
			frameSelector = rand.nextInt(8) + 1;
			TextureRegion dropImg; 
			if (frameSelector == 1)dropImg = dropAssets.frame0;
			else if(frameSelector == 2)dropImg = dropAssets.frame1;
			else if(frameSelector == 3)dropImg = dropAssets.frame2;
			else if(frameSelector == 4)dropImg = dropAssets.frame3;
			else if(frameSelector == 5)dropImg = dropAssets.frame4;
			else if(frameSelector == 6)dropImg = dropAssets.frame5;
			else if(frameSelector == 7)dropImg = dropAssets.frame6;
			else dropImg = dropAssets.frame7;
			
			drops[i] = new FallingDrop(xRand, yRand, width, height);
			drops[i].dropTexture = dropImg;
			drops[i].reset();
		}
		//number of horizontal scrolling steps for background pan
		touchHandler.initScrollBounds(5);
	}
	
	@Override
	public void render(){
		// If setupRendering returns early, state stays Setup and setup is retried on the next
		// frame.
		if(this.state == State.Setup){
			setupRendering();
		}
		if(this.state == State.Running){
			delta = Gdx.graphics.getDeltaTime();
		    Gdx.gl.glClearColor(0f, 0, 0, 1);
		    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		    // The background is drawn opaque with blending off; blending is turned on only for the
		    // stain overlay and the drops drawn over it.
		    batch.disableBlending();
		    batch.begin();
		    backdrop.update();
		    backdrop.draw(batch, dropAssets.backgroundRegion);
			batch.end();
		    batch.enableBlending();
			batch.begin();
			if(stainEnabled){
				batch.draw(dropAssets.rainTexture, 0, 0, DisplayInfo.displayWidth, DisplayInfo.displayHeight);
			}
			for(int i = 0; i < drops.length; i++){
				// Frame time is scaled by dropSpeed; a 0.04 s frame at speed 2 advances drops as
				// if 0.08 s had passed.
				drops[i].update(delta * dropSpeed);
				drops[i].draw(batch);
			}
			batch.setColor(1f, 1f, 1f, 1f);	//reset tint
			batch.end();
			//cap the frame rate to the configured fps
			try{
				// Sleeps only for what remains of the frame budget. At 40 ms per frame, a frame
				// that took 15 ms sleeps 25 ms; a frame over budget just restarts the clock.
				elapsedMs = System.currentTimeMillis() - lastFrameTime;
				if(elapsedMs < frameDelayMs){
					Thread.sleep(frameDelayMs - elapsedMs);
					lastFrameTime = System.currentTimeMillis();
				} else {
					lastFrameTime = System.currentTimeMillis();
				}
				
			} catch (Throwable t){ t.printStackTrace();}
		}
	}
	
	@Override
	public void offsetChange(
			float xOffset, 
			float yOffset,	
			float xOffsetStep, 
			float yOffsetStep, 
			int xPixelOffset, 
			int yPixelOffset){
		

		if(state == State.Running){
			//disable overlapped scroll phase
			if(skipFrames > 3){
				scrollReady = false;
			} else {
				skipFrames++;
			}
			if(scrollReady) return;
		
			if(lockScroll){
				//center the backdrop
				scrollOffset = (DisplayInfo.getWidth() - backdrop.width) / 2f;
				backdrop.position.x = scrollOffset;
			} else {
				if(scrollingEnabled){
					// xOffset runs from 0 to 1 across home screens. With an 800-wide display and a
					// 1200-wide backdrop, the position runs from 0 to -400, and 0.5 gives the
					// centred -200.
					scrollOffset = ((DisplayInfo.getWidth() - backdrop.width) * xOffset);
				} else {
					//disable scrolling option centers screen
					scrollOffset = (DisplayInfo.getWidth() - backdrop.width) / 2f;
				}
				backdrop.position.x = scrollOffset;
			}
		}
	}
	
	@Override
	public void resize(int width, int height){
		checkOrientation();
	}
	
	@Override
	public void pause(){
		//not used
	}
	
	@Override
	public void resume(){
		//restart counting offset events
		skipFrames = 0;
	}
	
	@Override
	public void dispose(){
		// render ignores any state other than Setup and Running, so no frame touches the disposed
		// batch.
		state = State.Stop;
		try{
			if(batch != null)batch.dispose();
		} catch (Exception ex){
		}
	}
	
	/**
	 * Pans the backdrop in fixed 6-pixel moves, and each drag moves it by at most about one scroll
	 * step.
	 */
	class TouchHandler implements GestureDetector.GestureListener {

		boolean touched = false;
		int steps = 5;
		float backdropWidth = 0;
		float scrollPosition = 0;
		float scrollVelocity = 0;
		float accumulatedScroll = 0;
		float scrollStep = 0;
		public void initScrollBounds(int steps){
			// Must be called after the backdrop exists; createDrops calls it at the end of each
			// setup.
			backdropWidth = backdrop.width;
			scrollPosition = (DisplayInfo.getWidth() - backdropWidth) / 2f;
			// The pan range is split into steps-1 intervals; a 400-pixel range with 5 steps gives
			// scrollStep 100.
			scrollStep = Math.abs((DisplayInfo.getWidth() - backdrop.width) / (steps - 1));
		}
		
		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
			if(state == State.Running){
				touched = false;
					// Each new touch starts a fresh step budget for the following pans.
					accumulatedScroll = 0;
					if(touchEnabled){
						// unproject converts screen coordinates (y down) into camera world
						// coordinates before drops are repelled.
						camera.unproject(touchPoint.set(x, y, 0));
						for(int i = 0; i < drops.length; i++){
							drops[i].repelFrom(touchPoint.x, touchPoint.y);
						}
					}
			}
				return false;
		}

		@Override
		public boolean tap(float x, float y, int count, int button) {
			return false;
		}

		@Override
		public boolean longPress(float x, float y) { return false; }

		@Override
		public boolean fling(float velocityX, float velocityY, int button) {
			touched = true;
			return false;
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			if(state == State.Running && scrollReady){
				if(!lockScroll &&  scrollingEnabled){
					//deltaX is actual finger movement (positive movement is right)
					if(deltaX != 0){
						scrollVelocity = deltaX > 0 ? 6 : -6;
						
						//only move while the accumulated scroll stays within one scroll step
						accumulatedScroll += scrollVelocity;
						if(scrollVelocity < 0){
							//only scroll left when 0 or less
							if(accumulatedScroll > 0){
								accumulatedScroll = 0;
							} else 
							//move left by the appropriate step amount
							if(accumulatedScroll >= -scrollStep){
								scrollPosition += scrollVelocity;
							}
						} else if(scrollVelocity > 0){
							//only scroll right when 0 or greater
							if(accumulatedScroll < 0){
								accumulatedScroll = 0;
							} else 
							//move right by the appropriate step amount
							if(accumulatedScroll <= scrollStep){
								scrollPosition += scrollVelocity;
							}
						}
						
						//restrict to left panning bounds
						if(scrollPosition >= 0){
							scrollPosition = 0;
						//restrict to right panning bounds
						} else if(scrollPosition <= (DisplayInfo.getWidth() - backdropWidth)){
							scrollPosition = (DisplayInfo.getWidth() - backdropWidth);
						}
						backdrop.position.x = scrollPosition;
					}
				} else {
					//disable scrolling option centers screen
					scrollPosition = (DisplayInfo.getWidth() - backdropWidth) / 2f;
					backdrop.position.x = scrollPosition;
				}
			}
			return false;
		}
		@Override
		public boolean zoom(float initialDistance, float distance) {
	//not used
			return false;
		}
		@Override
		public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
	//not used
			return false;
		}
		@Override
		public boolean panStop(float x, float y, int pointer, int button) {
	//not used
			return false;
		}
		@Override
		public void pinchStop() {
	//not used
		}
	}
	
}
