/*
 * Robolectric tests that drive MainActivity through the helpers of TestApp. Each test calls
 * start(), then checks one area: the tabs and badge, the new-orders list and pull refresh,
 * grabbing or ignoring an order, distances from a location fix, or push handling. Helpers take
 * orders under a second token behind the app's back and read each RecyclerView row as a list of
 * its texts. They also simulate taps, pause and resume, and the back key. Expected values are
 * often read from the same post() answers the app receives, not fixed in the test.
 */
package com.obbero.washer;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.android.volley.RequestQueue;
import cn.jpush.android.api.JPushInterface;
import com.baidu.mapapi.SDKInitializer;
import com.obbero.utils.GsonUtil;
import com.obbero.washer.bean.UserBean;
import com.obbero.washer.me.MeFragment;
import com.obbero.washer.order.OrderFragment;
import com.obbero.washer.receive.ReceiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The main screen and taking orders. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * A second washer's token, passed as assoc_token by taken().
     */
    private static final String W2 = "fedcba9876543210fedcba9876543210";
    private String token;
    private MainActivity m;

    /**
     * Every test calls this first. It keeps the login token for direct post() calls and the
     * started MainActivity, then waits through idleUntilAnswered before any assertion.
     */
    private void start() throws Exception {
        token = login().assoc_token;
        m = (MainActivity) startApp();
        idleUntilAnswered();
    }

    /** Washer 2 (another phone) takes an order. */
    private static void taken(String id) throws Exception {
        // Acts as a competing washer: after this post, the app's later reloads no longer list that
        // order.
        post("washuser/indent", "assoc_token", W2, "carindentId", id);
    }

    private String newOrders() {
        try {
            return post("washuser/carindent", "assoc_token", token);
        } catch (Exception e) {
            // Wrapped as an unchecked error, so callers such as the idleUntil lambda need not
            // handle a checked exception.
            throw new AssertionError(e);
        }
    }

    private boolean shown(Class<?> c) {
        Fragment f = m.getSupportFragmentManager().findFragmentByTag(c.getName());
        // Fragments are looked up with their class name as the tag. An absent fragment, or one
        // whose view is hidden, counts as not shown.
        return f != null && f.getView().isShown();
    }

    private void tap(int tab) {
        // Clicks the tab's own view, as a user tap would, then waits.
        m.tabMenu.menuBeans.get(tab).tabView.performClick();
        idleUntilAnswered();
    }

    private void resume() {
        // A pause and resume cycle runs whatever MainActivity reloads on resume, such as the badge
        // in the first test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(m);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
        idleUntilAnswered();
    }

    /** The rows a list shows (laid out tall enough for all of them), each as its texts. */
    private List<List<String>> rows(int id) {
        idleUntilAnswered();
        RecyclerView rv = m.findViewById(id);
        // The forced 480x20000 layout makes the RecyclerView bind a holder for every position.
        // Otherwise findViewHolderForAdapterPosition returns null for rows off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(texts(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    /** Pulls the new orders list down: the spinner shows until the answer came. */
    private List<List<String>> refresh() {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) m.findViewById(R.id.rv_receive).getParent();
        // setRefreshing(true) sets the state a pull gesture would, and onRefresh is then called
        // directly. The assertion below checks that the fragment turns the spinner off once the
        // reload is in.
        pull.setRefreshing(true);
        ((ReceiveFragment) m.getSupportFragmentManager().findFragmentByTag(ReceiveFragment.class.getName())).onRefresh();
        List<List<String>> rows = rows(R.id.rv_receive);
        assertFalse(pull.isRefreshing());
        return rows;
    }

    private void rowClick(int row, int id) {
        RecyclerView rv = m.findViewById(R.id.rv_receive);
        // Clicks a view inside the row, such as tv_contract or tv_ignore, which the tests below
        // use.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        idleUntilAnswered();
    }

    private void back() {
        // A single ACTION_DOWN is enough for the activity's back handling to react.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchBadgeCountsAndBackTwiceLeaves() throws Exception {
        start();
        // The badge belongs to tab 1, the order tab.
        TextView badge = m.tabMenu.menuBeans.get(1).tv_red_boll;
        assertTrue(shown(ReceiveFragment.class));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One order is pending at the start, so the badge reads 1.
        assertEquals("1", badge.getText().toString());
        tap(1);
        assertTrue(shown(OrderFragment.class));
        assertFalse(shown(ReceiveFragment.class));
        tap(2);
        assertTrue(shown(MeFragment.class));
        assertFalse(shown(OrderFragment.class));
        // The order is taken while another tab is shown. Returning to tab 0 already shows two
        // rows, so switching back reloads the list.
        taken("101");
        tap(0);
        assertFalse(shown(MeFragment.class));
        assertEquals(2, rows(R.id.rv_receive).size());
        post("xlogin/wash_out", "assoc_token", token);
        // After the post to xlogin/wash_out, a resume alone is enough to hide the badge.
        resume();
        assertEquals(View.GONE, badge.getVisibility());
        // The first back only shows the toast; the second one finishes the activity.
        back();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        back();
        assertTrue(m.isFinishing());
    }

    @Test
    public void locationFixSignsInAndGivesDistances() throws Exception {
        start();
        // With no fix yet, column 1 of a row holds the unknown-distance text.
        assertEquals("距您未知", rows(R.id.rv_receive).get(0).get(1));
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "深圳市南山区科苑路15号");
        address.setSubLocality("南山区");
        // The shadow geocoder returns this address for any reverse lookup of the coming fix.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(List.of(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431); // where order 101 is
        fix.setLongitude(113.9516);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) m.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits until the list on the service side reports 0.0km, which shows the app has sent its
        // position, and only then refreshes.
        idleUntil(() -> newOrders().contains("0.0km"));
        List<List<String>> rows = refresh();
        assertEquals("距您0.0km", rows.get(0).get(1));
        // Other rows only need the one-decimal km format, for example 距您3.4km.
        assertTrue(rows.get(2).get(1).matches("距您\\d+\\.\\dkm"));
        // The login answer now carries the sub-locality from the geocoded address as site.
        assertTrue(post("xlogin/login", "iphone", PHONE, "password", PASSWORD).contains("\"site\":\"南山区\""));
    }

    @Test
    public void newOrdersShowRowsRefreshAndEmptyOnFailure() throws Exception {
        start();
        // Expected rows come from the same service answer, parsed with the app's own bean class.
        List<UserBean.Income> orders = GsonUtil.GsonToBean(newOrders(), UserBean.User.class).list;
        List<List<String>> rows = rows(R.id.rv_receive);
        assertEquals(3, rows.size());
        for (int i = 0; i < 2; i++) {
            UserBean.Income o = orders.get(i);
            // Row texts in order: the date without the first five characters of indentTime_time,
            // the distance, the label and value pairs, the note (a placeholder when empty), and
            // the two buttons.
            assertEquals(Arrays.asList(o.indentTime_time.substring(5), "距您未知", "洗车时间: ", o.indentTime_time,
                    "服务类型: ", o.type, "洗车地点: ", o.site, "预约时间: ", o.time,
                    i == 0 ? "备注: 车内不用清洗" : "备注: 无", "忽略", "抢单"), rows.get(i));
        }
        taken("101");
        // With 101 gone, the next order moves to row 0. Index 7 is the place value.
        assertEquals("深圳市南山区南海大道2163号", refresh().get(0).get(7));
        taken("102");
        taken("103");
        // With all three taken elsewhere, the list becomes empty.
        assertEquals(0, refresh().size());
    }

    @Test
    public void grabTakesOrderOrShowsRefusal() throws Exception {
        start();
        tap(1);
        // One order is already pending on tab 1 before the grab.
        assertEquals(1, rows(R.id.rv_receive_order).size());
        tap(0);
        // A successful grab shows a toast and switches to the order tab.
        rowClick(0, R.id.tv_contract);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(OrderFragment.class));
        List<List<String>> rows = rows(R.id.rv_receive);
        // The grabbed order leaves the new list, so two rows remain.
        assertEquals(2, rows.size());
        assertEquals("深圳市南山区南海大道2163号", rows.get(0).get(7));
        List<String> pending = new ArrayList<>();
        rows(R.id.rv_receive_order).forEach(pending::addAll);
        // The pending list now holds both the earlier order and the grabbed one, matched anywhere
        // in the rows' texts.
        assertTrue(pending.containsAll(Arrays.asList("XC20001", "XC20004")));
        tap(0);
        // 102 is taken elsewhere after the list loaded, so the grab is refused, tab 0 stays shown,
        // and the list reloads to one row.
        taken("102");
        rowClick(0, R.id.tv_contract);
        assertEquals("该订单已被抢", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(ReceiveFragment.class));
        rows = rows(R.id.rv_receive);
        assertEquals(1, rows.size());
        assertEquals("深圳市福田区深南大道6008号", rows.get(0).get(7));
    }

    @Test
    public void ignoredOrderGoesAndIsNotOfferedAgain() throws Exception {
        start();
        rowClick(0, R.id.tv_ignore);
        assertEquals("已忽略该订单", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(R.id.rv_receive).size());
        List<List<String>> rows = refresh();
        // A refresh keeps the ignored order out of the list.
        assertEquals(2, rows.size());
        assertEquals("深圳市南山区南海大道2163号", rows.get(0).get(7));
        // a reload that is answered first leaves the ignored order at another row: that order goes
        CountDownLatch reloaded = new CountDownLatch(1);
        // Counts down when a network dispatch finishes, so the click below happens only after the
        // reload has been answered.
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                reloaded.countDown();
            }
        });
        taken("102");
        ((ReceiveFragment) m.getSupportFragmentManager().findFragmentByTag(ReceiveFragment.class.getName())).onRefresh();
        assertTrue(reloaded.await(10, TimeUnit.SECONDS));
        // After the reload with 102 taken elsewhere, clicking row 1 must still leave the list
        // empty.
        rowClick(1, R.id.tv_ignore);
        assertEquals("已忽略该订单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(R.id.rv_receive).size());
    }

    @Test
    public void pushesReachMainScreenAndMapKeyIsRefused() throws Exception {
        start();
        // Starting the app logs a key verification error under the tag TAG, which the test
        // expects.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("key 验证出错")));
        Application app = RuntimeEnvironment.getApplication();
        // Paused, so the custom message sent next is not forwarded and its log must never appear.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(m);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hidden"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        idleUntilAnswered();
        // The opened notification makes the receiver start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(m);
        idleUntilAnswered();
        // On resume, the flag the receiver set selects the order tab.
        assertTrue(shown(OrderFragment.class));
        tap(0);
        // After tapping tab 0, a second resume stays on the receive tab.
        resume();
        assertTrue(shown(ReceiveFragment.class));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新订单").putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"101\"}"));
        idleUntilAnswered();
        List<String> logs = new ArrayList<>();
        ShadowLog.getLogsForTag("TAG").forEach(l -> logs.add(l.msg));
        // The exact texts MainActivity logs for a forwarded message and its extras.
        assertTrue(logs.containsAll(Arrays.asList("messge=>新订单", "extras=>{\"id\":\"101\"}")));
        assertFalse(logs.contains("messge=>hidden"));
    }
}
