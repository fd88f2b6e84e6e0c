/*
 * Shows a non-cancelable modal with a privacy agreement web page and two buttons. initView takes
 * the URL from the parcelable config in the arguments, or falls back to the "agreementurl" string,
 * then configures the WebView and loads the URL if it is non-empty. Either button dismisses the
 * dialog and forwards to OnButtonClickListener. Script in the page can call showAgreement through
 * the "h5And" bridge to open another URL in CommonWebActivity. hideLeft has effect only if called
 * before the view is built.
 */
package com.fendatro.sdk.dialog;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.utils.RUtils;

public class TemporaryAgreementDialog extends BaseDialogFragment
        implements View.OnClickListener {
    private TextView mTextViewLeft;
    private TextView mTextViewRight;
    private OnButtonClickListener mOnButtonClickListener;
    private WebView webView;
    private boolean enableLeftButton = true;
    private Initialation.InfoBean.PrivacyAgreementConfigBean dataDTO;

    @Override
    public void initView(View view) {
        setCancelable(false);
        // Arguments must be present, since both branches read them. The parcelable key
        // "PermissionDataManager" takes priority over the plain URL string.
        dataDTO = (Initialation.InfoBean.PrivacyAgreementConfigBean) getArguments()
                .getParcelable(
                        "PermissionDataManager");
        String url;
        if (dataDTO != null) {
            url = dataDTO.getPrivacy_agreement_url();
        } else {
            url = getArguments().getString("agreementurl");
        }
        webView = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_content"));
        mTextViewLeft = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_left"));
        // enableLeftButton is read only here, so a later hideLeft call leaves an already shown
        // left button visible and clickable.
        if (!enableLeftButton) {
            mTextViewLeft.setVisibility(View.GONE);
        } else {
            mTextViewLeft.setOnClickListener(this);
        }
        mTextViewRight = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_dialog_right"));
        mTextViewRight.setOnClickListener(this);
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void hideLeft() {
        enableLeftButton = false;
    }


    private void initWebView() {
        // Each setLayoutAlgorithm call overwrites the previous one, so NARROW_COLUMNS, the last
        // one set, is the algorithm in effect.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new NewWebViewClient());
        webView.getSettings().setBlockNetworkImage(false);
        // The mixed-content setter exists from API 21 and the file-URL access setters from API 16,
        // hence the version gates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        // With JavaScript enabled above, page script reaches the bridge as
        // h5And.showAgreement(url).
        webView.addJavascriptInterface(new AgreementJs(), "h5And");
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the callback happens while the
        // dialog is already going away.
        if (v == mTextViewLeft) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
        } else if (v == mTextViewRight) {
            dismiss();
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both dimensions come from the shorter screen side, so the dialog keeps the same size in
        // either orientation. For a 1080x2340 screen, portrait gives 1080*0.95=1026 wide and
        // 1080*0.90=972 high, and landscape (2340x1080) gives the same 1026x972.
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.95),
                        (int) (dmDisplayMetrics.heightPixels * 0.90));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.95),
                        (int) (dmDisplayMetrics.widthPixels * 0.90));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy so this fragment keeps no reference to the destroyed
        // WebView.
        webView.destroy();
        webView = null;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_temporary_agreement";
    }

    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrlLoading url : " + url);
            // Returning false lets the WebView load every link itself; the URL is only logged.
            return false;
        }
    }

    private class AgreementJs {
        @JavascriptInterface
        public void showAgreement(final String url) {
            Log.i("showAgreement url : " + url);
            // JavascriptInterface methods run on a WebView background thread, so the activity
            // start is posted to the UI thread. mContext must be an Activity for runOnUiThread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.startActivity(
                            new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
                }
            });
        }
    }
}
