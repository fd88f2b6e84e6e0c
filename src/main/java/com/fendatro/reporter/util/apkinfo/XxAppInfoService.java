/*
 * Collects details of each installed app without FLAG_SYSTEM and delivers the list to a
 * PkgSizeCallback. A caller gets the singleton, calls init with a context and callback, then calls
 * getAppInfoSync, or getAppInfosAsync to run it on a new thread. On Android O and later, each
 * app's size is its APK file size in KB, and the callback fires right after the loop. Below O,
 * each app goes to queryPacakgeSize, which asks the hidden getPackageSizeInfo method for cache,
 * data and code size. Each result then passes through addDone, whose counter fires the callback
 * once all apps have reported.
 */
package com.fendatro.reporter.util.apkinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描系统里面安装的非系统应用信息
 */
public class XxAppInfoService {
    /**
     * Reset by init and filled either by getAppInfoSync or by the size observers through addDone.
     */
    private List<AppInfo> appInfos;
    private Context context;

    private static XxAppInfoService mInstance;
    private PkgSizeCallback callback;

    /**
     * Lazily creates the single instance. The class lock keeps two threads that both see null from
     * each building one.
     */
    public static XxAppInfoService getInstance() {
        if (mInstance == null) {
            synchronized (XxAppInfoService.class) {
                if (mInstance == null) {
                    mInstance = new XxAppInfoService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call starts a new result list and count and replaces the callback.
     */
    public XxAppInfoService init(Context context,PkgSizeCallback callback) {
        this.context = context;
        this.callback=callback;
        appInfos = new ArrayList<AppInfo>();
        count = 0;
        return this;
    }
    private XxAppInfoService() {
    }

    /**
     * Returns at once; results arrive only through the callback.
     */
    public void getAppInfosAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAppInfoSync();
            }
        }).start();
    }

    public void getAppInfoSync() {
        // init must have set context first, or this throws NullPointerException.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> paklist = pm.getInstalledPackages(0);
        List<PackageInfo> thirdApps = new ArrayList<>();
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                thirdApps.add(pak);
            }
        }

        for (int i = 0; i < thirdApps.size(); i++) {
            PackageInfo packageInfo = thirdApps.get(i);
            String apkPath = packageInfo.applicationInfo.sourceDir;
            File file = new File(apkPath);
            // Integer division truncates. For example, a 5,000,000-byte APK gives 4882 KB.
            // File.length() is 0 when the file can't be read.
            long apkSize=file.length()/ 1024;

            String appName = packageInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
            String packageName = packageInfo.packageName;
            String pkgVersionName = packageInfo.versionName;
            int pkgVersionCode = packageInfo.versionCode;
            long first_install_time = packageInfo.firstInstallTime;
            long last_update_time = packageInfo.lastUpdateTime;
            final AppInfo appInfo=new AppInfo();
            appInfo.setApp_name(appName);
            // Millisecond timestamps become whole seconds; for example, 12,345 ms becomes 12.
            appInfo.setFirst_install_time(first_install_time/1000);
            appInfo.setLast_update_time(last_update_time/1000);
            appInfo.setPackage_name(packageName);
            appInfo.setVersion_code(pkgVersionCode);
            appInfo.setVersion_name(pkgVersionName);
            appInfo.setApp_size(apkSize+"");

            // Below O the app is not added here. addDone adds it later, once its size is known.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                queryPacakgeSize(context,appInfo,thirdApps.size());
            }else{

                appInfos.add(appInfo);
            }
        }

        // Below O this is skipped, because addDone fires the callback instead.
        if(callback!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            callback.onSuccess(appInfos);
        }
    }




    /**
     * Counts the apps that are done. The callback fires when the count reaches the number of
     * non-system apps; an app whose size can't be had keeps its APK size.
     */
    private int count = 0;
    /**
     * appCount is the total number of non-system apps. It is passed unchanged on every call so
     * addDone can tell when the last one has reported.
     */
    public void queryPacakgeSize(Context context, final AppInfo appInfo, final int appCount) {
        if (appInfo != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
                Method mGetPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                mGetPackageSizeInfoMethod.invoke(pm, appInfo.getPackage_name(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        if (succeeded && pStats != null) {
                            // The three sizes are summed in bytes, then divided by 1024. For
                            // example, 1,024 + 2,048 + 7,168 = 10,240 bytes gives "10". If the
                            // query fails, the APK size set earlier stays.
                            appInfo.setApp_size(""+(pStats.cacheSize + pStats.dataSize + pStats.codeSize) / 1024);
                        }
                        addDone(appInfo, appCount);
                    }
                });
            } catch (Exception ex) {
                // Any reflection failure is logged under this one message, and that app is added
                // with its APK size.
                Log.e("AppScan", "NoSuchMethodException");
                ex.printStackTrace();
                addDone(appInfo, appCount);
            }
        }
    }

    private void addDone(AppInfo appInfo, int appCount) {
        // Observer callbacks may arrive on other threads, so the count and the list are updated
        // together under one lock. The callback runs inside that lock, on the last reporter's
        // thread.
        synchronized (AppInfo.class){
            count++;
            appInfos.add(appInfo);
            // For example, with 3 apps the third addDone call sees count 3 and delivers the full
            // list.
            if (count == appCount)
                callback.onSuccess(appInfos);
        }
    }
}
