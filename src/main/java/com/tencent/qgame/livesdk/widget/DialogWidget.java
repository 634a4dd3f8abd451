/*
 * Wraps an inflated dialog layout with a title, content text, and cancel and confirm buttons, and
 * exposes setters for their text and click listeners. bindViews must run after the layout is
 * inflated and before any setter, since every setter works on the views it looks up.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.livesdk.R;

public class DialogWidget extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    public DialogWidget(Context context) {
        super(context);
    }

    public DialogWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks the four children up by id; an id that is missing from the inflated layout leaves its
     * field null.
     */
    public void bindViews() {
        titleView = findViewById(R.id.widget_dialog_title);
        contentView = findViewById(R.id.widget_dialog_content);
        cancelButton = findViewById(R.id.widget_dialog_cancel);
        confirmButton =findViewById(R.id.widget_dialog_confirm);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
