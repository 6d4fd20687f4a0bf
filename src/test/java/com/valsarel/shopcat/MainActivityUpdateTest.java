/*
 * Checks how MainActivity answers the version the test server publishes. The same version only
 * shows a toast. A newer version shows an offer dialog, which has no cancel button when forced;
 * accepting it downloads the package to sdcard/temp.apk and starts an install view. A download
 * that no longer matches the server closes its progress dialog with a failure toast. A third test
 * sends a clicked push result through SplashActivity and MainActivity into the web page screen.
 * Each test starts with its own new user. restore() runs after every test and resets the published
 * version and the downloaded file, so the next test starts from the same state.
 */
package com.valsarel.shopcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushClickedResult;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.activity.PubLicWebViewActivity;
import com.valsarel.shopcat.ui.activity.SplashActivity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** MainActivity's version check and update download, and a clicked push notice. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    /** Where MainActivity downloads the update (relative, as on the device, where it is /sdcard). */
    private static final File APK = new File("sdcard/temp.apk");

    /**
     * Puts the published version back to an unforced 1.0 and deletes the package, then its folder
     * "sdcard". File.delete does not remove a directory that still holds a file, so the file has
     * to go first.
     */
    @After
    public void restore() {
        AppRun.server().publishVersion("1.0", false);
        APK.delete();
        APK.getParentFile().delete();
    }

    @Test
    public void theSameVersionSaysItIsCurrent() {
        AppRun.server().publishVersion("1.0", false);
        AppRun.newUser("13600081051");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRun.waitToast("当前版本已是最新版本!");
        // A null latest alert means no dialog was shown at all during this test, not just that one
        // was closed.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAForcedOneWithoutCancelThenDownloadsAndAsksToInstall() throws Exception {
        AppRun.newUser("13600081052");
        AppRun.server().publishVersion("1.1", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // There is no earlier alert in this test, so null is passed as the dialog to skip.
        AlertDialog offer = waitForOffer(null);
        assertEquals("是否更新版本至1.1", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining an unforced offer only dismisses it. A second MainActivity is then built for
        // the forced case.
        AppRun.waitFor(() -> !offer.isShowing());

        AppRun.server().publishVersion("1.2", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The declined offer is passed in so that waitForOffer does not return that old dialog
        // again.
        AlertDialog forced = waitForOffer(offer);
        assertEquals("是否更新版本至1.2", shadowOf(forced).getTitle().toString());
        // On a forced offer the negative button is present but hidden, so isShown is false.
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the button's click arrives as a message
        // The progress dialog and its label are captured right after the click, while the download
        // is still running, so they can be checked once it has ended.
        Dialog progress = ShadowDialog.getLatestDialog();   // the download's progress dialog
        TextView percent = (TextView) progress.findViewById(R.id.tv_jindu);

        Intent install = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.getAbsolutePath(), install.getData().getPath());
        assertFalse(progress.isShowing());
        // The pattern accepts only "0%" to "99%", so the label reading "100%" before the dialog
        // closes would fail here. The label text is passed as the failure message.
        assertTrue(percent.getText().toString(), percent.getText().toString().matches("[0-9]{1,2}%"));
        try (ZipFile apk = new ZipFile(APK)) {
            // Reads the archive's AndroidManifest.xml entry as UTF-8 text. Finding versionName 1.2
            // in it shows that the forced version's package is the one that was saved.
            String manifest = new String(apk.getInputStream(apk.getEntry("AndroidManifest.xml")).readAllBytes(), "UTF-8");
            assertTrue(manifest, manifest.contains("versionName=\"1.2\""));
        }

        // a download that fails (the package has moved on since the offer) closes the progress dialog
        AppRun.server().publishVersion("1.3", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog third = waitForOffer(forced);
        // The order of steps matters: 1.4 is published after the 1.3 offer is shown and before it
        // is accepted, so the offered download no longer matches.
        AppRun.server().publishVersion("1.4", true);
        third.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        // The latest dialog after the click is the progress dialog. The test waits for it to close
        // before reading the toast.
        AppRun.waitFor(() -> !failed.isShowing());
        assertEquals("下载失败!", AppRun.toast());
    }

    @Test
    public void aClickedNoticeOfPushType1OpensItsPage() {
        AppRun.newUser("13600081053");
        // Clears the first-launch flag so that the splash screen does not take its first-launch
        // path and goes on to MainActivity.
        SPUtils.saveBoolean(MyApplication.mContext, Constant.FIRST_LAUNCH, false);
        String page = Constant.BASE_ADDRESS + "appworkh5/activity.html";
        Intent clicked = new Intent(MyApplication.mContext, SplashActivity.class).putExtra("XGPush",
                new XGPushClickedResult("促销活动开始了", "{\"pushType\":\"1\",\"adUrl\":\"" + page + "\"}"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, clicked).setup().get();
        Activity main = AppRun.follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        // MainActivity, not the splash screen, is the one that opens the page, so the chain is
        // followed twice.
        Activity web = AppRun.follow(main);
        assertEquals(PubLicWebViewActivity.class, web.getClass());
        assertEquals("促销活动开始了", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(page, shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // a notice of another type, or without custom content, opens no page
        for (String custom : new String[]{"{\"pushType\":\"2\",\"adUrl\":\"" + page + "\"}", ""}) {
            Intent other = new Intent(MyApplication.mContext, MainActivity.class).putExtra("XGPush", new XGPushClickedResult("通知", custom));
            Activity opened = Robolectric.buildActivity(MainActivity.class, other).setup().get();
            // One pass gives any delayed start time to happen before the test checks that no
            // activity was started.
            AppRun.pass(1);
            assertEquals(null, shadowOf(opened).getNextStartedActivity());
        }
    }

    /** Waits for a dialog shown after {@code before}, the latest one when the activity was built (the offer may come during its setup). */
    private static AlertDialog waitForOffer(AlertDialog before) {
        // Makes up to 60 passes while the latest alert is still `before` or is not showing. When
        // `before` is null and no alert exists yet, the == test is true and short-circuits, so
        // isShowing is never called on null.
        for (int i = 0; i < 60 && (ShadowAlertDialog.getLatestAlertDialog() == before
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            AppRun.pass(1);   // the check shows it 100 ms after the answer
        }
        // If no other alert appeared within the 60 passes, the latest is still `before` and this
        // assertion fails the test.
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
