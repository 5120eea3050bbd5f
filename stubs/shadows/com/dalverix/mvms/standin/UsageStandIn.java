// Stands in for the usage-statistics server that the native MsNdk library (libMsNdk) uploaded to.
package com.dalverix.mvms.standin;

import com.dalverix.mvms.local.table.UseDataInfo;
import com.dalverix.mvms.utils.UseDataHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The usage-statistics server behind MsNdkCtrl.useDataUploadData: it takes the data as the JSON text it would have
 * sent, keeps it, and answers the listener with 0 on the calling thread.
 */
public final class UsageStandIn {

    private static final List<String> uploads = new ArrayList<>();

    private UsageStandIn() {
    }

    public static synchronized void useDataUploadData(UseDataInfo useDataInfo,
                                                      UseDataHelper.GetUploadDataResultListener listener) {
        int ret = useDataInfo == null ? -1 : 0;
        if (ret == 0) {
            uploads.add(new Gson().toJson(useDataInfo));
        }
        listener.getUploadDataResult(ret);
    }

    /**
     * The uploads so far, oldest first, each as JSON text of the UseDataInfo fields. For tests.
     */
    public static synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }
}
