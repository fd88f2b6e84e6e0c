/*
 * Wraps the AuthnHelper number-authentication SDK behind PhoneApi. The constructor builds one
 * shared TokenListener, sets up the authorization page theme, and starts a getPhoneInfo prefetch
 * right away. login and autoLogin pass the same appid, key and listener, so every SDK result goes
 * through that one listener. The listener turns a successful result into a VerifyRsp with its
 * token and calls onSuccess. Other results become a token-less VerifyRsp flagged for a toast and
 * go to onFail. The two login-button handlers share the alertDialog field to show a loading dialog
 * and later close it.
 */
package com.fendatro.phoneverify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.CheckBoxListener;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.fendatro.phoneverify.pojo.VerifyRsp;
import com.fendatro.sdk.utils.RUtils;

import org.json.JSONObject;

public class PhoneApiImpl extends PhoneApi {
    private Activity context;
    private String appid;
    private String key;
    private PhoneAPICallback phoneAPICallback;
    /**
     * Shared by the prefetch, login and autoLogin; the request code each call passes is what tells
     * their results apart here.
     */
    private TokenListener mListener;
    private String type;
    private AuthnHelper authnHelper;
    AuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Written by onLoginClickStart and cleared either by onLoginClickComplete or by the key
     * listener, whichever runs first.
     */
    Dialog alertDialog;

    /**
     * Order matters here: mListener must exist before getPhoneInfo receives it, and initTheme
     * fetches authnHelper again from the activity's application context before the prefetch
     * starts.
     */
    public PhoneApiImpl(Activity context, String appid, String key, PhoneAPICallback phoneAPICallback) {
        this.context = context;
        this.appid = appid;
        this.key = key;
        this.phoneAPICallback = phoneAPICallback;
        authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        mListener = new TokenListener() {

            @Override
            public void onGetTokenComplete(int SDKRequestCode, JSONObject jsonObject) {
                Log.i("phoneverify", "resultCode = " + jsonObject.optString("resultCode"));
                // 1111 tags the prefetch started in the constructor, so its result is only logged
                // and never reaches phoneAPICallback.
                if (SDKRequestCode == 1111) {
                    Log.i("phoneverify", "getPhoneInfo");
                } else {
                    // optInt yields 0 when resultCode is absent, and that case falls through to
                    // the failure branch.
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 103000 && jsonObject.has("token")) {
                        //当result为103000且获取到token时才算成功
                        authnHelper.quitAuthActivity();//关闭授权页面
                        String token = jsonObject.optString("token");
                        VerifyRsp verifyRsp = new VerifyRsp(jsonObject, token);
                        phoneAPICallback.onSuccess(verifyRsp);
                    } else if (resultCode == 200020) {
                        //200020 不回调
                    } else {
                        // Any other code lands here, including 103000 without a token, so the
                        // failure carries a null token; setShowToast(true) repeats the field's
                        // default.
                        VerifyRsp verifyRsp = new VerifyRsp(jsonObject, null);
                        verifyRsp.setShowToast(true);
                        phoneAPICallback.onFail(verifyRsp);
                    }
                }
            }
        };

