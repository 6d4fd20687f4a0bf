package com.valsarel.shopcat.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.MyMessageFragment;
import com.valsarel.shopcat.ui.fragment.MyNoticeFragment;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 消息中心: a MyMessageFragment tab and a MyNoticeFragment tab. MyNoticeFragment broadcasts
 * Constant.REFRESH_NOTICE_TITLE with the int extra "unread_count" whenever its list loads or a
 * notice is read; the count is shown on the notices tab.
 */
public class MessageActivity extends BaseActivity {

    private static final String NOTICE_TITLE = "系统公告";

    private ViewPager vp_content;
    private TextView[] tabs;
    private TextView tv_tab_notice;

    private BroadcastReceiver noticeTitleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int count = intent.getIntExtra("unread_count", 0);
            tv_tab_notice.setText(count > 0 ? NOTICE_TITLE + "(" + count + ")" : NOTICE_TITLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_message);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(MessageActivity.this);
            }
        });

        tv_tab_notice = (TextView) findViewById(R.id.tv_tab_notice);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_message), tv_tab_notice};
        // Registered before the fragments exist, so their first count is not missed.
        registerReceiver(noticeTitleReceiver, new IntentFilter(Constant.REFRESH_NOTICE_TITLE));

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MyMessageFragment() : new MyNoticeFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_content.setCurrentItem(index);
                }
            });
        }
        showTab(vp_content.getCurrentItem());
    }

    /** Marks the tab of the shown page. */
    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? Color.parseColor("#019781") : Color.parseColor("#666666"));
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(noticeTitleReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
