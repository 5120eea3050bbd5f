/*
 * Hands the picture bytes held by a smart search result to Glide as an input stream.
 * getResourceFetcher builds one fetcher per model; it wraps the bytes in a ByteArrayInputStream
 * and names the image by the model's id. StreamLoaderFactory returns a new loader on each build
 * call.
 */
package com.dalverix.mvms.utils.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.dalverix.mvms.local.bean.MSSmartSearchItemInfoModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide model loader that opens the picture of a smart search result as a stream.
 */
public class SmartSearchStreamLoader implements StreamModelLoader<MSSmartSearchItemInfoModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final MSSmartSearchItemInfoModel model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // With no picture bytes the load fails with an IOException rather than decoding
                // empty data.
                if (model.getPicture() == null) {
                    throw new IOException("no picture for " + model.getId());
                }
                return new ByteArrayInputStream(model.getPicture());
            }

            // Nothing to release: the stream reads only from memory and holds no file or
            // connection.
            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Glide keys its caches by this id, so two models with the same id share one
                // cached image.
                return model.getId();
            }

            @Override
            public void cancel() {
            }
        };
    }

    /**
     * Builds the loader for MSGlideModule's registration.
     */
    public static class StreamLoaderFactory implements ModelLoaderFactory<MSSmartSearchItemInfoModel, InputStream> {

        @Override
        public ModelLoader<MSSmartSearchItemInfoModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new SmartSearchStreamLoader();
        }

        /**
         * The factory holds nothing, so teardown has nothing to free.
         */
        @Override
        public void teardown() {
        }
    }
}
