/*
 * setupUI walks the view tree from a root and gives each view that is not a text field a touch
 * listener. A touch on one of them clears focus from the given fields and hides the keyboard. Call
 * it once the layout exists, because views added later get no listener.
 */
package cn.pridavo.xlive.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anything under a root view but a text field.
 */
public class InputMethodUtil {

    private final Activity activity;

    public InputMethodUtil(Activity activity) {
        this.activity = activity;
    }

    /** Null root or null fields are skipped. */
    public void setupUI(View root, final EditText... edits) {
        if (root == null) {
            return;
        }
        // Text fields get no listener, so touching a field still opens the keyboard for it.
        if (!(root instanceof EditText)) {
            // setOnTouchListener replaces any touch listener a view already had.
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput(edits);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // view still work.
                    return false;
                }
            });
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupUI(group.getChildAt(i), edits);
            }
        }
    }

    private void hideSoftInput(EditText... edits) {
        if (edits != null) {
            for (EditText edit : edits) {
                if (edit != null) {
                    edit.clearFocus();
                }
            }
        }
        // Focus is read after the fields are cleared; its window token is what
        // hideSoftInputFromWindow needs, and with no focused view nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
