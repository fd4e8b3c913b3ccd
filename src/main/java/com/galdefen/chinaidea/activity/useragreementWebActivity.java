/*
 * Shows the web page whose address arrives under "urlPath", with a fixed title, a progress bar
 * while each page loads and a back button; the menu icon is hidden.
 */
package com.galdefen.chinaidea.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdefen.chinaidea.R;

/**
 * 用户服务协议: the page given under "urlPath".
 */
public class useragreementWebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar pbLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webviewhelp);

        ((TextView) findViewById(R.id.txtTitle)).setText("用户服务协议");
        findViewById(R.id.iv_help_goback).setOnClickListener(this);
        findViewById(R.id.iv_jump_menu).setVisibility(View.GONE);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        WebView mWebView = (WebView) findViewById(R.id.home_help);
        // With a WebViewClient set, links open inside this WebView. Its callbacks show the
        // progress bar when a page starts loading and hide it when the page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("urlPath"));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click closes the screen.
        finish();
    }
}
