/*
 * Image view that shows a still bitmap or plays an animated GIF decoded from a stream. setSource
 * decodes the stream into the decoder and starts a worker thread that runs run(). That loop
 * advances frames, stores each one in frame and posts updateFrame so the bitmap is set on the main
 * thread, then sleeps until the next frame. stop(), called on detach from the window or on touch
 * when stopOnTouch is set, clears the play flags and interrupts the thread. clearState then resets
 * the fields on the main thread, but only while stopRequested is still set.
 */
package com.cmcm.orion.picks.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView implements View.OnTouchListener, Runnable 
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * These fields are volatile because the worker thread and the main thread both read and write
	 * them.
	 */
	private volatile AdStatusTracker decoder;
	private volatile Bitmap frame;
	private volatile boolean playing;
	private volatile boolean looping;
	private boolean stopOnTouch; 
	private volatile Thread thread;
	private volatile boolean stopRequested;

	/**
	 * When non-null, its bitmap replaces each decoded frame.
	 */
	private AdLoader.AdLoadListener frameSource = null;
	/**
	 * A value above zero replaces each frame's own delay; at -1 the decoder's delay is used.
	 */
	private long frameDelay = -1;
	private AdLoader.AdLoadListener frameCallback = null;

	public GifImageView(Context context)
	{
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the current frame on the main thread.
	 */
	private final Runnable updateFrame = new Runnable() {
		@Override 
		public void run() {

			if (frame != null && !frame.isRecycled()) {	
				setImageBitmap(frame);
			}
		}
	};

	private final Runnable clearState = new Runnable() {
		@Override
		public void run() {
			// A newer setSource clears stopRequested, so this guard stops a late clearState from
			// wiping the new decoder.
			if (!stopRequested) return;
			frame = null;
			decoder = null; 
			thread = null;
			stopRequested = false;
		}
	};

	/**
	 * Stops thread playing GIF.
	 */
	private void stop()
	{
		this.playing = false;
		this.looping = false;
		stopRequested = true;
		playing = false;
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
		}
		handler.post(clearState);
	}

	/**
	 * Shows a bitmap directly, or decodes a GIF stream and starts playing it.
	 */
	public void setSource(Object source) {
		if (source == null) return;  

		if (source instanceof Bitmap) {
			setImageBitmap((Bitmap) source);
			// Bitmaps are stretched to the view and need no thread.
			setScaleType(ScaleType.FIT_XY);
			return;
		}
		if(source instanceof InputStream) {
			InputStream inputStream = (InputStream)source;
			this.decoder = new AdStatusTracker();
			stopRequested = false;
			try {
					this.decoder.read(inputStream);
			} catch (Exception e) {
				// On a decode failure the decoder becomes null. The block below still sets
				// playing, but startThread then starts nothing because it requires a decoder.
				decoder = null;
				Log.e("GifDecoderView", e.getMessage(), e);
			}
			// skip the play checks when decoding failed
			if (decoder != null) {
				if(playing){
					startThread();
				}else if(!(decoder.getFrameCount() == 0) && decoder.isAnimated() && !playing) {

					this.looping = true;
					startThread();
				}
			}
			if(!playing) {
				playing = true;
				startThread();
			}
		}
	}

	/**
	 * Plays the GIF frames on the worker thread.
	 */
	public void run() 
	{
		// The loop only continues while this thread is still the stored one, so a thread that
		// stop() interrupted or replaced exits.
		while ((playing || looping) && thread == Thread.currentThread())
		{
			final AdStatusTracker decoder = this.decoder;
			if (decoder == null) break;
			boolean hasMoreFrames = decoder.advance();
			long framePt = 0;

			// decode frame
			try {
				long startMs = System.nanoTime();
				frame = decoder.getNextFrame();
				if (frameSource != null) frame = frameSource.getBitmap();
				// Decode time in ms is taken off the frame delay; for example, a 100 ms delay with
				// 30 ms of decoding sleeps 70 ms.
				framePt = (System.nanoTime() - startMs) / 1000000;

				handler.post(updateFrame);

			} catch (ArrayIndexOutOfBoundsException ex) {
				Log.w("GifDecoderView", ex);
			} catch (IllegalArgumentException ex) {
				Log.w("GifDecoderView", ex);
			}
			// looping only forces the first frame, so later frames depend on playing alone.
			this.looping = false;

			if (playing && hasMoreFrames) { 
				try { 
					int delay = (int) (decoder.getNextDelay() - framePt);
					if (delay > 0) {

						// wait for next frame
						Thread.sleep(frameDelay > 0 ? frameDelay : delay);
					}
				}
				catch (InterruptedException ignored) { }

				// (playing) may be changed when thread sleep!
				if (!playing) break;
			} else { 
				playing = false;
				break;
			}
		}

		if (stopRequested) {
			handler.post(clearState);
		}
		// The field is cleared only if it still holds this thread, which lets startThread create a
		// new one.
		if (thread == Thread.currentThread()) thread = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && stopOnTouch) {
			stop();
		}
		// Returns false so the touch still reaches other handlers.
		return false;
	}

	/**
	 * Stops playing once the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	/**
	 * Starts playing GIF.
	 */
	private void startThread() {
		// The thread == null check keeps more than one worker from running at a time.
		if ((playing || looping) && decoder != null && thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
}
