/*
 * Builds a dialog from dialog_hint with a title, a message and one or two buttons, set up by
 * chained setters so that a call chain can end in show(). The listener is optional: without one, a
 * tap only closes the dialog.
 */
package com.torvebex.lib_base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torvebex.lib_base.R;

/**
 * 提示框：标题、内容，右边是确认按钮(onRight)，左边是取消按钮(onLeft)。点按钮先关闭再回调。
 */
public class HintDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private onClickEnterListener listener;

    public HintDialog(@NonNull Context context) {
        super(context);
        // Set before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint);
        tvTitle = findViewById(R.id.tv_hint_title);
        tvContent = findViewById(R.id.tv_hint_content);
        tvLeft = findViewById(R.id.tv_hint_left);
        tvRight = findViewById(R.id.tv_hint_right);
        tvLeft.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onLeft();
            }
        });
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRight();
            }
        });
    }

    /**
     * Title and message can only be set together; there is no setter for one alone.
     */
    public HintDialog setContent(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
        return this;
    }

    /**
     * @param confirm 右边确认按钮的文字
     * @param cancel  左边取消按钮的文字，null时只有确认按钮
     */
    public HintDialog setBtnContent(String confirm, String cancel) {
        tvRight.setText(confirm);
        tvLeft.setText(cancel);
        // Only null hides the left button; an empty string still shows it, just with no text.
        tvLeft.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public HintDialog setOnClickListener(onClickEnterListener listener) {
        this.listener = listener;
        return this;
    }

    public interface onClickEnterListener {
        void onLeft();

        void onRight();
    }
}
