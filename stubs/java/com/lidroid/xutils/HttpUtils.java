// Replacement for xUtils 2's HttpUtils: only download(), done for real over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike xUtils 2, whose download returns an HttpHandler that can cancel the transfer, this
 * download returns nothing, so a started transfer cannot be stopped.
 */
public class HttpUtils {

    private static final long PROGRESS_INTERVAL_MS = 300;

    /**
     * Downloads url into the file target on a background thread. onStart, onLoading(total,
     * current, false), then onSuccess or onFailure run on the main thread; the last onLoading
     * before onSuccess always has current == total.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        Thread worker = new Thread(() -> {
            HttpURLConnection conn = null;
            File file = new File(target);
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new HttpException("HTTP " + code + " from " + url);
                }
                long length = conn.getContentLengthLong();
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new HttpException("cannot create " + parent);
                }
                long current = 0;
                long lastReport = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (length > 0 && current < length && now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            final long t = length, c = current;
                            main.post(() -> callback.onLoading(t, c, false));
                        }
                    }
                }
                if (length > 0 && current != length) {
                    throw new HttpException("download ended at " + current + " of " + length + " bytes");
                }
                final long done = current;
                main.post(() -> {
                    callback.onLoading(done, done, false);
                    // xUtils 2 hands onSuccess a ResponseInfo whose result is the downloaded File.
                    // This one carries none, so the file can be found only through target.
                    callback.onSuccess(new ResponseInfo<File>());
                });
            } catch (Exception e) {
                final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                main.post(() -> callback.onFailure(he, String.valueOf(he.getMessage())));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "HttpUtils download");
        worker.setDaemon(true);
        worker.start();
    }
}
