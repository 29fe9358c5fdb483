package cn.pridavo.xlive.aui.login;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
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
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.RegularUtil;
import cn.pridavo.xlive.utils.ToastUtil;

/**
 * 程序名:  修改密码
 * 包名:    cn.pridavo.xlive.aui.login
 */
public class ChangePasswordActivity extends BaseActivity {

    private Context context;
    String className = getClass().getName();
    /**
     * Both keys are registered in onCreate before any request can be sent.
     */
    String action_getPassword = className + API.getPassword;
    String action_getSmsCode = className + API.getSmsCode;
    /**
     * A new timer is created on each successful code request; only the latest one is kept, and
     * that is the one onDestroy cancels.
     */
    private TimeCount timeCount;

    /**
     * One per activity, so each new password field starts hidden, as the layout makes it.
     */
    private boolean isShowPassword = false;
    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivShowPassword;
    private EditText etMessage;
    private Button btnSendMessage;
    private Button btnConfirm;
    private LinearLayout root;
    private ImageView back;

    private SmsObserver mObserver;
    /**
     * It is created on the thread that builds the activity, so codes posted from the observer are
     * applied to the EditText on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what SmsObserver.MSG_CODE are handled. obj must be a String, and it
            // is written into the code field.
            if (msg.what == SmsObserver.MSG_CODE) {
                String code = (String) msg.obj;
                etMessage.setText(code);
            }
        }

    };

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply shows the network failure toast for either action and closes the progress
        // dialog.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(context);
            dismissDialogProgress();
        } else {
            // Each reply matches at most one of these two checks; every branch dismisses the
            // dialog that getSmsCode or getPassword opened.
            if (action.equals(action_getSmsCode)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    LogUtil.log("-------action_getSmsCode" + data);
                    ToastUtil.CenterShow(context, "已发送验证码！");
                    // 60000 ms in total with a tick every 1000 ms; see onTick for the label.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(context, msg);
                }
            }
            if (action.equals(action_getPassword)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handPasswordData(data);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(context, msg);
                }
            }
        }

    }

    private void handPasswordData(String data) {
        LogUtil.log("=====修改密码信息" + data);
        ToastUtil.CenterShow(context, JsonUtil.getMsg(data));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initReceiver(new String[]{action_getPassword, action_getSmsCode});
        assignViews();
        initInputMethod();
        initListener();
        // Applies the initial hidden state to both the field and the eye icon.
        showPassword();

        // context is assigned inside assignViews, so that call must come first or the observer
        // would get null.
        mObserver = new SmsObserver(context, mHandler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    @Override
    public void initFragment() {

    }

    private void initInputMethod() {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(this);
        inputMethodUtil.setupUI(root, etPhone, etPassword, etMessage);
    }

    private void initListener() {
        ivShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPassword = !isShowPassword;
                showPassword();
            }
        });

        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegularUtil.isMobileNumber(etPhone.getText().toString())) {
                    // The code request goes out in the same click, whatever the permission
                    // outcome.
                    AskPermissionUtils.askPermission((ChangePasswordActivity) context, null, Manifest.permission.READ_SMS);
                    sendMessage();
                } else {
                    // An empty number gets its own message; anything else that fails the mobile
                    // check is reported as badly formatted.
                    if (etPhone.getText().toString().isEmpty()) {
                        ToastUtil.CenterShow(context, "手机号码不能为空");
                    } else {
                        ToastUtil.CenterShow(context, "手机号码格式不正确");
                    }
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown; the code is checked
                // only for being non-empty.
                if (etPhone.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "手机号码不能为空");
                } else if (!RegularUtil.isMobileNumber(etPhone.getText().toString())) {
                    ToastUtil.CenterShow(context, "手机号码格式不正确");
                } else if (etPassword.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "密码不能为空");
                } else if (!RegularUtil.isPassword(etPassword.getText().toString())) {
                    ToastUtil.CenterShow(context, "密码格式不正确");
                } else if (etMessage.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(context, "验证码不能为空");
                } else {
                    findPassword();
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
     * Visible text shows eye_normal and hidden text shows eye_press; changing the input type moves
     * the cursor, so it is put back at the end of the text.
     */
    private void showPassword() {
        if (isShowPassword) {
            ivShowPassword.setBackgroundResource(R.mipmap.i_login_eye_normal);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPassword.setSelection(etPassword.getText().length());
        } else {
            ivShowPassword.setBackgroundResource(R.mipmap.i_login_eye_press);
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    private void sendMessage() {
        getSmsCode(etPhone.getText().toString(), 2);
    }

    private void findPassword() {
        getPassword(etPhone.getText().toString(), etPassword.getText().toString(), etMessage.getText().toString());
    }

    private void assignViews() {
        root = findViewById(R.id.ll_find_password_root);
        etPhone = findViewById(R.id.et_phone_find_password);
        etPassword = findViewById(R.id.et_find_password_password);
        ivShowPassword = findViewById(R.id.iv_find_password_show_password);
        etMessage = findViewById(R.id.et_message_find_password);
        btnSendMessage = findViewById(R.id.btn_find_password_send_message);
        btnConfirm = findViewById(R.id.btn_find_password_confirm);
        // Used as the Context by the listeners, the toasts and the SMS observer.
        context = this;
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.change_password_title));
        back = findViewById(R.id.imgV_title_back);
    }

    //计时器
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            if (btnSendMessage != null) {
                btnSendMessage.setClickable(false);
                // With 45300 ms left, integer division gives a label of "45秒".
                btnSendMessage.setText((millisUntilFinished / 1000) + "秒");
            }
        }

        @Override
        public void onFinish() {
            if (btnSendMessage != null) {
                // When the countdown ends, the original label returns and taps work again.
                btnSendMessage.setText(R.string.login_send_message);
                btnSendMessage.setClickable(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and the observer here keeps callbacks from touching views after the
        // activity is destroyed.
        if (timeCount != null) timeCount.cancel();
        if (mObserver != null)
            getContentResolver().unregisterContentObserver(mObserver);
    }

    public void getSmsCode(String mobile, int type) {
        // The dialog is closed in every branch of onHttpHandle that handles this action.
        showDialogProgress("正在获取验证码...");
        HttpGetController.getInstance().getSmsCode(mobile, type, className);
    }

    public void getPassword(String mobile, String password, String smsCode) {
        showDialogProgress("正在加载...");
        HttpGetController.getInstance().getPassword(mobile, password, smsCode, className);
    }

}
