package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.MyOrderFragment;

/**
 * 我的订单: tabs of MyOrderFragment, each given its "status" argument as a String, which the
 * fragment sends to the order list as "type". An order's status is "1" when completed (its detail
 * opens) and "2" when not yet paid (payment opens); "0", the fragment's own default, asks for all
 * orders.
 */
public class MyOrderActivity extends TabsActivity {

    /** "status" of each tab, in tab order: all, unfinished, finished. */
    private static final String[] STATUS = {"0", "2", "1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_host_myorder, R.id.tv_tab_allorder, R.id.tv_tab_unfinishorder,
                R.id.tv_tab_finishorder);
    }

    @Override
    protected Fragment createPage(int position) {
        // STATUS needs one entry per tab id passed to setContent, in the same order. An extra tab
        // without an entry throws ArrayIndexOutOfBoundsException.
        return withStatus(new MyOrderFragment(), STATUS[position]);
    }
}
