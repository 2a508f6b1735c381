// Stand-in for xUtils 2's HttpUtils: sends a multipart/form-data request with HttpURLConnection on
// a background thread and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * In this stub each send starts its own thread, writes a POST body only as multipart/form-data and
 * gives exactly one callback on the main thread: onSuccess with the body for a 2xx status,
 * otherwise onFailure, whose message holds the status line or the IOException.
 */
public class HttpUtils {
    private static final String BOUNDARY = "----xutilsBoundary7d93b2";

    /**
     * This send returns nothing, whereas xUtils' send returns an HttpHandler through which the
     * request can be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                HttpException error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                        OutputStream out = conn.getOutputStream();
                        writeMultipart(out, params);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    if (code < 200 || code >= 300) {
                        error = new HttpException("HTTP " + code + " " + conn.getResponseMessage(), null);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = new HttpException(e.toString(), e);
                    body = null;
                }
                final HttpException failure = error;
                final String result = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes the String and File parts; a file part carries its name and content type. */
    private static void writeMultipart(OutputStream out, RequestParams params) throws IOException {
        if (params != null) {
            for (Map.Entry<String, Object> part : params.getBodyParams()) {
                StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(part.getKey()).append('"');
                if (part.getValue() instanceof File) {
                    File file = (File) part.getValue();
                    String name = file.getName();
                    String lower = name.toLowerCase();
                    boolean jpeg = lower.endsWith(".jpg") || lower.endsWith(".jpeg");
                    head.append("; filename=\"").append(name).append("\"\r\n");
                    head.append("Content-Type: ").append(jpeg ? "image/jpeg" : "application/octet-stream");
                    head.append("\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    Files.copy(file.toPath(), out);
                } else {
                    head.append("\r\n\r\n").append(part.getValue());
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
