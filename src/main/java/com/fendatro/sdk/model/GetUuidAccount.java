package com.fendatro.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the server knows for this device.
 */
public class GetUuidAccount {
    private List<LoginInfo> lists = new ArrayList<>();

    public List<LoginInfo> getLists() {
        return lists;
    }
}
