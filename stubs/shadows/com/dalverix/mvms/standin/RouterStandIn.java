// Stands in for the 4G router that the native MsNdk library (libMsNdk) configured, reachable at
// the gateway of the phone's Wi-Fi.
package com.dalverix.mvms.standin;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.dalverix.mvms.local.table.RouterDeviceInfo;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.local.table.RouterSimInfo;
import com.dalverix.mvms.local.table.RouterWanInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * The 4G router behind every router* native of MsNdkCtrl. It answers at the gateway of the
 * phone's Wi-Fi (the DHCP gateway Android reports, as RouterSettingFragment reads it), accepts its
 * admin login, keeps the internet mode, SIM and WAN settings, and serves the devices on its LAN,
 * described by the class-path file /standin-router.json. Calls are synchronous: each fills the
 * passed object by field and returns its ret (0 done, -1 refused, -2 router not reachable or not
 * logged in).
 */
public final class RouterStandIn {

    private static final String USER = "admin";
    private static final String PASSWORD = "admin";

    /** Address the app logged in at; null until a login succeeds. */
    private static String host;
    /** Internet mode set by routerSetLinkFailoverInfo: 0 SIM first, 1 WAN first. */
    private static int mode;
    private static boolean wanPort;
    private static boolean simSet;
    private static boolean wanSet;
    private static RouterSimInfo sim = new RouterSimInfo();
    private static RouterWanInfo wan = new RouterWanInfo(1, "WAN", "", "", "", 1, 1500, "", "", 1);
    private static List<RouterDeviceInfo> lan;
    private static final Set<String> access = new HashSet<>();

    private RouterStandIn() {
    }

    /**
     * Back to factory state, logged out. For tests.
     */
    public static synchronized void reset() {
        host = null;
        mode = 0;
        wanPort = simSet = wanSet = false;
        sim = new RouterSimInfo();
        wan = new RouterWanInfo(1, "WAN", "", "", "", 1, 1500, "", "", 1);
        lan = null;
        access.clear();
    }

    public static synchronized int routerLogin(String host, String userName, String password,
                                               RouterResponseInfo responseInfo) {
        int ret = !gateway().equals(host) ? -2 : USER.equals(userName) && PASSWORD.equals(password) ? 0 : -1;
        if (ret == 0) {
            RouterStandIn.host = host;
        }
        responseInfo.setRet(ret);
        return ret;
    }

