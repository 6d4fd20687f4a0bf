/*
 * Tests the points shop tab: four categories and their goods load, two goods per list row, and
 * tapping a good opens its detail screen carrying that good. tapGoods() picks a category and a
 * slot and returns the intent it starts. The second test feeds the private parser answers with
 * fewer categories than the chosen index, expecting the first category's goods, and then with
 * none, expecting an empty list.
 */
package com.valsarel.shopcat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.entity.HomeScoreShopEntity;
import com.valsarel.shopcat.ui.activity.ShopDetailActivity;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ScoreShopFragmentTest {

    /** Taps category {@code category} on the points shop tab, then the goods in slot {@code slot} (0, 1: first row). */
    public static Intent tapGoods(MainActivity main, int category, int slot) {
        ScoreShopFragment tab = AppRun.fragment(main, ScoreShopFragment.class);
        final RecyclerView categories = (RecyclerView) tab.getView().findViewById(R.id.rv_items);
        // Waits for all four categories and for enough item views to be laid out, since
        // findViewHolderForAdapterPosition only finds attached holders.
        AppRun.waitFor(() -> categories.getAdapter().getItemCount() == 4 && categories.getChildCount() > category);
        AppRun.tap(categories.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.tv_name));
        ListView list = AppRun.pullList(tab.getView());
        // Each row holds two goods: slot / 2 picks the row past the headers and slot % 2 the side;
        // slot 1 gives row 0 and ll_item2, slot 3 gives row 1 and ll_item2.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + slot / 2, null, list);
        AppRun.tap(row.findViewById(slot % 2 == 0 ? R.id.ll_item1 : R.id.ll_item2));
        return AppRun.nextStarted();
    }

    @Test
    public void categoriesAndTheirGoodsLoadAndAGoodOpensItsDetail() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060201");
        ScoreShopFragment tab = AppRun.fragment(main, ScoreShopFragment.class);
        ListView list = AppRun.pullList(tab.getView());
        // Before any tap, the default category fills one row with two goods.
        AppRun.waitFor(() -> AppRun.rowCount(list) == 1);
        String row = AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row, row.contains("星河咖啡50元代金券") && row.contains("双人下午茶套餐 | 套餐券 | 900积分"));
        assertTrue(AppRun.texts(tab.getView()).contains("美食餐饮 | 休闲娱乐 | 生活百货 | 数码家电"));

        // Third category, second good in the first row; the list then shows that category's goods.
        Intent detail = tapGoods(main, 2, 1);
        row = AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row, row.contains("不锈钢保温杯500ml") && row.contains("家庭洗护套装"));
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        HomeScoreShopEntity.List.Spfllist.Spqdlist bean =
                (HomeScoreShopEntity.List.Spfllist.Spqdlist) detail.getBundleExtra("bun").getSerializable("bean");
        // The detail screen gets the good as "bean" in the "bun" bundle, here with spid 302.
        assertEquals("302", bean.spid);
    }

    @Test
    public void aReloadWithFewerCategoriesThanTheChosenOneShowsTheFirst() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060202");
        // Chooses the fourth category, index 3, before the reload.
        tapGoods(main, 3, 0);
        ScoreShopFragment tab = AppRun.fragment(main, ScoreShopFragment.class);
        ListView list = AppRun.pullList(tab.getView());
        JSONObject answer = AppRun.call(Constant.USER_SCBAR);
        JSONArray categories = answer.getJSONObject("List").getJSONArray("spfllist");
        // Removing index 3 leaves three categories, so the chosen one is gone and the first
        // category's goods show.
        categories.remove(3);
        ReflectionHelpers.callInstanceMethod(tab, "parseJson", ClassParameter.from(String.class, answer.toJSONString()));
        String row = AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
        assertTrue(row, row.contains("星河咖啡50元代金券"));

        // With no categories left, the list ends up with no rows.
        categories.clear();
        ReflectionHelpers.callInstanceMethod(tab, "parseJson", ClassParameter.from(String.class, answer.toJSONString()));
        assertEquals(0, AppRun.rowCount(list));
    }
}
