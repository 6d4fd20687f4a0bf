package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ScoreRewardFragment;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 积分奖励: hosts ScoreRewardFragment. No extras.
 */
public class ScoreRewardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_scorereward);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(ScoreRewardActivity.this);
            }
        });

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ScoreRewardFragment()).commit();
        }
    }
}
