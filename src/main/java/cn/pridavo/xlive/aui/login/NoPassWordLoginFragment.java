/*
 * Lets the user log in with a phone number and an SMS code instead of a password, and links to the
 * password-reset screen. Sending a code validates the number, requests the code and, on success,
 * locks the button for a 60-second countdown. An SMS content observer can fill the code field
 * automatically through mHandler. Login validates the fields and sends a login request with no
 * password. Replies arrive in onHttpHandle, routed by action string; a successful login stores the
 * response and closes the host activity with a result.
 */
package cn.pridavo.xlive.aui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.broadcast.SmsObserver;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.RegularUtil;
import cn.pridavo.xlive.utils.ToastUtil;

public class NoPassWordLoginFragment extends BaseFragment {
    String className = getClass().getName();
    /**
     * Class name plus an API constant; onHttpHandle matches replies against these, and className
     * is what each request hands to HttpGetController.
     */
    String action_setLogin = className + API.setLogin;
    String action_getSmsCode = className + API.getSmsCode;
    private LinearLayout mLlLoginNoPasswordRoot;
    private EditText mEtLoginPhoneNoPassword;
    private EditText mEtLoginMessageNoPassword;
    private Button mBtnLoginSendMessage;
    private TextView mTvLoginForgetPassword;
    private Button mBtnLoginNoPassword;
    private SmsObserver mObserver;
    /**
     * Takes SmsObserver.MSG_CODE messages and copies the code string from obj into the code field;
     * other message kinds are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SmsObserver.MSG_CODE:
                    String code = (String) msg.obj;
                    mEtLoginMessageNoPassword.setText(code);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Countdown started after each successful code request, kept so onDestroy can cancel it.
     */
    private TimeCount timeCount;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Opens FindPasswordActivity on top of the current screen without finishing it.
     */
    private void forgetPassword() {
        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
        startActivity(intent);
    }

    private void sendMessage() {
        // The type value 1 is sent unchanged; FindPasswordActivity passes 2 for its request.
        getSmsCode(mEtLoginPhoneNoPassword.getText().toString(), 1);
    }

