/*
 * Holds settings for two SIM slots side by side, each field name ending in 1 or 2 for its slot,
 * plus simId and a result code ret. The no-arg constructor sets every String to an empty string
 * and every int to 0, so no getter returns null until a setter or the full constructor passes one
 * in. The full constructor assigns every field except ret, which stays 0. Beyond storing and
 * returning values, the class has no logic.
 */
package com.dalverix.mvms.local.table;

public class RouterSimInfo {
    /**
     * Neither constructor sets this field and nothing here compares it, so it stays 0 until setRet
     * is called.
     */
    private int ret;
    /**
     * Stored as given; nothing here ties it to the 1 or 2 suffix of the paired fields, so any int
     * is accepted.
     */
    private int simId;
    private String apn1;
    private String apn2;
    private String username1;
    private String username2;
    private String password1;
    private String password2;
    private String pinCode1;
    private String pinCode2;
    private String accessNumber1;
    private String accessNumber2;
    /**
     * These type codes are kept as passed in; the class neither checks nor maps them, and 0 is the
     * default from the no-arg constructor.
     */
    private int authenticationType1;
    private int authenticationType2;
    private int networkType1;
    private int networkType2;
    private String smsCenter1;
    private String smsCenter2;

    public RouterSimInfo() {
        super();
        simId = 0;
        apn1 = "";
        apn2 = "";;
        username1 = "";
        username2 = "";
        password1 = "";
        password2 = "";
        pinCode1 = "";;
        pinCode2 = "";;
        accessNumber1 = "";;
        accessNumber2 = "";;
        authenticationType1 = 0;
        authenticationType2 = 0;
        networkType1 = 0;
        networkType2 = 0;
        smsCenter1 = "";;
        smsCenter2 = "";;
    }

    public String getAccessNumber1() {
        return accessNumber1;
    }

    public String getAccessNumber2() {
        return accessNumber2;
    }

    public String getApn1() {
        return apn1;
    }

    public String getApn2() {
        return apn2;
    }

    public int getAuthenticationType1() {
        return authenticationType1;
    }

    public int getAuthenticationType2() {
        return authenticationType2;
    }

    public int getNetworkType1() {
        return networkType1;
    }

    public int getNetworkType2() {
        return networkType2;
    }

    public String getPassword1() {
        return password1;
    }

    public String getPassword2() {
        return password2;
    }

    public String getPinCode1() {
        return pinCode1;
    }

    public String getPinCode2() {
        return pinCode2;
    }

    public int getRet() {
        return ret;
    }

    public int getSimId() {
        return simId;
    }

    public String getSmsCenter1() {
        return smsCenter1;
    }

    public String getSmsCenter2() {
        return smsCenter2;
    }

    public String getUsername1() {
        return username1;
    }

    public String getUsername2() {
        return username2;
    }

    public void setAccessNumber1(String accessNumber1) {
        this.accessNumber1 = accessNumber1;
    }

    public void setAccessNumber2(String accessNumber2) {
        this.accessNumber2 = accessNumber2;
    }

    public void setApn1(String apn1) {
        this.apn1 = apn1;
    }

    public void setApn2(String apn2) {
        this.apn2 = apn2;
    }

    public void setAuthenticationType1(int authenticationType1) {
        this.authenticationType1 = authenticationType1;
    }

    public void setAuthenticationType2(int authenticationType2) {
        this.authenticationType2 = authenticationType2;
    }

    public void setNetworkType1(int networkType1) {
        this.networkType1 = networkType1;
    }

    public void setNetworkType2(int networkType2) {
        this.networkType2 = networkType2;
    }

    public void setPassword1(String password1) {
        this.password1 = password1;
    }

    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    public void setPinCode1(String pinCode1) {
        this.pinCode1 = pinCode1;
    }

    public void setPinCode2(String pinCode2) {
        this.pinCode2 = pinCode2;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setSimId(int simId) {
        this.simId = simId;
    }

    public void setSmsCenter1(String smsCenter1) {
        this.smsCenter1 = smsCenter1;
    }

    public void setSmsCenter2(String smsCenter2) {
        this.smsCenter2 = smsCenter2;
    }

    public void setUsername1(String username1) {
        this.username1 = username1;
    }

    public void setUsername2(String username2) {
        this.username2 = username2;
    }


    /**
     * The parameters come in positional pairs, slot 1 then slot 2 for each setting. Swapping two
     * String arguments still compiles and stores values in the wrong slot. Null arguments are
     * stored as null, unlike the empty-string defaults of the no-arg constructor.
     */
    public RouterSimInfo(int simId, String apn1, String apn2, String username1, String username2, String password1, String password2, String pinCode1, String pinCode2, String accessNumber1, String accessNumber2, int authenticationType1, int authenticationType2, int networkType1, int networkType2, String smsCenter1, String smsCenter2) {
        this.simId = simId;
        this.apn1 = apn1;
        this.apn2 = apn2;
        this.username1 = username1;
        this.username2 = username2;
        this.password1 = password1;
        this.password2 = password2;
        this.pinCode1 = pinCode1;
        this.pinCode2 = pinCode2;
        this.accessNumber1 = accessNumber1;
        this.accessNumber2 = accessNumber2;
        this.authenticationType1 = authenticationType1;
        this.authenticationType2 = authenticationType2;
        this.networkType1 = networkType1;
        this.networkType2 = networkType2;
        this.smsCenter1 = smsCenter1;
        this.smsCenter2 = smsCenter2;
    }
}
