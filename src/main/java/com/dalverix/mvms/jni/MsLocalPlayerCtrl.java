/*
 * Static JNI bindings into the MsNdk library for playing a local video file, covering playback
 * control and queries, snapshots, a LocalPlayerCtrl callback target and three argument-free render
 * hooks.
 */
package com.dalverix.mvms.jni;

import com.dalverix.mvms.widget.LocalPlayerCtrl;

public class MsLocalPlayerCtrl {
    static {
        // Loads MsNdk once, when the class initializes; a missing library raises
        // UnsatisfiedLinkError, and then no native method here can run.
        System.loadLibrary("MsNdk");
    }

    /*设置本地视频截图存放目录*/
    public native static int setSaveDir(String path);

    /*本地截图*/
    public native static String saveJpg();

    /*拖动进度条*/
    public native static int seekPlayerTime(int nTime);

    /*获取当前播放时间*/
    public native static int getCurTime();

    /*是否结束*/
    public native static boolean isPlayFinish();

    /*获取文件视频时长*/
    public native static int getDuration();

    /*设置播放速度*/
    public native static int setPlaySpeed(int nSpeed);

    /*初始化播放库*/
    public native static void initPlayer();

    /*开始播放文件*/
    public native static int playFile(String uri);

    /*暂停播放*/
    public native static int pausePlayer();

    /*恢复播放*/
    public native static int resumePlayer();

    /*停止播放*/
    public native static int stopPlayer();

    /*反初始化播放库*/
    public native static int unitPlayer();

    /*设置回调的对象，获取播放中的状态和播放时间*/
    public native static int setCallBack(LocalPlayerCtrl player);

    /*初始化播放自定义接口*/
    public native static void onSurfaceCreated();
    /*在绘制视图的时候执行*/
    public native static void onDrawFrame();
    /*在视图改变的时候执行*/
    public native static void onSurfaceChanged(int width, int height);

}
