/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while the field has
 * focus, holds text and the icon is enabled through setClearIconVisibility. A tap released over
 * that icon's horizontal band empties the field. Focus changes, every text change and every touch
 * release each pass the current text to an optional OnTextChangeListener. It also offers a
 * reusable horizontal shake animation, which is cancelled and dropped when the view is detached.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.pridavo.xlive.R;

/**************
 * 失去焦点不显示清除图标,获得焦点显示,并且字数不为0才显示清除图标
 **********/
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    private OnTextChangeListener onTextChangeListener;
    /**
     * Set from onFocusChange and read by onTextChanged, so text edits toggle the icon only while
     * focused.
     */
    public boolean hasFoucs;

    /**
     * 输入的搜索滞后的监听
     *
     * @return
     */

    public OnTextChangeListener getOnTextChangeListener() {
        return onTextChangeListener;
    }

    /**
     * 输入的搜索滞后的监听
     *
     * @param onTextChangeListener
     */
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init() {
        // The drawable set in XML for the right slot is kept as the clear icon; the default
        // resource is used only when none was given.
        mClearDrawable = getCompoundDrawables()[2];// 获取EditText的DrawableRight,返回一个数组, 四个值分别是左上右下的图片
        if (mClearDrawable == null) {// 假如没有设置我们就使用默认的图片
            mClearDrawable = getResources().getDrawable(R.drawable.sel_edt_del);
        }
        // setCompoundDrawables uses each drawable's existing bounds, so without these intrinsic
        // bounds the icon would draw with zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        setClearIconVisible(false); // 默认设置隐藏图标
        setOnFocusChangeListener(this);// 设置焦点改变的监听
        addTextChangedListener(this);// 设置输入框里面内容发生改变的监听
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置在 EditText的宽度 - 图标到控件右边的间距 -
     * 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Checks the slot rather than mClearDrawable, because setClearIconVisible removes the
            // icon when hidden and a tap there must then do nothing.
            if (getCompoundDrawables()[2] != null) {
                // The band runs from the start of the right compound padding (the icon plus its
                // drawable padding) to the inner edge of the right padding.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) { // 按在叉叉上就把文字设置为空
                    // Clearing also fires afterTextChanged, so the listener hears the empty text
                    // once from there and again just below.
                    this.setText("");
                }
            }
            // Runs on every ACTION_UP, whether or not the icon was hit.
            if (onTextChangeListener != null) {
                onTextChangeListener.onTextChange(getText().toString());
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (isVisibility) {
            if (hasFocus) {
                setClearIconVisible(getText().length() > 0);
            } else {
                setClearIconVisible(false);
            }
        } else {
            setClearIconVisible(false);
        }
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(getText().toString());
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (isVisibility) {
            // Without focus, text changes leave the icon as it is; onFocusChange decides it when
            // focus returns.
            if (hasFoucs) {
                setClearIconVisible(s.length() > 0);
            }
        } else {
            if (hasFoucs) {
                setClearIconVisible(false);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(getText().toString());
        }
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        // Five shakes over one second. startAnimation restarts the cached animation on each call.
        this.startAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     * @return
     */
    public Animation shakeAnimation(int counts) {
        if (translateAnimation == null) {
            // The animation is created once and reused, so each call only updates its interpolator
            // and duration.
            translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        }
        // CycleInterpolator repeats a sine wave counts times over the duration, moving the view
        // between about -10 and +10 px and back to 0.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 是否显示清除Icon
     */
    private boolean isVisibility = true;


    /**
     * Takes effect on the next focus or text change; an icon already shown stays until then.
     */
    public void setClearIconVisibility(boolean visibility) {
        isVisibility = visibility;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);

        void onTextDown(String text);
    }

    TranslateAnimation translateAnimation;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled and released on detach; the next shakeAnimation call builds a new one.
        if (translateAnimation != null) {
            translateAnimation.cancel();
            translateAnimation = null;
        }
    }
}
