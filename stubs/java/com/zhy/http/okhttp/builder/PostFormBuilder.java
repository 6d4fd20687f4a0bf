// Replacement for OkHttpUtils' PostFormBuilder: collects the url and form fields of a POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A later value for the same key replaces the earlier one; a null value is sent empty. */
    public PostFormBuilder addParams(String key, String val) {
        // OkHttpUtils hands null on to FormBody, which throws.
        params.put(key, val == null ? "" : val);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, new LinkedHashMap<>(params));
    }
}
