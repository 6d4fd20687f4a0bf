// Replacement for OkHttpUtils' RequestCall: runs a built form POST, blocking or on a background thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * No cancel() or timeouts, unlike OkHttpUtils.
 */
public class RequestCall {

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    private Call newCall() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        return OkHttpUtils.getOkHttpClient().newCall(request);
    }

    /** Sends the request on the calling thread and returns the response whatever its status. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Sends the request on a background thread; the callback runs on the main thread. */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call;
        try {
            call = newCall();
        } catch (final RuntimeException e) {
            main.post(() -> callback.onError(null, e));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                main.post(() -> callback.onError(c, e));
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        final IOException e = new IOException("HTTP " + response.code() + " from " + url);
                        main.post(() -> callback.onError(c, e));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    main.post(() -> callback.onResponse(text));
                } catch (final IOException e) {
                    main.post(() -> callback.onError(c, e));
                }
            }
        });
    }
}
