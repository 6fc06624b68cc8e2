package com.alterel.notificationclean.handler;

import android.os.Message;

/**
 * The Interface IMessageHandler.
 */
public interface IMessageHandler {
	
	/**
	 * Handle message.
	 *
	 * @param msg the msg
	 */
	void handleMessage(Message msg);
}
