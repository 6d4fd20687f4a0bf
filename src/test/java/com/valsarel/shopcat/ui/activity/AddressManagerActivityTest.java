/*
 * Drives the address screens against the test server. The tests cover adding an address with the
 * region and street pickers and the form checks, showing, editing, making default and deleting an
 * address, the province picker discarding stale city answers, and an expired ticket leading to
 * re-login. addresses() and save() call the server API directly, to read the stored state or to
 * seed data without the screens. pickRegion and pickStreet open the picker activities and hand
 * their results back to the add screen with returnResult.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.AddressManagerFragment;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    /**
     * Reads the stored list from the server's answer rather than the screen, so the assertions
     * check what was saved.
     */
    static JSONArray addresses() {
        return AppRun.call(Constant.USER_ADDRESSSSMANAGER).getJSONArray("List");
    }

    /**
     * Seeds one address in Beijing through the save API with a fixed phone number. Its detail text
     * is the name plus a suffix, and mr is the flag later checked as "1" or "0".
     */
    static void save(String name, String mr) {
        AppRun.call(Constant.USER_ADDRESSSAVE, "xm", name, "dh", "13912345678", "sheng", "北京市", "shi", "北京市",
                "qu", "朝阳区", "jiedao", "建外街道", "xxdz", name + "家", "mr", mr, "addressid", "");
    }

    @Test
    public void anAddressAddedWithRegionAndStreetPicksJoinsTheList() {
        AppRun.newUser("13500070011");
        final AddressManagerActivity m = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        final ListView lv = AppRun.pullList(m, AddressManagerFragment.class);
        AppRun.pass(1);
        assertEquals(0, AppRun.rows(lv).size());
        AppRun.tap(m.findViewById(R.id.btn_addresss));
        AddaddressActivity add = (AddaddressActivity) AppRun.follow(m);
        AppRun.type(add, R.id.et_username, "赵六");
        // The checks run in order. A ten-digit phone number is refused first, and only after it is
        // fixed does the missing region and street get reported.
        AppRun.type(add, R.id.et_phone, "1391234567");
        AppRun.type(add, R.id.et_address, "科技园1号");
        AppRun.tap(add, R.id.rl_save);
        assertEquals("请输入正确的手机号码!", AppRun.toast());
        AppRun.type(add, R.id.et_phone, "13912345678");
        AppRun.tap(add, R.id.rl_save);
        assertEquals("请选择城市和街道!", AppRun.toast());
        AppRun.tap(add, R.id.rl_street);
        // The street picker cannot open until a region has been chosen.
        assertEquals("请先选择城市!", AppRun.toast());

        pickRegion(add);
        pickStreet(add);
        pickRegion(add);   // a new region drops the street
        // Picking the region again leaves the street label empty, so saving is refused until a
        // street is picked again.
        assertEquals("", AppRun.text(add, R.id.tv_street));
        AppRun.tap(add, R.id.rl_save);
        assertEquals("请选择城市和街道!", AppRun.toast());
        pickStreet(add);

        AppRun.tap(add, R.id.rl_save);
        AppRun.waitToast("地址添加成功!");
        assertTrue(add.isFinishing());
        AppRun.pass(1);   // the list reloads 300 ms after the save's broadcast
        AppRun.waitFor(() -> AppRun.rows(lv).size() == 1);
        // A row joins the name, the phone with its middle four digits starred, and the region,
        // street and detail text, with a trailing separator.
        assertEquals("赵六 | 139****5678 | 广东省深圳市南山区南头街道科技园1号 | ", AppRun.rows(lv).get(0));
        // The only address is stored as the default, even though the test never ticked the default
        // box.
        assertEquals("1", addresses().getJSONObject(0).getString("mr"));
    }

    /**
     * Each picker level loads from the server, so the test waits for its count first: 3 provinces,
     * then 2 cities, then 2 areas. It then clicks positions 2, 1 and 1. Choosing the area finishes
     * the picker, and its result goes back to the add screen.
     */
    static void pickRegion(AddaddressActivity add) {
        AppRun.tap(add, R.id.rl_province);
        ProvinceActivity province = (ProvinceActivity) AppRun.follow(add);
        final ListView p = (ListView) province.findViewById(R.id.lv_province);
        AppRun.waitFor(() -> p.getAdapter().getCount() == 3);
        p.performItemClick(null, 2, 0);   // 广东省
        final ListView c = (ListView) province.findViewById(R.id.lv_city);
        AppRun.waitFor(() -> c.getAdapter().getCount() == 2);
        c.performItemClick(null, 1, 0);   // 深圳市
        final ListView d = (ListView) province.findViewById(R.id.lv_area);
        AppRun.waitFor(() -> d.getAdapter().getCount() == 2);
        d.performItemClick(null, 1, 0);   // 南山区
        assertTrue(province.isFinishing());
        AppRun.returnResult(province, add);
        assertEquals("广东省、深圳市、南山区", AppRun.text(add, R.id.tv_city));
    }

    static void pickStreet(AddaddressActivity add) {
        AppRun.tap(add, R.id.rl_street);
        StreetActivity street = (StreetActivity) AppRun.follow(add);
        // The street picker receives the id of the area just picked as its "id" extra.
        assertEquals("440305", street.getIntent().getStringExtra("id"));
        final ListView s = (ListView) street.findViewById(R.id.lv_street);
        AppRun.waitFor(() -> s.getAdapter().getCount() == 2);
        s.performItemClick(null, 0, 0);   // 南头街道
        AppRun.returnResult(street, add);
        assertEquals("南头街道", AppRun.text(add, R.id.tv_street));
    }

    /**
     * Clicking a city starts loading its areas. Choosing another province before they arrive
     * clears the city list at once, then the new province's single city loads. After one more pass
     * the area list is still empty, so the old city's late answer was dropped.
     */
    @Test
    public void anotherProvinceDropsTheOldCitiesAndTheirLateAreas() {
        AppRun.newUser("13500070013");
        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        final ListView p = (ListView) province.findViewById(R.id.lv_province);
        final ListView c = (ListView) province.findViewById(R.id.lv_city);
        final ListView d = (ListView) province.findViewById(R.id.lv_area);
        AppRun.waitFor(() -> p.getAdapter().getCount() == 3);
        p.performItemClick(null, 2, 0);   // 广东省
        AppRun.waitFor(() -> c.getAdapter().getCount() == 2);
        c.performItemClick(null, 1, 0);   // 深圳市: its areas are on the way
        p.performItemClick(null, 0, 0);   // 北京市, before they arrive
        assertEquals(0, c.getAdapter().getCount());
        AppRun.waitFor(() -> c.getAdapter().getCount() == 1);
        AppRun.pass(1);
        assertEquals(0, d.getAdapter().getCount());
    }

    @Test
    public void anAddressIsShownEditedMadeDefaultAndDeleted() {
        AppRun.newUser("13500070012");
        save("甲", "1");
        save("乙", "0");
        final AddressManagerActivity m = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        final ListView lv = AppRun.pullList(m, AddressManagerFragment.class);
        AppRun.waitFor(() -> AppRun.rows(lv).size() == 2);
        lv.performItemClick(null, 2, 0);   // 乙 (row 0 is the pull header)
        AddressDetailActivity detail = (AddressDetailActivity) AppRun.follow(m);
        // The detail screen's fields are read directly to confirm that the tapped row's data was
        // passed on.
        assertEquals("乙", detail.tv_username.getText().toString());
        assertEquals("北京市、北京市、朝阳区", detail.tv_address.getText().toString());
        assertEquals("建外街道", detail.tv_street.getText().toString());

        AppRun.tap(detail, R.id.rl_save);
        AddaddressActivity edit = (AddaddressActivity) AppRun.follow(detail);
        assertEquals("乙", AppRun.text(edit, R.id.et_username));
        AppRun.type(edit, R.id.et_username, "丙");
        // The default box is set in code, so no click is needed before saving.
        edit.cb_isdefault.setChecked(true);
        AppRun.tap(edit, R.id.rl_save);
        AppRun.waitToast("地址修改成功!");
        AppRun.returnResult(edit, detail);
        assertEquals("丙", detail.tv_username.getText().toString());
        JSONObject second = addresses().getJSONObject(1);
        assertEquals("丙", second.getString("xm"));
        assertEquals("1", second.getString("mr"));
        // Only one address keeps the default flag: making the edited one default clears the flag
        // on the other.
        assertEquals("0", addresses().getJSONObject(0).getString("mr"));
        AppRun.pass(1);
        AppRun.waitFor(() -> AppRun.rows(lv).get(1).startsWith("丙"));

        AppRun.tap(detail, R.id.btn_deladdress);
        AppRun.waitToast("删除成功!");
        assertTrue(detail.isFinishing());
        assertEquals(1, addresses().size());
        // Once the default address is deleted, the remaining address comes back from the server
        // marked as default.
        assertEquals("1", addresses().getJSONObject(0).getString("mr"));
        AppRun.pass(1);
        AppRun.waitFor(() -> AppRun.rows(lv).size() == 1);
    }

    @Test
    public void anInvalidTicketOnTheListOpensReLogin() {
        String phone = "13500070014";
        AppRun.newUser(phone);
        AppRun.reLoginStarted();
        // The ticket expires before the screen is built, so the list load at startup is the
        // request that gets refused and starts re-login.
        AppRun.server().expireTicket(phone);
        Robolectric.buildActivity(AddressManagerActivity.class).setup();
        AppRun.waitFor(AppRun::reLoginStarted);
    }
}
