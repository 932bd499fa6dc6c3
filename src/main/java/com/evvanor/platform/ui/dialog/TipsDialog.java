/*
 * A dialog built in code: a title, a message, then a row with a confirm and a cancel button. Each
 * button dismisses the dialog, then calls its own listener if one is set.
 */
package com.evvanor.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A title, a message and two buttons: confirm and cancel. */
public class TipsDialog extends Dialog {

    /**
     * Called after the confirm button dismisses the dialog.
     */
    public interface TipsActionListener {
        void onConfirm();
    }

    /**
     * Called only by the cancel button. Closing with the back key or an outside touch calls
     * neither listener.
     */
    public interface TipsCloseListener {
        void onClose();
    }

    private TipsActionListener actionListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Context context, String title, String msg, String confirm, String cancel) {
        super(context);
        setTitle(title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, for example 32 px at density 2.0. The cast truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(msg);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        // Zero width with weight 1 on both buttons makes them split the row equally.
        buttons.addView(button(context, confirm, true), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(context, cancel, false), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, String text, final boolean confirm) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs first for either button, even when no listener is set.
                dismiss();
                if (confirm && actionListener != null) {
                    actionListener.onConfirm();
                } else if (!confirm && closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        return button;
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        actionListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        closeListener = listener;
    }
}
