package com.cmcm.push.api;

/**
 * Handler for a business module; its name names its download folder, and it receives messages.
 */
public interface PushTask{
	/**
	 * 获取业务名称，便于下载时唯一路径保持。
	 */
	public String getName();
	
	/**
	 * 将消息绑定到task中，使用时注意判空
	 */
	public void bind(PushMessage msg);
}
