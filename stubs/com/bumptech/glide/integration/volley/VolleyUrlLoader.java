// Stand-in for Glide's Volley integration (served only for Glide 4): a Glide 3 URL loader and its factory; the stream is fetched by Glide's own HTTP fetcher.
package com.bumptech.glide.integration.volley;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class VolleyUrlLoader implements StreamModelLoader<GlideUrl> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
        return new HttpUrlFetcher(url);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        public Factory(Context context) {
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new VolleyUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
