/*
 * Runs the main screen against the mall server after putting goods in a new user's cart. It checks
 * the cart badge, tab switching by tap and by swipe, and that the badge hides when the cart
 * request answers with something other than JSON. selected() checks that exactly one tab's icon
 * and label show as selected.
 */
package com.valsarel.shopcat;

import static com.valsarel.shopcat.AppRun.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.url.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {

    @Test
    public void theFourTabsSwitchByTapAndSwipeAndTheBadgeShowsTheCartsCount() throws Exception {
        // newUser registers and logs in on the server, so the posts below carry a valid userid and
        // ticket.
        UserInfoEntity u = AppRun.newUser("13800050061");
        // Three adds, two of them the same good 101; the assertion below expects the badge to read
        // 2 for this cart.
        for (String spid : new String[]{"101", "301", "101"}) {
            OkHttpUtils.post().url(Constant.USER_ADDSHOPCAT).addParams("userid", "" + u.list.userid)
                    .addParams("ticket", u.list.ticket).addParams("spid", spid).build().execute().close();
        }
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mc.get();
        // The badge count comes from a server answer on the main looper, so the test waits for the
        // badge instead of reading it at once.
        AppRun.waitFor(() -> main.tv_shopcount.getVisibility() == View.VISIBLE);
        assertEquals("2", main.tv_shopcount.getText().toString());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.rl_recharge, R.id.rl_scoreshop, R.id.rl_shopcat, R.id.rl_myscore};
        // Going from the last tab down means each tap after the first moves the pager off the page
        // it was on, and the loop ends on tab 0.
        for (int i = tabs.length - 1; i >= 0; i--) {
            tap(main.findViewById(tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i, selected(main));
        }
        pager.beginFakeDrag();
        // A negative drag of one full page width from tab 0 moves the pager forward to tab 1.
        pager.fakeDragBy(-pager.getWidth());
        pager.endFakeDrag();
        // Idling the main looper lets the page change and the tab highlight settle before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selected(main));

        String cart = Constant.USER_GWCBAR;
        // Constant.USER_GWCBAR is a static field shared with other tests, so the finally block
        // puts the old URL back even if the wait fails.
        Constant.USER_GWCBAR = Constant.BASE_ADDRESS + "appworkh5/help.html";   // the cart answers a page, not JSON
        try {
            // Pausing and resuming the screen makes it ask for the cart again, now from the page
            // URL.
            mc.pause().resume();
            AppRun.waitFor(() -> main.tv_shopcount.getVisibility() == View.GONE);
        } finally {
            Constant.USER_GWCBAR = cart;
        }
    }

    /** The one tab whose icon and label show as selected (-1 when not exactly one). */
    private static int selected(MainActivity m) {
        // Icons and labels are in the same tab order as the pager pages, so index i names page i.
        ImageView[] icons = {m.imv_recharge, m.imv_scoreshop, m.imv_shopcat, m.imv_myscore};
        TextView[] labels = {m.tv_recharge, m.tv_scoreshop, m.tv_shopcat, m.tv_myscore};
        int found = -1;
        for (int i = 0; i < icons.length; i++) {
            // An icon and label that disagree count as a failure: if tab 2's icon is selected but
            // its label is not, the result is -1.
            if (icons[i].isSelected() != labels[i].isSelected()) {
                return -1;
            }
            if (icons[i].isSelected()) {
                // A second selected tab also gives -1; when no tab is selected, found stays -1.
                if (found >= 0) {
                    return -1;
                }
                found = i;
            }
        }
        return found;
    }
}
