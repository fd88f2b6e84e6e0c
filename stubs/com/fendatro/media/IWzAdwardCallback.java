// Stand-in for the rewarded-ad library: its show callback (reached by reflection from
// com.fendatro.sdk.utils.AdvertInvokeUtils, which dispatches by method name).
package com.fendatro.media;

public interface IWzAdwardCallback {
    void onShowSuccess();

    void onShowError(int code, String msg);

    void onRreward(boolean rewarded);
}
