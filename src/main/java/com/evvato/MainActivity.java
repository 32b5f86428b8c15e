package com.evvato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.wcs.AndroidBridge;
import com.naver.wcs.WCSLogEventAPI;

/**
 * The app's screen: a WebView on the start page, or on the "category_url" of a push.
 */
public class MainActivity extends AppCompatActivity {

    /** AppLog writes only while this is on. */
    public static boolean isAppLog;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new AndroidBridge(this), "AndroidBridge");

        String categoryUrl = getIntent().getStringExtra("category_url");
        mWebView.loadUrl(TextUtils.isEmpty(categoryUrl) ? getString(R.string.start_url) : categoryUrl);
    }

    /** A push opened while this screen is on top arrives here (NotificationUtils' SINGLE_TOP). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String categoryUrl = intent.getStringExtra("category_url");
        if (!TextUtils.isEmpty(categoryUrl))
            mWebView.loadUrl(categoryUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WCSLogEventAPI.getInstance(this).onTrackSite(this, "");
    }
}
