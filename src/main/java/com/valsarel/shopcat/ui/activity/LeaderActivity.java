/*
 * Shows the leader screen full screen without a title bar and fills its fl_content container with
 * a new LeaderFragment.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.LeaderFragment;
import com.valsarel.shopcat.utils.CommonUtil;

public class LeaderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are requested before setContentView, because requestWindowFeature has
        // to run before any content is set.
        CommonUtil.setFullScreen(this);//设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.activity_leader);
        ButterKnife.bind(this);
        //设置fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new LeaderFragment()).commit();
    }
}
