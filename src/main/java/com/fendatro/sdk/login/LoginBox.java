package com.fendatro.sdk.login;

/**
 * An account to save: name, password, the way it logged in and its icon.
 */
public class LoginBox {
    private String account;
    private String password;
    private String loginWay;
    private int iconId;

    public LoginBox(String account, String password, String loginWay, int iconId) {
        this.account = account;
        this.password = password;
        this.loginWay = loginWay;
        this.iconId = iconId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getLoginWay() {
        return loginWay;
    }

    public int getIconId() {
        return iconId;
    }
}
