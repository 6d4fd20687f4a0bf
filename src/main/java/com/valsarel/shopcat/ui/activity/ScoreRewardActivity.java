/*
 * Hosts ScoreRewardFragment under the title 积分奖励, handing the saved state to
 * FragmentHostActivity.setContent; nothing is read from the intent.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.ScoreRewardFragment;

/**
 * 积分奖励: hosts ScoreRewardFragment. No extras.
 */
public class ScoreRewardActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("积分奖励", savedInstanceState, new ScoreRewardFragment());
    }
}
