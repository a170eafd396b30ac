/*
 * Sends form-encoded POST requests on a thread pool and delivers the parsed JSON reply, or an
 * error text, on the main thread through a NetCallback. doPostRequest may show a loading dialog,
 * runs post() in the background, then posts the dialog dismissal and the callback to the main
 * looper together. A dialog that is still showing is therefore closed before the callback runs. A
 * status other than 200, an I/O failure or a reply that is not a JSON object becomes
 * callbackError.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs form requests off the main thread and answers on the main thread with the JSON the server
 * sent back.
 */
public class DoRequestUtil {

    private static final String TAG = "DoRequestUtil";
    /**
     * Applies to connecting and to each read separately, so a slow reply can take more than 10 s
     * in total.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final DoRequestUtil instance = new DoRequestUtil();

    /**
     * A cached pool: each concurrent request gets its own thread, and idle threads are reused.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks and dialog changes run on the UI thread whichever
     * thread made the call.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static DoRequestUtil getInstance() {
        return instance;
    }

    /**
     * With showLoading, a loading dialog stays up on the calling activity until the answer comes.
     */
    public void doPostRequest(Context context, final String url, final RequestEntity requestEntity,
                              boolean showLoading, final NetCallback<JSONObject> callback) {
        // Shown only for an Activity context, because a dialog needs an activity window; it is not
        // cancelable, so the back key cannot close it.
        final ProgressDialog dialog = showLoading && context instanceof Activity
                ? ProgressDialog.show(context, null, "Loading...", true, false) : null;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    result = new JSONObject(post(url, requestEntity.toFormBody()));
                } catch (IOException | JSONException e) {
                    LogHelper.w(TAG, "doPostRequest " + url + " error:" + e);
                    // String.valueOf turns a null message into "null", so callbackError never
                    // receives null.
                    error = String.valueOf(e.getMessage());
                }
                final JSONObject answer = result;
                final String failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (answer != null) {
                            callback.callbackSuccess(answer);
                        } else {
                            callback.callbackError(failure);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and reads the status; any code other than 200, for
            // example 500, becomes IOException "HTTP 500".
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The whole body is collected in 4 KB chunks and decoded as UTF-8 only at the end,
                // so a multi-byte character split across two chunks still decodes correctly.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
