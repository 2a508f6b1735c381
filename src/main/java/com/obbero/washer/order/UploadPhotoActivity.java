/*
 * Lets a washer attach car-inspection photos to an order and post them to the server. Photos from
 * the album picker or the camera collect in the static Bimp.drr collection, and onResume copies it
 * into list, which backs the PublishAdapter grid. A deletion removes the same index from both, so
 * they stay aligned. Tapping tv_success posts the order id, the user's token and id, and every
 * photo file as one multipart request. On state 1 it opens WashingActivity for the same order and
 * closes this screen.
 */
package com.obbero.washer.order;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbero.http.UrlConfig;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Utils;
import com.obbero.washer.MyClicker;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.adapter.PublishAdapter;
import com.obbero.washer.bean.KeyBean;
import com.obbero.washer.bean.UserBean;
import com.obbero.washer.photo.Bimp;
import com.obbero.washer.photo.TestPicActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传洗车图片的页面
 */
public class UploadPhotoActivity extends UnityActivity implements MyClicker, View.OnClickListener {

    private GridView rv_publish;
    private TextView tv_success;
    /**
     * Photo file paths shown by the grid; index i is grid cell i and also index i of Bimp.drr.
     */
    private List<String> list;
    private PublishAdapter adapter;
    /**
     * Tag of the cell most recently deleted, used only in myClick type 1.
     */
    private int position;
    /**
     * Held as a field so the album and camera listeners created in showChoosePhotoDialog can
     * cancel it.
     */
    private AlertDialog dialog;
    /**
     * Parsed reply of the latest upload; its state and message decide the outcome.
     */
    private UserBean.UserIncome income;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.activity_upload_photo, R.id.title);
    }

    @Override
    protected void dataInit() {
        setTitle("上传汽车检查图片", R.mipmap.to_left, null);
        registBackAndRightDo();     //注册返回与点击事件
        initView();
        initData();
    }

    private void initView() {
        rv_publish = (GridView) findViewById(R.id.rv_publish);
        tv_success = (TextView) findViewById(R.id.tv_success);
        tv_success.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        // The activity is passed as the MyClicker, so cell taps come back through myClick.
        adapter = new PublishAdapter(list, this, this);
        rv_publish.setAdapter(adapter);
    }

    @Override
    public void myClick(View view, int type) {
        // Type 0 is a tap on a grid cell and type 1 a tap on a delete control; in both cases the
        // view tag carries the cell index.
        switch (type) {
            case 0:
                int j = (int) view.getTag();
                Log.e("TAG", "j=" + j);
                // With three photos, cells 0 to 2 hold them and tag 3 is the slot after the last
                // one, so only that slot opens the chooser; taps on existing photos do nothing.
                if (j == list.size()) {
                    //点击添加图片
                    showChoosePhotoDialog();
                }
                break;
            case 1:
                position = (int) view.getTag();
                // Both collections lose the same index; if Bimp.drr kept the path, the next
                // onResume would copy the deleted photo back into list.
                list.remove(position);                  //从集合中删除
                Bimp.drr.remove(position);              //从集合中删除
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void myLongClick(View view, int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_success:

                if (StringUtil.isNetworkConnected(UploadPhotoActivity.this)) {



                    if (list.size() == 0) {
                        ToastUtil.makeShortText(UploadPhotoActivity.this, "请先上传洗车图片~");
                    } else {
                        showWaitDialog();

                        RequestParams params = new RequestParams();

                        // The order id given by the intent that started this screen is forwarded
                        // unchanged.
                        params.addBodyParameter("carindentId",getIntent().getStringExtra("carindentId"));
                        params.addBodyParameter("assoc_token",application.getUserinfobean().getAssoc_token());
                        params.addBodyParameter("washUserId",application.getUserinfobean().getWashUserId());

                        // Each photo gets its own multipart field indexed from zero, so two photos
                        // are sent as img[0] and img[1].
                        for (int i = 0 ; i < list.size() ; i++){
                            params.addBodyParameter("img["+i+"]",new File(list.get(i)));
                        }
                        Log.e("TAG", "backPath=>" + list.get(0));
                        Log.e("TAG", "File=>" + new File(list.get(0)));
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.SCRATCH, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                Log.e("TAG","data=>"+responseInfo.result);
                                income = GsonUtil.GsonToBean(responseInfo.result, UserBean.UserIncome.class);

                                // Only state 1 counts as success; any other state shows the
                                // server's message and keeps the photos so the user can send them
                                // again.
                                if (income.state == 1) {

                                    dismissWaitDialog();
                                    // Emptied before leaving, so photos from this order are not
                                    // carried into the next one.
                                    Bimp.drr.clear();
                                    ToastUtil.makeShortText(UploadPhotoActivity.this, income.message);

                                    Intent intent = new Intent(UploadPhotoActivity.this, WashingActivity.class);
                                    // The next screen receives the same order id.
                                    intent.putExtra("carindentId",getIntent().getStringExtra("carindentId"));
                                    startActivity(intent);
                                    finish();


                                }else {
                                    dismissWaitDialog();
                                    ToastUtil.makeShortText(UploadPhotoActivity.this, income.message);
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // The photos are kept on failure, so tapping tv_success again
                                // resends the same files.
                                dismissWaitDialog();
                                ToastUtil.makeShortText(UploadPhotoActivity.this,"请重新上传图片~");
                            }
                        });
                    }
                } else {
                    ToastUtil.makeShortText(UploadPhotoActivity.this, "当前没有网络连接，请稍后再试");
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showChoosePhotoDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        dialog = builder.create();
        Window window = dialog.getWindow();
        // The dialog is shown first, and its window content is replaced with the custom layout at
        // the end of this method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View view = getLayoutInflater().inflate(R.layout.dialog_uploadphoto, null);
        RelativeLayout rl_album = (RelativeLayout) view.findViewById(R.id.rl_album);
        rl_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UploadPhotoActivity.this, TestPicActivity.class);
                // No result is requested here; the next onResume picks up whatever paths Bimp.drr
                // then holds.
                intent.putExtra("number","9");
                startActivity(intent);
                dialog.cancel();
            }
        });
        RelativeLayout rl_camera = (RelativeLayout) view.findViewById(R.id.rl_camera);
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Utils.photo(UploadPhotoActivity.this);
                // Without an SD card the camera is not started and the dialog stays open.
                if (Utils.hasSDCard()) {
                    startActivityForResult(intent, KeyBean.SELECT_CAMER);
                    dialog.cancel();
                }
            }
        });
        window.setContentView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case KeyBean.SELECT_CAMER:
                // A cancelled capture leaves the file of an earlier photo at Utils.path.
                if (resultCode == RESULT_CANCELED) {
                    break;
                }
                try {
                    // Resizes the captured file at Utils.path; every later step uses the path this
                    // call returns.
                    String path1 = Utils.revitionImageSize(Utils.path, UploadPhotoActivity.this);
                    Bitmap mBitmap = BitmapFactory.decodeFile(path1);
                    // Adds the decoded bitmap to the system image store, and the scan broadcast
                    // below makes the file itself visible to media apps.
                    MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "", "");
                    Uri localUri = Uri.fromFile(new File(path1));
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            localUri);
                    sendBroadcast(localIntent);
                    Log.e("TAG","localUri=>"+localUri);
                    // A cancelled capture never adds a path. The onResume that follows then copies
                    // the new path into list.
                    if (resultCode != RESULT_CANCELED) {
                        // The onResume that runs after this result copies the new path into list.
                        Bimp.drr.add(path1);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure nothing is added, so the grid is unchanged.
                    ToastUtil.makeShortText(this, "照片读取失败");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("tag", "Bimp.drr.size()=" + Bimp.drr.size());
        // When Bimp.drr is empty, list is left as it is; after a deletion the two already match,
        // so no copy is needed.
        if (Bimp.drr.size() != 0) {
            list.clear();
            // Rebuilding the list from scratch makes it an exact copy of Bimp.drr in the same
            // order, keeping the delete indexes valid.
            list.addAll(Bimp.drr);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.drr is static, so it is cleared here to keep its paths from outliving this screen.
        Bimp.drr.clear();
    }
}
