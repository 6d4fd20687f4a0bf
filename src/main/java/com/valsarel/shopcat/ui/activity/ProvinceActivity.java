package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ProvinceFragment;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 选择地区: hosts ProvinceFragment. Started for a result with no extras; the fragment itself
 * returns result code 1 with a "bun" bundle holding "pBean", "cBean" and "aBean" and finishes.
 */
public class ProvinceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_host_province);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(ProvinceActivity.this);
            }
        });

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new ProvinceFragment()).commit();
        }
    }
}
