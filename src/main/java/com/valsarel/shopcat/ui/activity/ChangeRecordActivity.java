package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ChangeRecordFragment;

/**
 * 兑现记录: two ChangeRecordFragment tabs; "status" "1" lists the arrived records, "0" the pending
 * ones.
 */
public class ChangeRecordActivity extends TabsActivity {

    /** "status" of each tab, in tab order: arrived, pending. */
    private static final String[] STATUS = {"1", "0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab ids are listed in STATUS order, arrived then pending.
        setContent(R.layout.activity_host_changerecord, R.id.tv_tab_arrived, R.id.tv_tab_pending);
    }

    @Override
    protected Fragment createPage(int position) {
        // position indexes STATUS, so only 0 and 1 are valid.
        return withStatus(new ChangeRecordFragment(), STATUS[position]);
    }
}
