/*
 * Checks the web pages opened from the menu entries of MainActivity, the About screen and the
 * register screen. Each one must open PubLicWebViewActivity with the right title and a URL under
 * the test server's appworkh5 path, and the page fetched from that URL must contain the expected
 * h3 heading. About's five contact texts are checked together as one joined string.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages the screens open (safety, agreement, activity, rule, help) and About. */
@RunWith(RobolectricTestRunner.class)
public class PubLicWebViewActivityTest {

    /** Opens the page {@code from} asked for: its title shown, the server's page (with this heading) loaded. */
    static void page(Activity from, String title, String name, String heading) throws Exception {
        // Takes the most recently started activity, so the tap that opens the page must come just
        // before the call.
        Activity web = AppRun.follow(from);
        assertEquals(PubLicWebViewActivity.class, web.getClass());
        assertEquals(title, AppRun.text(web, R.id.tv_title));
        // Reads the last URL the WebView loaded through its shadow, then fetches that URL over
        // HTTP to check the served page.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(AppRun.server().baseUrl() + "appworkh5/" + name + ".html", url);
        String html = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("<h3>" + heading + "</h3>"));
    }

    @Test
    public void eachPageOpensTheServersPageAndAboutShowsTheContacts() throws Exception {
        AppRun.newUser("13500070017");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.pass(1);
        AppRun.started(main);
        AppRun.tap(main, R.id.rl_activity);
        page(main, "促销活动", "activity", "促销活动");
        AppRun.tap(main, R.id.rl_rule);
        page(main, "充值规则", "rule", "充值规则");
        // The safety entry is tapped only after rl_myscore has been selected.
        AppRun.tap(main, R.id.rl_myscore);
        AppRun.pass(1);
        AppRun.tap(main, R.id.rl_safeprotect);
        page(main, "安全保障", "safe", "安全保障");
        AppRun.tap(main, R.id.rl_about);
        Activity about = AppRun.follow(main);
        assertEquals("版本号:1.0 | 400-800-1234 | 800012345 | service@shopcat.example | 星河优选",
                AppRun.text(about, R.id.tv_version) + " | " + AppRun.text(about, R.id.tv_khdh) + " | "
                        + AppRun.text(about, R.id.tv_qq) + " | " + AppRun.text(about, R.id.tv_email) + " | "
                        + AppRun.text(about, R.id.tv_wxgzh));
        AppRun.tap(about, R.id.rl_help);
        // The help page's heading differs from its title, so the two are passed separately.
        page(about, "帮助中心", "help", "关于星河优选");

        // The agreement is opened from a fresh RegistActivity, not from the main screen.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        AppRun.tap(regist, R.id.tv_userprotocol);
        page(regist, "用户协议", "xieyi", "用户协议");
    }
}
