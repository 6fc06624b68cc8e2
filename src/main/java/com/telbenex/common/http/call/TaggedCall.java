/*
 * Wraps a Retrofit Call and, just before execute or enqueue hands off to it, writes a RequestTag
 * built from this wrapper's flags into the delegate's Request by reflection, changing that request
 * in place. Upload mode also swaps the request's cache control for no-cache. Cancel, state queries
 * and request pass straight through.
 */
package com.telbenex.common.http.call;

import android.support.annotation.NonNull;

import okhttp3.CacheControl;
import okhttp3.Request;

import com.telbenex.common.http.listener.ProgressListener;
import com.telbenex.common.http.listener.TransferListener;
import com.telbenex.common.http.tag.RequestTag;
import com.telbenex.keyboard.commonutils.ReflectUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

/**
 * 封装带自定义标识的请求
 */
public class TaggedCall<T> implements Call {
    /**
     * 被封装的原始请求对象
     */
    private Call delegate;

    private TransferListener transferListener;
    private ProgressListener progressListener;
    private boolean noCache = false;
    private boolean upload = false;
    private boolean download = false;
    private int maxRetries = 4;

    /**
     * upload and download cannot both be true; that case throws before maxRetries is stored, and
     * the flags later pick the branch in attachTags.
     */
    public TaggedCall(Call<T> delegate, boolean noCache, boolean upload, boolean download, int maxRetries) {
        this.delegate = delegate;
        this.noCache = noCache;
        this.upload = upload;
        this.download = download;
        if (this.upload && this.download) {
            throw new IllegalArgumentException("KHttpWorker can't handle upload and download simultaneously.");
        }
        this.maxRetries = maxRetries;
    }


    @Override
    public Response execute() throws IOException {
        // Tagging runs first so the delegate sends the already modified request.
        attachTags();
        return delegate.execute();
    }

    @Override
    public void enqueue(Callback callback) {
        attachTags();
        delegate.enqueue(callback);
    }

    /**
     * Branches are checked in order, so noCache wins: with noCache and upload both true, only the
     * tag is set and cache control stays unchanged.
     */
    private void attachTags() {
        Request request = request();
        try {
            RequestTag tagInfo = buildTagInfo();
            if (noCache) {
                // 将处理后的标识存入request
                ReflectUtils.setFieldValue(request, "tag", tagInfo);
            } else if (download) {
                // 将处理后的标识存入request
                ReflectUtils.setFieldValue(request, "tag", tagInfo);
            } else if (upload) {
                // Only the upload branch builds a no-cache CacheControl and writes it into the
                // request's cacheControl field.
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                cacheBuilder.noCache();
                // 1. 替换request的缓存控制
                ReflectUtils.setFieldValue(request, "cacheControl", cacheBuilder.build());
                // 2. 将处理后的标识存入request
                ReflectUtils.setFieldValue(request, "tag", tagInfo);
            } else {
                // 将处理后的标识存入request
                ReflectUtils.setFieldValue(request, "tag", tagInfo);
            }
        } catch (Exception e) {
            // A reflection failure is only printed; the delegate still runs, possibly untagged.
            e.printStackTrace();
        }
    }

    @NonNull
    private RequestTag buildTagInfo() {
        return new RequestTag(noCache, maxRetries, transferListener, progressListener);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }


    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call clone() {
        try {
            // Object.clone copies fields one by one, so the copy shares this delegate and flags.
            return (Call) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public Request request() {
        return delegate.request();
    }
}
