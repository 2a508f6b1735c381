/*
 * Shows the login screen, or skips it and goes straight to MainActivity when a washer id is
 * already stored. A login tap validates the phone and password and sends them through
 * HttpMethodUtil. On a state-1 reply it saves the returned profile through the application's
 * UserInfoBean, resumes JPush and registers the washer id as the push alias before opening
 * MainActivity. Both paths finish any running MainActivity.instance first. Without a stored id,
 * push is stopped until the next login. Leaving the app with the back key takes two presses within
 * two seconds.
 */
package com.obbero.washer.login;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.MainActivity;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.UserBean;
import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener,View.OnClickListener,View.OnFocusChangeListener,TagAliasCallback{

    private EditText et_user,et_pwd;
    private TextView tv_login,tv_find_pwd;
    private UserBean.User user;
    /**
     * Time of the last back press that showed the exit hint; 0 means there has been none yet.
     */
    private long exitTime = 0;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_login, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("登录",null,null);

        // JPush is set up on every start, before the stored-login check below either moves on to
        // MainActivity or stops push.
        JPushInterface.init(this);
        initViews();
        setListener();

        // Both null and "" mean there is no saved login: null before UserInfoBean.getAccess has
        // loaded the fields, "" once a missing key has been read.
        if(application.getUserinfobean().getWashUserId() != null && !application.getUserinfobean().getWashUserId().equals("")){
            // Finishing the existing MainActivity before starting a new one leaves only one main
            // screen on the stack.
            if(MainActivity.instance != null){
                MainActivity.instance.finish();
            }
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }else{
            // Push stays stopped on a logged-out device and is resumed after a successful login.
            JPushInterface.stopPush(this);
        }
    }

    private void initViews() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);

        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);

        if(application.getUserinfobean().getIphone() != null && !application.getUserinfobean().getIphone().equals("")){
            et_user.setText("");
        }else{
            et_user.setText("");
        }
    }

    private void setListener() {
        et_user.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);

        tv_login.setOnClickListener(this);
        tv_find_pwd.setOnClickListener(this);
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
    }

    @Override
    public void onClick(View v) {
        boolean cancel = false;

        switch (v.getId()){
            case R.id.tv_login:
                // Both checks run, so each field shows its own error.
                cancel |= !checkEdit(et_user);
                cancel |= !checkEdit(et_pwd);

                if(!cancel){
                    // The wait dialog is closed in both branches of the HTTP_LOGIN reply.
                    showWaitDialog();
                    map = new HashMap<>();
                    map.put("iphone",""+et_user.getText().toString());
                    map.put("password", et_pwd.getText().toString());

                    HttpMethodUtil.login(this,this,map);
                }
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(this,FindPwdActivity.class));
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);

        switch (method){
            // login
            case HttpStaticApi.HTTP_LOGIN:
                UserBean userBean = GsonUtil.GsonToBean(data,UserBean.class);
                if(userBean.state == 1){
                    dismissWaitDialog();
                    user = userBean.list;
                    // Each setter commits to SharedPreferences, so the next start takes the
                    // stored-login path in dataInit.
                    application.getUserinfobean().setAssoc_token(user.assoc_token);
                    application.getUserinfobean().setImage(user.image);
                    application.getUserinfobean().setIphone(user.iphone);
                    application.getUserinfobean().setSite(user.site);
                    application.getUserinfobean().setWashUserId(user.washUserId);
                    application.getUserinfobean().setUsername(user.username);

                    JPushInterface.resumePush(this);
                    // The washer id becomes the push alias. The result arrives in gotResult
                    // because this activity is passed as the callback.
                    JPushInterface.setAlias(this, user.washUserId, this);
                    if(MainActivity.instance != null){
                        MainActivity.instance.finish();
                    }
                    Intent intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    dismissWaitDialog();
                    ToastUtil.makeShortText(this,userBean.message);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            checkEdit(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press always shows the hint, since exitTime starts at 0. A second press
            // 1500 ms after the hint finishes the activity; one 2500 ms after shows the hint again
            // and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeShortText(this,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean checkEdit(View v) {
        String str = ((TextView)v).getText().toString();
        switch (v.getId()){
            case R.id.et_user:
                // The phone must be non-empty and pass StringUtil.isPhoneNumber; spaces are not
                // checked separately here.
                if(StringUtil.isEmpty(str)){
                    et_user.setError("请输入手机号");
                    return false;
                }else if(!StringUtil.isPhoneNumber(str)){
                    et_user.setError("请输入正确的手机号码");
                    return false;
                }
                break;
            case R.id.et_pwd:
                if (StringUtil.isEmpty(str)) {
                    et_pwd.setError("请输入密码");
                    return false;
                } else if (str.length() < 6){
                    et_pwd.setError("密码长度不能小于6位");
                    return false;
                }else if (str.length()> 14 ){
                    et_pwd.setError("密码长度不能大于14位");
                    return false;
                }

                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These JPush calls follow the activity's resume and pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void gotResult(int resultCode, String alias, Set<String> tags) {
        // 0 means the alias was set; any other result code is logged together with the alias.
        if(resultCode == 0){
            Log.e("TAG","注册成功=>"+alias);
        }else{
            Log.e("TAG","注册失败=>"+resultCode+" "+alias);
        }
    }
}
