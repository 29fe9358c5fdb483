/*
 * Builds a non-cancelable dialog that shows a refund reason with a close button. Builder stores
 * the reason text and the close listener. create inflates the layout, fills the reason text view
 * when a reason was given and wires the close button only when a listener was set. dismiss and
 * isShowing forward to the dialog from the latest create call, so they require create first.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pridavo.xlive.R;

public class RefundTipsDialog extends Dialog {

    private RefundTipsDialog(Context context) {
        super(context);
    }

    private RefundTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private OnClickListener closeClickListener;
        private RefundTipsDialog dialog;
        private String reason;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * Set the negative button listener
         */
        public Builder setCloseClickListener(OnClickListener listener) {
            this.closeClickListener = listener;
            return this;
        }


        public RefundTipsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new RefundTipsDialog(context, R.style.refundDialog);
            View layout = inflater.inflate(R.layout.dialog_refund_tips, null);

            // A null reason leaves whatever text the layout itself defines.
            if (reason != null)
                ((TextView) layout.findViewById(R.id.tv_reason)).setText(reason);

            // set the cancel button
            if (closeClickListener != null)
                layout.findViewById(R.id.btn_close).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                closeClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                            }
                        });

            dialog.setCancelable(false);
            // set the content view
            dialog.setContentView(layout);
            return dialog;
        }

        public void dismiss() {
            dialog.dismiss();
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }
    }
}
