/*
 * Receives WeChat's reply in a short-lived Activity. onCreate builds a WeChat API object with the
 * app id from manifest meta-data FENDATRO_WXAPPID and lets it dispatch the launching Intent to
 * onReq or onResp on this object, then finishes. onResp copies the response into a Bundle and
 * passes it to OauthApi, which carries the sign-in result onward.
 */
package com.bmstmkt.tox149q.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fendatro.sdk.utils.CommonUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.u2020.usdk.oauth.OauthApi;

/**
 * The game's WeChat entry: WeChat opens it with its answer, which is handed on to the SDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument, false, turns off the WeChat signature check for this API object.
        WXAPIFactory.createWXAPI(this, CommonUtils.getStringFromMateData(this, "FENDATRO_WXAPPID"), false)
                .handleIntent(getIntent(), this);
        // No layout is ever set, so finishing right away returns the user to the previous screen.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle so OauthApi can read them back
        // without the WeChat types.
        baseResp.toBundle(bundle);
        OauthApi.getInstance().onWXResp(bundle);
    }
}
