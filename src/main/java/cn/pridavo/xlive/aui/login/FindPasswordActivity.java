/*
 * Lets a user set a new password by proving ownership of a phone number with an SMS code. The send
 * button validates the number and asks the server for a code. A successful reply starts a
 * 60-second countdown that locks the button. A content observer on the SMS store can fill the code
 * field automatically through mHandler. The confirm button validates all three fields before
 * sending the reset request. Replies from both requests come back through onHttpHandle, where an
 * action string picks the branch, and a successful reset closes the screen.
 */
package cn.pridavo.xlive.aui.login;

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
import cn.pridavo.xlive.dialog.DialogTip;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.RegularUtil;
import cn.pridavo.xlive.utils.ToastUtil;

public class FindPasswordActivity extends BaseActivity {

    String className = getClass().getName();
    /**
     * Each action is the class name followed by an API constant, and onHttpHandle compares
     * incoming actions against these two to route a reply. className is also what the request
     * methods hand to HttpGetController.
     */
    String action_getPassword = className + API.getPassword;
    String action_getSmsCode = className + API.getSmsCode;
    private LinearLayout root;
    private EditText etPhone;
    private EditText etPassword;
    private ImageView ivShowPassword;
    private EditText etMessage;
    private Button btnSendMessage;
    private Button btnConfirm;
    /**
     * Set to this activity inside assignViews, so the SmsObserver and every listener that uses it
     * must be created after that call.
     */
    private Context context;
    private boolean isShowPassword = false;
    private SmsObserver mObserver;
    /**
     * Receives SmsObserver.MSG_CODE messages that carry the code string in obj and writes it into
     * the verification-code field; any other message kind is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SmsObserver.MSG_CODE:
                    String code = (String) msg.obj;
                    etMessage.setText(code);
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView back;
    /**
     * Countdown created after each successful code request; kept so onDestroy can cancel it.
     */
    private TimeCount timeCount;

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply counts as a network failure for either request; only the progress dialog
        // is closed and nothing else changes.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(context);
            dismissDialogProgress();
        } else {
            if (action.equals(action_getSmsCode)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                // Status 1 means success, and the send button is then locked for 60 seconds in
                // one-second steps; any other status shows the server's message in a dialog
                // instead.
                if (status == 1) {
                    LogUtil.log("-------action_getSmsCode" + data);
                    ToastUtil.CenterShow(context, "已发送验证码！");
                    timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    timeCount.start();//开始计时

                } else {
                    String msg = JsonUtil.getMsg(data);
                    DialogTip.showTipDialog(context, msg);
                }
            }
            if (action.equals(action_getPassword)) {
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handPasswordData(data);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    DialogTip.showTipDialog(context, msg);
                }
            }

        }
    }

    /**
     * A successful reset shows the server's message as a toast and closes this screen.
     */
    private void handPasswordData(String data) {
        LogUtil.log("=====修改密码信息" + data);
        ToastUtil.CenterShow(context, JsonUtil.getMsg(data));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Both actions are registered before any request can be sent, so the replies can reach
        // onHttpHandle.
        initReceiver(new String[]{action_getPassword, action_getSmsCode});
        assignViews();
        initInputMethod();
        initListener();
        // Applies the masked state at start, since isShowPassword begins as false.
        showPassword();
        mObserver = new SmsObserver(context, mHandler);
        // Watching the whole SMS provider, descendants included, lets the observer see new
        // messages and post a code to mHandler.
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
                // The number must pass the format check before anything is sent; on failure an
                // empty field and a malformed number get different toasts.
                if (RegularUtil.isMobileNumber(etPhone.getText().toString())) {
                    // Asks for READ_SMS, which reading the SMS provider requires, before the code
                    // request goes out.
                    AskPermissionUtils.askPermission((FindPasswordActivity) context, null, android.Manifest.permission.READ_SMS);
                    sendMessage();
                } else {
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
                // Checks run in a fixed order: phone empty, phone format, password empty, password
                // format, code empty. The first one that fails shows its toast and stops, so the
                // request is sent only when all of them pass.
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
     * Switches the password field between visible and masked text and sets the eye icon to match.
     * Moving the selection to the text length keeps the caret after the typed characters once the
     * input type changes.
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
        // The type value 2 goes to the server unchanged; the login fragment passes 1 for its own
        // code request.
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
        context = this;
        TextView title = findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.find_password_title));
        back = findViewById(R.id.imgV_title_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (mObserver != null) {
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    /**
     * 获取验证码
     */
    public void getSmsCode(String mobile, int type) {
        // The progress dialog stays up until onHttpHandle closes it, whether the reply succeeds,
        // fails with a status or arrives empty.
        showDialogProgress("正在获取验证码...");
        HttpGetController.getInstance().getSmsCode(mobile, type, className);
    }

    /**
     * 修改密码
     */
    public void getPassword(String mobile, String password, String smscode) {
        showDialogProgress("正在加载...");
        // Passes className, the prefix of action_getPassword, so the reply can be matched in
        // onHttpHandle.
        HttpGetController.getInstance().getPassword(mobile, password, smscode, className);

    }

    /*定义一个倒计时的内部类*/
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Puts back the button's label and makes it clickable again once the 60 seconds are
            // over.
            if (btnSendMessage != null) {
                btnSendMessage.setText(R.string.login_send_message);
                btnSendMessage.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if (btnSendMessage != null) {
                // Keeps the button unclickable on every tick and shows whole seconds left,
                // truncated by integer division: 42300 ms left shows as 42秒.
                btnSendMessage.setClickable(false);
                btnSendMessage.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

}
