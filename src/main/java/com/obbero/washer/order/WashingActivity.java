/*
 * Screen for a wash in progress, where the washer adds a front photo and a back photo and then
 * reports the order as finished. Tapping either image sets tag to 10 or 11 and opens a dialog to
 * pick from the album or take a picture. An album pick returns through the shared Bimp.drr list,
 * read in onResume. A camera shot returns through onActivityResult. Either way the path goes into
 * frontPath or backPath by tag. The finish button posts both files with the order id to
 * UrlConfig.FINISH_WASH; on success it closes MainActivity.instance, opens a new MainActivity and
 * closes itself.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbero.customview.DreDialog;
import com.obbero.http.UrlConfig;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.Utils;
import com.obbero.washer.MainActivity;
import com.obbero.washer.R;
import com.obbero.washer.UnityActivity;
import com.obbero.washer.bean.KeyBean;
import com.obbero.washer.bean.UserBean;
import com.obbero.washer.photo.Bimp;
import com.obbero.washer.photo.TestPicActivity;

import java.io.File;
import java.io.IOException;

/**
 * des:洗车进行中界面
 */
public class WashingActivity extends UnityActivity implements View.OnClickListener{
	private TextView tv_success;
	private ImageView iv_front;
	private ImageView iv_back;
	private BitmapUtils bitmapUtils;
	/**
	 * Which slot the pending photo is for: 10 is the front, 11 the back. It is set before the
	 * dialog opens and read when the photo comes back; any other value, such as the initial 0,
	 * updates neither slot.
	 */
	private int tag;
	private AlertDialog dialog;
	private UserBean.UserIncome income;
	/**
	 * Set to true after a successful finish request; being static, it outlives this activity, and
	 * nothing here sets it back.
	 */
	public static boolean finish = false;
	/**
	 * Local path of the front photo to upload; the finish request is sent only when both paths are
	 * non-null and non-empty.
	 */
	private String frontPath;
	private String backPath;
	@Override
	protected void setContentAndTitleId() {
		setContentAndTitleId(R.layout.activity_washing, R.id.title);
		registBackAndRightDo();
	}

