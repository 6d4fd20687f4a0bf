package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 单页界面: a title bar whose rl_back closes the screen, over one fragment in fl_content.
 */
public abstract class FragmentHostActivity extends BaseActivity {

    /** Shows the host layout with this title, and the fragment unless the screen is being restored. */
    protected void setContent(String title, Bundle savedInstanceState, Fragment fragment) {
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Subclasses call this from onCreate after super.onCreate, because the window feature
        // request above must come before setContentView.
        setContentView(R.layout.activity_host);
        ((TextView) findViewById(R.id.title)).setText(title);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(FragmentHostActivity.this);
            }
        });

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // replace rather than add, so fl_content holds only this fragment. A caller's fragment
            // built during recreation is simply dropped.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }
    }
}
