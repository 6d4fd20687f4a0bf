/*
 * Shows one recharge record. onCreate binds the views, and initData fills them from a
 * RechargeRecordEntity.List stored under "bean" inside the Intent's bundle extra "bun". The back
 * row finishes the screen.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.entity.RechargeRecordEntity;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;

/**
 * 版本功能: 充值明细
 *
 */
public class RechargeRecordDetailActivity extends BaseActivity {

    @Bind(R.id.tv_buytime)
    public TextView tv_buytime;
    @Bind(R.id.tv_dqtime)
    public TextView tv_dqtime;
    @Bind(R.id.tv_buymoney)
    public TextView tv_buymoney;
    @Bind(R.id.tv_dqreturn)
    public TextView tv_dqreturn;
    @Bind(R.id.tv_rewardscore)
    public TextView tv_rewardscore;
    @Bind(R.id.tv_paytype)
    public TextView tv_paytype;
    @Bind(R.id.title)
    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏，需要在setContentView()之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rechargerecorddetail);
        ButterKnife.bind(this);

        initData();
        LogUtils.i("充值明细");
    }

    private void initData() {
        // The starting Intent must carry a bundle extra "bun" holding a serializable
        // RechargeRecordEntity.List under "bean". initData dereferences both directly.
        Bundle bun = getIntent().getBundleExtra("bun");
        RechargeRecordEntity.List bean = (RechargeRecordEntity.List) bun.getSerializable("bean");
        title.setText(bean.czcpmc);
        tv_buytime.setText("购买日期:"+bean.gmrq);
        tv_dqtime.setText("到期日期:"+bean.dqrq);
        // Amounts and points are shown by appending a unit to the raw field value. For example, je
        // of 100 shows as 100元 and zsjf of 5 as 5积分.
        tv_buymoney.setText(bean.je+"元");
        tv_dqreturn.setText(bean.dqhhjf+"积分");
        tv_rewardscore.setText(bean.zsjf+"积分");
        tv_paytype.setText(bean.zffs);
    }

    @OnClick(R.id.rl_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(RechargeRecordDetailActivity.this);
                break;
        }
    }
}
