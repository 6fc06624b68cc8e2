/*
 * Downloads a URL as raw bytes and returns them with a cache entry built from the response
 * headers, whose hard and soft expiry times are each pushed later by a caller-given number of
 * milliseconds.
 */
package com.android.volley.extra;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 以字节数组返回响应数据的请求，可自定义额外的缓存时长
 */
public class ByteArrayRequest extends Request<byte[]> {
	/**缓存持续时间*/
	private final long cacheLifetime;
	private final Response.Listener<byte[]> listener;

	@Override
	protected void deliverResponse(byte[] response) {
		deliverBytes(response);
	}
	
	/**
	 * 创建一个请求
	 * @param method 请求方法
	 * @param url 请求任何类型的URL
	 * @param cacheLifetime 自定义的缓存时长，可为0
	 * @param listener
	 * @param errorListener
	 */
	public ByteArrayRequest(int method, String url, long cacheLifetime,
			Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.cacheLifetime = cacheLifetime;
		this.listener = listener;
	}

	protected void deliverBytes(byte[] response) {
		// A null listener turns delivery into a no-op.
		if (listener != null)
			listener.onResponse(response);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		// 设置自定义的缓存时长
		if (entry != null && cacheLifetime > 0) {
			// Expiries are absolute milliseconds: a ttl of now+60,000 plus a lifetime of 3,600,000
			// becomes now+3,660,000. A null entry or a lifetime of 0 or less changes nothing.
			entry.ttl += cacheLifetime;
			entry.softTtl += cacheLifetime;
		}
		return Response.success(response.data, entry);
	}
}
