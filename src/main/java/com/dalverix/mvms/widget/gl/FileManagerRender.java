/*
 * Forwards each GLSurfaceView renderer callback (surface created, surface resized, frame drawn)
 * directly to MsLocalPlayerCtrl's static native hooks, with no state of its own, so the native
 * player owns all drawing.
 */
package com.dalverix.mvms.widget.gl;

import android.opengl.GLSurfaceView;

import com.dalverix.mvms.jni.MsLocalPlayerCtrl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FileManagerRender implements GLSurfaceView.Renderer {

    @Override
    public void onDrawFrame(GL10 gl) {
        MsLocalPlayerCtrl.onDrawFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        MsLocalPlayerCtrl.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        MsLocalPlayerCtrl.onSurfaceCreated();
    }
}
