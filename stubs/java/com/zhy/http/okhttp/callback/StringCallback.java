// Replacement for OkHttpUtils' StringCallback: both methods run on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** Network failure or non-2xx status; call is null when the request could not be built. */
    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
