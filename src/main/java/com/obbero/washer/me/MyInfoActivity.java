/*
 * Shows and edits the user's profile: avatar, name, phone and logout. Tapping the avatar opens a
 * photo chooser through BossCircleHelper. Its result returns in onActivityResult, whose callback
 * hands a file path to uploadHead, which posts it and redisplays the new image. The name row opens
 * NameActivity, which writes the new name into the application's user bean, and onResume reads it
 * back. Logout asks for confirmation in a custom dialog and calls the out endpoint. On success it
 * ends the main screen, stops push, clears the push alias and returns to login.
 */
package com.obbero.washer.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbero.customview.CircleImageView;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.UrlConfig;
import com.obbero.utils.BossCircleHelper;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.washer.MainActivity;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.UserBean;
import com.obbero.washer.login.LoginActivity;
import com.wuwang.widget.title.Titlebar;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class MyInfoActivity extends UnityActivity implements View.OnClickListener,Titlebar.OnNormalTitleClickListener,TagAliasCallback{
    private CircleImageView civ_head;
    private RelativeLayout rl_name;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_logout;
    private TextView tv_yes;
    private TextView tv_no;
    private AlertDialog dialog;
    /**
     * Request code used when launching NameActivity.
     */
    private final int NAME = 100;
    private Intent intent;
    /**
     * initData creates this only when the user already has an image, so uploadHead creates it on
     * demand if it is still null.
     */
    private BitmapUtils bitmapUtils;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_my_info,R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("个人信息",R.mipmap.to_left,null);
        titleBar.setOnNormalTitleClickListener(this);
        initViews();
        setListener();
        // initData runs after initViews because it writes straight into the views found there.
        initData();
    }

    private void initViews() {
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
    }

    private void setListener() {
        civ_head.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
    }

    private void initData() {
        tv_phone.setText(application.getUserinfobean().getIphone());
        tv_name.setText(application.getUserinfobean().getUsername());
        if (application.getUserinfobean().getImage()==null || application.getUserinfobean().getImage().equals("")){
            civ_head.setImageResource(R.mipmap.default_head_image);
        }else{
            bitmapUtils = new BitmapUtils(this);
            bitmapUtils.display(civ_head,UrlConfig.URL_UPLOAD+application.getUserinfobean().getImage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ_head:
                BossCircleHelper.getInstance(this)
                        .showChoosePhotoDialog(this,getContentView(),"修改头像");
                break;
            case R.id.rl_name:
                intent = new Intent(this, NameActivity.class);
                // The current name is passed along so NameActivity can prefill its field.
                intent.putExtra("name", tv_name.getText().toString());
                startActivityForResult(intent, NAME);
                break;
            case R.id.tv_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final AlertDialog exitDialog = builder.create();
                Window window = exitDialog.getWindow();
                // show() comes before window.setContentView below, so the inflated dialog_exit
                // layout replaces the content the dialog builds when it is first shown.
                exitDialog.show();
                View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
                tv_yes = (TextView) view.findViewById(R.id.tv_yes);
                tv_no = (TextView) view.findViewById(R.id.tv_no);
                tv_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The wait dialog stays up until backSuccessHttp handles HTTP_OUT, which
                        // dismisses it first, whatever the outcome.
                        showWaitDialog();
                        map = new HashMap<>();
                        map.put("washUserId",application.getUserinfobean().getWashUserId());
                        map.put("assoc_token",application.getUserinfobean().getAssoc_token());
                        HttpMethodUtil.out(MyInfoActivity.this,MyInfoActivity.this,map);
                    }
                });
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });
                window.setContentView(view);
                break;
        }
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        switch (method){
            case HttpStaticApi.HTTP_OUT:
                dismissWaitDialog();
                UserBean.UserIncome userBean = GsonUtil.GsonToBean(data, UserBean.UserIncome.class);
                // Any nonzero state counts as a successful logout here, unlike the checks for
                // state 1 used elsewhere.
                if (userBean.state!=0){
                    // MainActivity is reached through its static instance field, which must be set
                    // when this runs.
                    MainActivity.instance.finish();
                    JPushInterface.stopPush(this);
                    application.getUserinfobean().setWashUserId("");
                    // The alias reset reports back through gotResult below, which only logs the
                    // outcome.
                    JPushInterface.setAlias(this,"",this);
                    openActivity(LoginActivity.class);
                    finish();
                }else{
                    ToastUtil.makeShortText(this,"退出失败，请重试");
                }
                break;
        }
    }

    @Override
    public void onNormalTitleClick(View view, int menuEvent) {
        switch (menuEvent){
            // Only menu event 513 is handled; it closes the screen.
            case 513:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the name after NameActivity has updated the shared user bean and finished.
        tv_name.setText(application.getUserinfobean().getUsername());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including the NAME request, goes to the helper along with its
        // request code. When a photo has been picked, the helper's callback receives the file
        // path.
        BossCircleHelper.getInstance(this).dealWithPhoto(this, requestCode, data, true, new BossCircleHelper.OnPhotoChoose() {
            @Override
            public void onPhotoChoose(String url) {
                uploadHead(url);
            }
        });
    }
    private void uploadHead(String url) {
        showWaitDialog();
        RequestParams rp = new RequestParams();
        // Multipart body: the type field is the string "1", the id and token come from the user
        // bean, and img carries the picked file.
        rp.addBodyParameter("type", "1");
        rp.addBodyParameter("washUserId", application.getUserinfobean().getWashUserId());
        rp.addBodyParameter("assoc_token", application.getUserinfobean().getAssoc_token());
        File file = new File(url);
        rp.addBodyParameter("img", file);
        HttpUtils httpUtils = new HttpUtils();
        // The request goes to UrlConfig.NAME through xUtils HttpUtils, and the callbacks below
        // handle its outcome.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.NAME,rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("TAG",responseInfo.result);
                        UserBean userBean = GsonUtil.GsonToBean(responseInfo.result, UserBean.class);
                        if (userBean.state ==1){
                            // The returned image path is stored in the shared user bean, so
                            // MeFragment shows it on its next onResume.
                            application.getUserinfobean().setImage(userBean.list.image);
                            if (bitmapUtils == null){
                                bitmapUtils = new BitmapUtils(MyInfoActivity.this);
                            }
                            bitmapUtils.display(civ_head,UrlConfig.URL_UPLOAD + application.getUserinfobean().getImage());
                            ToastUtil.makeShortText(MyInfoActivity.this, "头像设置成功");
                            // Each branch of both callbacks dismisses the wait dialog opened at
                            // the start of uploadHead.
                            dismissWaitDialog();
                        }else{
                            ToastUtil.makeShortText(MyInfoActivity.this,userBean.message);
                            dismissWaitDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("TAG", "e=" + e);
                        Log.e("TAG", "s=" + s);
                        ToastUtil.makeShortText(MyInfoActivity.this, "头像提交失败");
                        dismissWaitDialog();
                    }
                });
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Code 0 is logged as success; any other code is logged as failure together with the
        // alias.
        if (code==0){
            Log.e("TAG","成功=>"+alias);
        }else{
            Log.e("TAG","失败=>"+code+alias);
        }
    }
}
