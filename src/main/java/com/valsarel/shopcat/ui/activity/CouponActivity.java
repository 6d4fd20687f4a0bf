package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.CouponFragment;

/**
 * 优惠券: two CouponFragment tabs; "status" "0" lists the unused coupons, "1" the used ones.
 */
public class CouponActivity extends TabsActivity {

    /** "status" of each tab, in tab order: unused, used. */
    private static final String[] STATUS = {"0", "1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab ids are listed in STATUS order, unused then used.
        setContent(R.layout.activity_host_coupon, R.id.tv_tab_unused, R.id.tv_tab_used);
    }

    @Override
    protected Fragment createPage(int position) {
        // position indexes STATUS, so only 0 and 1 are valid.
        return withStatus(new CouponFragment(), STATUS[position]);
    }
}
