/*
 * Holds one permission entry from the config: the permission name, a title, a description, a
 * notice text and whether the entry is required. It can be built empty, from explicit values or
 * from one JSON object of the config's list. Every field is mutable through setters, so callers
 * such as NbxPermissionUtils can rename an entry or clear its require flag in place after loading.
 */
package com.welrinex.permission;

import java.io.Serializable;

import org.json.JSONObject;

public class NbxPermissionBean implements Serializable {
    private String permission;
    private String title;
    private String desc;
    private String notice;
    private boolean require;

    /**
     * Leaves every string field null and require false until the setters are called.
     */
    public NbxPermissionBean() {
    }

    public NbxPermissionBean(String permission, String title, String desc, String notice, boolean require) {
        this.permission = permission;
        this.title = title;
        this.desc = desc;
        this.notice = notice;
        this.require = require;
    }

    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESC = "desc";
    private static final String KEY_NOTICE = "notice";
    private static final String KEY_REQUIRE = "require";

    /**
     * Missing keys give an empty string for the text fields and false for require, as optString
     * and optBoolean do, so an entry without a "permission" key still has a non-null name.
     */
    public NbxPermissionBean(JSONObject jsonObject) {
        this.permission = jsonObject.optString(KEY_PERMISSION);
        this.title = jsonObject.optString(KEY_TITLE);
        this.desc = jsonObject.optString(KEY_DESC);
        this.notice = jsonObject.optString(KEY_NOTICE);
        this.require = jsonObject.optBoolean(KEY_REQUIRE);
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    public String getDesc() {
        return desc;
    }

    public String getNotice() {
        return notice;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequire() {
        return require;
    }

    /**
     * Used when the request flow logs each pending entry, so every field appears in the log
     * output.
     */
    @Override
    public String toString() {
        return "NbxPermissionBean{" +
                "permission='" + permission + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", notice='" + notice + '\'' +
                ", require=" + require +
                '}';
    }
}