	@Override
	protected void dataInit() {
		setTitle("闪洗进行中", R.mipmap.to_left, -1);
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		tv_success = (TextView) findViewById(R.id.tv_success);
		iv_front = (ImageView) findViewById(R.id.iv_front);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
	
	private void initData() {
		bitmapUtils = new BitmapUtils(this);
	}
	
	private void initListener() {
		tv_success.setOnClickListener(this);
		iv_front.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_success:// 完成工作
			if (StringUtil.isNetworkConnected(this)) {
				// A missing or empty path for either photo blocks the request and shows a toast
				// instead.
				if (frontPath != null && !frontPath.equals("") && backPath != null && !backPath.equals("")) {
					showWaitDialog();
					RequestParams params = new RequestParams();
					// The order id is the "carindentId" extra of the intent that started this
					// screen.
					params.addBodyParameter("carindentId", getIntent().getStringExtra("carindentId"));
					params.addBodyParameter("assoc_token", application.getUserinfobean().getAssoc_token());
					params.addBodyParameter("washUserId", application.getUserinfobean().getWashUserId());
					// The two photos go as multipart file parts named "first[0]" and "two[0]".
					params.addBodyParameter("first[0]", new File(frontPath));
					params.addBodyParameter("two[0]", new File(backPath));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.FINISH_WASH, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The reply is parsed as UserIncome; state 1 means success, and any
							// other state shows the server's message.
							income = GsonUtil.GsonToBean(responseInfo.result, UserBean.UserIncome.class);
							if (income.state == 1) {
								ToastUtil.makeShortText(WashingActivity.this, "上传成功");
								dismissWaitDialog();
								finish = true;
								// The existing main screen is closed and a fresh one opened before
								// this activity finishes.
								MainActivity.instance.finish();
								openActivity(MainActivity.class);
								finish();
							} else {
								dismissWaitDialog();
								ToastUtil.makeShortText(WashingActivity.this, income.message);
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							// On a transport failure both paths are kept, so another tap resends
							// the same files.
							dismissWaitDialog();
							ToastUtil.makeShortText(WashingActivity.this, "请重新上传图片~");
						}
					});
				} else {
					ToastUtil.makeShortText(this, "请先上传洗车图片~");
				}
			} else {
				ToastUtil.makeShortText(this, "当前没有网络连接，请稍后再试");
			}
			break;
		case R.id.iv_front:// 上传正面图片
			tag = 10;
			showChoosePhotoDialog();
			break;
		case R.id.iv_back:// 上传侧面图片
			tag = 11;
			showChoosePhotoDialog();
			break;
		default:
			break;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showChoosePhotoDialog() {
		// The dialog is shown first and its window content is set afterwards from the inflated
		// layout.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
		dialog = builder.create();
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		View adView = getLayoutInflater().inflate(R.layout.dialog_uploadphoto, null);

		RelativeLayout rl_album = (RelativeLayout) adView.findViewById(R.id.rl_album);
		rl_album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WashingActivity.this,TestPicActivity.class);
				// The album picker is asked for one photo; its choice comes back through Bimp.drr,
				// which onResume reads.
				intent.putExtra("number", "1");
				startActivity(intent);
				dialog.cancel();
			}
		});
		RelativeLayout rl_camera = (RelativeLayout) adView.findViewById(R.id.rl_camera);
		rl_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = Utils.photo(WashingActivity.this);
				// Without an SD card nothing starts and the dialog stays open.
				if (Utils.hasSDCard()) {
					startActivityForResult(intent, KeyBean.SELECT_CAMER);
					dialog.cancel();
				}
			}
		});
		window.setContentView(adView);
	}
	
	/**
	 * 弹出选择拍照或相册的对话框
	 */
	private void showDreDialog() {
		Intent intent = new Intent(this, DreDialog.class);
		intent.putExtra("title", "上传照片");// 标题
		intent.putExtra("message", "相册");// 内容
		intent.putExtra("titleColor", 0xFF000000);// 标题颜色
		intent.putExtra("messageColor", 0xFF444444);// 内容颜色
		intent.putExtra("buttonColor", 0xFF444444);// 按钮上字体颜色
		intent.putExtra("isShowCancel", false);// 是否显示取消按钮
		intent.putExtra("confirm", "拍照");// 确定按钮内容
		intent.putExtra("position", 10);// 随便给一个10
		startActivityForResult(intent, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case KeyBean.SELECT_CAMER:// 拍照返回
			// A cancelled capture leaves the file of an earlier photo at Utils.path: nothing is
			// resized, put into the gallery or scanned.
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			try {
				// path1 is the resized copy, and it is what gets stored for upload; the preview
				// below loads the file at Utils.path.
				String path1 = Utils.revitionImageSize(Utils.path, this);
				Bitmap mBitmap = BitmapFactory.decodeFile(path1);
				// The decoded bitmap is added to the system gallery with empty title and
				// description.
				MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "", "");
				Uri localUri = Uri.fromFile(new File(path1));
				// A media scan broadcast for path1 makes the file visible to other apps.
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
				this.sendBroadcast(localIntent);
				if (resultCode != RESULT_CANCELED) {
					if (tag == 10) {
						frontPath = path1;
						bitmapUtils.display(iv_front, Utils.path);
					} else if (tag == 11) {
						backPath = path1;
						bitmapUtils.display(iv_back, Utils.path);
					}
				}
			} catch (IOException e1) {
				// On a read failure the slot's earlier path is left as it was.
				e1.printStackTrace();
				ToastUtil.makeShortText(this, "照片读取失败");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("tag", "Bimp.drr.size()=" + Bimp.drr.size());
		// Only the first entry is used, and the list is cleared so a later resume does not reapply
		// it; with tag neither 10 nor 11 the list is left untouched.
		if (Bimp.drr.size() != 0) {
			if (tag == 10) {
				frontPath = Bimp.drr.get(0);
				Bimp.drr.clear();
				bitmapUtils.display(iv_front, frontPath);
			} else if (tag == 11) {
				backPath = Bimp.drr.get(0);
				Bimp.drr.clear();
				bitmapUtils.display(iv_back, backPath);
			}
		}
	}
}
