/*
 * Screen for exchanging points for mobile data. onCreate shows the available points and the masked
 * phone number with its location. initData labels three option rows from the strings dh1, dh2 and
 * dh3 on the shared MyApplication.user.list, each split at '-' into points and megabytes. Tapping
 * a row selects only that row and stores its pair in score and flow. The next button posts the
 * user id, ticket, points and megabytes only once both values are positive. Success shows a toast
 * and closes the screen.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.dao.AddressDao;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/*
 * 积分兑换
 */
public class ScoreChangeFlowActivity extends BaseActivity{


	@Bind(R.id.tv_canusescore)
	public TextView tv_canusescore;
	@Bind(R.id.tv_tel)
	public TextView tv_tel;
	@Bind(R.id.rl_item_twenty)
	public RelativeLayout rl_item_twenty;
	@Bind(R.id.rl_item_fifty)
	public RelativeLayout rl_item_fifty;
	@Bind(R.id.rl_item_onehandred)
	public RelativeLayout rl_item_onehandred;
	@Bind(R.id.tv_score1)
	public TextView tv_score1;
	@Bind(R.id.tv_flow1)
	public TextView tv_flow1;
	@Bind(R.id.tv_score2)
	public TextView tv_score2;
	@Bind(R.id.tv_flow2)
	public TextView tv_flow2;
	@Bind(R.id.tv_score3)
	public TextView tv_score3;
	@Bind(R.id.tv_flow3)
	public TextView tv_flow3;
	/**
	 * Zero means nothing has been chosen yet; changeFlow refuses to send while either value is not
	 * positive.
	 */
	private int score=0;
	private int flow=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scorechangeflow);
		ButterKnife.bind(this);
		/*
		 * 初始化设置可用积分和我的手机
		 */
		tv_canusescore.setText(MyApplication.user.list.kyjf);
		// Any failure while looking up the location falls back to the "unknown location" label, so
		// the screen still opens.
		try {
			AddressDao dap = new AddressDao(getBaseContext());
			String address = dap.findAddress(MyApplication.user.list.tel);
			tv_tel.setText(CommonUtil.replacePhoneNum(MyApplication.user.list.tel) + "("+address+ ")");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i("归属地出现错误!"+e.getMessage());
			tv_tel.setText(CommonUtil.replacePhoneNum(MyApplication.user.list.tel) + "(未知归属地)");
		}

		initData();
	}

	private void initData(){
		/*
		 * 各个菜单项目的设置
		 */
		String [] scores1 = MyApplication.user.list.dh1.split("-");
		tv_score1.setText(scores1[0]+"积分兑换");
		tv_flow1.setText(scores1[1]+"M");
		String [] scores2 = MyApplication.user.list.dh2.split("-");
		tv_score2.setText(scores2[0]+"积分兑换");
		tv_flow2.setText(scores2[1]+"M");
		String [] scores3 = MyApplication.user.list.dh3.split("-");
		tv_score3.setText(scores3[0]+"积分兑换");
		tv_flow3.setText(scores3[1]+"M");

	}

	/**
	 * One handler serves six views, told apart by their ids.
	 */
	@OnClick({R.id.rl_back,R.id.btn_next,R.id.rl_changerecord,R.id.rl_item_twenty,
			R.id.rl_item_fifty,R.id.rl_item_onehandred})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
					finish();
					CommonUtil.outActivity(ScoreChangeFlowActivity.this);
				break;



			case R.id.btn_next:
				changeFlow();
				break;

			case R.id.rl_changerecord:

				startActivity(new Intent(ScoreChangeFlowActivity.this, ScoreChangeRecordActivity.class));
				CommonUtil.inActivity(ScoreChangeFlowActivity.this);
				break;

			/*
			 * 改变图案颜色
			 */
			case R.id.rl_item_twenty:
				// Each row case clears the other two rows, so only one row is selected at a time.
				rl_item_twenty.setSelected(true);
				rl_item_fifty.setSelected(false);
				rl_item_onehandred.setSelected(false);
				// The same string as the row's labels is split again, so the values sent match
				// what the row shows. With "100-20", flow becomes 20 and score becomes 100.
				flow = Integer.parseInt(MyApplication.user.list.dh1.split("-")[1]);
				score = Integer.parseInt(MyApplication.user.list.dh1.split("-")[0]);
				break;

			case R.id.rl_item_fifty:
				rl_item_twenty.setSelected(false);
				rl_item_fifty.setSelected(true);
				rl_item_onehandred.setSelected(false);
				flow = Integer.parseInt(MyApplication.user.list.dh2.split("-")[1]);
				score = Integer.parseInt(MyApplication.user.list.dh2.split("-")[0]);
				break;

			case R.id.rl_item_onehandred:
				rl_item_twenty.setSelected(false);
				rl_item_fifty.setSelected(false);
				rl_item_onehandred.setSelected(true);
				flow = Integer.parseInt(MyApplication.user.list.dh3.split("-")[1]);
				score = Integer.parseInt(MyApplication.user.list.dh3.split("-")[0]);
				break;
		}
	}

	/*
	 * 积分兑换流量
	 */
	private void changeFlow() {

		// The dialog is shown only when a valid choice exists, so the early return never leaves it
		// open.
		if(flow > 0 && score > 0) {
			CommonUtil.showDialog(ScoreChangeFlowActivity.this);
		}else{
			LogUtils.toast("请先选择需要兑换的数量!");
			return;
		}
		// Numbers are sent as strings built by concatenation with "".
		OkHttpUtils.post()
				.url(Constant.USER_SCORECHANGEFLOW)
				.addParams("userid",""+ MyApplication.user.list.userid)
				.addParams("ticket", ""+MyApplication.user.list.ticket)
				.addParams("dhjf", ""+score)
				.addParams("ll", ""+flow)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						CommonUtil.hideDialog();
						e.printStackTrace();
						LogUtils.toast("服务器出现异常!");
					}

					@Override
					public void onResponse(String response) {
						CommonUtil.hideDialog();
						LogUtils.i("服务器响应信息" + response);
						JSONObject json = JSON.parseObject(response);
						// An invalid ticket is handled before the success check. Other failures
						// show the server's message and keep the screen open so the user can try
						// again.
						if(Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))){
							CommonUtil.treateTicketError(null);
						}else {
							String res = json.getString(Constant.KEY_RESNAME);
							if (res.equals(Constant.SUCCESS)) {
								LogUtils.toast("兑换成功!");
								ScoreChangeFlowActivity.this.finish();
								CommonUtil.outActivity(ScoreChangeFlowActivity.this);
							} else {
								LogUtils.toast(json.getString(Constant.KEY_MSG));
							}

						}
					}
				});
	}




}
