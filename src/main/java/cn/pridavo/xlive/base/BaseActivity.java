package cn.pridavo.xlive.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.dialog.CustomProgress;

/**
 * Base of every screen: fragments shown in R.id.fl_content, the reply receiver, the progress
 * dialog and the common title bar.
 */
public abstract class BaseActivity extends FragmentActivity {

    private final ReplyReceiver mReceiver = new ReplyReceiver() {
        @Override
        void onHttpHandle(String action, String data) {
            BaseActivity.this.onHttpHandle(action, data);
        }
    };
    private CustomProgress mProgress;

    /** Builds and shows the screen's fragments; subclasses call it themselves. */
    public abstract void initFragment();

    /** A reply (or an app broadcast) for one of the actions given to initReceiver. */
    public abstract void onHttpHandle(String action, String data);

    protected void initReceiver(String... actions) {
        mReceiver.listen(this, actions);
    }

    public void showDialogProgress(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mProgress == null) {
            mProgress = new CustomProgress(this);
        }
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
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.imgV_title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jumpForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** The first fragment of the screen, not on the back stack. */
    public void showFirst(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment)
                .commitAllowingStateLoss();
    }

    /** Shows the fragment over the current one, which stays alive (hidden) until popBack. */
    public void showAndPop(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.fl_content);
        if (current != null) {
            ft.hide(current);
        }
        ft.add(R.id.fl_content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void showNoPop(Fragment fragment) {
        showFirst(fragment);
    }

    public void popBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (current instanceof BaseFragment && ((BaseFragment) current).dispatchFragmentBack()) {
            return;
        }
        popBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started by a fragment itself reach it through the support library
        // (request index in the upper 16 bits); those started through the activity are handed on.
        if ((requestCode >> 16) != 0) {
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mReceiver.unregister();
        dismissDialogProgress();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
