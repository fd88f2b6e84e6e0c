/*
 * Reaches an optional ad module purely by reflection, so the SDK runs whether or not
 * com.fendatro.media.WzAdwords is present. init must run first: it loads that class and calls its
 * static initialize. show then gets the module's instance through getInstance and calls
 * showAdwards with a dynamic proxy that forwards the module's callbacks to the local
 * IWzAdwardCallback. Every reflection failure is logged, and the call simply returns.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.app.Application;

import com.fendatro.advert.common.util.log.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdvertInvokeUtils {
  static Class<?> wzadwordsClass;

  public static void init(Application application) {
    if (wzadwordsClass != null) {
      return;
    }
    // The class is kept as soon as it loads, so if initialize then throws, later init calls still
    // return early and show still tries to run.
    try {
      wzadwordsClass = Class.forName("com.fendatro.media.WzAdwords");
      Method method = wzadwordsClass.getMethod("initialize",Application.class);
      method.invoke(null, application);
    } catch (Exception e) {
      Log.i(e.getMessage()+"\n" +
          "此为反射初始化广告控件,反射失败属于逻辑业务,无需关注");
    }
  }

  public static void show(Activity activity, final IWzAdwardCallback iWzAdwardCallback) {
    if (wzadwordsClass == null) {
      return;
    }
    Object object = null;
    try {
      Method method = wzadwordsClass.getMethod("getInstance");
      object = method.invoke(null);
    } catch (Exception e) {
      Log.i(e.getMessage()+"\n" +
          "此为反射展示广告控件,反射失败属于逻辑业务,无需关注");
    }
    if (object==null) {
      Log.i("广告控件未初始化");
      return;
    }
    try {
      Class<?> callbackInterface = Class.forName("com.fendatro.media.IWzAdwardCallback");
      Method method = wzadwordsClass.getMethod("showAdwards",Activity.class,callbackInterface);
      // The proxy dispatches by method name only: onShowSuccess first, then onRreward with a
      // boolean first argument. Any other call is treated as an error carrying an int code and a
      // String message.
      Object iWzAdwardCallbackObject = Proxy.newProxyInstance(activity.getClass().getClassLoader(), new Class[]{callbackInterface}, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method != null) {
              if ("onShowSuccess".equals(method.getName())) {
                iWzAdwardCallback.onShowSuccess();
              } else if ("onRreward".equals(method.getName()) && null != args) {
                boolean result = (boolean) args[0];
                iWzAdwardCallback.onRreward(result);
              } else {
                int code = (int) args[0];
                String msg = (String) args[1];
                iWzAdwardCallback.onShowError(code, msg);
              }
            }
          return null;
        }
      });
      method.invoke(object,activity,iWzAdwardCallbackObject);
    } catch (Exception e) {
      Log.i(e.getMessage()+"\n" +
          "此为反射广告控件,反射失败属于逻辑业务,无需关注");
    }
  }

  /**
   * Its method names must match those of the module's callback interface, since the proxy forwards
   * calls by name.
   */
  public interface IWzAdwardCallback {
    /**
     * 广告播放成功
     */
    void onShowSuccess();

    /**
     * 广告播放失败
     *
     * @param error_code 错误码
     * @param error_msg  错误信息
     */
    void onShowError(int error_code, String error_msg);

    /**
     * 广告奖励回调
     *
     * @param rewarded 是否发放奖励
     */
    void onRreward(boolean rewarded);
  }
}
