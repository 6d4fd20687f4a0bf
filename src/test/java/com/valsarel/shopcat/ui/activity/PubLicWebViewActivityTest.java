package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.Centre;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages the screens open (safety, agreement, activity, rule, help) and About. */
@RunWith(RobolectricTestRunner.class)
public class PubLicWebViewActivityTest {

    /** Opens the page {@code from} asked for: its title shown, the server's page (with this heading) loaded. */
    static void page(Activity from, String title, String name, String heading) throws Exception {
        Activity web = Centre.next(from).get();
        assertEquals(PubLicWebViewActivity.class, web.getClass());
        assertEquals(title, Centre.text(web, R.id.tv_title));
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
        Centre.started(main);
        Centre.click(main, R.id.rl_activity);
        page(main, "促销活动", "activity", "促销活动");
        Centre.click(main, R.id.rl_rule);
        page(main, "充值规则", "rule", "充值规则");
        Centre.click(main, R.id.rl_myscore);
        AppRun.pass(1);
        Centre.click(main, R.id.rl_safeprotect);
        page(main, "安全保障", "safe", "安全保障");
        Centre.click(main, R.id.rl_about);
        Activity about = Centre.next(main).get();
        assertEquals("版本号:1.0 | 400-800-1234 | 800012345 | service@shopcat.example | 星河优选",
                Centre.text(about, R.id.tv_version) + " | " + Centre.text(about, R.id.tv_khdh) + " | "
                        + Centre.text(about, R.id.tv_qq) + " | " + Centre.text(about, R.id.tv_email) + " | "
                        + Centre.text(about, R.id.tv_wxgzh));
        Centre.click(about, R.id.rl_help);
        page(about, "帮助中心", "help", "关于星河优选");

        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        Centre.click(regist, R.id.tv_userprotocol);
        page(regist, "用户协议", "xieyi", "用户协议");
    }
}
