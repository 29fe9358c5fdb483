package cn.pridavo.xlive.view.jazzypagerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * A ViewPager with a chosen page transition. Only {@link TransitionEffect#Standard} (the plain slide)
 * is offered. Adapters register each page view with {@link #setObjectForPosition}; the pages are held
 * weakly, so registering does not keep dropped pages alive.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    private final SparseArray<WeakReference<Object>> objects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, new WeakReference<>(obj));
    }
}
