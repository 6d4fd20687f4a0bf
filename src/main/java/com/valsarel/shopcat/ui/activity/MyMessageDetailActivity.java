/*
 * Shows one message or notice from four string extras: the title bar text, time, heading and body.
 * It makes no request and keeps no state.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 消息/公告详情: "title"为标题栏文字,"time"、"content_title"、"content_main"为消息内容
 */
public class MyMessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mymessagedetail);
        // The back handler finishes and then calls CommonUtil.outActivity, the same order the
        // other screens use.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(MyMessageDetailActivity.this);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_content_title)).setText(getIntent().getStringExtra("content_title"));
        ((TextView) findViewById(R.id.tv_content_main)).setText(getIntent().getStringExtra("content_main"));
    }
}
