/*
 * Lets Glide load images from MSSmartSearchItemInfoModel objects by registering a factory that
 * turns each model into an InputStream, while builder options stay at Glide's defaults.
 */
package com.dalverix.mvms;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.dalverix.mvms.local.bean.MSSmartSearchItemInfoModel;
import com.dalverix.mvms.utils.glide.SmartSearchStreamLoader;

import java.io.InputStream;

/**
 * 自定义GlideModule
 *
 */
public class MSGlideModule implements GlideModule {
    /**
     * Left empty, so Glide's builder settings are not changed.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    /**
     * After this registration, a load() call given an MSSmartSearchItemInfoModel is handled by
     * loaders built by StreamLoaderFactory.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
        // 注册自定义模型加载器
        glide.register(MSSmartSearchItemInfoModel.class, InputStream.class, new SmartSearchStreamLoader.StreamLoaderFactory());
    }
}
