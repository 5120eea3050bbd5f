/*
 * Keeps one WAN connection's settings: a connection type, an index, IPv4 address, netmask and
 * gateway, two DNS servers, an MTU, two int flags and a result code ret. The no-arg constructor
 * gives empty strings and zeros, and the field constructor sets everything but ret.
 */
package com.dalverix.mvms.local.table;

public class RouterWanInfo {
    private int ret;
    private int connectType;
    private String index;
    private String ipv4Address;
    private String netmask;
    private String ipv4Gateway;
    /**
     * Kept as an int even though its getter is named isDhcp_usePeerDNS; the getter returns the raw
     * number, so callers compare it themselves.
     */
    private int dhcp_usePeerDNS;
    /**
     * Any int is accepted, including 0 and negatives; 0 is the no-arg default.
     */
    private int mtu;
    private String primaryDNS;
    private String secondaryDNS;
    /**
     * Follows the same pattern as dhcp_usePeerDNS: isNat returns the stored int, not a boolean.
     */
    private int nat;

    public RouterWanInfo() {
        super();
        connectType = 0;
        index = "";
        ipv4Address = "";
        netmask = "";
        ipv4Gateway = "";
        dhcp_usePeerDNS = 0;
        mtu = 0;
        primaryDNS = "";
        secondaryDNS = "";
        nat = 0;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getIndex() {
        return index;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }

    public String getIpv4Gateway() {
        return ipv4Gateway;
    }

    public int getMtu() {
        return mtu;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getPrimaryDNS() {
        return primaryDNS;
    }

    public int getRet() {
        return ret;
    }

    public String getSecondaryDNS() {
        return secondaryDNS;
    }

    public int isDhcp_usePeerDNS() {
        return dhcp_usePeerDNS;
    }

    public int isNat() {
        return nat;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDhcp_usePeerDNS(int dhcp_usePeerDNS) {
        this.dhcp_usePeerDNS = dhcp_usePeerDNS;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIpv4Address(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public void setIpv4Gateway(String ipv4Gateway) {
        this.ipv4Gateway = ipv4Gateway;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setNat(int nat) {
        this.nat = nat;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public void setPrimaryDNS(String primaryDNS) {
        this.primaryDNS = primaryDNS;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSecondaryDNS(String secondaryDNS) {
        this.secondaryDNS = secondaryDNS;
    }


    /**
     * ret is not a parameter and stays 0; null String arguments are stored as null, unlike the
     * empty-string defaults of the no-arg constructor.
     */
    public RouterWanInfo(int connectType, String index, String ipv4Address, String netmask, String ipv4Gateway, int dhcp_usePeerDNS, int mtu, String primaryDNS, String secondaryDNS, int nat) {
        this.connectType = connectType;
        this.index = index;
        this.ipv4Address = ipv4Address;
        this.netmask = netmask;
        this.ipv4Gateway = ipv4Gateway;
        this.dhcp_usePeerDNS = dhcp_usePeerDNS;
        this.mtu = mtu;
        this.primaryDNS = primaryDNS;
        this.secondaryDNS = secondaryDNS;
        this.nat = nat;
    }
}
