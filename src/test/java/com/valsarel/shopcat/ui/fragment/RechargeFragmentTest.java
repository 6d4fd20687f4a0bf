/*
 * Tests the recharge tab: the server's banners and three products load, a banner opens its web
 * page with a title and address, and a product opens the member recharge screen carrying that
 * product. The second test feeds the tab's private parser an answer without banners and checks
 * that no banner shows while the products remain. products() returns the tab's list only once the
 * three products are in.
 */
package com.valsarel.shopcat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.entity.HomeRechargeEntity;
import com.valsarel.shopcat.ui.activity.MemberRechargeActivity;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    /** The recharge tab's product list, once the server's products are in. */
    public static ListView products(MainActivity main) {
        RechargeFragment tab = AppRun.fragment(main, RechargeFragment.class);
        final ListView list = AppRun.pullList(tab.getView());
        // Three rows means the server's products have arrived.
        AppRun.waitFor(() -> AppRun.rowCount(list) == 3);
        return list;
    }

    @Test
    public void bannersAndProductsLoadAndABannerOpensItsPage() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060001");
        ListView list = products(main);
        RechargeFragment tab = AppRun.fragment(main, RechargeFragment.class);
        // The tab's texts include the user's phone followed by the card name.
        assertTrue(AppRun.texts(tab.getView()).contains("13900060001 | 星河会员卡"));
        // Adapter position 3 holds the product priced 500, the same one that opens as CP02 below.
        String row = AppRun.texts(list.getAdapter().getView(3, null, list));
        assertTrue(row, row.contains("季享卡") && row.contains("500"));

        ViewPager banners = (ViewPager) tab.getView().findViewById(R.id.vp_recharge);
        // Clicking the first banner opens the web view with the page's title and an address ending
        // in the activity page path.
        banners.getChildAt(0).performClick();
        Intent page = AppRun.nextStarted();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("充值立返积分", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/mpsc/appworkh5/activity.html"));

        list.performItemClick(null, 3, 0);
        Intent buy = AppRun.nextStarted();
        assertEquals(MemberRechargeActivity.class.getName(), buy.getComponent().getClassName());
        // The chosen product travels as the serializable "bean" inside the "bun" bundle.
        HomeRechargeEntity.List.Cplist bean = (HomeRechargeEntity.List.Cplist) buy.getBundleExtra("bun").getSerializable("bean");
        assertEquals("CP02", bean.cpbh);
    }

    @Test
    public void anAnswerWithoutBannersShowsNoneAndTheProducts() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060002");
        ListView list = products(main);
        RechargeFragment tab = AppRun.fragment(main, RechargeFragment.class);
        JSONObject answer = AppRun.call(Constant.USER_HYUAN_YHBAR);
        // Dropping toplist gives an answer without banners; parseJson is private, so it is called
        // through reflection.
        answer.getJSONObject("List").remove("toplist");
        ReflectionHelpers.callInstanceMethod(tab, "parseJson", ClassParameter.from(String.class, answer.toJSONString()));
        assertEquals(0, ((ViewPager) tab.getView().findViewById(R.id.vp_recharge)).getAdapter().getCount());
        assertEquals(3, AppRun.rowCount(list));
    }
}
