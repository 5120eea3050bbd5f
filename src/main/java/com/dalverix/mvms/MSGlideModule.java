package com.dalverix.mvms;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.m.a;
import com.dalverix.mvms.local.bean.MSSmartSearchItemInfoModel;
import com.dalverix.mvms.utils.glide.SmartSearchStreamLoader;

import java.io.InputStream;

/**
 * 自定义GlideModule
 *
 */
public class MSGlideModule implements a {
    @Override
    public void a(@NonNull Context context, @NonNull h builder) {
    }

    /**
     * Each MSSmartSearchItemInfoModel is paired with InputStream output, and the pairing gets a
     * new factory from SmartSearchStreamLoader.
     */
    @Override
    public void b(Context context, g registry) {
        // 注册自定义模型加载器
        registry.r(MSSmartSearchItemInfoModel.class, InputStream.class, new SmartSearchStreamLoader.StreamLoaderFactory());
    }
}
