package com.bytedance.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.ttnet.http.RequestContext;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import g.main.amv;
import g.main.ano;

/**
 * Stand-in for the host SDK's HTTP call: enqueue performs the GET on a background thread, converts
 * a JSON body with Gson, and delivers the result on the main looper. A timeout arrives as a
 * CronetIOException whose request log holds net error -7; any other error passes through.
 */
public class Call<T> {
    private final String url;
    private final Type responseType;
    private final RequestContext context;

    Call(String url, Type responseType, RequestContext context) {
        this.url = url;
        this.responseType = responseType;
        this.context = context;
    }

    public void enqueue(amv<T> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ano<T> response = execute();
                mainHandler.post(() -> callback.a(this, response));
            } catch (Exception e) {
                mainHandler.post(() -> callback.a(this, e));
            }
        }).start();
    }

    private ano<T> execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (context != null) {
            connection.setConnectTimeout(context.timeout_connect);
            connection.setReadTimeout(context.timeout_read);
        }
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return new ano<>(code, null);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new ano<>(code, new Gson().fromJson(reader, responseType));
            }
        } catch (SocketTimeoutException e) {
            throw new CronetIOException(e.toString(), -7, "net error -7 (timed out): " + url);
        } finally {
            connection.disconnect();
        }
    }
}
