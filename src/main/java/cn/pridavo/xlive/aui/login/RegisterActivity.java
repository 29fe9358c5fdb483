/*
 * Runs the sign-up screen: it requests an SMS verification code, validates the form, registers the
 * user, then logs in right away with the same phone and password. An SmsObserver watches the SMS
 * content provider and posts MSG_CODE messages to mHandler, which fills the code field. A
 * successful code request starts a 60-second TimeCount that locks the send button. onHttpHandle
 * sends each response to its branch by the className-prefixed action strings registered in
 * onCreate. onDestroy cancels the timer and unregisters the observer that onCreate set up.
 */
package cn.pridavo.xlive.aui.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
    /**
     * Holds this activity, so the anonymous listeners can use it for toasts and dialogs and cast
     * it back to RegisterActivity.
     */
    private Context context;

    String className = getClass().getName();
    String action_getRegister = className + API.getRegister;
    String action_getSmsCode = className + API.getSmsCode;
    String action_setLogin = className + API.setLogin;

    private LinearLayout mLlRegisterRoot;
    private ImageView back;
    private EditText mEtRegisterName;
    private EditText mEtRegisterPhone;
    private EditText mEtRegisterPassword;
    private ImageView mIvRegisterShowPassword;
    private EditText mEtRegisterMessage;
    private Button mBtnRegisterSendMessage;
    private Button mBtnRegister;
    /**
     * Created anew each time a code request succeeds. Only the latest one is kept here for
     * onDestroy to cancel.
     */
    private TimeCount timeCount;
    /**
     * One per activity, so each new password field starts hidden, as the layout makes it.
     */
    private boolean isShowPassword = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private SmsObserver mObserver;
    // Fills the verification code field with the code read from incoming SMS
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what == SmsObserver.MSG_CODE carry a code. Their obj is cast to
            // String.
            if (msg.what == SmsObserver.MSG_CODE) {
                String code = (String) msg.obj;
                mEtRegisterMessage.setText(code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registers the three actions that onHttpHandle checks. Their strings share the className
        // prefix that the request methods pass to HttpGetController.
        initReceiver(new String[]{action_getRegister, action_getSmsCode, action_setLogin});
        setContentView(R.layout.activity_register);
        // The views must be assigned before initInputMethod and initListener, since both use the
        // view fields.
        assignViews();
        initInputMethod();
        initListener();
        mObserver = new SmsObserver(context, mHandler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);

    }

    private void initListener() {
        mBtnRegisterSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid number is checked first, so an empty field reaches the second branch
                // only when isMobileNumber rejects the empty string. The permission request and
                // the code request both happen in this same click.
                if (RegularUtil.isMobileNumber(mEtRegisterPhone.getText().toString())) {
                    AskPermissionUtils.askPermission((RegisterActivity) context, null, Manifest.permission.READ_SMS);
                    sendMessage();
                } else if (mEtRegisterPhone.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "手机号码不能为空");
                } else {
                    ToastUtil.CenterShow(context, "手机号码格式不正确");
                }
            }
        });
        mIvRegisterShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPassword = !isShowPassword;
                showPassword();
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check stops at the first failure with its own toast. Only a fully filled
                // and valid form reaches the name checks below.
                if (mEtRegisterName.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "请输入您的名字");
                } else if (mEtRegisterPhone.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "手机号不能为空");
                } else if (!RegularUtil.isMobileNumber(mEtRegisterPhone.getText().toString())) {
                    ToastUtil.CenterShow(context, "请输入正确的手机号码");
                } else if (mEtRegisterPassword.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "密码不能为空");
                } else if (!RegularUtil.isPassword(mEtRegisterPassword.getText().toString())) {
                    ToastUtil.CenterShow(context, "密码格式不正确");
                } else if (mEtRegisterMessage.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "请输入正确的验证码");
                } else {
                    String name = mEtRegisterName.getText().toString();
                    if ("".equals(name) || name == null) {
                        ToastUtil.CenterShow(context, "请输入您的名字");
                    } else {
                        // The anchored pattern accepts 2 to 20 characters that are Latin letters
                        // or in the CJK range. For example, a two-character Chinese name passes, a
                        // single letter fails, and any digit fails. Spaces never reach this check
                        // because the name watcher strips them.
                        if (!regex("^[a-zA-Z\\u4e00-\\u9fa5]{2,20}$", name)) {
                            ToastUtil.CenterShow(context, "请输入2-20位的中文或英文");
                        } else if (name.contains("测试") || name.contains("test")) {
                            ToastUtil.CenterShow(context, "请输入您的名字");
                        } else {
                            register();
                        }
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * find() looks for a match anywhere in content. A pattern therefore checks the whole string
     * only when it is anchored with ^ and $, as the name pattern is. For example, regex("[a-z]+",
     * "12ab") returns true. The pattern is compiled on every call.
     */
    public boolean regex(String regex, String content) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        return m.find();
    }

    private void showPassword() {
        if (isShowPassword == true) {
            mIvRegisterShowPassword.setBackgroundResource(R.mipmap.i_login_eye_normal);
            mEtRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEtRegisterPassword.setSelection(mEtRegisterPassword.getText().length());
        } else {
            mIvRegisterShowPassword.setBackgroundResource(R.mipmap.i_login_eye_press);
            mEtRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtRegisterPassword.setSelection(mEtRegisterPassword.getText().length());
        }
    }

    private void register() {
        // The four values are read from the fields again at send time, after validation has passed
        // on them.
        getRegister(mEtRegisterName.getText().toString(), mEtRegisterPhone.getText().toString(), mEtRegisterPassword.getText().toString(), mEtRegisterMessage.getText().toString());
    }

    private void sendMessage() {
        // Type 0 is the value this screen sends for its code request.
        getSmsCode(mEtRegisterPhone.getText().toString(), 0);
    }

    private void initInputMethod() {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(mLlRegisterRoot, mEtRegisterName, mEtRegisterPhone, mEtRegisterPassword, mEtRegisterMessage);
    }


    private void assignViews() {
        mLlRegisterRoot = findViewById(R.id.ll_register_root);
        mEtRegisterName = findViewById(R.id.et_register_name);
        mEtRegisterPhone = findViewById(R.id.et_register_phone);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mIvRegisterShowPassword = findViewById(R.id.iv_register_show_password);
        mEtRegisterMessage = findViewById(R.id.et_register_message);
        mBtnRegisterSendMessage = findViewById(R.id.btn_register_send_message);
        mBtnRegister = findViewById(R.id.btn_register);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.login_register));
        back = findViewById(R.id.imgV_title_back);
        mEtRegisterName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes every space by splitting on " " and joining the pieces. setText fires
                // this watcher again, but the new text has no spaces, so it does not loop.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String noSpaces = "";
                    for (int i = 0; i < parts.length; i++) {
                        noSpaces += parts[i];
                    }
                    mEtRegisterName.setText(noSpaces);
                    // Earlier text never keeps spaces, so only the inserted text can contain them,
                    // and start stays within the shortened text. For example, typing a space after
                    // "abc" gives start 3, and the text goes back to "abc" with the cursor at 3.
                    mEtRegisterName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty or null response counts as a network failure for all three actions. It only
        // dismisses the progress dialog that the request opened.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(context);
            dismissDialogProgress();
        } else {
            // The three action checks are separate ifs. Each compares against its own string, so
            // at most one branch matches a given action.
            if (action.equals(action_getRegister)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    LogUtil.log("-------action_getRegister" + data);
                    showDialogProgress("正在加载...");
                    // After registering, the screen logs in with type 1 using the same phone and
                    // password still in the fields.
                    setLogin(1, mEtRegisterPhone.getText().toString(), mEtRegisterPassword.getText().toString(), null);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(this, msg);
                }
            }
            if (action.equals(action_getSmsCode)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    LogUtil.log("-------action_getSmsCode" + data);
                    ToastUtil.CenterShow(context, "已发送验证码！");
                    // 60000 ms in 1000 ms steps gives about one tick per second for one minute.
                    // The button stays locked until onFinish.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(context, msg);
                }
            }
            if (action.equals(action_setLogin)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handLoginData(data);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    // On a failed auto-login, the dialog's only button opens LoginActivity and
                    // closes this screen.
                    new AlertDialog.Builder(context).setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jump(LoginActivity.class);
                            RegisterActivity.this.finish();
                        }
                    }).setMessage(msg).create().show();

                }
            }
        }
    }

    private void handLoginData(String data) {
        ToastUtil.CenterShow(context, JsonUtil.getMsg(data));
        LogUtil.log("=====登录信息");
        // Stores the login response as the user JSON, then returns result code 1 to the caller and
        // closes.
        SettingDao.getInstance().setUserJson(data);
        setResult(1);
        finish();
    }

    @Override
    public void initFragment() {
    }

    /**
     * Counts down while a sent code is pending, showing the seconds left on the send button.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mBtnRegisterSendMessage != null) {
                mBtnRegisterSendMessage.setClickable(false);
                // Integer division drops the fraction, so 59400 ms left shows 59 followed by the
                // seconds suffix. Setting the button to non-clickable on every tick keeps it
                // locked.
                mBtnRegisterSendMessage.setText(millisUntilFinished / 1000 + "秒");
            }
        }

        @Override
        public void onFinish() {
            if (mBtnRegisterSendMessage != null) {
                // Restores the original label and makes the button clickable again so a new code
                // can be requested.
                mBtnRegisterSendMessage.setText(R.string.login_send_message);
                mBtnRegisterSendMessage.setClickable(true);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from reaching the button after the activity is gone. The observer
        // is removed for the same reason, so no more codes are posted to mHandler.
        if (timeCount != null)
            timeCount.cancel();
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    //真实姓名 注册
    public void getRegister(String realName, String mobile, String password, String smsCode) {
        showDialogProgress("正在注册...");
        HttpGetController.getInstance().getRegister(realName, mobile, password, smsCode, className);
    }

    //获取短信验证码
    public void getSmsCode(String mobile, int type) {
        showDialogProgress("正在获取验证码...");
        HttpGetController.getInstance().getSmsCode(mobile, type, className);
    }

    public void setLogin(int type, String mobile, String password, String smsCode) {
        showDialogProgress("正在登陆...");
        HttpGetController.getInstance().setLogin(type, mobile, password, smsCode, className);
    }
}
