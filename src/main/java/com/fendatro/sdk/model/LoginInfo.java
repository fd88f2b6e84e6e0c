package com.fendatro.sdk.model;

/**
 * A saved account: u is the name, p the password, with the way it logged in and its icon.
 */
public class LoginInfo {
    private String u;
    private String p;
    private String loginWay;
    private int iconId;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p, String loginWay, int iconId) {
        this.u = u;
        this.p = p;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}
