package com.dalverix.mvms.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Shows short toasts with the application context. Callable from any thread: the toast is shown
 * on the main thread.
 */
public final class ToastUtils {
    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * Keeps the application context; call once at start-up before any toast.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Shows the string resource id.
     */
    public static void showToastById(@StringRes int resId) {
        showToast(sContext.getString(resId));
    }

    /**
     * Shows the text, on the main thread.
     */
    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sHandler.post(show);
        }
    }
}
