/*
 * A centred modal dialog that shows an animated spinner and an optional message taken from the
 * view_load layout. Only the one-argument constructor inflates that layout and binds the two view
 * fields. The other constructors leave both fields null until init is called, yet
 * showProgressDialog and the focus callback both read them. showProgressDialog sets up the window
 * again on every call before showing it, and dismisProgressDialog does nothing when the dialog is
 * not visible.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;

/**
 * This is a custom progress bar implementation
 */
public class CustomProgress extends Dialog {

    /**
     * The spinner image view.
     */
    private ImageView mSpinnerImageView;
    /**
     * message
     */
    private TextView mMessage;

    /**
     * This constructor does not call init, so the caller must call init before showProgressDialog,
     * or mMessage and mSpinnerImageView are still null when they are used.
     */
    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public CustomProgress(Context context) {
        super(context, R.style.Custom_Progress);
        init();
    }

    protected CustomProgress(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void assignViews() {
        mSpinnerImageView = findViewById(R.id.spinnerImageView);
        mMessage = findViewById(R.id.message);
    }

    public void init() {
        setContentView(R.layout.view_load);
        assignViews();
    }

    /**
     * This is set fixed message to dialog
     *
     * @param message
     */
    public void showProgressDialog(CharSequence message) {
        setTitle("");
        // A null or empty message hides the text view completely, so only the spinner shows and no
        // blank line is left under it.
        if (message == null || message.length() == 0) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setText(message);
            mMessage.setVisibility(View.VISIBLE);
        }
        setCanceledOnTouchOutside(false);

        // The gravity is written into the live attributes object, and the same object is then
        // fetched again, dimmed to 0.2 and passed back through setAttributes so that the window
        // applies both changes.
        getWindow().getAttributes().gravity=Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount=0.2f;
        getWindow().setAttributes(lp);

        show();
    }

    /**
     * Dismisses the dialog only if it is currently showing.
     */
    public void dismisProgressDialog(){
        if (isShowing()){
            dismiss();
        }
    }

    /**
     * windows focus change
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The spinner's background must be an AnimationDrawable for this cast to work, and
        // hasFocus is ignored, so the animation is started on focus loss as well as focus gain.
        AnimationDrawable spinner = (AnimationDrawable) mSpinnerImageView
                .getBackground();
        spinner.start();
    }

}
