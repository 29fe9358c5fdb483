/*
 * Edits the invoice details and the host's invoice flag for an order, in either DetailListActivity
 * or AndanceActivity. On start, the form is filled from the saved Bill in PrefUtils, or, if there
 * is none, the name and phone come from the stored user. The toggle row turns the host flag on and
 * off and shows or hides the invoice section. Saving checks the required fields, stores the Bill,
 * sets the flag and leaves. The back handler asks for confirmation only while the flag is on and
 * nothing has been saved.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.Bill;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.ToastUtil;

public class BillFragment extends BaseFragment implements BaseFragment.OnFragmentBackListener
        , View.OnClickListener {

    private EditText mEdBillBillhead;
    private EditText mEdBillBillcode;
    private EditText mEdBillName;
    private EditText mEdBillPhone;
    private EditText mEdBillAddr;
    private EditText mEdBillPostcode;
    private ImageView mIvBillIsuse;
    private LinearLayout mLlBillBill;
    private LinearLayout mLlUseBill;

    /**
     * Set to true only after a successful save. From then on, back leaves without the confirmation
     * dialog.
     */
    private boolean isUpdataBillData = false;
    /**
     * Built on the first back press that needs it and reused afterwards, so the dialog is only
     * configured once.
     */
    private AlertDialog.Builder builder;

    /**
     * 初始化view
     */
    private void assignViews() {

        mEdBillBillhead = (EditText) findViewById(R.id.ed_bill_billhead);
        mEdBillBillcode = (EditText) findViewById(R.id.ed_bill_billcode);
        mEdBillName = (EditText) findViewById(R.id.ed_bill_name);
        mEdBillPhone = (EditText) findViewById(R.id.ed_bill_phone);
        mEdBillAddr = (EditText) findViewById(R.id.ed_bill_addr);
        mEdBillPostcode = (EditText) findViewById(R.id.ed_bill_postcode);
        mLlBillBill = (LinearLayout) findViewById(R.id.ll_bill_bill);
        mLlUseBill = (LinearLayout) findViewById(R.id.ll_use_bill);
        mIvBillIsuse = (ImageView) findViewById(R.id.iv_bill_isuse);

        // The invoice flag lives in the host, DetailListActivity or AndanceActivity.
        if (isHavaBill()) {
            // The section's visibility and the check icon always follow the host flag, both here
            // and in onClick.
            mLlBillBill.setVisibility(View.VISIBLE);
            mIvBillIsuse.setImageResource(R.mipmap.i_advance_check);
        } else {
            mLlBillBill.setVisibility(View.GONE);
            mIvBillIsuse.setImageResource(R.mipmap.i_andvance_uncheck);
        }
        //发票信息
        Bill bill = PrefUtils.getBill(mContext);
        // With no saved Bill, only the name and phone are prefilled, and only when a user is
        // stored. Otherwise, all six fields come from the saved Bill.
        if (bill == null) {
            if (SettingDao.getInstance().getUser() != null) {
                User user = SettingDao.getInstance().getUser();
                mEdBillName.setText(user.data.username);
                mEdBillPhone.setText(user.data.mobile);
            }
        }  else {
            mEdBillBillhead.setText(bill.invoice_header);
            mEdBillBillcode.setText(bill.invoice_code);
            mEdBillName.setText(bill.invoice_owner);
            mEdBillPhone.setText(bill.invoice_mobile);
            mEdBillPostcode.setText(bill.postCode);
            mEdBillAddr.setText(bill.address);
        }
        mLlUseBill.setOnClickListener(this);
    }


    /** The host's invoice flag (DetailListActivity or AndanceActivity). */
    private boolean isHavaBill() {
        // Any host that is not an AndanceActivity is cast to DetailListActivity, so the fragment
        // must be shown from one of those two activities.
        return mContext instanceof AndanceActivity ? ((AndanceActivity) mContext).isHavaBill
                : ((DetailListActivity) mContext).isHavaBill;
    }

    private void setHavaBill(boolean havaBill) {
        if (mContext instanceof AndanceActivity) {
            ((AndanceActivity) mContext).isHavaBill = havaBill;
        } else {
            ((DetailListActivity) mContext).isHavaBill = havaBill;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //关闭键盘或打开隐藏
        initInputMethod();
        super.onActivityCreated(savedInstanceState);




    }

    private void initInputMethod() {
        /**关闭或打开键盘*/
        LinearLayout frameLayout = (LinearLayout) findViewById(R.id.ll_bill_root);
        InputMethodUtil inputMethodUtil = new InputMethodUtil((BaseActivity) mContext);
        inputMethodUtil.setupUI(frameLayout, mEdBillAddr, mEdBillBillhead, mEdBillBillcode, mEdBillName, mEdBillPhone);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout parameters of its root are not
        // applied from a container.
        return inflater.inflate(R.layout.fragment_bill, null);
    }

    @Override
    protected void initData() {
        initTitle("开具发票");
        assignViews();
        initInputMethod();
        // The title's right-hand button runs saveData. The fragment registers itself as the back
        // listener so that onFragmentBack can handle the back key.
        setTitleRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        setOnFragmentBackListener(this);

    }

    @Override
    public void onHttpHandle(String action, String data) {

    }

    /**
     * 点击完成保存数据
     */
    public void saveData() {
        String billHead = mEdBillBillhead.getText().toString().trim();
        String billCode = mEdBillBillcode.getText().toString().trim();
        String billName = mEdBillName.getText().toString().trim();
        String billPhone = mEdBillPhone.getText().toString().trim();
        String billAddr = mEdBillAddr.getText().toString().trim();
        String billPostcode = mEdBillPostcode.getText().toString().trim();

        // The fields are checked in a fixed order: header, name, phone, postcode, address. Only
        // the first empty one shows a message. For example, if everything is filled except the
        // postcode and the address, only the postcode prompt appears. The invoice code may be left
        // blank.
        if (TextUtils.isEmpty(billHead)) {
            ToastUtil.show(mContext, "请输入发票的抬头!");
        } else if (TextUtils.isEmpty(billName)) {
            ToastUtil.show(mContext, "请输入姓名!");
        } else if (TextUtils.isEmpty(billPhone)) {
            ToastUtil.show(mContext, "请输入联系电话!");
        } else if (TextUtils.isEmpty(billPostcode)) {
            ToastUtil.show(mContext, "请输入邮编!");
        } else if (TextUtils.isEmpty(billAddr)) {
            ToastUtil.show(mContext, "请输入地址!");
        } else {

            Bill bill = new Bill();
            bill.address = billAddr;
            bill.invoice_header = billHead;
            bill.invoice_code = billCode;
            bill.invoice_owner = billName;
            bill.invoice_mobile = billPhone;
            bill.postCode = billPostcode;
            // The saved Bill becomes the prefill source the next time the form opens. The host
            // flag is forced on even if the toggle was off.
            PrefUtils.setBill(mContext, bill);
            setHavaBill(true);
            isUpdataBillData = true;
            ToastUtil.show(mContext, "保存成功!");
            ((BaseActivity) getActivity()).popBack();
        }

    }

    @Override
    public void onFragmentBack() {
        // There are three cases: after a save, back just pops; with the flag on and nothing saved,
        // it asks first; with the flag off, it pops.
        if (isUpdataBillData) {
            ((BaseActivity) getActivity()).popBack();
        } else {
            if (isHavaBill()) {
                showBackDialog();
            } else {
                ((BaseActivity) getActivity()).popBack();
            }
        }

    }

    public void showBackDialog() {
        if (builder == null) {
            // The positive button, labelled cancel, has no listener and only closes the dialog.
            // The negative button, labelled confirm, clears the host flag and then pops the
            // fragment.
            builder = new AlertDialog.Builder(mContext)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出
                            setHavaBill(false);
                            ((BaseActivity) getActivity()).popBack();
                        }
                    }).setMessage("还没有保存,是否要退出!");
        }

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the host flag and updates the icon and the invoice section to match.
        if (v.getId() == mLlUseBill.getId()) {
            if (isHavaBill()) { //不要发票
                setHavaBill(false);
                mIvBillIsuse.setImageResource(R.mipmap.i_andvance_uncheck);
                mLlBillBill.setVisibility(View.GONE);
            } else {
                setHavaBill(true);
                mIvBillIsuse.setImageResource(R.mipmap.i_advance_check);
                mLlBillBill.setVisibility(View.VISIBLE);
            }

        }
    }
}
