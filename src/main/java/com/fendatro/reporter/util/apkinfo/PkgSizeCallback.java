package com.fendatro.reporter.util.apkinfo;

import java.util.List;

/**
 * Receives the app list collected by XxAppInfoService.
 */
public interface PkgSizeCallback {
    void onSuccess(List<AppInfo> appInfos);
}
