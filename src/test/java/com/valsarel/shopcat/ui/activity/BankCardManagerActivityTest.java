package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.Centre;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.fragment.BankCardManagerFragment;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerActivityTest {

    @Test
    public void aCardIsAddedWithTheSmsCodeListedAndDeleted() {
        String phone = "13500070015";
        AppRun.newUser(phone);
        BankCardManagerActivity m = Robolectric.buildActivity(BankCardManagerActivity.class).setup().get();
        final ListView lv = Centre.pullList(m, BankCardManagerFragment.class);
        Centre.click(m, R.id.btn_addresss);
        AddBankCardActivity add = (AddBankCardActivity) Centre.next(m).get();
        Centre.type(add, R.id.et_banknum, "6222021234567890123");
        assertEquals("中国工商银行", add.tv_bank.getText().toString());
        Centre.type(add, R.id.et_phone, phone);
        Centre.click(add.btn_submit);
        assertEquals("短信验证码不能为空!", Centre.toast());
        Centre.click(add.tv_time);
        Centre.waitToast("验证码已发送至手机号135****0015,请注意查收！");
        Centre.type(add, R.id.et_code, AppRun.server().lastCode(phone));
        Centre.click(add.btn_submit);
        Centre.waitToast("请先完成实名认证");   // the server's refusal, shown as it says
        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "110101199001011234");
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.sfzh = "110101199001011234";
        Centre.click(add.btn_submit);
        Centre.waitToast("银行卡添加成功!");
        assertTrue(add.isFinishing());
        AppRun.pass(1);   // the list reloads 300 ms after the broadcast
        AppRun.waitFor(() -> Centre.rows(lv).size() == 1);
        assertEquals("中国工商银行 | 6222***********0123 | 删除 | ", Centre.rows(lv).get(0));

        android.view.View row = lv.getAdapter().getView(1, null, lv);
        Centre.click(row.findViewById(R.id.rl_delete));
        assertEquals("是否确定删除此银行卡?", Centre.dialogText(R.id.tv_title1));
        Centre.tapDialog(R.id.tv_sure);
        AppRun.waitFor(() -> Centre.rows(lv).isEmpty());
        assertEquals(0, AppRun.call(Constant.USER_LIST_BANKCARD).getJSONArray("List").size());
    }
}
