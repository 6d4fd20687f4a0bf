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
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 标签页界面: a title bar whose rl_back closes the screen, and tabs above the ViewPager vp_content;
 * tapping a tab or swiping shows its page, and the shown tab is marked.
 */
public abstract class TabsActivity extends BaseActivity {

    private ViewPager vp_content;
    private TextView[] tabs;

    /** Shows the layout and joins its tabs (view ids in page order) to the pages. */
    protected void setContent(int layout, int... tabIds) {
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        // The layout must contain rl_back and vp_content. Back closes the screen with the
        // slide-out transition.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(TabsActivity.this);
            }
        });

        vp_content = (ViewPager) findViewById(R.id.vp_content);
        tabs = new TextView[tabIds.length];
        for (int i = 0; i < tabs.length; i++) {
            // This is a final copy of i, because the listener runs after the loop has ended.
            final int index = i;
            // Every id must name a TextView in the layout. Their count is also the page count, and
            // tab i opens page i.
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp_content.setCurrentItem(index);
                }
            });
        }
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createPage(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }
        });
        // Keeps every page alive, so switching tabs does not rebuild fragments. For example, 3
        // tabs keep 2 pages off screen.
        vp_content.setOffscreenPageLimit(tabs.length - 1);
        vp_content.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // The listener is added after the adapter, so the first shown tab has to be marked here.
        showTab(vp_content.getCurrentItem());
    }

    /** The fragment of the page at this position. */
    protected abstract Fragment createPage(int position);

    /** The fragment with its "status" argument. */
    protected static Fragment withStatus(Fragment fragment, String status) {
        Bundle args = new Bundle();
        // Pages read this under the key "status". Arguments must be set before the fragment is
        // added.
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /** Marks the tab of the shown page. */
    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Every tab is recoloured, so the previously marked tab goes back to grey.
            tabs[i].setTextColor(i == position ? Color.parseColor("#019781") : Color.parseColor("#666666"));
        }
    }
}
