/*
 * Drives the login and password-recovery screens in Robolectric against the shared backend,
 * checking both what the screens show and what the backend accepts afterwards. Field rules are
 * checked on the screen: a test takes the lack of any dialog and of any started activity as the
 * sign that nothing was sent. Answers arrive on other threads, so each step that waits for the
 * backend runs the main looper with idleUntil before it asserts.
 */
package com.obbero.washer.login;

import static com.obbero.washer.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.washer.MainActivity;
import com.obbero.washer.MyApplication;
import com.obbero.washer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void fresh() {
        // Every test begins from the reset backend; findPasswordChangesIt replaces the seed
        // password that the other tests log in with.
        SERVER.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * Returns right after the tap without waiting, so each caller chooses what to wait for: a
     * finished activity or a toast.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = (LoginActivity) startApp();
        type(login, R.id.et_user, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void startShowsLoginAndEmptyFieldsSendNothing() {
        LoginActivity login = (LoginActivity) startApp();
        assertTrue(texts(login.findViewById(R.id.title)).contains("登录"));
        // The fields are empty, so texts() yields their hints; the same phone prompt comes back as
        // the field error after the tap.
        assertTrue(texts(login).containsAll(java.util.Arrays.asList("请输入手机号", "登录", "找回密码")));
        click(login, R.id.tv_login);
        assertEquals("请输入手机号", error(login, R.id.et_user).toString());
        assertEquals("请输入密码", error(login, R.id.et_pwd).toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void validLoginStoresWasherAndOpensMain() {
        LoginActivity login = logIn(PHONE, PASSWORD);
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PHONE, MyApplication.getUserinfobean().getIphone());
        assertFalse(MyApplication.getUserinfobean().getAssoc_token().isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = logIn(PHONE, "wrong-pw");
        // Any toast will do, since its text is the server's message; once it shows, the answer has
        // been handled.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        // No washer was stored, so the id stays the empty string.
        assertEquals("", MyApplication.getUserinfobean().getWashUserId());
    }

    @Test
    public void fieldRulesSendNothing() {
        // Both rules fail in one tap: a 5-digit phone is not a valid number and a 5-character
        // password is under 6; the 15-character password typed next is over 14.
        LoginActivity login = logIn("12345", "12345");
        assertEquals("请输入正确的手机号码", error(login, R.id.et_user).toString());
        assertEquals("密码长度不能小于6位", error(login, R.id.et_pwd).toString());
        type(login, R.id.et_pwd, "123456789012345");
        click(login, R.id.tv_login);
        assertEquals("密码长度不能大于14位", error(login, R.id.et_pwd).toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedWasherGoesStraightToMain() throws Exception {
        login();
        // login() stored the washer in the app, so LoginActivity finishes at once and startApp
        // returns the MainActivity it started.
        assertTrue(startApp() instanceof MainActivity);
    }

    @Test
    public void findPasswordChangesIt() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        click(login, R.id.tv_find_pwd);
        FindPwdActivity find = next(login);
        type(find, R.id.et_phone, PHONE);
        click(find, R.id.tv_getCode);
        TextView getCode = find.findViewById(R.id.tv_getCode);
        idleUntilAnswered();
        assertTrue(getCode.getText().toString().endsWith("秒后可重发"));
        // the code reaches the phone only: the reply does not hold it, the server checks it
        assertFalse(post("login/sendCode", "iphone", PHONE).contains(SERVER.codeFor(PHONE)));
        String code = SERVER.codeFor(PHONE);
        // Picks a code that is sure to be wrong: 000000, unless that is the real code, then
        // 111111.
        type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.et_pwd, "654321");
        type(find, R.id.et_rePwd, "654321");
        click(find, R.id.tv_submit);
        idleUntilToast("验证码错误");
        type(find, R.id.et_code, code);
        type(find, R.id.et_rePwd, "654320");
        click(find, R.id.tv_submit);
        // The mismatch is caught on the screen, so the error is there without waiting.
        assertEquals("两次密码不一致", error(find, R.id.et_rePwd).toString());
        type(find, R.id.et_rePwd, "654321");
        click(find, R.id.tv_submit);
        idleUntilToast("修改成功");
        assertTrue(find.isFinishing());
        // The backend now takes only the new password.
        assertTrue(post("xlogin/login", "iphone", PHONE, "password", "654321").contains("\"state\":1"));
        assertFalse(post("xlogin/login", "iphone", PHONE, "password", PASSWORD).contains("\"state\":1"));
    }
}
