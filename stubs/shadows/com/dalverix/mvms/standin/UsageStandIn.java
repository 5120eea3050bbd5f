// Stands in for the usage-statistics server that the native MsNdk library (libMsNdk) uploaded to.
package com.dalverix.mvms.standin;

import com.dalverix.mvms.local.table.UseDataInfo;
import com.dalverix.mvms.utils.UseDataHelper;

/**
 * The usage-statistics server behind MsNdkCtrl.useDataUploadData: it takes any data record and
 * answers the listener on the calling thread, 0 taken or -1 when there was nothing to send.
 */
public final class UsageStandIn {

    private UsageStandIn() {
    }

    public static void useDataUploadData(UseDataInfo useDataInfo, UseDataHelper.GetUploadDataResultListener listener) {
        listener.getUploadDataResult(useDataInfo == null ? -1 : 0);
    }
}
