/*
 * Fills a read-only coupon page from the coupon passed in the launching intent. It maps the status
 * code to text, greys the value when the coupon is used, and loads the picture only for web
 * addresses.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.entity.CouponEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * 优惠券详情: "bun"中的"bean"是CouponFragment所点的优惠券
 */
public class CouponDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coupondetail);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.outActivity(CouponDetailActivity.this);
            }
        });
        initData();
    }

    private void initData() {
        // Requires the "bun" bundle with a CouponEntity.List under "bean"; the fields below read
        // it with no check.
        Bundle bun = getIntent().getBundleExtra("bun");
        CouponEntity.List bean = (CouponEntity.List) bun.getSerializable("bean");
        ((TextView) findViewById(R.id.tv_value)).setText(bean.dj);
        ((TextView) findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) findViewById(R.id.tv_type)).setText(bean.flagname);
        ((TextView) findViewById(R.id.tv_code)).setText(bean.yhjbh);
        ((TextView) findViewById(R.id.tv_num)).setText(bean.num);
        ((TextView) findViewById(R.id.tv_buytime)).setText(bean.buytime);
        // CouponFragment lists "0" as unused and "1" as used; any other value is shown as sent.
        String status = bean.status;
        if ("0".equals(status)) {
            status = "未使用";
        } else if ("1".equals(status)) {
            // A used coupon also turns the currency sign and the value grey (0xff999999).
            status = "已使用";
            ((TextView) findViewById(R.id.tv_rmb)).setTextColor(0xff999999);
            ((TextView) findViewById(R.id.tv_value)).setTextColor(0xff999999);
        }
        ((TextView) findViewById(R.id.tv_status)).setText(status);
        // The picture is shown only when imgurl starts with "http", so a null, empty or relative
        // path leaves the view at its layout visibility.
        if (bean.imgurl != null && bean.imgurl.startsWith("http")) {
            ImageView imv_pic = (ImageView) findViewById(R.id.imv_pic);
            imv_pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.imgurl, imv_pic, ImageLoaderOptions.options2);
        }
    }
}
