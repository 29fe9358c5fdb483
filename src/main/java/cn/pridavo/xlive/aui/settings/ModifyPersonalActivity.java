/*
 * Shows the saved user's head image, name and phone, and lets the user change the head image or
 * open ChangeNameActivity to change the name. A picked image is decoded, scaled so its long side
 * is at most HEAD_MAX_SIDE, encoded to Base64 and sent with the user id and className. The reply
 * reaches onHttpHandle under action_getFace. On status 1 with a face address, that address is
 * saved into the stored user, HeadImageEvent is posted and the screen redraws. A name change is
 * picked up through onActivityResult by reading the saved user again.
 */
package cn.pridavo.xlive.aui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.event.HeadImageEvent;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;


/**
 * 个人信息：头像（从相册选择并上传）、名字（进入ChangeNameActivity修改）、手机号。
 * 头像以JPEG的Base64（NO_WRAP）放在img参数中上传，返回的data.face为新头像地址
 */
public class ModifyPersonalActivity extends BaseActivity {

	private static final int REQUEST_CHANGE_NAME = 50;
	private static final int REQUEST_PICK_HEAD = 51;
	/**
	 * Target long side of the uploaded head image; decoding allows twice this, and
	 * createScaledBitmap sets the final size.
	 */
	private static final int HEAD_MAX_SIDE = 300;

	String className = getClass().getName();
	/**
	 * Key registered with initReceiver in onCreate and matched in onHttpHandle.
	 */
	private String action_getFace = className + API.getFace;

	private Context context;
	private ImageView mIvHead;
	private TextView mTvName;
	private TextView mTvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_personal);
		context = this;
		// SettingActivity根据返回码1刷新退出登录按钮
		setResult(1);
		initReceiver(new String[]{action_getFace});
		initTitle("个人信息");
		mIvHead = findViewById(R.id.iv_modify_head);
		mTvName = findViewById(R.id.tv_modify_name);
		mTvPhone = findViewById(R.id.tv_modify_phone);
		findViewById(R.id.rl_modify_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_HEAD);
			}
		});
		findViewById(R.id.rl_modify_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 50 is paired with result code 50 in onActivityResult; any other
				// result code leaves the shown name as it is.
				startActivityForResult(new Intent(context, ChangeNameActivity.class), REQUEST_CHANGE_NAME);
			}
		});
		showUser();
	}

	/**
	 * 显示已保存用户的头像、名字和手机号
	 */
	private void showUser() {
		User user = SettingDao.getInstance().getUser();
		// Without a saved user or its data, the rows keep their layout defaults.
		if (user == null || user.data == null) {
			return;
		}
		mTvName.setText(user.data.username);
		mTvPhone.setText(user.data.mobile);
		// An empty face address keeps the current image. dontAnimate stops Glide's transition when
		// the same view is reloaded after an upload.
		if (!TextUtils.isEmpty(user.data.face)) {
			Glide.with(this).load(user.data.face).dontAnimate().into(mIvHead);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHANGE_NAME && resultCode == 50) {
			showUser();
		} else if (requestCode == REQUEST_PICK_HEAD && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			uploadHead(data.getData());
		}
	}

	private void uploadHead(Uri uri) {
		User user = SettingDao.getInstance().getUser();
		Bitmap bitmap = decodeHead(uri);
		// A missing user and an unreadable image both give the same read-failure message, and
		// nothing is sent.
		if (user == null || bitmap == null) {
			ToastUtil.CenterShow(context, "图片读取失败");
			return;
		}
		showDialogProgress("正在上传头像...");
		// Sent as quality-85 JPEG in Base64; the reply comes back to onHttpHandle under
		// action_getFace.
		HttpGetController.getInstance().uploadFace(user.data.user_id, ImageLoadHelper.toBase64(bitmap, 85), className);
	}

	/**
	 * 读取选中的图片，长边缩小到不超过HEAD_MAX_SIDE
	 */
	private Bitmap decodeHead(Uri uri) {
		Bitmap bitmap = ImageLoadHelper.decode(context, uri, HEAD_MAX_SIDE * 2);
		if (bitmap == null) {
			return null;
		}
		// The scale is at most 1, so small images are not enlarged: 600x450 gives 0.5 and becomes
		// 300x225, while 200x150 stays 200x150.
		float scale = Math.min(1f, (float) HEAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// Math.max(1, ...) keeps each side at least one pixel: a 600x1 image scaled by 0.5 would
		// truncate to a height of 0, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	@Override
	public void initFragment() {
	}

	@Override
	public void onHttpHandle(String action, String data) {
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showNetWorkFailure(context);
			dismissDialogProgress();
		} else if (action.equals(action_getFace)) {
			dismissDialogProgress();
			String msg = JsonUtil.getMsg(data);
			JSONObject object = JsonUtil.getJsonObject(data);
			// Each step tolerates a missing level, so a reply without data or without face ends
			// with an empty face.
			JSONObject faceData = object == null ? null : object.optJSONObject("data");
			String face = faceData == null ? "" : faceData.optString("face");
			User user = SettingDao.getInstance().getUser();
			if (JsonUtil.getStatus(data) == 1) {
				// The new address is saved to SettingDao before HeadImageEvent is posted, so a
				// subscriber that reads the saved user sees it; showUser then reloads this
				// screen's image.
				if (!TextUtils.isEmpty(face) && user != null) {
					user.data.face = face;
					SettingDao.getInstance().setUser(user);
					EventBus.getDefault().post(new HeadImageEvent());
					showUser();
				}
				// Success is reported even when no face came back, in which case nothing is saved.
				ToastUtil.CenterShow(context, TextUtils.isEmpty(msg) ? "头像修改成功" : msg);
			} else {
				ToastUtil.CenterShow(context, TextUtils.isEmpty(msg) ? "头像上传失败" : msg);
			}
		}
	}
}
