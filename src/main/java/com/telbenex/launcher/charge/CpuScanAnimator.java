/*
 * Drives a 0-to-1 progress value for a ScanningCpuView by attaching an effectively endless linear
 * animation and converting each frame's elapsed time into progress. Listeners get every progress
 * value clamped to 1, one halfway call at 0.6 and a finished call at 1. After the finished call
 * the animation is cleared from the view.
 */
package com.telbenex.launcher.charge;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class CpuScanAnimator {
	public CpuScanAnimator(ScanningCpuView cpuView) {
		this.cpuView = cpuView;
		animation = new ProgressAnimation();
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1000000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setAnimationListener(new NoOpAnimationListener());
		speed = 1 / 4000f;
	}

	private ScanningCpuView cpuView;
	private ProgressAnimation animation;
	ProgressListener listener;
	private float speed = 35.0f;

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public interface ProgressListener {
		void onProgress(float progress);

		void onHalfway();

		void onFinished();
	}

	private float progress = 0;
	private float lastTime = 0;

	public void start() {
		progress = 0;
		lastTime = 0f;
		speed = 1 / 4000f;
		cpuView.startAnimation(animation);
	}

	public void stop() {
		cpuView.clearAnimation();
	}

	private class ProgressAnimation extends Animation {

		boolean reachedHalfway = false;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float currentTime = interpolatedTime;

			// The time delta times the 1,000,000 ms duration gives elapsed milliseconds. At speed
			// 1/4000 a 40 ms frame adds 0.01, so progress reaches 0.6 after about 2.4 seconds and
			// 1 after about 4.
			final float angle = (currentTime - lastTime) * 1000000f * speed;

			progress += angle;

			if (listener != null)
				listener.onProgress(progress > 1 ? 1 : progress);

			if (progress >= 0.6 && listener != null && !reachedHalfway) {
				reachedHalfway = true;
				listener.onHalfway();
			}
			// Without a listener this block never runs, so the animation keeps going past 1.
			if (progress >= 1 && listener != null) {
				stop();
				listener.onFinished();
				reachedHalfway = false;
			}

			lastTime = interpolatedTime;
		}
	}

	private static class NoOpAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
