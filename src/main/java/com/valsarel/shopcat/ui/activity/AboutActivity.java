/*
 * Shows the support contacts held in the logged-in user's info and opens the help page in the
 * shared web view screen. Everything shown comes from MyApplication.user; this screen makes no
 * request.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 关于我们: 客服联系方式(来自用户信息)和帮助中心入口
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_help).setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Without a logged-in user or its info, the fields keep their layout defaults instead of
        // failing.
        if (MyApplication.user == null || MyApplication.user.list == null) {
            return;
        }
        // Only version gets a label prefix, and it is blanked when null; the contact fields are
        // set as sent.
        UserInfoEntity.List info = MyApplication.user.list;
        ((TextView) findViewById(R.id.tv_version)).setText(info.version == null ? "" : "版本号:" + info.version);
        ((TextView) findViewById(R.id.tv_khdh)).setText(info.khdh);
        ((TextView) findViewById(R.id.tv_qq)).setText(info.qq);
        ((TextView) findViewById(R.id.tv_email)).setText(info.email);
        ((TextView) findViewById(R.id.tv_wxgzh)).setText(info.wxgzh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_help:
                // Passes the page title and address as the "title" and "url" extras.
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "帮助中心").putExtra("url", Constant.URL_ABOUT_SHOPCAT));
                CommonUtil.inActivity(this);
                break;
        }
    }
}
