/*
 * Shows a web page inside the app. The title bar text and the address come from the starting
 * intent's "title" and "url" extras, and the page loads with JavaScript on. The back area closes
 * the screen with the shared closing transition, and onDestroy stops and releases the WebView so
 * it does not outlive the screen.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 公共网页页面: "title"为标题栏文字,"url"为要打开的网址
 */
public class PubLicWebViewActivity extends BaseActivity {

    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publicwebview);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(PubLicWebViewActivity.this);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        wv_content = (WebView) findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of handing over to a browser.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells WebView the load is already handled, so the loadUrl call
                // above is the only navigation that happens.
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or blank url loads nothing and leaves the page empty; a url with surrounding
        // spaces is loaded trimmed.
        if (url != null && !"".equals(url.trim())) {
            wv_content.loadUrl(url.trim());
        }
    }

    @Override
    protected void onDestroy() {
        if (wv_content != null) {
            wv_content.stopLoading();
            wv_content.destroy();
            wv_content = null;
        }
        super.onDestroy();
    }
}