    /**
     * The link in use: the one the internet mode prefers when it is set up, else the other.
     */
    public static synchronized int routerGetLinkFailoverInfo(RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            boolean onWan = wanSet && (mode == 1 || !simSet);
            responseInfo.setWanCurrent(onWan ? 1 : 0);
            responseInfo.setSim1Current(!onWan && simSet && sim.getSimId() == 0 ? 1 : 0);
            responseInfo.setSim2Current(!onWan && simSet && sim.getSimId() == 1 ? 1 : 0);
        }
        responseInfo.setRet(ret);
        return ret;
    }

    public static synchronized int routerSetLinkFailoverInfo(int enable, RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            mode = enable;
        }
        responseInfo.setRet(ret);
        return ret;
    }

    public static synchronized int routerGetCellularInfo(RouterSimInfo simInfo) {
        int ret = online();
        if (ret == 0) {
            copy(sim, simInfo);
        }
        simInfo.setRet(ret);
        return ret;
    }

    public static synchronized int routerSetCellularInfo(RouterSimInfo simInfo) {
        int ret = online();
        if (ret == 0) {
            copy(simInfo, sim);
            simSet = true;
        }
        simInfo.setRet(ret);
        return ret;
    }

    /**
     * Switches the LAN/WAN port to WAN; isChangeToWan tells whether it was LAN until now.
     */
    public static synchronized int routerSetPortInfoToWan(RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            responseInfo.setIsChangeToWan(wanPort ? 0 : 1);
            wanPort = true;
        }
        responseInfo.setRet(ret);
        return ret;
    }

    public static synchronized int routerGetWanInfo(RouterWanInfo wanInfo) {
        int ret = online();
        if (ret == 0) {
            copy(wan, wanInfo);
        }
        wanInfo.setRet(ret);
        return ret;
    }

    /**
     * Refused (-1) while the port is still a LAN port.
     */
    public static synchronized int routerSetWanInfo(RouterWanInfo wanInfo) {
        int ret = online() != 0 ? -2 : wanPort ? 0 : -1;
        if (ret == 0) {
            copy(wanInfo, wan);
            wanSet = true;
        }
        wanInfo.setRet(ret);
        return ret;
    }

    /**
     * devicesArr: every device on the router's LAN.
     */
    public static synchronized int routerGetAllDiscoveryDevices(RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            ArrayList<RouterDeviceInfo> list = new ArrayList<>();
            for (RouterDeviceInfo d : lan()) {
                list.add((RouterDeviceInfo) d.clone());
            }
            set(responseInfo, "devicesArr", list);
        }
        responseInfo.setRet(ret);
        return ret;
    }

    /**
     * accessDevicesArr: the LAN devices given internet access.
     */
    public static synchronized int routerGetAccessDevices(RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            ArrayList<RouterDeviceInfo> list = new ArrayList<>();
            for (RouterDeviceInfo d : lan()) {
                if (access.contains(d.getMacaddress())) {
                    list.add((RouterDeviceInfo) d.clone());
                }
            }
            set(responseInfo, "accessDevicesArr", list);
        }
        responseInfo.setRet(ret);
        return ret;
    }

    /**
     * Gives these LAN devices access; refused (-1) when a MAC is not on the LAN.
     */
    public static synchronized int routerSetAccessDevice(String[] macs, RouterResponseInfo responseInfo) {
        int ret = online();
        for (int i = 0; ret == 0 && i < macs.length; i++) {
            ret = device(macs[i]) == null ? -1 : 0;
        }
        if (ret == 0) {
            access.addAll(Arrays.asList(macs));
        }
        responseInfo.setRet(ret);
        return ret;
    }

    public static synchronized int routerDelAccessDevice(String[] macs, RouterResponseInfo responseInfo) {
        int ret = online();
        if (ret == 0) {
            access.removeAll(Arrays.asList(macs));
        }
        responseInfo.setRet(ret);
        return ret;
    }

    /**
     * Sets the address of the LAN device with this MAC; its own user name and password must be
     * given (-1 otherwise, -3 no such or inactive device).
     */
    public static synchronized int routerSetDeviceInfo(RouterDeviceInfo deviceInfo) {
        int ret = online();
        RouterDeviceInfo d = ret == 0 ? device(deviceInfo.getMacaddress()) : null;
        if (ret == 0 && (d == null || d.getActivestatus() == 0)) {
            ret = -3;
        } else if (ret == 0 && !(d.getUsername().equals(deviceInfo.getUsername())
                && d.getPassword().equals(deviceInfo.getPassword()))) {
            ret = -1;
        } else if (ret == 0) {
            d.setIpaddress(deviceInfo.getIpaddress());
            d.setNetmask(deviceInfo.getNetmask());
            d.setGateway(deviceInfo.getGateway());
        }
        deviceInfo.setRet(ret);
        return ret;
    }

    /**
     * The Wi-Fi's DHCP gateway as dotted text (low byte first, as Android stores it), or "" when
     * there is none.
     */
    private static String gateway() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        int g = dhcp == null ? 0 : dhcp.gateway;
        return g == 0 ? "" : (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >> 24 & 0xff);
    }

    /**
     * 0 while logged in and the phone is still on the router's network, else -2.
     */
    private static int online() {
        return host != null && host.equals(gateway()) ? 0 : -2;
    }

    /**
     * The LAN devices, read once from /standin-router.json; the router hands out addresses in its
     * own /24 to those without one.
     */
    private static List<RouterDeviceInfo> lan() {
        if (lan == null) {
            lan = new ArrayList<>();
            String prefix = host.substring(0, host.lastIndexOf('.') + 1);
            try (InputStream in = RouterStandIn.class.getResourceAsStream("/standin-router.json")) {
                JSONArray list = in == null ? new JSONArray()
                        : new JSONArray(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    RouterDeviceInfo d = new RouterDeviceInfo();
                    d.setIpaddress(prefix + (100 + i));
                    d.setNetmask("255.255.255.0");
                    d.setGateway(host);
                    for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        set(d, key, item.get(key));
                    }
                    lan.add(d);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return lan;
    }

    private static RouterDeviceInfo device(String mac) {
        for (RouterDeviceInfo d : lan()) {
            if (d.getMacaddress().equals(mac)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Copies the fields of from into the same-named fields of to, as the native code filled the
     * app's objects field by field.
     */
    private static void copy(Object from, Object to) {
        try {
            for (Field f : from.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    set(to, f.getName(), f.get(from));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes one field of an object of the app, also one without a setter (such as the device
     * lists of RouterResponseInfo), as the native code did through JNI.
     */
    static void set(Object to, String name, Object value) {
        try {
            Field f = to.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(to, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
