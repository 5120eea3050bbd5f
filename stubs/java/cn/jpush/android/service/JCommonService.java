/*
 * Stand-in for the JPush client SDK's JCommonService, the service the SDK binds to keep its
 * connection, which no registry here serves. There is no JPush connection here, so it offers no
 * binding.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    /**
     * No connection to bind to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
