/*
 * Loads a JSON list of permission entries from an asset file, drops those already granted or
 * flagged in the "nbx_permission" shared preferences, and then either shows an explanation view
 * for one entry at a time or asks for the remaining runtime permissions through a headless
 * fragment. requestPermission runs init and picks the path from the style's ordinal;
 * userAgreePermission receives each entry's result, runs NbxPretendAction, and then shows the next
 * entry or fires the completion callback. All state lives on one singleton, so requestPermission
 * must run before userAgreePermission, and each new request replaces the list, activity and
 * callback of the previous one.
 */
package com.welrinex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NbxPermissionUtils implements NbxPermissionAgreeCallback {
    private FragmentManager fragmentManager;
    private Fragment permissionFragment;
    private List<NbxPermissionBean> permissionBeanList;
    private Activity mActivity;
    private RequestPermissionCallback requestPermissionCallback;
    /**
     * Static and overwritten by every requestPermission call; its ordinal compared with NoDesc
     * decides between explanation views and the headless request.
     */
    public static NbxStyle nbxStyle = null;

    private static volatile NbxPermissionUtils instance;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the second null check inside the lock stops two threads from both creating one.
     */
    @Keep
    public static NbxPermissionUtils getInstance() {
        if (instance == null) {
            synchronized (NbxPermissionUtils.class) {
                if (instance == null) {
                    instance = new NbxPermissionUtils();
                }
            }
        }
        return instance;
    }

    private NbxPermissionUtils() {
        Log.i("nbx", "NbxPermissionUtils version:1.5");
    }

    /**
     * 初始化方法
     *
     * @param activity
     */
    private void init(Activity activity, String configPath) {
        // Stays empty when the asset is missing or the JSON fails to parse, in which case the
        // exception is printed and swallowed and permissionBeanList ends up empty too; entries
        // parsed before a JSONException are kept.
        List<NbxPermissionBean> configPermissionList = new ArrayList<>();
        if (NbxUtils.isFileExistInAssets(activity, configPath)) {
            String configJson = NbxUtils.readFromAssets(activity, configPath);
            try {
                //传值一个json
                JSONObject jsonObject = new JSONObject(configJson);
                JSONArray permissions = jsonObject.getJSONArray(KEY_PERMISSIONS);
                //构建对象
                for (int i = 0; i < permissions.length(); i++) {
                    JSONObject permission = (JSONObject) permissions.get(i);
                    NbxPermissionBean nbxPermissionBean = new NbxPermissionBean(permission);
                    configPermissionList.add(nbxPermissionBean);
                }
                Log.i("nbx", "read permission config from assets");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //Android 10 及以上不请求 READ_PHONE_STATE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Matches by substring, so any entry whose name contains READ_PHONE_STATE is renamed
            // with the nbx_ prefix and made optional; the filter below then treats it as a
            // preference-only entry and the headless request skips it.
            for (NbxPermissionBean bean : configPermissionList) {
                if (bean.getPermission().contains(Manifest.permission.READ_PHONE_STATE)) {
                    bean.setPermission("nbx_" + Manifest.permission.READ_PHONE_STATE);
                    bean.setRequire(false);
                    Log.i("nbx", "dont request READ_PHONE_STATE permission on system which > 29");
                }
            }
        }

        permissionBeanList = new ArrayList<>();
        for (NbxPermissionBean bean : configPermissionList) {
            String permission = bean.getPermission();
            // Names with the nbx_ prefix are not checked against the system; they stay only while
            // both the plain flag and its "_noask" flag are false. Other names stay only while
            // ungranted and not flagged.
            if (permission.startsWith("nbx_")) {
                if (!NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", permission) &&
                        !NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", permission + "_noask")) {
                    permissionBeanList.add(bean);
                }
            } else {
                if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED &&
                        !NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", permission)) {
                    permissionBeanList.add(bean);
                }
            }
        }
        // Kept for the headless request path, which adds its fragment through this manager.
        fragmentManager = activity.getFragmentManager();
    }

    /**
     * 开始请求权限
     */
    @Keep
    public void requestPermission(Activity activity, String configPath, boolean allPermissionRequest, NbxStyle mNbxStyle, RequestPermissionCallback requestPermissionCallback) {
        nbxStyle = mNbxStyle;
        mActivity = activity;
        init(activity, configPath);
        setRequestPermissionCallback(requestPermissionCallback);
        // With allPermissionRequest false the list is still built, but the callback fires at once
        // and nothing is shown or requested.
        if (!allPermissionRequest) {
            requestPermissionCallback.onRequestPermissionCallback();
            return;
        }
        for (NbxPermissionBean bean : permissionBeanList) {
            Log.i("nbx", "request permission:" + bean.toString());
        }
        // Styles ordered after NoDesc show only the first entry here; each later entry is shown
        // from userAgreePermission, and an empty list completes immediately.
        if (nbxStyle.ordinal() > NbxStyle.NoDesc.ordinal()) {
            //隐私弹窗样式
            if (permissionBeanList.size() > 0) {
                NbxViewControl.getInstance().showPermissionView(activity, permissionBeanList.get(0));
            } else {
                requestPermissionCallback.onRequestPermissionCallback();
            }
            return;
        }

        //无页面请求权限样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", "nbx_deny_permission")) {
            ArrayList<String> permissionTmp = new ArrayList<>();
            for (NbxPermissionBean nbxPermissionBean : permissionBeanList) {
                // Prefixed names are not real system permissions, so they cannot go into a runtime
                // request.
                if (!nbxPermissionBean.getPermission().startsWith("nbx_")) {
                    permissionTmp.add(nbxPermissionBean.getPermission());
                }
            }
            boolean needRequestPermission = false;
            // An empty permissionTmp leaves the flag false, so a list holding only nbx_ entries
            // completes without adding the fragment.
            for (int i = 0; i < permissionTmp.size(); i++) {
                if (ActivityCompat.checkSelfPermission(activity,
                        permissionTmp.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermission = true;
                    break;
                }
            }
            if (needRequestPermission) {
                permissionFragment = NbxPermissionFragment.newInstance(false,
                        permissionTmp.toArray(new String[0]));
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(permissionFragment, NbxPermissionFragment.FRAGMENT_TAG);
                // commitNowAllowingStateLoss attaches the fragment synchronously; below API 24 the
                // commit is followed by executePendingTransactions for the same effect, and both
                // variants still commit after the activity has saved its state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    transaction.commitNowAllowingStateLoss();
                } else {
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            } else {
                requestPermissionCallback.onRequestPermissionCallback();
            }
        } else {
            requestPermissionCallback.onRequestPermissionCallback();
        }

    }

    private void setRequestPermissionCallback(RequestPermissionCallback callback) {
        this.requestPermissionCallback = callback;
    }

    @Override
    public void userAgreePermission(String permission, boolean permissionResult) {
        //处理权限OK时的动作
        Log.i("nbx", permission + " result:" + permissionResult);
        // The side action runs before advancing, and it does nothing for a denied result.
        NbxPretendAction.handlePermissionResult(mActivity, permission, permissionResult);
        // Ends as one past the last matching entry, or -1 with no match. With entries A, B, C: a
        // result for B gives 2 and shows C; a result for C gives 3, equal to the size, so the
        // callback fires; an unknown name gives -1 and also fires it.
        int index = -1;
        for (int i = 0; i < permissionBeanList.size(); i++) {
            if (permission.equals(permissionBeanList.get(i).getPermission())) {
                index = i + 1;
            }
        }
        if (index >= 0 && index < permissionBeanList.size()) {
            NbxViewControl.getInstance().showPermissionView(mActivity, permissionBeanList.get(index));
        } else if (requestPermissionCallback != null) {
            requestPermissionCallback.onRequestPermissionCallback();
        }
    }

    private static final String KEY_PERMISSIONS = "permissions";

    @Keep
    public interface RequestPermissionCallback {
        @Keep
        void onRequestPermissionCallback();
    }

    /**
     * 展示用户协议的弹出框
     *
     * @param title
     * @param content
     */
    @Keep
    public void showProtectView(Activity activity, String title, String content, String policyUrl, String userUrl,
                                NbxPermissionUtils.OnProtectedUserListener listener) {
        NbxViewControl.getInstance().showProtectView(activity, title, content, policyUrl, userUrl, listener);
    }

    @Keep
    public interface OnProtectedUserListener extends Serializable {
        /**
         * 用户同意回调
         */
        void onProtected();
    }

    /**
     * Clears this permission's flag and the global deny flag, so the next requestPermission can
     * list the entry again and the headless path is no longer skipped.
     */
    public void cleanPermissionFlag(Context context, String permission) {
        NbxSharedPreferencesUtils.setParam(context, "nbx_permission", permission, false);
        NbxSharedPreferencesUtils.setParam(context, "nbx_permission", "nbx_deny_permission", false);
    }

    /**
     * Returns the callback stored by the last requestPermission call, or null before any call.
     */
    public RequestPermissionCallback getAllPermissionAgreeCallback() {
        return requestPermissionCallback;
    }

}
