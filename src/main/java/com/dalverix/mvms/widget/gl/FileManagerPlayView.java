package com.dalverix.mvms.widget.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL view of the local file player. FileManagerRender hands every GL callback to the native
 * player, and frames are drawn only when LocalPlayerCtrl calls requestRender()
 * (RENDERMODE_WHEN_DIRTY).
 */
public class FileManagerPlayView extends GLSurfaceView {

    public FileManagerPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new FileManagerRender());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
