/*
 * Subclass of the JPush message receiver that adds no behavior of its own.
 */
package com.dalverix.mvms.ui.alarm.push;

import cn.jpush.android.service.JPushMessageReceiver;

public class JGPushMsgReceiver extends JPushMessageReceiver {
}
