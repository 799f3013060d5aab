/*
 * Builds a failed-payment dialog in code: a vertical column with a message and three buttons. The
 * caller's listeners decide what each button does; the dialog neither pays nor dismisses itself.
 */
package com.brilavan.pay.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offered after a failed payment: pay again with Alipay or WeChat, or close. A pay button shows
 * only once its listener is set.
 */
public class PayFailDialog extends Dialog {
    private final Button alipayButton;
    private final Button wxpayButton;
    private final Button closeButton;

    public PayFailDialog(Context context) {
        super(context);
        // Not cancelable, so back presses and outside touches leave it open; it closes only when a
        // click listener dismisses it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("支付未完成，请选择其他支付方式");
        layout.addView(message);
        alipayButton = addButton(layout, "支付宝支付");
        wxpayButton = addButton(layout, "微信支付");
        closeButton = addButton(layout, "关闭");
        // Close is the one button visible from the start; the two pay buttons stay hidden until
        // their setters run.
        closeButton.setVisibility(View.VISIBLE);
        setContentView(layout);
    }

    private static Button addButton(LinearLayout layout, String text) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        // Hidden by default, so a pay method with no listener never appears.
        button.setVisibility(View.GONE);
        layout.addView(button);
        return button;
    }

    public void setOnAlipayClickListener(View.OnClickListener listener) {
        alipayButton.setOnClickListener(listener);
        alipayButton.setVisibility(View.VISIBLE);
    }

    public void setOnWxpayClickListener(View.OnClickListener listener) {
        wxpayButton.setOnClickListener(listener);
        wxpayButton.setVisibility(View.VISIBLE);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
