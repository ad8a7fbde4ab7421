package com.badlogic.gdx.d;

import com.badlogic.gdx.math.f;

/** Stand-in for libGDX's GestureDetector under the obfuscated name: turns down, drags and up into touch down, pan and tap or pan stop. */
public class a {
	/** Stand-in for libGDX's GestureListener. */
	public interface a_2 {
		boolean a(float x, float y, int pointer, int button);
		boolean b(float x, float y, int count, int button);
		boolean a(float x, float y);
		boolean a(float velocityX, float velocityY, int button);
		boolean a(float x, float y, float deltaX, float deltaY);
		boolean c(float x, float y, int pointer, int button);
		boolean b(float initialDistance, float distance);
		boolean a(f initialPointer1, f initialPointer2, f pointer1, f pointer2);
	}

	final a_2 listener;
	float lastX, lastY;
	boolean panning;

	public a(a_2 listener) { this.listener = listener; }

	public void touchDown(float x, float y) {
		lastX = x;
		lastY = y;
		panning = false;
		listener.a(x, y, 0, 0);
	}

	public void touchDragged(float x, float y) {
		panning = true;
		listener.a(x, y, x - lastX, y - lastY);
		lastX = x;
		lastY = y;
	}

	public void touchUp(float x, float y) {
		if (panning) listener.c(x, y, 0, 0);
		else listener.b(x, y, 1, 0);
	}
}
