package com.badlogic.gdx;

import android.view.MotionEvent;

/** Stand-in for libGDX's Input: hands Android's touch events to the input processor, in surface pixels. */
public class Input {
	com.badlogic.gdx.d.a processor;

	public void a(com.badlogic.gdx.d.a processor) { this.processor = processor; }

	public void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: processor.touchDown(event.getX(), event.getY()); break;
			case MotionEvent.ACTION_MOVE: processor.touchDragged(event.getX(), event.getY()); break;
			case MotionEvent.ACTION_UP: processor.touchUp(event.getX(), event.getY()); break;
		}
	}
}
