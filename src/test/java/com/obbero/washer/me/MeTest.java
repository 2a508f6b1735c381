/*
 * Exercises the 我的 tab, the bill screens and the profile screens against the shared backend,
 * logged in as the seed washer 王师傅. open() starts the app and switches to the tab. profile() goes
 * on from there to MyInfoActivity. takePhoto() writes the picture the camera would deliver and
 * hands back RESULT_OK. relogin() posts a fresh login from outside the app: the tests use it to
 * read what the backend stored and to make the app's own token stale, so the app's next request is
 * refused with 登录已失效.
 */
package com.obbero.washer.me;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obbero.washer.MainActivity;
import com.obbero.washer.MyApplication;
import com.obbero.washer.R;
import com.obbero.washer.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Tests compare a drawable's source resource with this to tell whether a loaded picture has
     * replaced the default avatar.
     */
    private static final int DEFAULT_HEAD = R.mipmap.default_head_image;
    private MainActivity main;

    /** Starts the app (washer stored) and shows the 我的 tab once its answers are in. */
    private View open() {
        main = (MainActivity) startApp();
        // Index 2 is the 我的 tab; waiting for the answers lets its name and figures arrive before
        // the view is read.
        main.tabMenu.setNowChecked(2);
        idleUntilAnswered();
        return main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()).getView();
    }

    /** Washer 1 logged in, the profile opened from the user row of the 我的 tab. */
    private ActivityController<MyInfoActivity> profile() throws Exception {
        login();
        open().findViewById(R.id.rl_user).performClick();
        // Returned as a controller, not an activity, so the rename test can pause and resume the
        // profile.
        return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static Drawable head(View view) {
        return ((ImageView) view.findViewById(R.id.civ_head)).getDrawable();
    }

    private static Drawable head(Activity activity) {
        return head(activity.getWindow().getDecorView());
    }

    /** Taps the avatar, picks the camera, which writes a 40x30 JPEG where it is told to, and returns. */
    private static void takePhoto(MyInfoActivity info) throws Exception {
        click(info, R.id.civ_head);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("拍照", "从相册选择"), Arrays.asList(shadowOf(chooser).getItems()));
        shadowOf(chooser).clickOnItem(0);
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream file = new FileOutputStream(out.getPath())) {
            // The 40x30 size is what the later asserts check, width 40 and height 30, to prove
            // that the shown picture is this file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result carries no data, so the app has to read the picture from the file it named in
        // EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Logs washer 1 in elsewhere (the app's token goes stale); the answer shows what the backend holds. */
    private static String relogin() throws Exception {
        return post("xlogin/login", "iphone", PHONE, "password", PASSWORD);
    }

    @Test
    public void meTabShowsMaskedPhoneNameDefaultAvatarAndIncome() throws Exception {
        login();
        View me = open();
        // The phone is masked by replacing its middle four digits, so 13912345678 becomes
        // 139****5678. ¥75.00 is the sum of the two seed bills listed below, 45.00 and 30.00.
        assertEquals(Arrays.asList("我的", "王师傅", "139****5678", "总收入", "¥75.00", "今日", "1单", "本月", "1单", "账单"),
                texts(me));
        assertEquals(DEFAULT_HEAD, shadowOf(head(me)).getCreatedFromResId());
    }

    @Test
    public void billsListEachBillAndATapShowsItsDetails() throws Exception {
        login();
        open().findViewById(R.id.tv_bill).performClick();
        BillActivity bills = next(main);
        idleUntilAnswered();
        ListView list = bills.findViewById(R.id.lv_bills);
        assertEquals(2, list.getChildCount());
        List<String> row = texts(list.getChildAt(0));
        // row.get(1) is the creation time, which the details screen must repeat.
        assertEquals(Arrays.asList("XC20005", "+45.00元"), Arrays.asList(row.get(0), row.get(2)));
        assertEquals("+30.00元", texts(list.getChildAt(1)).get(2));
        shadowOf(list).performItemClick(0);
        BillDetailsActivity details = next(bills);
        idleUntilAnswered();
        assertEquals(Arrays.asList("订单详情", "交易成功", "+45.00元", "订单号", "XC20005", "商品单号", "SP80005", "创建时间",
                row.get(1)), texts(details));
        // With the token now stale, opening the second bill's details is refused.
        relogin();
        shadowOf(list).performItemClick(1);
        next(bills);
        idleUntilToast("登录已失效，请重新登录");
    }

    @Test
    public void cameraAvatarIsPostedAndShown() throws Exception {
        MyInfoActivity info = profile().get();
        assertEquals(Arrays.asList("个人信息", "头像", "姓名", "王师傅", "手机号", PHONE, "退出登录"), texts(info));
        assertEquals(DEFAULT_HEAD, shadowOf(head(info)).getCreatedFromResId());
        takePhoto(info);
        idleUntilToast("头像设置成功");
        String image = MyApplication.getUserinfobean().getImage();
        // The image name the app stored is the one the backend now returns for washer 1.
        assertTrue(relogin().contains("\"image\":\"" + image + "\""));
        // The picture loads in the background, so the test waits until the view no longer shows
        // the default resource.
        idleUntil(() -> shadowOf(head(info)).getCreatedFromResId() != DEFAULT_HEAD);
        assertEquals(40, ((BitmapDrawable) head(info)).getBitmap().getWidth());
        View me = open(); // a new start: the 我的 tab loads it from upload/ too
        idleUntil(() -> shadowOf(head(me)).getCreatedFromResId() != DEFAULT_HEAD);
        assertEquals(30, ((BitmapDrawable) head(me)).getBitmap().getHeight());
    }

    @Test
    public void failedOrRefusedAvatarPostShowsWhy() throws Exception {
        MyInfoActivity info = profile().get();
        ProxySelector net = ProxySelector.getDefault(); // the way to the server breaks: no answer
        // Nothing listens on port 1, so the post fails without an answer. The finally restores the
        // selector so that the later steps reach the backend again.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            takePhoto(info);
            idleUntilToast("头像提交失败");
        } finally {
            ProxySelector.setDefault(net);
        }
        relogin();
        takePhoto(info);
        idleUntilToast("登录已失效，请重新登录");
        // The refused post changes nothing: the avatar stays the default, the stored image stays
        // empty and the last dialog is no longer showing.
        assertEquals(DEFAULT_HEAD, shadowOf(head(info)).getCreatedFromResId());
        assertEquals("", MyApplication.getUserinfobean().getImage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void renameSendsAValidNameThatShowsOnProfileAndMeTab() throws Exception {
        ActivityController<MyInfoActivity> info = profile();
        click(info.get(), R.id.rl_name);
        NameActivity name = next(info.get());
        EditText field = name.findViewById(R.id.et_name);
        assertEquals("王师傅", field.getText().toString());
        // The cases fit each CJK character counting as two. This name is 4×2 + 4 + 4 = 16, the
        // most allowed; the extra digit in nameRulesRejectBeforeSending makes 17.
        field.setText("欧阳娜娜Nana1234");
        click(name, R.id.tv_submit);
        idleUntil(name::isFinishing);
        // The test relies on this pause and resume to make the profile show the new name.
        info.pause().resume();
        // Index 3 is the value after the 姓名 label.
        assertEquals("欧阳娜娜Nana1234", texts(info.get()).get(3));
        // The new name also shows as the second text of the 我的 tab in a newly started app.
        assertEquals("欧阳娜娜Nana1234", texts(open()).get(1));
        assertTrue(relogin().contains("\"username\":\"欧阳娜娜Nana1234\""));
    }

    @Test
    public void nameRulesRejectBeforeSending() throws Exception {
        MyInfoActivity info = profile().get();
        click(info, R.id.rl_name);
        NameActivity name = next(info);
        EditText field = name.findViewById(R.id.et_name);
        String[][] cases = {{"", "请输入姓名"}, {"ab3", "姓名最短为4个字符"},
                {"王a!", "请不要输入特殊字符"}, {"欧阳娜娜Nana12345", "姓名最长为16个字符"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            click(name, R.id.tv_submit);
            assertEquals(c[1], String.valueOf(field.getError()));
        }
        assertFalse(name.isFinishing());
        // The backend still holds the old name, so none of the cases was sent.
        assertTrue(relogin().contains("\"username\":\"王师傅\""));
    }

    @Test
    public void logoutAsksThenPostsAndLeavesForLogin() throws Exception {
        MyInfoActivity info = profile().get();
        String token = MyApplication.getUserinfobean().getAssoc_token();
        click(info, R.id.tv_logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Answering no only closes the dialog; the second tap on 退出登录 answers yes.
        ask.getWindow().getDecorView().findViewById(R.id.tv_no).performClick();
        assertFalse(ask.isShowing());
        click(info, R.id.tv_logout);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_yes).performClick();
        idleUntil(info::isFinishing);
        // Logout also finishes MainActivity, so the tabs do not stay behind the login screen.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The token from before logout is now refused.
        assertTrue(post("washerInfo/index", "assoc_token", token).contains("登录已失效"));
        // With no washer stored, the app starts at the login screen.
        assertTrue(startApp() instanceof LoginActivity);
    }
}
