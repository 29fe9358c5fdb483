/*
 * Screen for editing the stored user's name. It opens with the current name, strips spaces as they
 * are typed, and on submit findName checks the text before getName sends it through
 * HttpGetController, tagged with className, under a progress dialog. The reply comes back through
 * onHttpHandle under action_getName. On status 1, handNameData writes the new name into the stored
 * user, posts a ChangeNameEvent, returns result code 50 and closes the screen. Any other status
 * shows the server's message and leaves the screen open.
 */
package cn.pridavo.xlive.aui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.event.ChangeNameEvent;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ChangeNameActivity extends BaseActivity {
	private ImageView back;
	private Button btnChangeName;
	private EditText etChangeName;
	String className = getClass().getName();
	/**
	 * Built as class name plus the API constant; onHttpHandle compares each incoming action
	 * against this exact string.
	 */
	private String action_getName = className + API.getName;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		context = this;
		// This is the only action handed to initReceiver, and onHttpHandle acts on no other
		// action.
		initReceiver(new String[]{action_getName});
		initView();
		initListener();

	}

	private void initView() {
		back = findViewById(R.id.imgV_title_back);
		TextView title = findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.setting_change_name));
		etChangeName = findViewById(R.id.et_change_name);
		btnChangeName = findViewById(R.id.btn_change_name);

		// This needs a stored user with non-null data. A null username would throw at
		// name.length() on the next lines, and the cursor is placed after the last character.
		String name = SettingDao.getInstance().getUser().data.username;
		etChangeName.setText(name);
		etChangeName.setSelection(name.length());
	}
	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnChangeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findName();
			}
		});
		etChangeName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 去掉输入中的空格
				if (s.toString().contains(" ")) {
					String[] parts = s.toString().split(" ");
					String noSpaces = "";
					for (int i = 0; i < parts.length; i++) {
						noSpaces += parts[i];
					}
					etChangeName.setText(noSpaces);
					etChangeName.setSelection(start);
				}
			}
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * Returns the input unchanged only if the whole string is Latin letters or CJK characters in
	 * U+4E00–U+9FA5. Otherwise it returns an empty string: "Tom" stays "Tom", "Tom1" and null both
	 * become "".
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// 只允许字母中文
		String regEx = "[a-zA-Z\\u4E00-\\u9FA5]+";
		if (str != null) {
			if (!str.matches(regEx)) {
				str = "";
			}
		} else {
			str = "";
		}
		return str;
	}
	/**
	 * 校验名字并提交修改
	 */
	private void findName() {

		if ("".equals(etChangeName.getText().toString()) || etChangeName.getText().toString() == null) {
			ToastUtil.CenterShow(context, "请输入您的名字");
			return;
		}
		// The pattern is anchored at both ends, so the whole text must be 2 to 20 Latin or CJK
		// characters. "李" fails because it is too short, and "Li3" fails because of the digit.
		boolean regex = regex("^[a-zA-Z\\u4e00-\\u9fa5]{2,20}$", etChangeName.getText().toString());
		if(!regex){
			ToastUtil.CenterShow(context, "请输入2-20位的中文或英文");
			return;
		}
		// The check is case-sensitive: "tester" is rejected but "Tester" passes.
		if (etChangeName.getText().toString().contains("测试") || etChangeName.getText().toString().contains("test")){
			ToastUtil.CenterShow(context, "请输入您的名字");
			return ;
		}
		// 获取user_id
		int userId = SettingDao.getInstance().getUser().data.user_id;
		getName(userId, etChangeName.getText().toString());

	}

	/**
	 * Uses find() rather than matches(), so only anchors inside pat force a whole-string match.
	 */
	public boolean regex(String pat, String str) {
		Pattern p = Pattern.compile(pat);
		Matcher m = p.matcher(str);
		return m.find();
	}

	public void getName(int userId, String userName) {
		// The dialog stays up until onHttpHandle dismisses it, which it does on both the
		// empty-reply and matching-action paths.
		showDialogProgress("正在加载...");
		HttpGetController.getInstance().getName(userId, userName, className);

	}
	@Override
	public void initFragment() {
	}
	@Override
	public void onHttpHandle(String action, String data) {
		// An empty reply of any action is treated as a network failure.
		if (TextUtils.isEmpty(data)) {
			ToastUtil.showNetWorkFailure(context);
			dismissDialogProgress();
		} else {
			if (action.equals(action_getName)) {
				dismissDialogProgress();
				// Status 1 means success. For any other status, the message returned by
				// JsonUtil.getMsg is shown and the screen stays open for another try.
				if (JsonUtil.getStatus(data) == 1) {
					handNameData(data);
				} else {
					String msg = JsonUtil.getMsg(data);
					ToastUtil.CenterShow(ChangeNameActivity.this, msg);
				}
			}
		}
	}
	/**
	 * 处理请求到的数据
	 * @param data
	 */
	private void handNameData(String data) {
		// The new name is read again from the edit text when the reply arrives rather than taken
		// from the submitted value, so an edit made while the request was pending would be saved
		// instead.
		ToastUtil.CenterShow(ChangeNameActivity.this, JsonUtil.getMsg(data));
		LogUtil.log("=====修改信息" + data);
		User user = SettingDao.getInstance().getUser();
		user.data.username=etChangeName.getText().toString();
		SettingDao.getInstance().setUser(user);
		// Subscribers to ChangeNameEvent learn of the change. The stored user was updated before
		// the post, so they read the new name.
		EventBus.getDefault().post(new ChangeNameEvent());
		// Result code 50 goes back to whichever activity started this one.
		setResult(50);
		finish();
	}
}
