package com.obbero.washer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.android.volley.RequestQueue;
import com.obbero.washer.login.LoginActivity;
import com.obbero.washer.bean.UserBean;
import com.obbero.utils.GsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared by the tests: one backend for the JVM, the app pointed at it, log in, wait for answers. */
public final class TestApp {
    public static final String PHONE = "13912345678";
    public static final String PASSWORD = "123456";
    public static final BackendServer SERVER = startServer();

    private static BackendServer startServer() {
        BackendServer server;
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("washer.url", server.url());
        return server;
    }

    /** Posts a form to a route of the backend, as the app does, and returns the JSON answer. */
    public static String post(String route, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "index.php?r=default/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs the seed washer in at the backend and stores it in the app, as LoginActivity does. */
    public static UserBean.User login() throws Exception {
        SERVER.reset();
        UserBean.User user = GsonUtil.GsonToBean(post("xlogin/login", "iphone", PHONE, "password", PASSWORD), UserBean.class).list;
        MyApplication.getUserinfobean().setAssoc_token(user.assoc_token);
        MyApplication.getUserinfobean().setIphone(user.iphone);
        MyApplication.getUserinfobean().setImage(user.image);
        MyApplication.getUserinfobean().setWashUserId(user.washUserId);
        MyApplication.getUserinfobean().setUsername(user.username);
        return user;
    }

    private static final AtomicInteger pending = new AtomicInteger();
    private static RequestQueue watched;

    /** Counts the app's Volley requests that have not had their answer handled yet. */
    private static void watch() {
        RequestQueue queue = MyApplication.getRequestQueue();
        if (queue != watched) {
            watched = queue;
            pending.set(0);
            queue.addRequestEventListener((request, event) -> {
                if (queue != watched) {
                    return;
                } else if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            });
        }
    }

    /** Runs the main looper until every request the app sent has been answered and handled. */
    public static void idleUntilAnswered() {
        idleUntil(() -> pending.get() == 0);
    }

    /** Starts the app at its launcher; with a washer stored it goes on to the main screen. */
    public static Activity startApp() {
        watch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login.isFinishing() ? next(login) : login;
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts a view tree shows (hints of empty fields too), in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                out.add(text.length() > 0 || text.getHint() == null ? text.getText().toString() : text.getHint().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
