/*
 * Meant to be shown with show(manager, url). initView reads the tag as the address and the title
 * argument, sets up a WebView with JavaScript, DOM storage and overview scaling, and loads the
 * page. onDestroy destroys the WebView.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * Shows a web page (agreement, privacy policy). The URL is the fragment's tag, the optional
 * "title" argument its title.
 */
public class WebViewDialog extends BaseDialogFragment {
    private WebView fendatro_webview;
    private TextView fendatro_tv_webview_title;
    private TextView fendatro_tv_webview_close;

    public WebViewDialog() {
    }

    @Override
    public void initView(View view) {
        fendatro_tv_webview_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_title"));
        fendatro_tv_webview_close = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_close"));
        fendatro_webview = view.findViewById(RUtils.addRInfo("id", "fendatro_webview"));
        fendatro_tv_webview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // With no arguments or an empty title, the layout's own title text stays.
        String title = getArguments() != null ? getArguments().getString("title") : null;
        if (!TextUtils.isEmpty(title)) {
            fendatro_tv_webview_title.setText(title);
        }

        WebSettings settings = fendatro_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode scales a desktop-width page down to fit the
        // dialog.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside the dialog, not in a browser.
        fendatro_webview.setWebViewClient(new WebViewClient());
        // The tag is reused as the URL, so two dialogs for the same page share a tag. A null or
        // empty tag leaves the page blank.
        String url = getTag();
        if (!TextUtils.isEmpty(url)) {
            fendatro_webview.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and the field nulled, so a second call finds nothing to free.
        if (fendatro_webview != null) {
            fendatro_webview.destroy();
            fendatro_webview = null;
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }
}
