package cn.pridavo.xlive.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pridavo.xlive.R;

/**
 * 自定义Toast
 */

public class CustomToast {

    /**
     * A fresh layout is inflated on each call. Its views are kept in locals only, so no view (and
     * no Activity it was inflated from) outlives the toast.
     */
    public static void showToast(Context context, String msg) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.view_pay_state, null);
        TextView mTextView = toastRoot.findViewById(R.id.tv_pay_data);
        ImageView mImageView = toastRoot.findViewById(R.id.iv_pay_icon);

        mTextView.setText(msg);
        Toast toastStart = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //按屏幕高度的三分之一向下偏移
        toastStart.setGravity(Gravity.TOP, 0, wm.getDefaultDisplay().getHeight() / 3);
        toastStart.setDuration(Toast.LENGTH_LONG);
        //Toast的布局
        toastStart.setView(toastRoot);
        toastStart.show();

    }

}
