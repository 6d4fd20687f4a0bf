package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.Centre;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    private static String login(String phone, String pwd) throws Exception {
        String got = OkHttpUtils.post().url(Constant.USER_LOGIN).addParams("tel", phone).addParams("dlmm", pwd)
                .build().execute().body().string();
        return com.alibaba.fastjson.JSON.parseObject(got).getString("Result");
    }

    @Test
    public void withTheCodeAndTheOldPasswordTheNewOneLogsIn() throws Exception {
        final String phone = "13500070006";
        AppRun.newUser(phone);
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        assertEquals("135****0006", a.txt_phone.getText().toString());
        Centre.click(a.tv_time);
        Centre.waitToast("验证码已发送!");
        Centre.type(a, R.id.et_oldpwd, AppRun.PASSWORD);
        Centre.type(a, R.id.et_newpwd, "xyz789");
        Centre.type(a, R.id.et_renewpwd, "xyz789");
        Centre.type(a, R.id.et_code, AppRun.server().lastCode(phone));
        Centre.click(a.btn_submit);
        Centre.waitToast("密码修改成功!");
        assertTrue(a.isFinishing());
        assertEquals("01", login(phone, "xyz789"));
        assertEquals("02", login(phone, AppRun.PASSWORD));
    }

    @Test
    public void aWrongOldPasswordAWeakOrUnrepeatedNewOneOrNoCodeIsRefused() throws Exception {
        final String phone = "13500070007";
        AppRun.newUser(phone);
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        assertFalse(a.btn_submit.isEnabled());
        Centre.type(a, R.id.et_oldpwd, "wrong1");
        Centre.type(a, R.id.et_newpwd, "xyz789");
        Centre.type(a, R.id.et_renewpwd, "xyz780");
        Centre.click(a.btn_submit);
        assertEquals("新密码不能为空或者两次密码不一致!", Centre.toast());
        Centre.type(a, R.id.et_newpwd, "123456");
        Centre.type(a, R.id.et_renewpwd, "123456");
        Centre.click(a.btn_submit);
        assertEquals("密码须同时包含字母和数字!", Centre.toast());
        Centre.type(a, R.id.et_newpwd, "xyz789");
        Centre.type(a, R.id.et_renewpwd, "xyz789");
        Centre.click(a.btn_submit);
        assertEquals("短信验证码不能为空!", Centre.toast());
        Centre.click(a.tv_time);
        Centre.waitToast("验证码已发送!");
        Centre.type(a, R.id.et_code, AppRun.server().lastCode(phone));
        Centre.click(a.btn_submit);
        Centre.waitToast("原密码错误");
        assertEquals("01", login(phone, AppRun.PASSWORD));
    }
}
