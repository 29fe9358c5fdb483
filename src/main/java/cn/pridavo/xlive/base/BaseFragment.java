/*
 * Sets a fixed setup order: mContext on attach, then rootView from the subclass's initView, then
 * initData once the activity is created, when views and mContext both exist. Replies arrive
 * through a receiver registered with mContext, which onDestroy drops along with the progress
 * dialog. A back tap on the title goes to a registered listener first, otherwise to the host's
 * popBack.
 */
package cn.pridavo.xlive.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.dialog.CustomProgress;
import cn.pridavo.xlive.utils.ToastUtil;

/**
 * Base of every fragment: the root view from initView, initData once the activity exists, the
 * reply receiver, the progress dialog and the common title bar.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set on attach. */
    protected Context mContext;
    private View rootView;
    /**
     * Each fragment owns its receiver, so unregistering it leaves the host's and other fragments'
     * receivers in place.
     */
    private final ReplyReceiver mReceiver = new ReplyReceiver() {
        @Override
        void onHttpHandle(String action, String data) {
            BaseFragment.this.onHttpHandle(action, data);
        }
    };
    private CustomProgress mProgress;
    private OnFragmentBackListener mBackListener;

    public interface OnFragmentBackListener {
        void onFragmentBack();
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    public abstract void onHttpHandle(String action, String data);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Holds the host activity rather than the given context, so dialogs built from mContext
        // get an activity window.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so findViewById already sees the inflated views here.
        initData();
    }

    protected View findViewById(int id) {
        // Null before onCreateView or when the id is not under the root view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected void initReceiver(String... actions) {
        // Needs mContext, so call it from initData or later; a second call replaces the actions of
        // the first.
        mReceiver.listen(mContext, actions);
    }

    public void showDialogProgress(String msg) {
        if (mContext == null) {
            return;
        }
        if (mProgress == null) {
            mProgress = new CustomProgress(mContext);
        }
        // A call while the dialog shows keeps the first message.
        if (!mProgress.isShowing()) {
            mProgress.showProgressDialog(msg);
        }
    }

    public void dismissDialogProgress() {
        if (mProgress != null) {
            mProgress.dismisProgressDialog();
        }
    }

    protected void initTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.imgV_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A registered listener takes the tap; otherwise the host pops its back stack
                    // or, with none, finishes.
                    if (!dispatchFragmentBack() && getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).popBack();
                    }
                }
            });
        }
    }

    protected void setTitleRightText(String text, View.OnClickListener listener) {
        TextView tvMore = (TextView) findViewById(R.id.iv_title_more_text);
        // Does nothing when the layout has no right-hand title text.
        if (tvMore != null) {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setText(text);
            tvMore.setOnClickListener(listener);
        }
    }

    public void setOnFragmentBackListener(OnFragmentBackListener listener) {
        mBackListener = listener;
    }

    /** Hands a back press to the registered listener; false when none is registered. */
    boolean dispatchFragmentBack() {
        if (mBackListener == null) {
            return false;
        }
        mBackListener.onFragmentBack();
        return true;
    }

    protected void toast(String msg) {
        ToastUtil.show(mContext, msg);
    }

    @Override
    public void onDestroy() {
        // Unregistered here, so replies that arrive after destruction reach no one.
        mReceiver.unregister();
        dismissDialogProgress();
        super.onDestroy();
    }
}
