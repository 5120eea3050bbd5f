/*
 * Drives login from the screens while accounts and devices are prepared directly on the cloud
 * side, which is reset right after the app starts so that no accounts from earlier tests remain. A
 * device bound through a separate cloud session reaches the app's local cloud device list only
 * through a sync. The first test checks this at login and again after startServices for a device
 * added later. The second test changes the password from a second session and waits until the
 * app's own request turns up the change notice.
 */
package com.dalverix.mvms.ui.login;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.table.CloudResponseInfo;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logs in from the drawer header; a wrong password shows the error, the right one syncs the
 * account's cloud devices and returns to the live view. The next launch logs in again with the
 * stored login and syncs what was added on the account meanwhile. A session the account ended
 * elsewhere sends the user back to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Serial of the second device, used to look it up in the local store once it has synced.
     */
    private static final String IPC = "C210002D0A1000002A02";

    /** Binds a cloud device to the account from another phone. */
    private static void addFromOtherPhone(String account, String password, Device device) {
        // The session object is filled by the login and then supplies the sub handle and token for
        // the bind; the empty callbacks mean the result is read only through the cloud state.
        CloudResponseInfo session = new CloudResponseInfo();
        CloudStandIn.cloudLogin(account, password, session, info -> { });
        CloudStandIn.cloudAddDevice(session.getSubHandle(), session.getToken(), device, 0, new CloudResponseInfo(), info -> { });
    }

    @Test
    public void logInSyncsAndIsReusedAtNextStart() throws Exception {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("bob", "bob@mvms.example", "Passw0rd1");
        addFromOtherPhone("bob", "Passw0rd1", new Device("Cloud NVR", "N50BFA1C6DF4FA399BF7", "", "Default", "bob", "", "", "", ""));

        home.findViewById(R.id.ll_header).performClick();
        Activity login = next(home);
        type(login, R.id.et_user_name, "bob");
        type(login, R.id.et_password, "Passw0rd2");
        login.findViewById(R.id.btn_login).performClick();
        idle(100);
        // A wrong password must show the error toast and leave the app logged out, so the second
        // try starts from a clean state.
        assertTrue(ShadowToast.showedToast(login.getString(R.string.invalid_username_or_password)));
        assertFalse(UserInfoMagDao.isLogin());

        type(login, R.id.et_password, "Passw0rd1");
        login.findViewById(R.id.btn_login).performClick();
        // the sync's end, posted from its thread, opens the live view
        await(() -> shadowOf(login).peekNextStartedActivity() != null
                && shadowOf(login).peekNextStartedActivity().getComponent() != null);
        assertTrue(next(login) instanceof LiveViewActivity);
        assertTrue(UserInfoMagDao.isLogin());
        // The only device on the account at login time is the one bound before it, so it is the
        // first cloud device.
        assertEquals("Cloud NVR", DeviceMagDao.getCloudDevices().get(0).getDevName());

        addFromOtherPhone("bob", "Passw0rd1", new Device("Cloud IPC", IPC, "", "Default", "bob", "", "", "", ""));
        // The second device was bound after the login sync, so it is absent from the local list
        // until startServices runs; the wait needs both the count of 2 and that device marked
        // connected.
        startServices();
        await(() -> DeviceMagDao.getCloudDevices().size() == 2 && DeviceMagDao.getDevice(IPC).getIsConnect());
        assertEquals(2, DeviceMagDao.getCloudDevices().size());
        assertTrue(DeviceMagDao.getDevice(IPC).getIsConnect());
    }

    @Test
    public void passwordChangedElsewhereEndsTheSession() throws Exception {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("kate", "kate@mvms.example", "Passw0rd1");
        // The app's session is opened directly rather than through the login screen.
        CloudHelper.getInstance().login("kate", "Passw0rd1");
        CloudResponseInfo other = new CloudResponseInfo();
        CloudStandIn.cloudLogin("kate", "Passw0rd1", other, info -> { });
        // The change goes through the second session's center handle and token, leaving the app
        // holding a session for the old password.
        CloudStandIn.cloudChangePassword(other.getCenterHandle(), other.getToken(), "Passw0rd1", "N3wSecret", new CloudResponseInfo(), info -> { });

        Activity shares = openFromDrawer(home, R.id.nav_share_manager);
        ((SmartRefreshLayout) shares.findViewById(R.id.refresh_Layout)).autoRefresh();
        String changed = shares.getString(R.string.account_infomation_has_changed);
        await(() -> changed.equals(dialogText()));
        // The login is already cleared while the notice is still showing, before the user
        // confirms.
        assertFalse(UserInfoMagDao.isLogin());
        confirm();
        // Confirming leads to two screens, taken in the order next returns them: first the login,
        // then the live view.
        assertTrue(next(shares) instanceof LoginActivity);
        assertTrue(next(shares) instanceof LiveViewActivity);
    }
}
