/*
 * Loads an image by storing the network bytes in the shared disk cache and then decoding the
 * bitmap from that cache file, scaled to the given maximum size and scale type. Decode results and
 * failures wait in fields until delivery, which falls back on them when it is handed null. One
 * static lock serializes decodes across all instances, and cancel() also asks a running decode to
 * stop through its options.
 */
package com.android.volley.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;

/**
 * 从磁盘缓存文件解码位图的图片请求
 */
public class CachedBitmapRequest extends ImageRequest {

	/** 网络响应的最短缓存时长：7天 */
	private static final long CACHE_MAX_EXPIRE = 7 * 24 * 60 * 60 * 1000L;

	private final Context context;
	/**
	 * Replaced on each decode and read by cancel(), so cancelling targets whichever decode started
	 * last.
	 */
	private BitmapFactory.Options decodeOptions;
	private Bitmap.Config preferredConfig;
	/**
	 * The decoded bitmap and the failure below carry results from decodeFromCache to the delivery
	 * methods, and each is cleared once it has been delivered.
	 */
	private Bitmap bitmap;
	private VolleyError error;
	private final int maxWidth;
	private final int maxHeight;
	private final ImageView.ScaleType scaleType;
	/** Serializes bitmap decodes, so only one large decode holds memory at a time. */
	static final Object sDecodeLock = new Object();

	/**
	 * 
	 * @param context
	 * @param url
	 * @param maxWidth
	 *            位图的最大宽度，0表示不调整大小
	 * @param maxHeight
	 *            同上
	 * @param scaleType
	 *            设置图片适应scaleType选项
	 * @param listener
	 * @param errorListener
	 * @param preferredConfig
	 */
	public CachedBitmapRequest(Context context, String url, int maxWidth,
			int maxHeight, ImageView.ScaleType scaleType,
			Response.Listener<Bitmap> listener, Response.ErrorListener errorListener,
			Bitmap.Config preferredConfig) {
		super(url, listener, maxWidth, maxHeight, scaleType, null, errorListener);
		this.context = context;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.scaleType = scaleType;
		setShouldCache(true);
		this.preferredConfig = preferredConfig;
	}

	@Override
	public void cancel() {
		super.cancel();
		if (decodeOptions != null)
			decodeOptions.requestCancelDecode();
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		// The bitmap is decoded from the disk cache file, not from the response bytes, so the
		// bytes are written there first.
		Cache.Entry diskEntry = entry;
		// Without cacheable headers, a bare entry is built just to carry the bytes to disk, while
		// the response itself still gets a null entry.
		if (diskEntry == null) {
			diskEntry = new Cache.Entry();
			diskEntry.responseHeaders = response.headers;
		}
		diskEntry.data = response.data;
		ImageLoader.getInstance(context).getDiskCache().put(getCacheKey(), diskEntry, null);
		Response<Bitmap> result = Response.success(decodeFromCache(), entry);
		// 有缓存条目时，将缓存和软缓存时间延长到至少7天
		if (entry != null) {
			// Seven days is 604,800,000 ms, so a ttl of now+3,600,000 is raised to
			// now+604,800,000, while a later ttl is kept.
			long cacheTime = System.currentTimeMillis() + CACHE_MAX_EXPIRE;
			if (entry.ttl < cacheTime)
				entry.ttl = cacheTime;
			if (entry.softTtl < cacheTime)
				entry.softTtl = cacheTime;
		}
		return result;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		// A null response, as when the decode failed, falls back on the stored bitmap first and
		// then on the stored error.
		if (response == null)
			response = this.bitmap;

		if (response != null) {
			super.deliverResponse(response);
			this.bitmap = null;
		} else if (error != null) {
			deliverError(error);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (error == null)
			error = this.error;
		if (error != null) {
			super.deliverError(error);
			this.error = null;
		}
	}

	@Override
	public void markDelivered() {
		// 尚未解码时，先从缓存解码
		if (bitmap == null)
			decodeFromCache();
		super.markDelivered();
	}

	private Bitmap decodeFromCache() {
		String key = getCacheKey();
		DiskBasedCache cache = ImageLoader.getInstance(context).getDiskCache();
		File file = cache.getCacheFile(key);
		// An empty cache file is dropped so that the next request fetches the image again, and no
		// error is recorded in this case.
		if(file.length() == 0) {
			// 空文件，删除
			cache.invalidate(key, true);
			return null;
		}
		
		decodeOptions = new BitmapFactory.Options();
		// 指定首选的位图配置
		if (preferredConfig != null)
			decodeOptions.inPreferredConfig = preferredConfig;
		synchronized (sDecodeLock) {
			try {
				// 尝试从缓存中解析，如果失败，删除缓存
				bitmap = ImageDecoder.decodeFile(file, maxWidth, maxHeight,
						scaleType, decodeOptions);
				// Throwing here routes both outcomes into the catch, which records them as the
				// pending error; a canceled request keeps its cache file.
				if (bitmap == null) {
					// 请求已取消时，不删除缓存
					if (this.isCanceled()) {
						throw new RequestCanceledException();
					} else {
						cache.invalidate(key, true);
						throw new RuntimeException();
					}
				}
			} catch (Throwable t) {
				error = new VolleyError(t);
			}
		}
		return bitmap;
	}
}