    private void login() {
        // Login type 2 with a null password, so the phone number and the SMS code are the only
        // credentials sent.
        setLogin(2, mEtLoginPhoneNoPassword.getText().toString(), null, mEtLoginMessageNoPassword.getText().toString());
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_no_password, null);
    }


    private void initInputMethod(LinearLayout linearLayout) {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(getActivity());
        inputMethodUtil.setupUI(linearLayout, mEtLoginPhoneNoPassword, mEtLoginMessageNoPassword);
    }


    private void assignViews() {
        mLlLoginNoPasswordRoot = (LinearLayout) findViewById(R.id.ll_login_no_password_root);
        mEtLoginPhoneNoPassword = (EditText) findViewById(R.id.et_login_phone_no_password);
        mEtLoginMessageNoPassword = (EditText) findViewById(R.id.et_login_message_no_password);
        mBtnLoginSendMessage = (Button) findViewById(R.id.btn_login_send_message);
        mTvLoginForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
        mBtnLoginNoPassword = (Button) findViewById(R.id.btn_login_no_password);

    }

    @Override
    protected void initData() {
        // Setup runs in a set order: actions registered, views found, then input handling,
        // listeners and the SMS observer, all of which depend on the views already being assigned.
        initReceiver(new String[]{action_setLogin, action_getSmsCode});
        assignViews();
        initInputMethod(mLlLoginNoPasswordRoot);
        initListener();
        mObserver = new SmsObserver(getActivity(), mHandler);
        Uri uri = Uri.parse("content://sms");
        // Registered through the host activity's ContentResolver; onDestroy unregisters it the
        // same way.
        getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
    }


    private void initListener() {
        mBtnLoginSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must match the mobile format before a code is requested; otherwise an
                // empty field and a bad format get separate toasts.
                if (RegularUtil.isMobileNumber(mEtLoginPhoneNoPassword.getText().toString())) {
                    AskPermissionUtils.askPermission(getActivity(), null, android.Manifest.permission.READ_SMS);
                    sendMessage();
                } else {
                    if (mEtLoginPhoneNoPassword.getText().toString().isEmpty()) {
                        ToastUtil.CenterShow(getActivity(), "手机号码不能为空");
                    } else {
                        ToastUtil.CenterShow(getActivity(), "手机号码格式不正确");
                    }
                }
            }
        });
        mTvLoginForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        mBtnLoginNoPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks phone empty, phone format and code empty in that order; the first failure
                // shows its toast, and login is sent only when all three pass.
                if (mEtLoginPhoneNoPassword.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(getActivity(), "手机号码不能为空");
                } else if (!RegularUtil.isMobileNumber(mEtLoginPhoneNoPassword.getText().toString())) {
                    ToastUtil.CenterShow(getActivity(), "手机号码格式不正确");
                } else if (mEtLoginMessageNoPassword.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(getActivity(), "验证码不能为空");
                } else {
                    login();
                }
            }
        });
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply is treated as a network failure for either request, and only the progress
        // dialog is closed.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(mContext);
            dismissDialogProgress();
        } else {
            if (action.equals(action_getSmsCode)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                // Status 1 starts the 60-second, one-second-step lock on the send button; any
                // other status shows the server's message as a toast instead.
                if (status == 1) {
                    LogUtil.log("-------action_getSmsCode" + data);
                    ToastUtil.CenterShow(getActivity(), "已发送验证码！");
                    timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    timeCount.start();//开始计时

                } else {
                    LogUtil.log("-------action_getSmsCodeResult" + data);
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(getActivity(), msg);
                }
            }
            if (action.equals(action_setLogin)) {
                LogUtil.log("-------action_setLogin" + data);
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                // Status 1 is a successful login and goes to handLoginData; otherwise the server's
                // message is logged and toasted.
                if (status == 1) {
                    handLoginData(data);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    LogUtil.log("-------action_setLoginError" + msg);
                    ToastUtil.CenterShow(getActivity(), msg);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled so it stops changing the button, and the SMS observer is
        // unregistered from the activity's ContentResolver.
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * 获取验证码
     */
    public void getSmsCode(String mobile, int type) {
        // The progress dialog stays open until onHttpHandle closes it for this action or an empty
        // reply.
        showDialogProgress("正在加载...");
        HttpGetController.getInstance().getSmsCode(mobile, type, className);
    }

    /**
     * 设置登录
     *
     * @param type     登录类型
     * @param mobile   手机号
     * @param password 登录密码
     * @param smscode  短信验证码
     */
    public void setLogin(int type, String mobile, String password, String smscode) {
        showDialogProgress("正在加载...");
        HttpGetController.getInstance().setLogin(type, mobile, password, smscode, className);
    }

    /**
     * Stores the whole response JSON as the user record and sets result code 1 on the host
     * activity. It then finishes that activity, which also removes this fragment.
     */
    private void handLoginData(String data) {
        ToastUtil.CenterShow(getActivity(), JsonUtil.getMsg(data));
        LogUtil.log("=====登录信息" + data);
        SettingDao.getInstance().setUserJson(data);
        getActivity().setResult(1);
        getActivity().finish();
    }


    /*定义一个倒计时的内部类*/
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the button's label and clickability when the countdown ends.
            if (mBtnLoginSendMessage != null) {
                mBtnLoginSendMessage.setText(R.string.login_send_message);
                mBtnLoginSendMessage.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (mBtnLoginSendMessage != null) {
                // Re-disables the button on every tick and shows the truncated whole seconds left,
                // so 7900 ms left shows as 7秒.
                mBtnLoginSendMessage.setClickable(false);
                mBtnLoginSendMessage.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }
}
