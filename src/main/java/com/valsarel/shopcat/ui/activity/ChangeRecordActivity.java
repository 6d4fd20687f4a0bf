package com.valsarel.shopcat.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ChangeRecordFragment;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 兑现记录: two ChangeRecordFragment tabs; "status" "1" lists the arrived records, "0" the pending
 * ones.
 */
public class ChangeRecordActivity extends BaseActivity {

    /** "status" of each tab, in tab order: arrived, pending. */
    private static final String[] STATUS = {"1", "0"};

    private ViewPager vp_content;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_changerecord);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(ChangeRecordActivity.this);
            }
        });

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_arrived),
                (TextView) findViewById(R.id.tv_tab_pending)};
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ChangeRecordFragment fragment = new ChangeRecordFragment();
                Bundle args = new Bundle();
                args.putString("status", STATUS[position]);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return STATUS.length;
            }
        });
        vp_content.setOffscreenPageLimit(STATUS.length - 1);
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
}
