/*
 * Runs the reset-password screen: the user enters a phone number, requests a verification code,
 * then submits a new password twice along with that code. checkEdit validates each field when it
 * loses focus and again on each button tap, putting error text on the failing EditText. Requests
 * go through HttpMethodUtil with this activity as the callback, and backSuccessHttp sorts the
 * replies by method code. A state of 1 on the change-password reply closes the screen. The
 * inherited map field is rebuilt for each request.
 */
package com.obbero.washer.login;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.UserBean;
import com.wuwang.widget.title.Titlebar;

import java.util.HashMap;

public class FindPwdActivity extends UnityActivity implements View.OnFocusChangeListener,View.OnClickListener,Titlebar.OnNormalTitleClickListener{


    private EditText et_phone,et_code,et_pwd,et_rePwd;
    private TextView tv_getCode,tv_submit;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_find_pwd, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("找回密码",R.mipmap.to_left,null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setListener();
    }

    private void setListener() {
        tv_getCode.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        et_phone.setOnFocusChangeListener(this);
        et_code.setOnFocusChangeListener(this);
        et_pwd.setOnFocusChangeListener(this);
        et_rePwd.setOnFocusChangeListener(this);
    }

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_rePwd = (EditText) findViewById(R.id.et_rePwd);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void onClick(View v) {
        // Set when any field fails; only the submit branch uses it.
        boolean cancel = false;

        switch (v.getId()){
            case R.id.tv_getCode:
                // Only a valid phone number starts the countdown and sends the request; an invalid
                // one just gets the error that checkEdit set.
                if(checkEdit(et_phone)){
                    // The countdown starts before the request is sent, so the button stays locked
                    // even if the request later fails.
                    countdown((TextView) v);
                    et_code.requestFocus();

                    map = new HashMap<>();
                    map.put("type","6");
                    map.put("iphone",""+et_phone.getText());

                    HttpMethodUtil.sendCode(this,this,map);
                }
                break;
            case R.id.tv_submit:

                // Because |= does not short-circuit, every check runs and each bad field shows its
                // own error at once, not just the first one.
                cancel |= !checkEdit(et_phone);
                cancel |= !checkEdit(et_code);
                cancel |= !checkEdit(et_pwd);
                cancel |= !checkEdit(et_rePwd);

                if(cancel){
                    ToastUtil.makeShortText(this,"请按要求填写注册信息");
                }else{
                    // The server checks the code: the reply to sendCode does not carry it.
                    map = new HashMap<>();
                    map.put("iphone",et_phone.getText().toString());
                    map.put("password",et_pwd.getText().toString());
                    map.put("rpassword", et_rePwd.getText().toString());
                    map.put("code",et_code.getText().toString());
                    // Same type value as the code request in the tv_getCode branch.
                    map.put("type","6");

                    HttpMethodUtil.changePword(this, this, map);
                }

                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);

        // Parsed before the switch, so every reply must be JSON in UserBean's shape; only state
        // and message are read here.
        UserBean bean = GsonUtil.GsonToBean(data,UserBean.class);

        switch (method){
            // password changed
            case HttpStaticApi.HTTP_CHANGEPWORD:
                if(bean.state == 1){
                    ToastUtil.makeLongText(this,"修改成功");
                    finish();
                }else{
                    ToastUtil.makeShortText(this,bean.message);
                }
                break;
            // verification code sent
            case HttpStaticApi.HTTP_SENDCODE:
                // A successful send shows nothing. Only a failing state shows the server message,
                // and the countdown keeps running in both cases.
                if(bean.state != 1){
                    ToastUtil.makeShortText(this,bean.message);
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validating on focus loss flags a bad field as soon as the user leaves it.
        if(!hasFocus){
         checkEdit(v);
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent) {
            // left title button
            case 513:
                finish();
                break;
        }
    }

    private boolean checkEdit(View v) {
        // Prefixing "" turns the CharSequence into a String.
        String str = "" + ((TextView)v).getText();
        switch (v.getId()){
            case R.id.et_phone:
                if (TextUtils.isEmpty(str.trim())) {
                    et_phone.setError("手机号不能为空");
                    return false;
                } else if (str.length() != str.replace(" ", "").length()){
                    et_phone.setError("请不要输入空格");
                    return false;
                }else if(!StringUtil.isPhoneNumber(str)){
                    et_phone.setError("请输入正确的手机号码");
                    return false;
                }

                break;
            case R.id.et_code:
                // Only the length is checked, so any 6 characters pass here.
                if(str.length()!=6){
                    et_code.setError("验证码必须是6位");
                    return false;
                }
                break;
            case R.id.et_pwd:
                if(TextUtils.isEmpty(str.trim())){
                    et_pwd.setError("密码不能为空");
                    return false;
                }else if(str.length()<6){
                    et_pwd.setError("密码长度必须大于6位");
                    return false;
                }else if(str.length()>14){
                    et_pwd.setError("密码长度不能大于14位");
                    return false;
                }
                break;
            case R.id.et_rePwd:
                // Compares against the password field's current text. If et_pwd changes later,
                // this field must be checked again, which the submit tap does.
                if(!(""+et_pwd.getText()).equals(str)){
                    et_rePwd.setError("两次密码不一致");
                    return false;
                }
                break;
        }

        return true;
    }
    /**
     * 倒计时
     */
    private void countdown(final TextView v) {

        // 59999 ms with a 1000 ms step: the first tick shows 59, because integer division gives
        // 59999 / 1000 = 59. It then counts down until onFinish restores the button.
        new CountDownTimer(59999, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                v.setText(millisUntilFinished / 1000 + "秒后可重发");
            }

            @Override
            public void onFinish() {
                // Restores clicking and the original label once the time runs out.
                v.setClickable(true);
                v.setEnabled(true);
                v.setText("获取验证码");
            }
        }.start();
        // Clicks stay blocked until onFinish runs.
        v.setClickable(false);
    }
}
