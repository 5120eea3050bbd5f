/*
 * Holds one user's account and session details as a mutable bean: two numeric handles, identity
 * strings, a password, two tokens, and location and login-time text. The two full constructors
 * differ only in whether telphone, company and locale are supplied, and the no-argument
 * constructor leaves everything at defaults. Single-field getters and setters cover the rest, and
 * toString renders all fifteen fields into one line.
 */
package com.dalverix.mvms.local.table;

public class UserInfo {
    /**
     * id is boxed so it can stay null until assigned, while centerHandle and subHandle are
     * primitive and default to 0.
     */
    private Long id;
    private int centerHandle;
    private int subHandle;
    private String username;
    private String nickname;
    private String email;
    private String password;
    private String token;
    private String refreshToken;
    private String telphone;
    private String company;
    private String locale;
    private String region;
    private String url;
    /**
     * logintime is kept as text and never parsed here, so its format is whatever the caller
     * stores.
     */
    private String logintime;

    /**
     * This twelve-argument form skips telphone, company and locale, which stay null, so toString
     * shows them as 'null' until their setters are called. Its parameters run region, url,
     * logintime right after refreshToken. The fifteen-argument form puts telphone, company and
     * locale in between, so switching constructors means re-checking the argument order.
     */
    public UserInfo(Long id, int centerHandle, int subHandle, String username, String nickname, String email, String password, String token, String refreshToken,
                    String region, String url, String logintime) {
        this.id = id;
        this.centerHandle = centerHandle;
        this.subHandle = subHandle;
        this.username = username;
        this.nickname = nickname;
        this.email = email;
        this.password = password;
        this.token = token;
        this.refreshToken = refreshToken;
        this.region = region;
        this.url = url;
        this.logintime = logintime;
    }

    public int getCenterHandle() {
        return centerHandle;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public Long getId() {
        return id;
    }

    public String getLocale() {
        return locale;
    }

    public String getLogintime() {
        return logintime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRegion() {
        return region;
    }

    public int getSubHandle() {
        return subHandle;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setCenterHandle(int centerHandle) {
        this.centerHandle = centerHandle;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSubHandle(int subHandle) {
        this.subHandle = subHandle;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Wraps every String field, and even the two int handles, in single quotes; only id is left
     * unquoted. A null field appears as the text null inside quotes. With id 7, centerHandle 2,
     * subHandle left at 0 and username demo, the output begins UserInfo{id=7, centerHandle='2',
     * subHandle='0', username='demo'. The password and both tokens appear verbatim.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", centerHandle='" + centerHandle + '\'' +
                ", subHandle='" + subHandle + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", token='" + token + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", telphone='" + telphone + '\'' +
                ", company='" + company + '\'' +
                ", locale='" + locale + '\'' +
                ", region='" + region + '\'' +
                ", url='" + url + '\'' +
                ", logintime='" + logintime + '\'' +
                '}';
    }

    /**
     * Assigns all fifteen fields in declaration order, which is also the order toString prints
     * them.
     */
    public UserInfo(Long id, int centerHandle, int subHandle, String username, String nickname, String email, String password, String token, String refreshToken,
                    String telphone, String company, String locale, String region, String url, String logintime) {
        this.id = id;
        this.centerHandle = centerHandle;
        this.subHandle = subHandle;
        this.username = username;
        this.nickname = nickname;
        this.email = email;
        this.password = password;
        this.token = token;
        this.refreshToken = refreshToken;
        this.telphone = telphone;
        this.company = company;
        this.locale = locale;
        this.region = region;
        this.url = url;
        this.logintime = logintime;
    }

    /**
     * Leaves id and every String field null and both handles 0.
     */
    public UserInfo() {
    }
}
