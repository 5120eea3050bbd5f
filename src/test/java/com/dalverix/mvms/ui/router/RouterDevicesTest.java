/*
 * Walks the router flow from a reset router and joined router Wi-Fi: login, skip of the internet
 * mode, and the success screen, then back to the router screen. The helpers next, backTo,
 * devicesTab and openRouter come from RouterWizardTest and share its flow. The device tab is then
 * filled asynchronously, so each list check waits for its rows. The edit screen refuses a bad
 * address on the spot and a wrong password only after a round trip, which is why the two are
 * checked differently.
 */
package com.dalverix.mvms.ui.router;

import static com.dalverix.mvms.AppFlow.*;
import static com.dalverix.mvms.ui.router.RouterWizardTest.backTo;
import static com.dalverix.mvms.ui.router.RouterWizardTest.devicesTab;
import static com.dalverix.mvms.ui.router.RouterWizardTest.joinRouterWifi;
import static com.dalverix.mvms.ui.router.RouterWizardTest.next;
import static com.dalverix.mvms.ui.router.RouterWizardTest.openRouter;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.standin.RouterStandIn;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logged in to the router and past its setup, the device tab lists the devices behind the
 * router; one is edited with its own password (a malformed address and a wrong password are
 * refused) and the refreshed list, cameras ordered by address, shows its new address.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterDevicesTest {

    @Test
    public void editDeviceBehindRouter() throws Exception {
        Activity home = startApp();
        // Reset puts the router back to its starting devices, three rows, one of them at .100.
        RouterStandIn.reset();
        joinRouterWifi();
        Activity router = openRouter(home);
        // The action button appears only once the router screen has loaded, so it is clicked after
        // the wait.
        await(() -> router.findViewById(R.id.btn_action).isShown());
        router.findViewById(R.id.btn_action).performClick();
        // This next takes the expected screen class and returns the started activity of that type.
        Activity login = next(router, RouterLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("admin");
        login.findViewById(R.id.btn_next).performClick();
        Activity mode = next(login, RouterInternetModeActivity.class);
        mode.findViewById(R.id.tv_skip).performClick();
        Activity success = next(mode, RouterSuccessActivity.class);
        success.findViewById(R.id.btn_go).performClick();
        backTo(router, success);

        View tab = devicesTab(router);
        RecyclerView list = tab.findViewById(R.id.rv_device_list);
        // The list is built after the tab loads, so its adapter may be missing or short until
        // then.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Router-4G", ((TextView) tab.findViewById(R.id.tv_router_name)).getText().toString());
        assertEquals("127.0.0.100", ((TextView) row(list, 0).findViewById(R.id.tv_ip)).getText().toString());
        row(list, 0).findViewById(R.id.ll_node).performClick();

        Activity edit = next(router, RouterEditDeviceActivity.class);
        type(edit, R.id.et_user_name, "admin");
        type(edit, R.id.et_password, "Camera1");
        // An octet above 255 makes the address malformed, and the toast appears at once, without a
        // wait.
        type(edit, R.id.et_ip_address, "127.0.0.256");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.invalid_ip_address), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_ip_address, "127.0.0.99");
        edit.findViewById(R.id.btn_save).performClick();
        String refused = edit.getString(R.string.invalid_username_or_password);
        // The wrong password is refused only after the edit is tried, so the test waits for that
        // toast.
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.et_password, "Camera123");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving with the right password closes the edit screen, and backTo returns to the router
        // screen before the toast is read.
        backTo(router, edit);
        assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        ((SmartRefreshLayout) tab.findViewById(R.id.refresh_Layout)).autoRefresh();
        // the cameras by address: .99 comes before Yard's .101 as a number, not as text
        await(() -> "127.0.0.99".contentEquals(((TextView) row(list, 0).findViewById(R.id.tv_ip)).getText())
                || "127.0.0.99".contentEquals(((TextView) row(list, 1).findViewById(R.id.tv_ip)).getText()));
        assertEquals("127.0.0.99", ((TextView) row(list, 0).findViewById(R.id.tv_ip)).getText().toString());
        assertEquals("Yard", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        // The router screen is closed at the end so it does not stay open into later tests.
        close(router);
    }
}
