/*
 * Runs the password login tab: it checks the phone and password fields, sends a login request, and
 * finishes the host activity when the login succeeds. initData wires the fragment up in a fixed
 * order: it registers for the login action, finds the views, sets up the keyboard handling, then
 * attaches the listeners. A login click calls setLogin, which shows a progress dialog and passes
 * className to HttpGetController. onHttpHandle then receives the result under action_setLogin and
 * either stores the response or shows the server's message.
 */
package cn.pridavo.xlive.aui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.RegularUtil;
import cn.pridavo.xlive.utils.ToastUtil;

public class NormalLoginFragment extends BaseFragment {
    String className = getClass().getName();

    /**
     * The class name plus API.setLogin gives the action string that initData registers and
     * onHttpHandle compares against. It uses the same className that setLogin hands to
     * HttpGetController.
     */
    String action_setLogin = className + API.setLogin;

    private Button mBtnLoginNormal;
    private TextView mTvLoginForgetPassword;
    private EditText mEtLoginPhoneNormal;
    private EditText mEtLoginPasswordNormal;
    private ImageView mIvLoginShowPassword;
    private LinearLayout mLlLoginNormalRoot;
    /**
     * One per fragment, so each new password field starts hidden, as the layout makes it.
     */
    private boolean isShowPassword = false;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_normal, null);
    }

    private void assignViews() {
        mLlLoginNormalRoot = (LinearLayout) findViewById(R.id.ll_login_normal_root);
        mEtLoginPhoneNormal = (EditText) findViewById(R.id.et_login_phone_normal);
        mEtLoginPasswordNormal = (EditText) findViewById(R.id.et_login_password_normal);
        mIvLoginShowPassword = (ImageView) findViewById(R.id.iv_login_show_password);
        mTvLoginForgetPassword = (TextView) findViewById(R.id.tv_login_forget_password);
        mBtnLoginNormal = (Button) findViewById(R.id.btn_login_normal);
    }

    @Override
    protected void initData() {
        initReceiver(new String[]{action_setLogin});
        // The views must be found before initInputMethod and initListener run, because both use
        // these fields and would get nulls otherwise.
        assignViews();
        initInputMethod(mLlLoginNormalRoot);
        initListener();
    }

    private void initListener() {
        mIvLoginShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPassword = !isShowPassword;
                showPassword();
            }
        });
        mTvLoginForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        mBtnLoginNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows its toast and stops,
                // so login() runs only with a non-empty, well-formed phone and a non-empty
                // password.
                if (mEtLoginPhoneNormal.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(getActivity(), "手机号不能为空");
                } else if (!RegularUtil.isMobileNumber(mEtLoginPhoneNormal.getText().toString())) {
                    ToastUtil.CenterShow(getActivity(), "请输入正确的手机号码");
                } else if (mEtLoginPasswordNormal.getText().toString().isEmpty()) {
                    ToastUtil.CenterShow(getActivity(), "密码不能为空");
                } else {
                    login();
                }
            }
        });
    }

    /**
     * True shows the text in plain form with the eye_normal icon, and false masks it with
     * eye_press. After the input type changes, the cursor is moved back to the end of the text
     * each time.
     */
    private void showPassword() {
        if (isShowPassword == true) {
            mIvLoginShowPassword.setBackgroundResource(R.mipmap.i_login_eye_normal);
            mEtLoginPasswordNormal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEtLoginPasswordNormal.setSelection(mEtLoginPasswordNormal.getText().length());
        } else {
            mIvLoginShowPassword.setBackgroundResource(R.mipmap.i_login_eye_press);
            mEtLoginPasswordNormal.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEtLoginPasswordNormal.setSelection(mEtLoginPasswordNormal.getText().length());
        }
    }

    private void forgetPassword() {
        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
        startActivity(intent);
    }

    private void login() {
        // Type 1 with a password and a null SMS code is the password login path, unlike a
        // code-based call.
        setLogin(1, mEtLoginPhoneNormal.getText().toString(), mEtLoginPasswordNormal.getText().toString(), null);
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty or null response is treated as a network failure for any action. The progress
        // dialog still has to be dismissed here, because setLogin opened it.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(mContext);
            dismissDialogProgress();
        } else {
            if (action.equals(action_setLogin)) {
                dismissDialogProgress();
                // A status of 1 means success. Any other status shows the message text from the
                // same JSON.
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handLoginData(data);
                } else {
                    String msg = JsonUtil.getMsg(data);
                    ToastUtil.CenterShow(getActivity(), msg);
                }
            }
        }

    }

    private void initInputMethod(LinearLayout linearLayout) {
        InputMethodUtil inputMethodUtil = new InputMethodUtil(getActivity());
        inputMethodUtil.setupUI(linearLayout, mEtLoginPhoneNormal, mEtLoginPasswordNormal);
    }

    public void setLogin(int type, String mobile, String password, String smscode) {
        showDialogProgress("正在加载...");
        HttpGetController.getInstance().setLogin(type, mobile, password, smscode, className);
    }

    private void handLoginData(String data) {
        ToastUtil.CenterShow(getActivity(), JsonUtil.getMsg(data));
        LogUtil.log("=====登录信息");
        // The whole response JSON is saved as the user record. The host activity then returns
        // result code 1 and closes, which also ends this fragment.
        SettingDao.getInstance().setUserJson(data);
        getActivity().setResult(1);
        getActivity().finish();
    }
}
