/*
 * Builds a non-cancelable dialog that asks for a refund reason. Builder collects the confirm and
 * close listeners, and create inflates the layout, keeps a reference to its text field, wires each
 * button only when its listener was set and returns the new dialog. The caller reads the text with
 * getReason and closes the dialog with dismiss, since neither button closes it on its own.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.pridavo.xlive.R;

public class RefundReasonDialog extends Dialog {

    private RefundReasonDialog(Context context) {
        super(context);
    }

    private RefundReasonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * The button handlers read these fields on each click but are attached only if the field
         * was non-null at create, so a listener set later takes effect only when one was already
         * set.
         */
        private OnClickListener clickListener;
        private OnClickListener closeClickListener;
        private RefundReasonDialog dialog;
        private EditText etReason;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button listener
         */
        public Builder setClickListener(OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Set the negative button listener
         */
        public Builder setCloseClickListener(OnClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }

        /**
         * Reads the field from the latest create call; before create, etReason is null and this
         * fails.
         */
        public String getReason() {
            return etReason.getText().toString();
        }

        /**
         * Each call builds a fresh dialog and replaces the dialog and etReason fields, so
         * getReason and dismiss act on the latest one.
         */
        public RefundReasonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new RefundReasonDialog(context, R.style.refundDialog);
            View layout = inflater.inflate(R.layout.dialog_refund_reason, null);

            etReason = layout.findViewById(R.id.et_reason);
            // set the confirm button
            if (clickListener != null)
                layout.findViewById(R.id.btn_commit_reason).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                clickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                            }
                        });


            // set the cancel button
            if (closeClickListener != null)
                layout.findViewById(R.id.btn_close).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                closeClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                            }
                        });

            // Back presses and outside taps cannot close the dialog, so closing relies on the
            // listeners calling dismiss.
            dialog.setCancelable(false);
            // set the content view
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
