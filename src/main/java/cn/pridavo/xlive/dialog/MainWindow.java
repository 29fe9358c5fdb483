/*
 * Shows a popup with three RippleView choices for three, four or five stars and reports the chosen
 * one through OnSeclectStartsLinstern. The constructor dims the host activity's window to half
 * alpha, and the dismiss listener set in init restores it to full, so each dismissal undoes the
 * dimming. A tap ends in onComplete, which calls the matching listener method and then dismisses
 * the popup.
 */
package cn.pridavo.xlive.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.view.RippleView;

public class MainWindow extends PopupWindow implements RippleView.OnRippleCompleteListener {
    private RippleView mTvDetaillistThreeStars;
    private RippleView mTvDetaillistFourStars;
    private RippleView mTvDetaillistFiveStars;
    Context mContext;
    public OnSeclectStartsLinstern onSeclectStartsLinstern;
    private View contain;

    private void assignViews() {
        mTvDetaillistThreeStars = (RippleView) findViewById(R.id.tv_detaillist_three_stars);
        mTvDetaillistFourStars = (RippleView) findViewById(R.id.tv_detaillist_four_stars);
        mTvDetaillistFiveStars = (RippleView) findViewById(R.id.tv_detaillist_five_stars);
        mTvDetaillistThreeStars.setOnRippleCompleteListener(this);
        mTvDetaillistFourStars.setOnRippleCompleteListener(this);
        mTvDetaillistFiveStars.setOnRippleCompleteListener(this);

    }

    /**
     * Looks up views in the content view handed to the constructor, which must contain all three
     * star ids or assignViews fails on a null view.
     */
    private View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    Activity activity;

    public MainWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);

        // init runs before the activity field is set; this works because the dismiss listener
        // reads activity only when the popup is dismissed, after the constructor has finished.
        init();

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        this.activity = activity;
        activity.getWindow().setAttributes(params);

    }

    public void init() {
        assignViews();
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setFocusable(true);
        // Together with focusable, a background drawable lets the popup close on outside touches
        // and the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

    }

    @Override
    public void onComplete(RippleView rv) {
        // Views are matched by id, so the three ids must differ. With no listener set, a tap
        // neither reports nor dismisses, and the popup stays open.
        if (rv.getId() == mTvDetaillistThreeStars.getId()) {
            if (onSeclectStartsLinstern != null) {
                onSeclectStartsLinstern.onSelectStatrThree();
                dismiss();
            }


        } else if (rv.getId() == mTvDetaillistFourStars.getId()) {
            if (onSeclectStartsLinstern != null) {
                onSeclectStartsLinstern.onSelectStartFour();
                dismiss();
            }


        } else if (rv.getId() == mTvDetaillistFiveStars.getId()) {
            if (onSeclectStartsLinstern != null) {
                onSeclectStartsLinstern.onSelectStartFive();
                dismiss();
            }

        }
    }


    public interface OnSeclectStartsLinstern {
        void onSelectStatrThree();

        void onSelectStartFour();

        void onSelectStartFive();
    }

    public void setOnSeclectStartsLinstern(OnSeclectStartsLinstern onSeclectStartsLinstern) {
        this.onSeclectStartsLinstern = onSeclectStartsLinstern;
    }
}
