/*
 * Feedback form. The submit button sends non-empty text with the stored user's id through
 * HttpGetController under a progress dialog. The reply returns through onHttpHandle under
 * action_setFeedback, where any non-empty body thanks the user and closes the screen.
 */
package cn.pridavo.xlive.aui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.ToastUtil;

public class FeedBackActivity extends BaseActivity {
	private ImageView back;
	private EditText feedbackText;
	private Button feedbackBtn;
	String className = getClass().getName();
	/**
	 * Class name plus the API constant; onHttpHandle only reacts to replies carrying this exact
	 * action.
	 */
	String action_setFeedback = className + API.setFeedback;

	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context=this;
		initReceiver(new String[]{action_setFeedback});
		initView();
		initListener();
		// Must run after initView, because feedbackText has to be found before it is handed to
		// setupUI.
		initInputMethod();
	}

	private void initInputMethod() {
		LinearLayout mRoot = findViewById(R.id.ll_feedback_root);
		InputMethodUtil mInputMethod = new InputMethodUtil(this);
		mInputMethod.setupUI(mRoot,feedbackText);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {  //返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is refused, so text of spaces alone is still sent.
				if (!feedbackText.getText().toString().isEmpty()){
					// Assumes a stored user with data; SettingActivity only opens this screen when
					// getUser() is non-null.
					setFeedback(SettingDao.getInstance().getUser().data.user_id,feedbackText.getText().toString());
				}
				else{
					ToastUtil.CenterShow(context, "请输入您的意见！");
				}
			}
		});
	}
	private void initView() {
		back = findViewById(R.id.imgV_title_back);
		TextView title = findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.setting_feedback));
		feedbackText=findViewById(R.id.et_feedback);
		feedbackBtn=findViewById(R.id.btn_feedback);
	}

	@Override
	public void initFragment() {
	}
	@Override
	public void onHttpHandle(String action, String data) {
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showNetWorkFailure(context);
			dismissDialogProgress();
		} else {
			// The reply body is not inspected: any non-empty reply for this action thanks the user
			// and finishes.
			if (action.equals(action_setFeedback)) {
				dismissDialogProgress();
				ToastUtil.CenterShow(context, "谢谢您的宝贵意见");
				finish();
			}
		}
	}

	public void setFeedback(int userID,String content) {
		// The progress dialog is dismissed in onHttpHandle on both the empty and non-empty paths.
		showDialogProgress("正在提交您的意见...");
		HttpGetController.getInstance().setFeedback(userID,content, className);
	}
}
