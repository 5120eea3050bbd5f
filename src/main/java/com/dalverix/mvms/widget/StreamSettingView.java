package com.dalverix.mvms.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Container for a channel's stream settings in the live view. The stream settings themselves are
 * shown in the video stream popup; this view holds no state of its own.
 */
public class StreamSettingView extends FrameLayout {

    public StreamSettingView(Context context) {
        super(context);
    }
}
