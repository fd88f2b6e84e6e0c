package com.fendatro.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The account names found for a phone or an ID card.
 */
public class SearchAccount {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<String> userList = new ArrayList<>();

        public List<String> getUserList() {
            return userList;
        }
    }
}
