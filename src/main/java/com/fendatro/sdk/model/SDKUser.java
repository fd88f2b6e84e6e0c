/*
 * Holds the logged-in player's id, name and token, set once through the constructor; no setter
 * changes them afterwards.
 */
package com.fendatro.sdk.model;

/**
 * The logged-in player.
 */
public class SDKUser {
    private String userID;
    private String username;
    private String token;

    public SDKUser(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
