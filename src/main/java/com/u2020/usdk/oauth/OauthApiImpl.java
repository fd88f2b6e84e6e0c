/*
 * Drives WeChat and QQ login. Each loginWith method checks its ids, records the login type and ids
 * in the shared OauthConfig, and runs an action on the main thread. For WeChat, the action sends
 * an auth request to the WeChat app. The bundle later passed to onWXResp is either handed on as a
 * raw code (WX2) or exchanged for tokens through OauthModel (WX), and the token callback is posted
 * back to the main thread. QQ login goes through the Tencent SDK, whose result comes back through
 * onActivityResult into the shared iUiListener. Because loginType is shared state, onWXResp must
 * follow the matching loginWith call.
 */
package com.u2020.usdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.u2020.usdk.oauth.model.OauthModel;
import com.u2020.usdk.oauth.model.OauthModelImpl;
import com.u2020.usdk.oauth.pojo.OauthConfig;
import com.u2020.usdk.oauth.pojo.OauthResp;

import org.json.JSONObject;

/**
 * Function:授权处理
 */

final class OauthApiImpl extends OauthApi {
    private Context context;
    private Activity activity;
    private OauthAPICallback oauthAPICallback;
    private OauthConfig oauthConfig;
    private OauthModel oauthModel;
    /**
     * Set by each loginWith call and read by WXTokenAction to choose between exchanging the code
     * and handing it on. It starts at 0, which matches no RenderOauth value, so a WeChat response
     * before any loginWith takes the hand-on branch.
     */
    private int loginType;
    /**
     * Bound to the main looper, so doAction can run Toasts and callbacks there from any thread.
     */
    private final Handler handler;

    OauthApiImpl(Activity activity, String wxAppId, OauthAPICallback oauthAPICallback) {
        this.activity = activity;
        // The application context is used for Toasts, package lookups and the WeChat API. The
        // activity is used only to host the QQ login UI.
        this.context = activity.getApplicationContext();
        this.oauthAPICallback = oauthAPICallback;

        oauthConfig = new OauthConfig();
        oauthConfig.setWxAppId(wxAppId);

        oauthModel = new OauthModelImpl();

        handler = new Handler(Looper.getMainLooper());

        // Registers the construction-time app id with WeChat before any login request is sent.
        initWX();
    }

