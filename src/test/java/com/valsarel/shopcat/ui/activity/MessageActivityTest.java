/*
 * Follows the unread counts for a new user who has one unread message and three unread notices.
 * The badge on MainActivity shows, the message screen opens with two tab fragments, and reading
 * each item lowers the server's xsflag count and the number on the notice tab. Once the message
 * screen finishes, resuming MainActivity must hide the badge.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void readingAMessageAndTheNoticesMarksThemReadAndTheCountAndBadgeFall() {
        String phone = "13600081041";
        AppRun.newUser(phone);   // one message (registration) and the three notices, all unread
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final View badge = main.get().findViewById(R.id.tv_msgnum);
        AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.rl_message).performClick();
        final FragmentActivity a = (FragmentActivity) AppRun.follow(main.get());
        main.pause().stop();
        final TextView noticeTab = (TextView) a.findViewById(R.id.tv_tab_notice);
        // Both tab fragments must exist and have loaded their rows before the lists are read, or
        // the counts below would read empty lists.
        AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2
                && AppRun.rowCount(AppRun.tabList(a, 0)) == 1 && "系统公告(3)".equals(noticeTab.getText().toString()));
        ListView messages = AppRun.tabList(a, 0), notices = AppRun.tabList(a, 1);
        assertEquals(3, AppRun.rowCount(notices));

        AppRun.tapRow(messages, 0);
        Activity detail = AppRun.follow(a);
        assertEquals(MyMessageDetailActivity.class, detail.getClass());
        String shown = AppRun.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("我的消息") && shown.contains("注册成功") && shown.contains("会员卡号"));
        // Reading the one message lowers the server's unread count from four to three.
        AppRun.waitFor(() -> "3".equals(AppRun.server().user(phone).getString("xsflag")));
        // The adapter redraws the read message with its picture no longer selected.
        assertFalse(messages.getAdapter().getView(1, null, messages).findViewById(R.id.imv_pic).isSelected());

        noticeTab.performClick();
        for (int i = 0; i < 3; i++) {
            AppRun.tapRow(notices, i);
            assertEquals("系统公告", ((TextView) AppRun.follow(a).findViewById(R.id.tv_title)).getText().toString());
            // After notice i is read, 2 - i remain: i = 0 leaves 2, so the tab shows (2), and at 0
            // the label drops the count.
            final String left = "" + (2 - i);
            AppRun.waitFor(() -> left.equals(AppRun.server().user(phone).getString("xsflag"))
                    && noticeTab.getText().toString().equals("0".equals(left) ? "系统公告" : "系统公告(" + left + ")"));
        }

        a.finish();
        // The badge is expected to hide only after this return to MainActivity.
        main.restart().resume();
        AppRun.waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
