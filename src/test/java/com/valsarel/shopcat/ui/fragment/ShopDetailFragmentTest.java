/*
 * Robolectric tests of a goods detail page reached from the points shop tab. They cover its texts
 * and image viewer, the share and call dialogs, the branch list, adding to the cart, and buying at
 * once with its checks on points and address. The public static open helper taps a good through
 * ScoreShopFragmentTest.tapGoods and hands the result to AppRun.start. It returns only once the
 * good's name has loaded, so callers can read the page's other views straight away.
 */
package com.valsarel.shopcat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.activity.BankManagerActivity;
import com.valsarel.shopcat.ui.activity.OtherStoreActivity;
import com.valsarel.shopcat.ui.activity.ShowImgsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailFragmentTest {

    /** The detail of a good from the points shop tab, once loaded. */
    public static Activity open(MainActivity main, int category, int slot) {
        Activity detail = AppRun.start(ScoreShopFragmentTest.tapGoods(main, category, slot)).get();
        TextView name = (TextView) detail.findViewById(R.id.tv_spname);
        // A non-empty tv_spname is the sign used here that the detail has loaded.
        AppRun.waitFor(() -> name.getText().length() > 0);
        return detail;
    }

    @Test
    public void detailsImagesShareCallAndOtherBranches() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060301");
        Activity detail = open(main, 0, 0);
        String texts = AppRun.texts(detail.findViewById(android.R.id.content));
        // Category 0, slot 0 is the coffee voucher at 400积分. Its shop's name and the link to its
        // two branches must show.
        assertTrue(texts, texts.contains("星河咖啡50元代金券") && texts.contains("400积分")
                && texts.contains("星河咖啡(人民广场店)") && texts.contains("查看全部2家分店"));

        ViewPager images = (ViewPager) detail.findViewById(R.id.vp_order);
        AppRun.tap(images.getChildAt(0));
        Activity viewer = AppRun.follow(detail);
        assertEquals(ShowImgsActivity.class, viewer.getClass());
        // The viewer's title must end in /3, one page per image of this good.
        assertTrue(((TextView) viewer.findViewById(R.id.tv_title)).getText().toString().endsWith("/3"));

        AppRun.tap(detail, R.id.rl_share);
        // Tapping imv_friends in the share dialog must toast that WeChat is missing. This matches
        // the WXAPIFactory in stubs, whose isWXAppInstalled answers false.
        AppRun.tapForToast("尚未安装微信，请先安装微信客户端！", ShadowDialog.getLatestDialog().findViewById(R.id.imv_friends));

        AppRun.tap(detail, R.id.rl_tel);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("021-63210001", ((TextView) call.findViewById(R.id.tv_content)).getText().toString());
        AppRun.tap(call.findViewById(R.id.tv_sure));
        Intent dial = AppRun.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number shown as 021-63210001 is dialled without its hyphen, as tel:02163210001.
        assertEquals("tel:02163210001", dial.getDataString());

        AppRun.tap(detail, R.id.rl_lookfendian);
        Activity stores = AppRun.follow(detail);
        assertEquals(OtherStoreActivity.class, stores.getClass());
        ListView list = (ListView) stores.findViewById(R.id.lv_store);
        // The branch list fills after the activity starts, so the test waits for its two entries
        // before building row 1 and looking for 陆家嘴店 in it.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        String row = AppRun.texts(list.getAdapter().getView(1, null, list));
        assertTrue(row, row.contains("星河咖啡(陆家嘴店)"));
    }

    @Test
    public void addToCartCountsOnTheBadgeAndInTheCart() {
        String phone = "13900060302";
        MainActivity main = AppRun.newUserOnMainScreen(phone);
        AppRun.tap(main, R.id.rl_shopcat);
        // The cart fragment exists before the add, so the later wait checks that it picks up a
        // good added from the detail page.
        ShopCatFragment cart = AppRun.fragment(main, ShopCatFragment.class);
        AppRun.tap(main, R.id.rl_scoreshop);
        Activity detail = open(main, 1, 0);
        TextView badge = (TextView) detail.findViewById(R.id.tv_shopnum);
        // A new user's badge on the detail page starts at 0 and must read 1 right after the add's
        // success toast.
        assertEquals("0", badge.getText().toString());
        AppRun.tapForToast("购物车添加成功!", detail.findViewById(R.id.btn_addshopcat));
        assertEquals("1", badge.getText().toString());
        // Both the cart's list and the main badge change later, so the test waits for both before
        // reading the cart's first row.
        AppRun.waitFor(() -> cart.list.size() == 1 && main.tv_shopcount.getVisibility() == View.VISIBLE);
        assertEquals("2D电影通兑券", cart.list.get(0).spmc);
        assertEquals("1", main.tv_shopcount.getText().toString());
    }

    @Test
    public void buyNowChecksPointsAndAddressThenLeadsToPayment() {
        String phone = "13900060303";
        MainActivity main = AppRun.newUserOnMainScreen(phone);
        Activity detail = open(main, 0, 0);
        AppRun.tap(detail, R.id.btn_buy);
        Dialog buy = ShadowDialog.getLatestDialog();
        AppRun.tap(buy.findViewById(R.id.rl_add));
        // The good costs 400积分, so after one tap on rl_add the dialog shows 800积分, the price of
        // two units.
        assertEquals("800积分", ((TextView) buy.findViewById(R.id.tv_totalscore)).getText().toString());
        // The new user has no points, so submit is refused with a toast. funded only comes after
        // this check, so the refusal is reached first.
        AppRun.tapForToast("没有足够的积分可以支付!", buy.findViewById(R.id.btn_submit));

        AppRun.funded(phone);
        AppRun.tap(buy.findViewById(R.id.btn_submit));
        Activity pay = AppRun.follow(detail);
        assertEquals(BankManagerActivity.class, pay.getClass());
        // The order id arrives as the orderId extra and must start with DD. The payment page must
        // show the same 800积分 as the dialog.
        String orderId = pay.getIntent().getStringExtra("orderId");
        AppRun.waitFor(() -> ((TextView) pay.findViewById(R.id.tv_totalscore)).getText().toString().equals("800积分"));
        assertTrue(orderId.startsWith("DD"));

        // Category 2, slot 0 is a physical good. Submitting its buy dialog for a user with no
        // address brings up the address dialog, and confirming it starts AddaddressActivity.
        Activity physical = open(main, 2, 0);
        AppRun.tap(physical, R.id.btn_buy);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("检测到您尚未设置收货地址", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        AppRun.tap(ask.findViewById(R.id.tv_sure));
        assertEquals(AddaddressActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
