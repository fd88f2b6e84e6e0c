package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved accounts, oldest first, as one JSON list in a preferences file. The last entry is the
 * account that logged in last.
 */
public class LoginInfoUtils {
    private static final String FILE_NAME = "fendatro_login_info";
    private static final String KEY = "accounts";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A new, changeable list each time; empty when nothing is saved.
     */
    public static List<LoginInfo> getLoginInfoFormCache() {
        LoginInfo[] saved = JsonUtils.fromJson(getPreferences(BaseInfo.gContext).getString(KEY, null), LoginInfo[].class);
        return saved == null ? new ArrayList<LoginInfo>() : new ArrayList<>(Arrays.asList(saved));
    }

    /**
     * An empty LoginInfo (no login way, icon 0) when the account is not saved.
     */
    public static LoginInfo getLoginInfoMatchedInCatch(String account) {
        for (LoginInfo info : getLoginInfoFormCache()) {
            if (info.getU().equals(account)) {
                return info;
            }
        }
        return new LoginInfo();
    }

    /**
     * Saves the account, replacing an entry of the same name. With isLast it becomes the last
     * login; otherwise it keeps its place.
     */
    public static void saveLoginInfoToCache(Context context, LoginBox box, boolean isLast) {
        List<LoginInfo> list = getLoginInfoFormCache();
        int index = indexOf(list, box.getAccount());
        if (index >= 0) {
            list.remove(index);
        }
        LoginInfo info = new LoginInfo(box.getAccount(), box.getPassword(), box.getLoginWay(), box.getIconId());
        if (isLast || index < 0) {
            list.add(info);
        } else {
            list.add(index, info);
        }
        save(context, list);
    }

    public static void delAccountFormCatch(Context context, String account) {
        List<LoginInfo> list = getLoginInfoFormCache();
        int index = indexOf(list, account);
        if (index >= 0) {
            list.remove(index);
            save(context, list);
        }
    }

    /**
     * The last entry of the list, or an empty LoginInfo when there is none.
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return new LoginInfo();
        }
        return list.get(list.size() - 1);
    }

    private static int indexOf(List<LoginInfo> list, String account) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getU().equals(account)) {
                return i;
            }
        }
        return -1;
    }

    private static void save(Context context, List<LoginInfo> list) {
        getPreferences(context).edit().putString(KEY, JsonUtils.toJson(list)).apply();
    }
}
