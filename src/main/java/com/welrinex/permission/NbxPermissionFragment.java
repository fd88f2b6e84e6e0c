package com.welrinex.permission;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.fendatro.advert.common.util.log.Log;

/**
 * Headless fragment that asks the system for the given permissions. Each answer is recorded in the
 * "nbx_permission" preferences (a denial also sets "nbx_deny_permission"), then the fragment
 * removes itself. With fromDescView the answers go one by one to
 * NbxPermissionUtils.userAgreePermission (the explanatory view asked for that permission);
 * otherwise the whole request's callback runs once.
 */
public class NbxPermissionFragment extends Fragment {
    public static final String FRAGMENT_TAG = "nbx_permission_fragment";

    private static final String ARG_FROM_DESC_VIEW = "from_desc_view";
    private static final String ARG_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 100;

    public static NbxPermissionFragment newInstance(boolean fromDescView, String[] permissions) {
        NbxPermissionFragment fragment = new NbxPermissionFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_DESC_VIEW, fromDescView);
        args.putStringArray(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created fragment still waits for the answer to the first request.
        if (savedInstanceState == null) {
            requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean fromDescView = getArguments().getBoolean(ARG_FROM_DESC_VIEW);
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i("nbx", permissions[i] + " system result:" + granted);
            NbxSharedPreferencesUtils.setParam(getActivity(), "nbx_permission", permissions[i], granted);
            if (!granted) {
                NbxSharedPreferencesUtils.setParam(getActivity(), "nbx_permission", "nbx_deny_permission", true);
            }
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }

        if (fromDescView) {
            for (int i = 0; i < permissions.length; i++) {
                NbxPermissionUtils.getInstance().userAgreePermission(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            NbxPermissionUtils.RequestPermissionCallback callback =
                    NbxPermissionUtils.getInstance().getAllPermissionAgreeCallback();
            if (callback != null) {
                callback.onRequestPermissionCallback();
            }
        }
    }
}
