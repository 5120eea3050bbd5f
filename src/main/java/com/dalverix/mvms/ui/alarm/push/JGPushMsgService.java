/*
 * Subclass of the JPush common service that adds no behavior of its own.
 */
package com.dalverix.mvms.ui.alarm.push;

import cn.jpush.android.service.JCommonService;

public class JGPushMsgService extends JCommonService {
}
