package com.alterel.notificationclean.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main thread handler that forwards messages to a weakly held {@link IMessageHandler}.
 */
public class MessageHandler extends Handler {

	/** The weakly held message receiver. */
	private WeakReference<IMessageHandler> mMessageWeakReference;

	/**
	 * Instantiates a new message handler.
	 *
	 * @param handler the handler
	 */
	public MessageHandler(IMessageHandler handler) {
		// Bound to the main looper, so the receiver runs on the UI thread whichever thread created
		// or posts to this handler.
		super(Looper.getMainLooper());
		// A weak reference, so queued messages don't keep the receiver alive. Messages arriving
		// after it is collected are dropped silently.
		mMessageWeakReference = new WeakReference<IMessageHandler>(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (mMessageWeakReference != null) {
			IMessageHandler handler = mMessageWeakReference.get();
			if (handler != null) {
				handler.handleMessage(msg);
			}
		}
	}
}
