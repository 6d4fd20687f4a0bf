// Replacement for OkHttpUtils (com.zhy.http.okhttp): form POSTs sent through a real okhttp3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient client;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The shared client; its dispatcher threads are daemons so they never keep the VM alive. */
    public static OkHttpClient getOkHttpClient() {
        // Static here; in OkHttpUtils it is an instance method reached through getInstance().
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
                            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), r -> {
                                Thread t = new Thread(r, "OkHttpUtils Dispatcher");
                                t.setDaemon(true);
                                return t;
                            });
                    client = new OkHttpClient.Builder().dispatcher(new Dispatcher(pool)).build();
                }
            }
        }
        return client;
    }
}
