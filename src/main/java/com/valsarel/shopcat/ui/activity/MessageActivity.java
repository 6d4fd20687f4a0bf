package com.valsarel.shopcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.MyMessageFragment;
import com.valsarel.shopcat.ui.fragment.MyNoticeFragment;
import com.valsarel.shopcat.url.Constant;

/**
 * 消息中心: a MyMessageFragment tab and a MyNoticeFragment tab. MyNoticeFragment broadcasts
 * Constant.REFRESH_NOTICE_TITLE with the int extra "unread_count" whenever its list loads or a
 * notice is read; the count is shown on the notices tab.
 */
public class MessageActivity extends TabsActivity {

    private static final String NOTICE_TITLE = "系统公告";

    private TextView tv_tab_notice;

    private BroadcastReceiver noticeTitleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = intent.getIntExtra("unread_count", 0);
            // A count of 0 or less shows the plain title; 3 shows "系统公告(3)".
            tv_tab_notice.setText(count > 0 ? NOTICE_TITLE + "(" + count + ")" : NOTICE_TITLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_host_message, R.id.tv_tab_message, R.id.tv_tab_notice);
        // Looked up before the receiver is registered, so onReceive never finds this field null.
        tv_tab_notice = (TextView) findViewById(R.id.tv_tab_notice);
        // Registered before the fragments load, so their first count is not missed.
        registerReceiver(noticeTitleReceiver, new IntentFilter(Constant.REFRESH_NOTICE_TITLE));
    }

    @Override
    protected Fragment createPage(int position) {
        // Position 0 is messages; every other position gives notices.
        return position == 0 ? new MyMessageFragment() : new MyNoticeFragment();
    }

    @Override
    protected void onDestroy() {
        try {
            // This throws IllegalArgumentException if the receiver is not registered. It is caught
            // so super.onDestroy still runs.
            unregisterReceiver(noticeTitleReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
