/*
 * Callback contract for HTTP exchanges: onStateChange reports one of the four STATE_ values
 * together with size and elapsed-time figures, and onResult delivers an integer code with a
 * Response.
 */
package com.alterel.net;

public interface HttpDataListener {
	public static final int STATE_START = 0;
	public static final int STATE_SEND_IN_PROGRESS = 1;// 发送数据
	public static final int STATE_RECV_IN_PROGRESS = 2;// 接收数据（下载数据）
	public static final int STATE_FINISH = 3;

	public void onStateChange(int nState, int nMaxSize, long nCurSize,
			long timeElapsed);

	public void onResult(int resultCode, Response response);
}
