/*
 * Lets the user add a new delivery address or edit an existing one, then posts it to the server.
 * When started with extras, onCreate fills the form from the "bean" MyAddresssEntity.List and
 * later edits are written back into that object; otherwise the form starts empty. onClick opens
 * ProvinceActivity and StreetActivity, and onActivityResult stores their picks in pBean, cBean,
 * aBean and bean, clearing the street whenever the region changes. saveAddress validates the form
 * and posts it. On success it broadcasts REFRESH_ADDRESS and returns the bean to the caller.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyAddresssEntity;
import com.valsarel.shopcat.entity.ProvinceEntity;
import com.valsarel.shopcat.ui.view.ClearEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CheckStr;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddaddressActivity extends BaseActivity {

    @Bind(R.id.tv_street)
    public TextView tv_street;
    @Bind(R.id.tv_city)
    public TextView tv_city;
    @Bind(R.id.et_address)
    public ClearEditText et_address;
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_phone)
    public ClearEditText et_phone;
    @Bind(R.id.cb_isdefault)
    public CheckBox cb_isdefault;
    /**
     * Region picks from ProvinceActivity, null until one arrives; all three must be set before
     * StreetActivity can be opened.
     */
    private ProvinceEntity.List pBean;//省级
    private ProvinceEntity.List cBean;//市级
    private ProvinceEntity.List aBean;//区级
    /**
     * Street picked for aBean; it goes back to null whenever a new region arrives.
     */
    private ProvinceEntity.List bean;//街道


    /**
     * Address under edit; null means add mode, which decides both the validation in saveAddress
     * and which region params are posted.
     */
    private MyAddresssEntity.List addBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
        setContentView(R.layout.activity_addaddress);
        ButterKnife.bind(this);

        // Any extras at all switch the screen into edit mode, and the address is then read from
        // "bean".
        if(getIntent().getExtras() != null){
            addBean = (MyAddresssEntity.List) getIntent().getSerializableExtra("bean");
            ((TextView)findViewById(R.id.title)).setText("修改收货地址");
            et_phone.setText(addBean.dh);
            et_username.setText(addBean.xm);
            // The region parts are joined with 、, so sheng A, shi B and qu C show as A、B、C.
            String province = addBean.sheng + "、" + addBean.shi + "、" + addBean.qu;
            tv_city.setText(province);
            tv_street.setText(addBean.jiedao);
            et_address.setText(addBean.address);
            // Only the string "1" checks the box; any other value, null included, leaves it
            // unchecked.
            if("1".equals(addBean.mr)){
                cb_isdefault.setChecked(true);
            }else{
                cb_isdefault.setChecked(false);
            }

            // Puts the cursor after the prefilled name.
            et_username.setSelection(et_username.length());
        }

    }

    @OnClick({R.id.rl_back,R.id.rl_save,R.id.rl_street,R.id.rl_province})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_save:
                LogUtils.i("执行保存");
                saveAddress();
                break;
            case R.id.rl_province:
                LogUtils.i("省份");
                // The picked region comes back through onActivityResult with result code 1.
                startActivityForResult(new Intent(getBaseContext(),ProvinceActivity.class),1);
                CommonUtil.inActivity(this);
                break;
            case R.id.rl_street:
                LogUtils.i("街道");
                // StreetActivity receives the district's id, so all three region levels must be
                // known first. In edit mode the prefilled region does not set these fields, so the
                // region has to be picked again before the street.
                if(pBean == null || cBean == null || aBean == null){
                    LogUtils.toast("请先选择城市!");
                }else{
                    startActivityForResult(new Intent(getBaseContext(),StreetActivity.class).putExtra("id",aBean.id),2);
                    CommonUtil.inActivity(this);
                }
                break;

        }


    }

    /**
     * 保存地址
     */
    private void saveAddress() {
        // Checks run in order and stop at the first failure. The pattern accepts exactly 11 digits
        // starting with 1, so "13800000000" passes and "2380000000" fails.
        if("".equals(et_username.getText().toString().trim())){
            LogUtils.toast("请输入收货人姓名!");
        }
        else if(!CheckStr.checkStr(et_phone.getText().toString().trim(),"^1[0-9]{10}$")){
            LogUtils.toast("请输入正确的手机号码!");
        }else{
            // A new address needs all four picks. An edited one already carries its region and
            // street in addBean, so only the typed fields are copied into it.
            if(addBean ==null){
                if(pBean == null || cBean == null || aBean == null || bean == null){
                    LogUtils.toast("请选择城市和街道!");
                    return;
                }
            }else{
                addBean.xm = et_username.getText().toString().trim();
                addBean.dh = et_phone.getText().toString().trim();
                addBean.address = et_address.getText().toString().trim();
            }

            // The dialog is hidden again in both callbacks.
            CommonUtil.showDialog(this);
            // mr is sent as "1" when the box is checked, else "0".
            String isdefalt = "0";
            if(cb_isdefault.isChecked()){
                isdefalt = "1";
            }
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(Constant.USER_ADDRESSSAVE)
                    .addParams("userid", MyApplication.user.list.userid + "")
                    .addParams("ticket", MyApplication.user.list.ticket)
                    .addParams("xm",et_username.getText().toString().trim())
                    .addParams("dh",et_phone.getText().toString().trim())
                    .addParams("xxdz",et_address.getText().toString().trim())
                    .addParams("mr",isdefalt);
            // Add mode sends an empty addressid and the picked names. Edit mode sends addBean's id
            // and region fields, which onActivityResult keeps current.
            if(addBean ==null){
                postFormBuilder.addParams("addressid","");
                postFormBuilder.addParams("sheng", pBean.name);
                postFormBuilder.addParams("shi", cBean.name);
                postFormBuilder.addParams("qu",aBean.name);
                postFormBuilder.addParams("jiedao", bean.name);
            }else{
                postFormBuilder.addParams("addressid",addBean.addressid);
                postFormBuilder.addParams("sheng", addBean.sheng);
                postFormBuilder.addParams("shi", addBean.shi);
                postFormBuilder.addParams("qu", addBean.qu);
                postFormBuilder.addParams("jiedao", addBean.jiedao);
            }
            postFormBuilder
                    .build()
                    .execute( new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            CommonUtil.hideDialog();
                            e.printStackTrace();
                            LogUtils.toast("服务器出现异常!");
                        }

                        @Override
                        public void onResponse(String response) {
                            CommonUtil.hideDialog();
                            LogUtils.i("响应信息"+response);
                            JSONObject json = JSON.parseObject(response);
                            // An invalid ticket is checked first, then success; any other result
                            // shows the server's message.
                            if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                                CommonUtil.treateTicketError(null);
                            }else if(Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))){
                                // Any successful save, add or edit, sets addressysz on the shared
                                // user to "n".
                                MyApplication.user.list.addressysz = "n";
                                if(addBean ==null){
                                    LogUtils.toast("地址添加成功!");
                                }else{
                                    LogUtils.toast("地址修改成功!");
                                }

                                //发送广播,通知刷新地址
                                sendBroadcast(new Intent(Constant.REFRESH_ADDRESS));

                                //回传数据
                                Bundle bundle = new Bundle();
                                // In add mode addBean is null, so the caller gets a null bean in
                                // the "bun" bundle.
                                bundle.putSerializable("bean", addBean);
                                setResult(RESULT_OK,new Intent().putExtra("bun",bundle));//数据回传

                                finish();
                                CommonUtil.outActivity(AddaddressActivity.this);
                            }else {
                                LogUtils.toast(json.getString(Constant.KEY_MSG));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("结果码"+resultCode);
        // The result code, not the request code, picks the branch. Code 1 carries pBean, cBean and
        // aBean in the "bun" bundle, and code 2 carries bean.
        if(resultCode == 1){
            pBean = (ProvinceEntity.List) data.getBundleExtra("bun").getSerializable("pBean");
            cBean = (ProvinceEntity.List) data.getBundleExtra("bun").getSerializable("cBean");
            aBean = (ProvinceEntity.List) data.getBundleExtra("bun").getSerializable("aBean");
            // Keeps an edited address in step with the new region, so saveAddress posts the new
            // names.
            if(addBean != null){
                addBean.sheng = pBean.name;
                addBean.shi = cBean.name;
                addBean.qu = aBean.name;
            }
            // A new region drops the street picked for the old one; a street is picked again.
            bean = null;
            if(addBean != null){
                addBean.jiedao = "";
            }
            // The street hint icon shows again while the street is empty, and the city icon hides
            // once a region is shown.
            tv_street.setText("");
            findViewById(R.id.imv_street).setVisibility(View.VISIBLE);
            tv_city.setText(pBean.name + "、" + cBean.name + "、" + aBean.name);
            findViewById(R.id.imv_city).setVisibility(View.GONE);
        }else if(resultCode == 2){
            // In edit mode the street name is also written into addBean, since saveAddress posts
            // addBean.jiedao rather than bean.
            bean = (ProvinceEntity.List) data.getBundleExtra("bun").getSerializable("bean");
            if(addBean != null){
                addBean.jiedao = bean.name;
            }
            tv_street.setText(bean.name);
            findViewById(R.id.imv_street).setVisibility(View.GONE);
        }
    }

}
