package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.ScoreChangeRecordFragment;

/**
 * 兑换记录 (points to mobile data exchanges): hosts ScoreChangeRecordFragment. No extras.
 */
public class ScoreChangeRecordActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed. Passing savedInstanceState keeps the restored fragment instead of
        // adding a second one.
        setContent("兑换记录", savedInstanceState, new ScoreChangeRecordFragment());
    }
}
