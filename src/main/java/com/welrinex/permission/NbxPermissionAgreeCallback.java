package com.welrinex.permission;

/**
 * Told the answer for one permission, from the permission view or the permission fragment.
 */
public interface NbxPermissionAgreeCallback {
    void userAgreePermission(String permission, boolean permissionResult);
}
