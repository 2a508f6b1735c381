/*
 * Drives the washer app's order list under Robolectric against the backend that TestApp's post
 * reaches. orders logs washer 1 in, moves order 104 through the given routes, starts MainActivity
 * and opens its second tab. page, list, assertTab and colour then read the pending and finished
 * fragments out of that activity. The two tests check the pending row's fields and its
 * pull-to-refresh, then the finished tab's switching, dates and photos.
 */
package com.obbero.washer.order;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.utils.GsonUtil;
import com.obbero.washer.MainActivity;
import com.obbero.washer.MyApplication;
import com.obbero.washer.R;
import com.obbero.washer.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** Washer 1 logged in, order 104 sent through the routes, the app started on its 订单 tab. */
    static MainActivity orders(String... routes) throws Exception {
        // Logging in first gives the routes below a current assoc_token to send.
        login();
        for (String route : routes) {
            post(route, "carindentId", "104", "assoc_token", MyApplication.getUserinfobean().getAssoc_token());
        }
        // A static flag, so it is reset here to start each run from false whatever an earlier test
        // left in it.
        WashingActivity.finish = false;
        MainActivity main = (MainActivity) startApp();
        // Index 1 of menuBeans is the order tab; waiting for the answers means callers read rows
        // that are already filled.
        main.tabMenu.menuBeans.get(1).tabView.performClick();
        idleUntilAnswered();
        return main;
    }

    /**
     * Returns the first attached fragment of that class, or null when the manager holds none, in
     * which case list fails with a NullPointerException.
     */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
        // Both the pending and the finished page use rv_receive_order, so the id is looked up
        // inside the chosen fragment's own view to tell them apart.
        return page(main, type).getView().findViewById(R.id.rv_receive_order);
    }

    /** The pager shows page 0 (待洗车) or 1 (已完成), with only that tab underlined. */
    static void assertTab(MainActivity main, int page) {
        // layout_home is the ViewPager holding the two pages.
        assertEquals(page, ((ViewPager) main.findViewById(R.id.layout_home)).getCurrentItem());
        assertEquals(page == 0, main.findViewById(R.id.receive_line).getVisibility() == View.VISIBLE);
        assertEquals(page == 1, main.findViewById(R.id.success_line).getVisibility() == View.VISIBLE);
    }

    static int colour(RecyclerView rows) {
        // findViewById returns the first match in the hierarchy, so with one pending row this is
        // that row's button; its background must be a ColorDrawable or the cast throws.
        return ((ColorDrawable) rows.findViewById(R.id.tv_go_wach).getBackground()).getColor();
    }

    @Test
    public void pendingRowsAndPullToRefresh() throws Exception {
        MainActivity main = orders();
        RecyclerView rows = list(main, ReceiveOrderFragment.class);
        // The date and booked time are read from the backend's own answer, as they depend on when
        // the seed was made; the other fields are compared as literals.
        UserBean.Order o = GsonUtil.GsonToBean(post("washuser/all_carindent", "assoc_token",
                MyApplication.getUserinfobean().getAssoc_token()), UserBean.UserIncome.class).list.left.get(0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList(o.indentTime_year + o.indentTime_time, "44分钟", "订单号: ", "XC20004",
                "用户: ", "陈小姐", "电话: ", "13800000004", "到店时间: ", o.time, "车辆: ", "宝马3系", "蓝色",
                "粤BD3456", "服务地点: ", "深圳市南山区蛇口望海路1088号", "备注: 无", "去洗车"), texts(rows));
        // The pending button's colour, checked again after the order moves on.
        assertEquals(0xfff39700, colour(rows));
        // This changes order 104 on the backend only, so the app's row stays stale until the
        // refresh below.
        post("washuser/arrive", "carindentId", "104", "assoc_token", MyApplication.getUserinfobean().getAssoc_token());
        // the pull: SwipeRefreshLayout calls it at the end of an animation that Robolectric never draws
        page(main, ReceiveOrderFragment.class).onRefresh();
        idleUntil(() -> texts(rows).contains("闪洗中"));
        assertEquals(0xff2783fa, colour(rows));
        // Once the order is being washed, the row's time is hidden but keeps its space.
        assertEquals(View.INVISIBLE, rows.findViewById(R.id.tv_time).getVisibility());
        post("xlogin/login", "iphone", PHONE, "password", PASSWORD); // logged in elsewhere: the app's token is stale
        page(main, ReceiveOrderFragment.class).onRefresh();
        idleUntilToast("登录已失效，请重新登录");
        // A refused refresh keeps the row already shown rather than emptying the list.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void finishedTabByTapAndSwipeWithPhotos() throws Exception {
        MainActivity main = orders();
        assertTab(main, 0);
        // Switching by tapping the tab header; the swipe path is checked at the end.
        click(main, R.id.rl_success);
        idleUntilAnswered();
        assertTab(main, 1);
        RecyclerView rows = list(main, SuccessOrderFragment.class);
        // The seed holds two finished orders, XC20005 among them.
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertTrue(texts(row).containsAll(Arrays.asList("XC20005", "赵先生", "奥迪A4L", "备注: 轮毂多洗洗", "已完成")));
        // 完成时间 is the finish time, the bill's; 到店时间 the booked time, two hours before it in the seed
        String bill = GsonUtil.GsonToBean(post("washerInfo/look_details", "indentNum", "XC20005", "assoc_token",
                MyApplication.getUserinfobean().getAssoc_token()), UserBean.UserIncome.class).list.indentTime;
        // The bill's time has minute precision; the row shows it reformatted, for example
        // 2024-05-01 10:30 becomes 2024年05月01日10:30 and 到店时间 2024-05-01 08:30.
        LocalDateTime done = LocalDateTime.parse(bill, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        assertEquals(done.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日HH:mm")),
                ((TextView) row.findViewById(R.id.tv_success_time)).getText().toString());
        assertEquals(done.minusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                ((TextView) row.findViewById(R.id.tv_come_time)).getText().toString());
        // the backend's pictures are 64x48, the placeholder 64x64
        ImageView before = row.findViewById(R.id.iv_front), after = row.findViewById(R.id.iv_back);
        // Height 48 tells the downloaded pictures apart from the placeholder, so this waits until
        // both have loaded.
        idleUntil(() -> before.getDrawable().getIntrinsicHeight() == 48 && after.getDrawable().getIntrinsicHeight() == 48);
        ViewPager pager = main.findViewById(R.id.layout_home);
        // setCurrentItem is where a swipe ends up, so the underline must follow the pager and not
        // only the header taps.
        pager.setCurrentItem(0);
        assertTab(main, 0);
        pager.setCurrentItem(1);
        assertTab(main, 1);
    }
}
