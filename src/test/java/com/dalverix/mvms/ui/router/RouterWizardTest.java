/*
 * Drives the router setup wizard end to end on Robolectric, using the AppFlow helpers statically
 * imported from com.dalverix.mvms to start the app, wait and move between screens. The single test
 * fakes a Wi-Fi connection with joinRouterWifi and opens the router screen with openRouter. It
 * then walks each wizard screen in order, passing control from one activity to the next through
 * the local next overload, which waits for the expected class before launching it. backTo returns
 * to the router screen that is already running, and devicesTab finds the device page among its
 * fragments so its list can be checked.
 */
package com.dalverix.mvms.ui.router;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalverix.mvms.AppFlow;
import com.dalverix.mvms.R;
import com.dalverix.mvms.standin.RouterStandIn;
import com.dalverix.mvms.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * On the router's Wi-Fi the router tab finds the router at the network's gateway, a wrong
 * password is refused, the admin login leads through the internet mode and SIM settings to the
 * choice of devices and the success screen, and the device tab then lists the router's devices.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterWizardTest {

    @Test
    public void setUpRouterOverSim() throws Exception {
        // The app is started, RouterStandIn reset and Wi-Fi faked before openRouter, so all of
        // that state is in place when the router screen opens.
        Activity home = startApp();
        RouterStandIn.reset();
        joinRouterWifi();
        Activity router = openRouter(home);
        ViewPager pager = router.findViewById(R.id.viewpager);
        // The tab buttons sit inside the first child of the bar view, so child 1 is the second
        // tab, which the next line checks is My devices.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) router.findViewById(R.id.bar)).getChildAt(0);
        assertEquals(router.getString(R.string.my_devices), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Clicking the second tab moves the pager to page 1; with no router bound yet, that page
        // shows only the connect-first tip.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(router.getString(R.string.please_connect_to_a_router_first),
                ((TextView) devicesTab(router).findViewById(R.id.tv_router_tip)).getText().toString());
        tabs.getChildAt(0).performClick();

        Button action = router.findViewById(R.id.btn_action);
        String bind = router.getString(R.string.bind_the_router);
        // The bind label is awaited rather than read at once, because the router is found only
        // some time after the screen opens.
        await(() -> bind.contentEquals(action.getText()));
        // The address shown is the DHCP gateway set in joinRouterWifi, read back as 127.0.0.1.
        assertEquals(router.getString(R.string.router_IP) + "127.0.0.1",
                ((TextView) router.findViewById(R.id.tv_router_ip)).getText().toString());
        action.performClick();

        Activity login = next(router, RouterLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        // The first try uses the password secret, which must be refused with a toast; the login
        // screen stays open, so the same field is retyped and sent again.
        login.findViewById(R.id.btn_next).performClick();
        String refused = login.getString(R.string.invalid_username_or_password);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_password)).setText("admin");
        login.findViewById(R.id.btn_next).performClick();

        Activity mode = next(login, RouterInternetModeActivity.class);
        mode.findViewById(R.id.fl_sim).performClick();
        idle(100);
        mode.findViewById(R.id.btn_next).performClick();

        Activity sim = next(mode, RouterSimSettingActivity.class);
        ((EditText) sim.findViewById(R.id.et_apn)).setText("internet");
        sim.findViewById(R.id.btn_next).performClick();

        Activity select = next(sim, RouterDeviceSelectActivity.class);
        RecyclerView devices = select.findViewById(R.id.rv_device_list);
        // The selection list has four rows, while the device tab later lists three; row 1 here is
        // Front Door, the only row ticked.
        assertEquals(4, devices.getAdapter().getItemCount());
        assertEquals("Front Door", ((TextView) row(devices, 1).findViewById(R.id.tv_name)).getText().toString());
        row(devices, 1).findViewById(R.id.cb_select).performClick();
        select.findViewById(R.id.btn_next).performClick();

        Activity success = next(select, RouterSuccessActivity.class);
        success.findViewById(R.id.btn_go).performClick();
        // Pressing Go starts the router screen again; backTo hands that intent to the instance
        // already running.
        backTo(router, success);
        // After the wizard the router screen moves to the device page by itself, and the wait
        // covers that switch.
        await(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = devicesTab(router).findViewById(R.id.rv_device_list);
        // The device list fills asynchronously, so its count is awaited before any row is read.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Front Door", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        // Front Door, the only device ticked in the wizard, leads the list with access on; the row
        // after it has access off.
        assertTrue(((Checkable) row(list, 0).findViewById(R.id.sc_access)).isChecked());
        assertFalse(((Checkable) row(list, 1).findViewById(R.id.sc_access)).isChecked());
        close(router);
    }

    /**
     * Waits until the activity has started a screen of the class, and launches it.
     */
    static Activity next(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // Only the head of the started-activity queue is checked, and null is tested first so
        // getComponent is never called on an empty queue; if another screen was started ahead of
        // the expected one, the condition never becomes true.
        await(() -> shadowOf(from).peekNextStartedActivity() != null && new android.content.ComponentName(from, screen)
                .equals(shadowOf(from).peekNextStartedActivity().getComponent()));
        // The call is qualified because this class's own two-argument next hides every statically
        // imported next, so an unqualified one-argument call would not compile.
        return AppFlow.next(from);
    }

    /**
     * Waits until the activity has started the router screen, which (single task) brings back the
     * running one.
     */
    static void backTo(Activity router, Activity from) throws Exception {
        // Uses the same head-of-queue check as next, but compares against the component name of
        // the running router.
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                && router.getComponentName().equals(shadowOf(from).peekNextStartedActivity().getComponent()));
        // Unlike the peek above, getNextStartedActivity removes the intent from the queue, so a
        // later wait on this activity starts from the next intent.
        deliver(router, shadowOf(from).getNextStartedActivity());
    }

    /**
     * The page of the "My devices" tab.
     */
    static View devicesTab(Activity router) {
        // Searches the router activity's attached fragments rather than the pager, and returns the
        // view of the first DeviceSettingFragment found.
        for (Fragment tab : ((RouterActivity) router).getSupportFragmentManager().getFragments()) {
            if (tab instanceof DeviceSettingFragment) {
                return tab.getView();
            }
        }
        // Reached only when no such fragment is attached, which fails the test with this message.
        throw new AssertionError("no device tab");
    }

    /**
     * Puts the phone on the router's Wi-Fi: connected, BSSID of the router maker, gateway 127.0.0.1
     * from DHCP, location on and allowed.
     */
    static void joinRouterWifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Router-4G");
        shadowOf(info).setBSSID("24:e1:24:00:10:01");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address as a little-endian int: 127 in the lowest byte and 1 in the
        // highest gives 16777343, which reads back as 127.0.0.1.
        dhcp.gateway = 127 | 1 << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The router screen: from the drawer in the personal flavour, where it shows; in the main
     * flavour the drawer hides it, so the screen is started through its own starter.
     */
    static Activity openRouter(Activity home) throws InterruptedException {
        boolean shown = home.findViewById(R.id.nav_router).getVisibility() == View.VISIBLE;
        // Fails when the visibility of the drawer entry disagrees with the flavour AppUtils
        // reports, so each build checks its own path.
        assertEquals(AppUtils.isPersonalFlavor(), shown);
        if (shown) {
            return openFromDrawer(home, R.id.nav_router);
        }
        // In the main flavour the screen is started directly, then taken from the queue through
        // the class check in next.
        RouterActivity.start(home);
        return next(home, RouterActivity.class);
    }
}
