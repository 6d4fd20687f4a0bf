/*
 * Adds a bank card through the screens. Typing the number fills in the bank name. Submitting needs
 * an SMS code: the first request is refused and the second one sends. The code is then read from
 * the server. The server refuses the card until real-name verification, which is done through the
 * API and copied to the app's in-memory user. After that the card is added and listed with a
 * masked number. Deleting it through the confirm dialog empties both the list and the server.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valsarel.shopcat.AppRun;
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
        final ListView lv = AppRun.pullList(m, BankCardManagerFragment.class);
        AppRun.tap(m, R.id.btn_addresss);
        AddBankCardActivity add = (AddBankCardActivity) AppRun.follow(m);
        AppRun.type(add, R.id.et_banknum, "6222021234567890123");
        // The bank name comes from the card number alone, before any other field is filled.
        assertEquals("中国工商银行", add.tv_bank.getText().toString());
        AppRun.type(add, R.id.et_phone, phone);
        AppRun.tap(add.btn_submit);
        assertEquals("短信验证码不能为空!", AppRun.toast());
        AppRun.tapForRefusedCode(add.tv_time);
        AppRun.tap(add.tv_time);
        AppRun.waitToast("验证码已发送至手机号135****0015,请注意查收！");
        AppRun.type(add, R.id.et_code, AppRun.server().lastCode(phone));
        AppRun.tap(add.btn_submit);
        AppRun.waitToast("请先完成实名认证");   // the server's refusal, shown as it says
        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "110101199001011234");
        MyApplication.user.list.xm = "张三";
        // The API call changes only the server. These lines give the app's in-memory user the same
        // name and id number before the retry.
        MyApplication.user.list.sfzh = "110101199001011234";
        AppRun.tap(add.btn_submit);
        AppRun.waitToast("银行卡添加成功!");
        assertTrue(add.isFinishing());
        AppRun.pass(1);   // the list reloads 300 ms after the broadcast
        AppRun.waitFor(() -> AppRun.rows(lv).size() == 1);
        assertEquals("中国工商银行 | 6222***********0123 | 删除 | ", AppRun.rows(lv).get(0));

        // Position 1 is used because row 0 of these lists is the pull header. The row view is
        // built only to reach its delete button.
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        AppRun.tap(row.findViewById(R.id.rl_delete));
        assertEquals("是否确定删除此银行卡?", AppRun.dialogText(R.id.tv_title1));
        AppRun.tapDialog(R.id.tv_sure);
        AppRun.waitFor(() -> AppRun.rows(lv).isEmpty());
        assertEquals(0, AppRun.call(Constant.USER_LIST_BANKCARD).getJSONArray("List").size());
    }
}
