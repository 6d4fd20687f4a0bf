package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.ShopDetailFragment;

/**
 * 商品详情: hosts ShopDetailFragment. The fragment reads the goods from this activity's own
 * intent (the "bun" bundle holding "bean", a HomeScoreShopEntity.List.Spfllist.Spqdlist), so the
 * intent is kept as started and nothing is copied.
 */
public class ShopDetailActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment gets no arguments. What it shows depends entirely on the intent this
        // activity was started with.
        setContent("商品详情", savedInstanceState, new ShopDetailFragment());
    }
}
