/*
 * Builder collects the texts and listeners, and create() reads them once, so every setter must be
 * called before create(). create() inflates dialog_custom into a CustomDialog styled with
 * defaultDialog and fills the title and message views. It passes each button to bindButton with
 * its listener and its DialogInterface button id. It then makes the dialog non-cancelable and sets
 * the layout as its content. Each call to create() builds a new dialog and a new view tree from
 * the same Builder fields.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pridavo.xlive.R;

/**
 * Question dialog with a title, a message and a positive and a negative button. It is built only
 * through Builder; a button without a listener is hidden. The listeners dismiss the dialog
 * themselves.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so the Builder in this class is the only way to obtain one.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveClickListener;
        private OnClickListener negativeClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.defaultDialog);
            View layout = inflater.inflate(R.layout.dialog_custom, null);

            ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
            // OnClickListener here is the DialogInterface one inherited through Dialog; passing
            // BUTTON_POSITIVE or BUTTON_NEGATIVE as which lets one shared listener tell the two
            // buttons apart.
            bindButton(dialog, layout.findViewById(R.id.btn_dialog_positive),
                    positiveText, positiveClickListener, BUTTON_POSITIVE);
            bindButton(dialog, layout.findViewById(R.id.btn_dialog_negative),
                    negativeText, negativeClickListener, BUTTON_NEGATIVE);

            // Back presses and touches outside do nothing, so the dialog closes only when a button
            // listener dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final OnClickListener listener, final int which) {
            // The listener alone decides visibility: a button given text but a null listener is
            // still hidden.
            if (listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener gets this dialog, so it can call dismiss() on it, plus the id
                    // passed in as which.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