    private void initWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, oauthConfig.getWXAppId(), false);
        api.registerApp(oauthConfig.getWXAppId());
        Log.i("OauthApi", "registerApp success, wxappid is " + oauthConfig.getWXAppId());
    }

    @Override
    public void setLoginType(@OauthApi.RenderOauth int loginType) {
        this.loginType = loginType;
    }

    @Override
    public void loginWithWX(String wxAppId, String wxAppKey) {
        // Both values are required because the WX flow later passes the key as the secret in the
        // token exchange.
        if (TextUtils.isEmpty(wxAppId) || TextUtils.isEmpty(wxAppKey)) {
            throw new RuntimeException("wxAppId  or wxAppKey should not be null");
        }
        setLoginType(RenderOauth.WX);
        oauthConfig.setWxAppId(wxAppId);
        oauthConfig.setWXAppKey(wxAppKey);
        doAction(new MMAction(wxAppId));
    }

    @Override
    public void loginWithWXByRespCode(String wxAppId, String wxAppKey) {
        // Only the app id is checked. The key may be empty because WX2 delivers the raw code
        // without exchanging it.
        if (TextUtils.isEmpty(wxAppId)) {
            throw new RuntimeException("wxAppId should not be null");
        }
        setLoginType(RenderOauth.WX2);
        oauthConfig.setWxAppId(wxAppId);
        oauthConfig.setWXAppKey(wxAppKey);
        doAction(new MMAction(wxAppId));
    }

    @Override
    public void loginWithQQ(String qqAppId) {
        if (TextUtils.isEmpty(qqAppId)) {
            throw new RuntimeException("qqAppId should not be null");
        }
        setLoginType(RenderOauth.QQ);
        oauthConfig.setQQAppId(qqAppId);
        doAction(new QQAction());
    }

    @Override
    public void onWXResp(Bundle bundle) {
        // Rebuilds the WeChat response from its bundle. How it is handled depends on the loginType
        // left by the last loginWith call.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(bundle);
        doAction(new WXTokenAction(resp));
    }

    /**
     * Called from OauthModelImpl's worker thread, so the success path is posted back to the main
     * thread through doAction.
     */
    private final OauthModel.WXTokenCallback wxTokenCallback = new OauthModel.WXTokenCallback() {
        @Override
        public void onSuccess(final String openId, final String wxRespCode, final String accessToken, final String refreshToken) {
            doAction(new Runnable() {
                @Override
                public void run() {
                    OauthResp resp = new OauthResp(openId, wxRespCode, accessToken, refreshToken, getLoginType());
                    if (oauthAPICallback != null) {
                        oauthAPICallback.OnLoginNotify(resp);
                    }
                }
            });
        }

        @Override
        public void onFailure(final String errMsg) {
            doAction(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "申请微信用户授权失败 " + errMsg, Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("OauthApi", "login fail with wx.");
        }
    };

    private class QQAction implements Runnable {

        @Override
        public void run() {
            try {
                PackageManager manager = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException when QQ is not installed, which
                // leads to the install prompt below.
                manager.getPackageInfo("com.tencent.mobileqq", 0);
                final Tencent tencent = Tencent.createInstance(getQQAppId(), context);
                // Login starts only when no session is valid. With a valid session it logs out
                // instead, and nothing reaches oauthAPICallback.
                if (!tencent.isSessionValid()) {
                    tencent.login(activity, null, iUiListener);
                } else {
                    tencent.logout(context);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "请安装QQ客户端!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MMAction implements Runnable {
        private String wxAppId;

        public MMAction(String wxAppId) {
            this.wxAppId = wxAppId;
        }

        @Override
        public void run() {
            final IWXAPI api;
            try {
                PackageManager manager = context.getPackageManager();
                // Same installed-app check as for QQ, but for the WeChat package.
                manager.getPackageInfo("com.tencent.mm", 0);
                api = WXAPIFactory.createWXAPI(context, wxAppId, false);
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                // sendReq only reports whether the request was handed to WeChat. The login result
                // arrives later through onWXResp.
                boolean sent = api.sendReq(req);
                if (!sent) {
                    Toast.makeText(context, "申请微信登录授权失败!", Toast.LENGTH_LONG).show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "请安装微信客户端!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class WXTokenAction implements Runnable {
        SendAuth.Resp resp;

        WXTokenAction(SendAuth.Resp resp) {
            this.resp = resp;
        }

        @Override
        public void run() {
            Log.i("OauthApi", "onWXErrCode: " + resp.errCode);
            // Success in WX mode triggers a token exchange. In any other mode, success delivers
            // the code directly. A non-OK errCode, such as a user cancel, always goes to
            // OnLoginFail.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (getLoginType() == RenderOauth.WX) {
                    // 获得微信accessToken
                    oauthModel.getWXToken(getWXAppId(), getWXAppKey(), resp.code, wxTokenCallback);
                } else {
                    Log.i("OauthApi", "onWXResp: " + resp.code);
                    // In the non-WX branch the app id fills the openId slot, and the code is
                    // delivered with null tokens.
                    OauthResp response = new OauthResp(getWXAppId(), resp.code, null, null, getLoginType());
                    if (null != oauthAPICallback) {
                        oauthAPICallback.OnLoginNotify(response);
                    }
                }
            } else {
                // The failure response carries whatever code the bundle held, with no openId or
                // tokens.
                OauthResp response = new OauthResp(null, resp.code, null, null, getLoginType());
                if (null != oauthAPICallback) {
                    oauthAPICallback.OnLoginFail(response);
                }
                Toast.makeText(context, "申请微信用户授权失败,错误码: " + resp.errCode, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * This one listener receives both the login call and the results replayed by onActivityResult.
     */
    private final IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.i("OauthApi", "QQ onComplete() called with: o = [" + o + "]");
            try {
                JSONObject jb = new JSONObject(String.valueOf(o));
                // getInt throws if "ret" is missing or not numeric, and the catch below turns that
                // into a Toast.
                int ret = jb.getInt("ret");
                if (ret == 0) {
                    String openID = jb.getString("openid");
                    String accessToken = jb.getString("access_token");
                    // Only the openid and access token are forwarded. QQ results carry no code or
                    // refresh token.
                    OauthResp response = new OauthResp(openID, accessToken, getLoginType());
                    if (null != oauthAPICallback) {
                        oauthAPICallback.OnLoginNotify(response);
                    }
                } else {
                    Toast.makeText(context, "QQ授权登录失败！" + jb.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("OauthApi", "QQ onError() called with: uiError = [" + uiError + "]");
            Toast.makeText(context, "QQ onError() called with: uiError = [" + uiError + "]", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            // A cancel is only logged, and oauthAPICallback is not told.
            Log.i("OauthApi", "QQ onCancel() called");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login / API request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Results with other request codes are ignored, so every activity result can be
            // forwarded here.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
            Log.i("OauthApi", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        }
    }

    private void doAction(Runnable action) {
        // Runs the action inline when already on the main thread. Otherwise it posts the action,
        // so it runs later, after doAction has returned.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(action);
        } else {
            action.run();
        }
    }

    @Override
    public int getLoginType() {
        return loginType;
    }

    @Override
    public String getQQAppId() {
        return oauthConfig.getQQAppId();
    }

    @Override
    public String getWXAppId() {
        return oauthConfig.getWXAppId();
    }

    @Override
    public String getWXAppKey() {
        return oauthConfig.getWXAppKey();
    }

    @Override
    public OauthAPICallback oauthCallback() {
        return oauthAPICallback;
    }
}