        initTheme(context);
        Log.i("phoneverify", "getPhoneInfo: appid = " + appid);
        // Runs at construction, before any login or autoLogin call, under request code 1111.
        authnHelper.getPhoneInfo(appid, key, mListener, 1111);
    }

    @Override
    public void getPhoneInfo() {
    }

    @Override
    public void login() {
        Log.i("phoneverify", "loginAuth: appid = " + appid);

        // 3333 is not 1111, so the listener sends this result to onSuccess or onFail.
        authnHelper.loginAuth(appid, key, mListener, 3333);
    }

    @Override
    public void autoLogin() {
        Log.i("phoneverify", "autoLogin: appid = " + appid);
        // Uses the same listener as login; request code 2222 also goes through success and failure
        // handling.
        authnHelper.mobileAuth(appid, key, mListener, 2222);
    }

    /**
     * Registers a page-in logger and configures the authorization page twice on one builder: first
     * as a full page, then as a 300x300 window. The second configuration is the one applied last.
     */
    private void initTheme(final Activity activity) {
        //开启debug模式
        AuthnHelper.setDebugMode(true);
        authnHelper = AuthnHelper.getInstance(activity.getApplicationContext());//获取SDK实例
        authnHelper.setPageInListener(new LoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jsonObj) {
                if (resultCode.equals("200087")) {
                    Log.d("initSDK", "page in---------------");
                }
            }
        });
        //授权页面代码插件UI布局
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Layout and style ids are looked up by name through RUtils, so empty_layout,
        // title_layout, loading_alert and loginDialog must exist in the host app's resources.
        themeConfigBuilder = new AuthThemeConfig.Builder()
                .setStatusBar(0xff0086D0, false)//状态栏颜色设置
                .setAuthLayoutResID(RUtils.addRInfo(activity, "layout", "empty_layout"))//在基础布局的基础上增加自定义布局，该布局Id为空布局
                .setClauseLayoutResID(RUtils.addRInfo(activity, "layout", "title_layout"), "returnId")//协议导航栏自定义标题栏布局
                .setNavTextSize(20)//协议页面导航栏文字字号设置
                .setNavTextColor(0xff0085D0)//协议页面导航栏文字颜色设置
                .setNavColor(0xff0000FF)//导航栏颜色
                .setNumberSize(20, true)//号码栏字体大小
                .setNumberColor(0xff333333)//号码栏字体颜色
                .setNumberOffsetX(30)//号码栏相对于屏幕左侧偏移
                .setNumFieldOffsetY_B(100)//号码栏相对于授权页面底部偏移
                .setNumFieldOffsetY(100)//号码栏相对于授权页面顶部偏移
                .setLogBtnTextColor(0xffffffff)//登录按钮文字颜色
                .setLogBtnImgPath("umcsdk_login_btn_bg")
                .setLogBtnText(" ", 0xffffffff, 15, false)//登录按钮文字
                .setLogBtnOffsetY_B(200)//登录按钮相对于屏幕底部偏移
                .setLogBtnOffsetY(200)//登录按钮相对于屏幕顶部偏移
                .setLogBtnMargin(30, 30)//登录按钮左右边距
                .setCheckTipText("")
                .setBackPressedListener(new BackPressedListener() {
                    @Override
                    public void onBackPressed() {
                    }
                })
                // 登录按钮点击事件，点击时显示加载弹窗，结束时关闭
                .setLogBtnClickListener(new LoginClickListener() {
                    @Override
                    public void onLoginClickStart(Context context, JSONObject jsonObj) {
                        // Built from the context the SDK passes in, so the dialog belongs to the
                        // screen that shows the login button rather than to the outer activity.
                        alertDialog = new AlertDialog.Builder(context).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Releasing any key, not only back, dismisses the dialog and
                                // clears the field; onLoginClickComplete then finds null and does
                                // nothing.
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                                // Back is consumed on both press and release, so it never reaches
                                // the page underneath; other keys are passed on.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false; // 默认返回 false
                                }
                            }
                        });
                        // AlertDialog installs its own layout when first shown, so the loading
                        // view is set after show() to keep it in place.
                        alertDialog.show();
                        alertDialog.setContentView(LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity, "layout", "loading_alert"), null));
                    }

                    @Override
                    public void onLoginClickComplete(Context context, JSONObject jsonObj) {
                        // The null check covers the case where a key release already dismissed the
                        // dialog and cleared the field.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                            alertDialog = null;
                        }
                    }
                })
                .setCheckBoxListener(new CheckBoxListener() {
                    @Override
                    public void onLoginClick(Context context, JSONObject jsonObj) {
                        Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                    }
                }).
                        setCheckedImgPath("umcsdk_check_image").setUncheckedImgPath("umcsdk_uncheck_image")
                .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
                .setPrivacyState(false)//隐私条款默认不勾选

                .setPrivacyAlignment("登录即同意$$运营商条款$$应用自定义服务条款一、应用自定义服务条款二、条款3和条款4并使用本机号码校验", "应用自定义服务条款一", "https://www.baidu.com",
                        "应用自定义服务条款二", "https://www.hao123.com", "条款3", "http://www.sina.com",
                        "条款4", "http://gz.58.com")
                .setPrivacyText(10, 0xff666666, 0xff0085D0, false, true)
                .setClauseColor(0xff666666, 0xff0085D0)  //隐私条款栏内容颜色和协议显示颜色
                .setPrivacyMargin(20, 30)                 //隐私条款左右边距
                .setPrivacyOffsetY(30)
                .setPrivacyOffsetY_B(50)
                .setCheckBoxLocation(1)
                .setAppLanguageType(0)
                .setPrivacyBookSymbol(true)
        ;
        // Applies the full-page configuration first.
        authnHelper.setAuthThemeConfig(themeConfigBuilder.build());
        //切换为弹窗模式并重新应用配置
        themeConfigBuilder.setAuthPageWindowMode(300, 300)
                .setNumFieldOffsetY(50)//号码栏相对于授权页面顶部偏移
                .setLogBtnOffsetY(120)//登录按钮相对于屏幕顶部偏移
                .setThemeId(RUtils.addRInfo(activity, "style", "loginDialog"))
        ;
        // The builder keeps every earlier setting, so this build carries them plus window mode and
        // the loginDialog theme. The number field offset drops from 100 to 50 and the login button
        // offset from 200 to 120.
        authnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    }
}
