package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.AddressManagerFragment;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 收货地址管理: hosts AddressManagerFragment. The fragment reads the "getData" boolean from this
 * activity's own intent: when true (picking an address for an order) a tapped address is returned
 * with result code 1 and a "bun" bundle, otherwise the address detail opens.
 */
public class AddressManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_addressmanager);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(AddressManagerActivity.this);
            }
        });

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new AddressManagerFragment()).commit();
        }
    }
}
