/*
 * initView enables JavaScript and DOM storage on the WebView, exposes a VerifyJs object as
 * verifyJs and loads the captcha url. The page's call to onTicket arrives off the main thread and
 * is moved to the UI thread, where the dialog closes and the ticket is passed on. onDestroy
 * releases the WebView.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.TicketData;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.utils.RUtils;

/**
 * Web captcha: the page at url calls verifyJs.onTicket(csession_id, sig, token) once the player
 * passed it; the dialog then closes and hands the ticket on, on the main thread.
 */
@SuppressLint("ValidFragment")
public class VerifyWebDialog extends BaseDialogFragment {
    private String url;
    /**
     * Set only by the constructor and null-checked before use.
     */
    private ITicketDataResult ticketDataResult;
    private WebView fendatro_verify_webview;
    private TextView fendatro_tv_verify_web_close;

    @SuppressLint("ValidFragment")
    public VerifyWebDialog(String url, ITicketDataResult ticketDataResult) {
        this.url = url;
        this.ticketDataResult = ticketDataResult;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView(View view) {
        fendatro_verify_webview = view.findViewById(RUtils.addRInfo("id", "fendatro_verify_webview"));
        fendatro_tv_verify_web_close = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_verify_web_close"));
        // Closing gives no ticket, so no login follows.
        fendatro_tv_verify_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        WebSettings settings = fendatro_verify_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        fendatro_verify_webview.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl so that verifyJs is present for the page's scripts
        // when it loads.
        fendatro_verify_webview.addJavascriptInterface(new VerifyJs(), "verifyJs");
        // An empty url leaves the WebView blank, and the player can only close the dialog.
        if (!TextUtils.isEmpty(url)) {
            fendatro_verify_webview.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field nulled, so a second onDestroy finds nothing to
        // free.
        super.onDestroy();
        if (fendatro_verify_webview != null) {
            fendatro_verify_webview.destroy();
            fendatro_verify_webview = null;
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_verify_web";
    }

    public interface ITicketDataResult {
        void onTicketData(TicketData ticketData);
    }

    private class VerifyJs {
        /**
         * Called by the captcha page on the WebView's JavaScript thread.
         */
        @JavascriptInterface
        public void onTicket(final String csession_id, final String sig, final String token) {
            Log.i("verify ticket received");
            // The JavaScript bridge calls in on a thread other than the main one, so the dismiss
            // and the callback are posted to the UI thread. mContext here is the activity set in
            // onAttach.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    if (ticketDataResult != null) {
                        ticketDataResult.onTicketData(new TicketData(csession_id, sig, token));
                    }
                }
            });
        }
    }
}
