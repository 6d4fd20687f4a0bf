package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ShopDetailFragment;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 商品详情: hosts ShopDetailFragment. The fragment reads the goods from this activity's own
 * intent (the "bun" bundle holding "bean", a HomeScoreShopEntity.List.Spfllist.Spqdlist), so the
 * intent is kept as started and nothing is copied.
 */
public class ShopDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_shopdetail);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(ShopDetailActivity.this);
            }
        });

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ShopDetailFragment()).commit();
        }
    }
}
