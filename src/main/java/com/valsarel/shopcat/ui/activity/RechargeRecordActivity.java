/*
 * Shows the recharge records by hosting RechargeRecordFragment under the title 充值记录 through
 * FragmentHostActivity.setContent, passing the saved state along.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.RechargeRecordFragment;

/**
 * 充值记录: hosts RechargeRecordFragment. No extras.
 */
public class RechargeRecordActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("充值记录", savedInstanceState, new RechargeRecordFragment());
    }
}
