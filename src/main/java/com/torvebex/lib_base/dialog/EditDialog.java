/*
 * Builds a dialog from dialog_edit with a title, one or two text fields and two buttons,
 * configured by chained setters that each return the dialog. Whether the second field is visible
 * decides how getContent builds the text handed to onRight, and only setHint makes it visible.
 */
package com.torvebex.lib_base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torvebex.lib_base.R;

/**
 * 输入框：一个输入框，setHint后两个。确认(onRight)带回输入内容，两个输入框时为"第一项|第二项"，
 * 两项都空时为空串。点按钮先关闭再回调。
 */
public class EditDialog extends Dialog {

    private TextView tvTitle;
    private EditText etContent;
    private EditText etContent2;
    private onClickEnterListener listener;

    public EditDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView; the platform refuses a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        tvTitle = findViewById(R.id.tv_edit_title);
        etContent = findViewById(R.id.et_edit_content);
        etContent2 = findViewById(R.id.et_edit_content2);
        findViewById(R.id.tv_edit_left).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onLeft();
            }
        });
        findViewById(R.id.tv_edit_right).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRight(getContent());
            }
        });
    }

    /**
     * With two fields, an empty side still gets the separator: "12" and "" give "12|", while ""
     * and "5" give "|5".
     */
    private String getContent() {
        String first = etContent.getText().toString();
        if (etContent2.getVisibility() != View.VISIBLE) {
            return first;
        }
        String second = etContent2.getText().toString();
        return first.isEmpty() && second.isEmpty() ? "" : first + "|" + second;
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence); the window has no
     * title bar, so the text goes to tvTitle.
     */
    public EditDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Applied to both fields, including a second field that is still hidden.
     */
    public EditDialog setIsNumber(boolean isNumber) {
        int type = isNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        etContent.setInputType(type);
        etContent2.setInputType(type);
        return this;
    }

    public EditDialog setHint(String hint1, String hint2) {
        etContent.setHint(hint1);
        etContent2.setHint(hint2);
        // No setter hides the field again, so after setHint every result is joined from both
        // fields.
        etContent2.setVisibility(View.VISIBLE);
        return this;
    }

    public EditDialog setOnClickListener(onClickEnterListener listener) {
        this.listener = listener;
        return this;
    }

    public interface onClickEnterListener {
        void onLeft();

        void onRight(String content);
    }
}
