/*
 * Collects a hotel review, made of a star score, text and up to MAX_PICTURES pictures, and sends
 * it in one request. Each picked image is decoded, encoded to Base64 and added to pictures
 * together with a thumbnail in mLlPictures, and tapping a thumbnail removes both. submit checks
 * the text, the score and the saved user, shows a progress dialog and passes everything to
 * HttpGetController with className. The reply arrives in onHttpHandle under action_setComment,
 * which closes the dialog and, on status 1, the screen.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.ScreenUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店评价：评分、评价内容和最多3张图片。
 * 图片以JPEG的Base64（NO_WRAP）上传，多张用逗号连接放在imgs参数中
 */
public class hoteCommentEditeActivity extends BaseActivity {

	private static final int REQUEST_PICK_PICTURE = 1;
	private static final int MAX_PICTURES = 3;
	/**
	 * Bound on the long side of the picked image passed to ImageLoadHelper.decode, which limits
	 * the size of each Base64 string in the upload.
	 */
	private static final int PICTURE_MAX_SIDE = 800;

	/**
	 * action_setComment, className followed by API.getSetcomment, is registered with initReceiver
	 * in onCreate and matched in onHttpHandle.
	 */
	String className = getClass().getName();
	private String action_setComment = className + API.getSetcomment;

	private Context context;
	private RatingBar mRbScore;
	private EditText mEtContent;
	private LinearLayout mLlPictures;
	private Button mBtnAddPicture;
	private Button mBtnSubmit;

	private String hotelId;
	private String checkinDate;
	/** 已选图片的Base64，与mLlPictures中的缩略图一一对应 */
	private List<String> pictures = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_edit);
		context = this;
		initReceiver(new String[]{action_setComment});
		// hotel_id and checkin_date are read once and sent unchanged with the review; either is
		// null if the starting Intent lacks it.
		hotelId = getIntent().getStringExtra("hotel_id");
		checkinDate = getIntent().getStringExtra("checkin_date");
		initTitle("评价酒店");
		initView();
		initListener();
	}

	private void initView() {
		TextView hotelName = findViewById(R.id.tv_comment_hotel_name);
		TextView date = findViewById(R.id.tv_comment_checkin_date);
		mRbScore = findViewById(R.id.rb_comment_score);
		mEtContent = findViewById(R.id.et_comment_content);
		mLlPictures = findViewById(R.id.ll_comment_pictures);
		mBtnAddPicture = findViewById(R.id.btn_comment_add_picture);
		mBtnSubmit = findViewById(R.id.btn_comment_submit);
		hotelName.setText(getIntent().getStringExtra("hotel_name"));
		// A missing check-in date shows an empty line instead of "null" followed by the check-in
		// suffix.
		date.setText(TextUtils.isEmpty(checkinDate) ? "" : checkinDate + "入住");
	}

	private void initListener() {
		mBtnAddPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is checked before the picker opens, so the count reaches MAX_PICTURES
				// but cannot pass it through this button.
				if (pictures.size() >= MAX_PICTURES) {
					ToastUtil.CenterShow(context, "最多添加" + MAX_PICTURES + "张图片");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_PICTURE);
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = mEtContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.CenterShow(context, "请输入评价内容");
			return;
		}
		// The rating is truncated: 0.5 stars becomes 0 and is rejected, and 4.5 is sent as 4.
		int score = (int) mRbScore.getRating();
		if (score < 1) {
			ToastUtil.CenterShow(context, "请为酒店评分");
			return;
		}
		User user = SettingDao.getInstance().getUser();
		// Login is checked after the input checks, so a logged-out user is told about missing text
		// or score first.
		if (user == null || user.data == null) {
			ToastUtil.CenterShow(context, "请先登录！");
			return;
		}
		// The dialog stays up until onHttpHandle dismisses it, either on a reply with empty data
		// or on the review reply.
		showDialogProgress("正在提交评价...");
		// Pictures are joined with commas in thumbnail order; with none picked, TextUtils.join
		// gives an empty string.
		HttpGetController.getInstance().getSetComment(hotelId, String.valueOf(score),
				String.valueOf(user.data.user_id), content, TextUtils.join(",", pictures),
				checkinDate, className);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a different request code or a result without a URI changes nothing.
		if (requestCode != REQUEST_PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap bitmap = ImageLoadHelper.decode(context, data.getData(), PICTURE_MAX_SIDE);
		if (bitmap == null) {
			ToastUtil.CenterShow(context, "图片读取失败");
			return;
		}
		// The Base64 string is added in the same step as the thumbnail below, keeping pictures and
		// the children of mLlPictures at matching indices, which the removal handler relies on.
		pictures.add(ImageLoadHelper.toBase64(bitmap, 80));

		// 缩略图，点击删除
		final ImageView thumb = new ImageView(context);
		int size = ScreenUtil.dip2px(context, 70);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = ScreenUtil.dip2px(context, 8);
		thumb.setLayoutParams(lp);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setImageBitmap(bitmap);
		thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at tap time because removing an earlier thumbnail shifts
				// later ones: removing index 0 of three moves the old index 2 to 1. The list entry
				// goes first, while the view is still a child; afterwards indexOfChild would
				// return -1.
				pictures.remove(mLlPictures.indexOfChild(thumb));
				mLlPictures.removeView(thumb);
			}
		});
		mLlPictures.addView(thumb);
	}

	@Override
	public void initFragment() {
	}

	@Override
	public void onHttpHandle(String action, String data) {
		// Empty data is treated as a network failure, whatever the action.
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showNetWorkFailure(context);
			dismissDialogProgress();
		} else if (action.equals(action_setComment)) {
			dismissDialogProgress();
			String msg = JsonUtil.getMsg(data);
			// Status 1 shows the server's message, or a default one, and closes the screen. Any
			// other status keeps the input so the user can submit again.
			if (JsonUtil.getStatus(data) == 1) {
				ToastUtil.CenterShow(context, TextUtils.isEmpty(msg) ? "评价成功" : msg);
				finish();
			} else {
				ToastUtil.CenterShow(context, TextUtils.isEmpty(msg) ? "评价失败" : msg);
			}
		}
	}
}
