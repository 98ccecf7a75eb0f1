/*
 * Sends one form-encoded POST on a new background thread each time an instance is created and
 * hands the result back on the main thread. post builds the body from the map, treats any status
 * other than 200 as an IOException, and reads the whole body into a UTF-8 string. The constructor
 * catches that IOException and routes it to onFailure, and routes a returned body to onSuccess.
 * Callers keep no reference to the instance, because all of its work happens inside the
 * constructor.
 */
package com.zalmeza.groups.webservices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmeza.groups.interfaces.ApiHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request as soon as it is constructed: a form POST of the params, on a background
 * thread. The answer's body, or the failure's message, is handed to the handler on the main thread.
 */
public class ApiController {

    public ApiController(Context context, final String url, final Map<String, String> params, final ApiHandler handler) {
        // The Handler is bound to the main looper, not the caller's thread, so the callbacks
        // always run on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = post(url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    // Only IOException is caught here; onFailure receives e.toString(), for
                    // example "java.io.IOException: HTTP 500 from " followed by the URL.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs follow the map's iteration order, which for a HashMap is not fixed, so the server
        // has to read fields by name.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Each key and value is URL-encoded, so "news local" becomes "news+local";
            // String.valueOf turns a null value into the text "null".
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any code other than 200, such as 204 or 500, becomes an IOException, so the handler
            // sees it as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The body is read in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // The finally block disconnects on both a returned body and a thrown IOException.
            connection.disconnect();
        }
    }
}
