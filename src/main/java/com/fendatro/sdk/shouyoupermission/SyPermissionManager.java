/*
 * Decides whether the app still needs storage and phone-state permissions and, if so, asks for
 * them. isRequestPermissons refreshes the list of ungranted permissions. On Android M or later it
 * then requests the whole set through the fragment if one is given, or else through the activity,
 * and returns true only when a request went out. Below M, or when every permission is already
 * granted, it returns false. The result arrives in the caller's permission callback with request
 * code 1, since this class's own result method has an empty body.
 */
package com.fendatro.sdk.shouyoupermission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fendatro.advert.common.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public class SyPermissionManager {

    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private String[] requestPermission = new String[]{
    };

    private List<String> unGrantedPermissionList = new ArrayList();

    private static SyPermissionManager inStance;

    public static SyPermissionManager getDefault() {
        if (inStance == null) {
            synchronized (SyPermissionManager.class) {
                inStance = new SyPermissionManager();
            }
        }
        return inStance;
    }


    private void initUnGrantedList(Context context) {
        // Clearing first means each call reflects the current grants, so a permission granted
        // since the last call is no longer listed.
        unGrantedPermissionList.clear();
        for (int i = 0; i < this.permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, this.permissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(this.permissions[i]);
            }
        }
    }

    public boolean isRequestPermissons(Activity activity, Fragment fragment) {

        initUnGrantedList(activity);

        // Before M, permissions are granted at install time, so there is nothing to ask for at run
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList.size() == 0) {
                return false;
            } else {
                if (fragment != null) {
                    fragment.requestPermissions(permissions, 1);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, 1);
                }
                return true;
            }
        } else {
            return false;
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
