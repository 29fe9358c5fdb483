/*
 * Settings menu. It opens the profile, password and feedback screens when a user is stored, and
 * the login screen otherwise; it also offers help, phone dialing and logout, and checks for a
 * newer build. Tapping the update row shows a progress dialog and asks HttpGetController for
 * version data tagged with className. onHttpHandle parses the reply with Gson, and if its numeric
 * version exceeds the installed versionCode, updateMessage offers to start the download service. A
 * separate Umeng listener stores a HASUPDATE preference that shows or hides the update marker
 * through initUpdatePoint. The logout button's visibility is recomputed from the stored user on
 * creation and whenever a child returns result code 1.
 */
package cn.pridavo.xlive.aui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.login.ChangePasswordActivity;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.aui.welcome.DownloadRecommdAppService;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.bean.VersionData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dialog.CustomDialog;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {
	private Context context;

	private ImageView back;
	private LinearLayout mPersonalInformation;   	//个人信息设置
	private LinearLayout mChangePassword;    		//修改密码
	private LinearLayout mFeedBack;   				//意见反馈
	private LinearLayout mHelp;						//帮助指南
	private RelativeLayout mCheckUpdate;     		//检查更新
	private TextView mUpdateVersion;				//版本
	private LinearLayout mCallPhone;  				//联系电话
	private LinearLayout mCallPhone1;				//联系电话
	private Button mExitLogin;    					//退出登录
	private ImageView mUpdatePoint;

	public String className = getClass().getName();
	/**
	 * Class name plus the API constant; it is registered in onCreate and matched in onHttpHandle.
	 */
	public String action_updeteversion = className+ API.getUpdeteVersion;

	@Override
	public void onHttpHandle(String action, String data) {
		LogUtil.log("=====action:" + action + "=====data:" + data);
		// An empty reply only closes the progress dialog, with no message to the user.
		if (TextUtils.isEmpty(data)) {
			dismissDialogProgress();
		} else {
			if (action.equals(action_updeteversion)) {
				dismissDialogProgress();
				if (JsonUtil.getStatus(data) == 1) {
					VersionData mVersionData = new Gson().fromJson(data, VersionData.class);
					// The check requires status 1, a non-null data object and a non-empty version
					// string; failing any of these ends it quietly.
					if(mVersionData.data!=null){
						if(TextUtils.isEmpty(mVersionData.data.version)){
							return;
						}
						// The server version is parsed as an int, so a non-numeric string would
						// throw NumberFormatException. For example, server "12" against installed
						// 11 opens the prompt, while "11" shows nothing, not even an up-to-date
						// notice.
						if(Integer.valueOf(mVersionData.data.version)> getVersionCode()){
							updateMessage(mVersionData.data.android_url);
						}
					}
				}
			}
		}
	}

	/**
	 * On confirm, the URL is passed as the download_url extra to DownloadRecommdAppService. Cancel
	 * only closes the dialog.
	 */
	private void updateMessage(final String urlPatn){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage("发行的版本是否更新？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent local = new Intent(SettingActivity.this, DownloadRecommdAppService.class);
				local.putExtra("download_url", urlPatn);
				startService(local);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initReceiver(new String[]{action_updeteversion});
		// context must be set before initView, because initUpdatePoint inside it reads preferences
		// through context.
		context=this;
		initView();
		initListener();
		// Runs after initView so that mExitLogin is already bound.
		showExitBtn();
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {  //返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPersonalInformation.setOnClickListener(new View.OnClickListener() {   //修改个人信息
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A null stored user sends the user to LoginActivity with a toast instead; the
				// same guard is repeated for the password and feedback entries.
				if (SettingDao.getInstance().getUser() != null) {
					intent.setClass(context, ModifyPersonalActivity.class);
				} else {
					intent.setClass(context, LoginActivity.class);
					ToastUtil.CenterShow(context, "请先登录！");
				}
				// Request code 1 is used for every guarded entry, but onActivityResult switches on
				// resultCode, so the request code does not change what happens.
				startActivityForResult(intent,1);
			}
		});

		mChangePassword.setOnClickListener(new View.OnClickListener() {    //修改密码
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (SettingDao.getInstance().getUser() != null) {
					intent.setClass(context, ChangePasswordActivity.class);
				}else{
					intent.setClass(context, LoginActivity.class);
					ToastUtil.CenterShow(context, "请先登录！");
				}
				startActivityForResult(intent, 1);
			}
		});

		mFeedBack.setOnClickListener(new View.OnClickListener() {   //意见反馈
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if (SettingDao.getInstance().getUser()!=null){
					intent.setClass(context,FeedBackActivity.class);
				}
				else{
					intent.setClass(context,LoginActivity.class);
					ToastUtil.CenterShow(context, "请先登录！");
				}
				startActivityForResult(intent,1);
			}
		});

		mHelp.setOnClickListener(new View.OnClickListener() {    //帮助
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, HelpActivity.class);
				startActivity(intent);
			}
		});

		mCheckUpdate.setOnClickListener(new View.OnClickListener() {    //检查更新
			@Override
			public void onClick(View v) {
				showDialogProgress("正在检测，请稍等...");
				// The reply arrives later in onHttpHandle under action_updeteversion, which also
				// closes this progress dialog.
				HttpGetController.getInstance().GetUpateVerison(className);
			}
		});

		mCallPhone.setOnClickListener(new View.OnClickListener() {  //联系电话
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The DIAL action opens the dialer with the number filled in but does not place
				// the call.
				intent.setAction("android.intent.action.DIAL");
				Uri data = Uri.parse("tel:4000-000-000");
				intent.setData(data);
				startActivityForResult(intent, 2);
			}
		});
		mCallPhone1.setOnClickListener(new View.OnClickListener() {  //联系电话
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				Uri data = Uri.parse("tel:13000000000");
				intent.setData(data);
				startActivityForResult(intent, 2);
			}
		});
		mExitLogin.setOnClickListener(new View.OnClickListener() {   //退出登录
			@Override
			public void onClick(View v) {
				// Clears the stored user and finishes without calling setResult, so the caller
				// does not get the result code 1 that the back key sends.
				SettingDao.getInstance().clearUser();
				ToastUtil.CenterShow(context, "退出登录成功！");
				finish();
			}
		});
	}

	private void initView() {
		back = findViewById(R.id.imgV_title_back);
		TextView title = findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.setting_title));
		mPersonalInformation=findViewById(R.id.ll_setting_personal_information);
		mChangePassword=findViewById(R.id.ll_setting_change_password);
		mFeedBack=findViewById(R.id.ll_setting_feedback);
		mHelp=findViewById(R.id.ll_setting_help);
		mCheckUpdate=findViewById(R.id.rl_setting_check_update);
		mUpdatePoint=findViewById(R.id.iv_setting_update_point);
		// Called as soon as mUpdatePoint is bound, so the marker reflects the saved HASUPDATE flag
		// before any check runs.
		initUpdatePoint();
		mUpdateVersion=findViewById(R.id.tv_setting_version);
		mCallPhone=findViewById(R.id.ll_setting_call_phone);
		mCallPhone1=findViewById(R.id.ll_setting_call_phone1);
		mExitLogin=findViewById(R.id.btn_setting_exit_login);

		mUpdateVersion.setText(getVersion());

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// Statuses 0 and 1 save the HASUPDATE flag and refresh the marker. Statuses 2 and
				// 3 only show a toast and leave the flag as it was.
				switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						PrefUtils.setBoolean(context, "HASUPDATE", true);
						initUpdatePoint();
						break;
					case 1: // has no update
						ToastUtil.show(context, "没有更新");
						PrefUtils.setBoolean(context, "HASUPDATE", false);
						initUpdatePoint();
						break;
					case 2: // none wifi
						ToastUtil.show(context, "没有wifi连接， 只在wifi下更新");

						break;
					case 3: // time out
						ToastUtil.show(context, "超时");
						break;
					default:
						break;
				}
			}
		});
	}


	private void initUpdatePoint(){
		// The flag defaults to false, so the marker is hidden until a Umeng result of 0 has set
		// it.
		if(PrefUtils.getBoolean(context, "HASUPDATE", false)){
			mUpdatePoint.setVisibility(View.VISIBLE);
		}
		else{
			mUpdatePoint.setVisibility(View.GONE);
		}
	}

	@Override
	public void initFragment() {
	}

	private void showExitBtn(){
		// The logout button is shown only when a user is stored.
		if (SettingDao.getInstance().getUser() != null) {
			mExitLogin.setVisibility(View.VISIBLE);
		}
		else {
			mExitLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Setting result code 1 before finish tells the calling activity the settings screen
			// closed by the back key.
			setResult(1);
			finish();
			System.gc();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a refresh, whatever the request code; ChangeNameActivity's
		// 50 falls to default.
		switch (resultCode){
			case 1:
				showExitBtn();
				break;

			default:
				break;
		}
	}
	/** 获取版本号名称 */
	public String getVersion() {
		// Returns "" when the package lookup throws; otherwise it returns whatever versionName the
		// package info holds.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo( getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}

	/** 获取版本号 */
	public int getVersionCode() {
		// Falls back to 0 if the lookup throws, in which case any positive server version would
		// trigger the update prompt.
		int versionCode=0;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo( getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	@Override
	protected void onDestroy() {
		back=null;
		mChangePassword=null;
		mFeedBack=null;
		mCheckUpdate=null;
		mUpdatePoint=null;
		mUpdateVersion=null;
		mCallPhone=null;
		mCallPhone1=null;
		mExitLogin=null;
		mHelp = null;
		// Swaps in an empty layout before super.onDestroy, after the view fields above are
		// cleared.
		setContentView(R.layout.nullview);
		super.onDestroy();
	}
}
