/*
 * Lets the user change their display name. dataInit prefills the field from the "name" extra and
 * puts the cursor at the end. Submitting validates the text with checkEdit and, if it passes,
 * sends the name with type "2" through HttpMethodUtil.name. On state 1 the returned username is
 * written to the application's user bean and the screen closes; otherwise the server's message is
 * toasted.
 */
package com.obbero.washer.me;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameActivity extends UnityActivity implements Titlebar.OnNormalTitleClickListener,View.OnClickListener{
    private EditText et_name;
    private TextView tv_submit;
    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_name, R.id.title);
    }

    @Override
    protected void dataInit() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        setTitle("修改姓名", R.mipmap.to_left, null);
        titleBar.setOnNormalTitleClickListener(this);
        // A missing extra gives null, which the EditText shows as an empty field.
        String name = getIntent().getStringExtra("name");
        et_name.setText(name);
        et_name.setSelection(et_name.getText().length());
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            case 513:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                if(checkEdit(et_name)){
                    map = new HashMap<>();
                    map.put("assoc_token",application.getUserinfobean().getAssoc_token());
                    map.put("washUserId",application.getUserinfobean().getWashUserId());
                    map.put("username",et_name.getText().toString());
                    map.put("type","2");
                    HttpMethodUtil.name(this,this,map);
                }
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_NAME:
                UserBean userBean = GsonUtil.GsonToBean(data, UserBean.class);
                if (userBean.state==1){
                    // The caller reads the name back from this bean in its onResume, so nothing is
                    // returned through setResult.
                    application.getUserinfobean().setUsername(userBean.list.username);
                    finish();
                }else{
                    ToastUtil.makeShortText(this,userBean.message);
                }
                break;
        }
    }

    /**
     * Returns true for any view id without a case here. For et_name it checks, in order, for empty
     * text, then the weighted length, then the allowed characters. It stops at the first failure
     * and sets an error on the field.
     */
    private boolean checkEdit(View v) {
        String str = ""+((TextView) v).getText();
        switch (v.getId()){
            case R.id.et_name:
                if (StringUtil.isEmpty(str)) {
                    et_name.setError("请输入姓名");
                    return false;
                }
                // characters outside the single-byte range count as two
                char[] arr = str.toCharArray();
                int j = 0;
                for (char c : arr) {
                    // For example, "abc" weighs 3 and is rejected as too short, two CJK characters
                    // weigh 4 and pass, and nine CJK characters weigh 18 and are rejected as too
                    // long.
                    j += (c & 0xff00) == 0 ? 1 : 2;
                }
                if (j < 4) {
                    et_name.setError("姓名最短为4个字符");
                    return false;
                }
                if (j > 16) {
                    et_name.setError("姓名最长为16个字符");
                    return false;
                }
                // matches() requires the whole string to fit, so a single character outside 一 to
                // 龥, ASCII letters and digits rejects the name. An empty match cannot reach this
                // point because empty input was rejected above.
                Pattern p = Pattern.compile("[一-龥a-zA-Z0-9]*");
                Matcher m = p.matcher(str);
                if (!m.matches()) {
                    et_name.setError("请不要输入特殊字符");
                    return false;
                }

                break;
        }

        return true;
    }
}
