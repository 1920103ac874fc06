/*
 * Moves a fling with decaying speed: each update moves by velocity times elapsed seconds, reports
 * that step to the listener, then slows both velocities by factor. It stops, and calls onComplete,
 * once either velocity drops to the threshold or below.
 */
package com.ko.eandd.dataview;

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.85f;
	private float threshold = 10.0f;
	private FlingAnimationListener listener;

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public boolean update(GestureImageView view, long deltaTime) {
		// deltaTime is in milliseconds; for example 1000 px/s over 16 ms moves 16 px.
		float dt = deltaTime / 1000.0f;
		float moveX = velocityX * dt;
		float moveY = velocityY * dt;

		// Decay comes after the move, so the first frame uses the full speed; with 0.85, 1000 px/s
		// becomes 850.
		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above 10, so a fling along one axis only, with the other velocity at
		// 0, ends after its first frame.
		boolean more = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;
		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (!more) {
				listener.onComplete();
			}
		}

		return more;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
