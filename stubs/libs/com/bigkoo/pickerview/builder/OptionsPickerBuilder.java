// Stands in for Android-PickerView's OptionsPickerBuilder: builds the options picker dialog
// (a title bar with 取消/确定 over three linked ListViews) in the colours and sizes set.
package com.bigkoo.pickerview.builder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int dividerColor = Color.LTGRAY, textColor = Color.BLACK, cancelColor = Color.GRAY, submitColor = Color.BLUE,
            titleColor = Color.BLACK, textSize = 16, titleSize = 16;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { title = text; return this; }
    public OptionsPickerBuilder setDividerColor(int color) { dividerColor = color; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { textColor = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { cancelColor = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { submitColor = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int size) { textSize = size; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { titleColor = color; return this; }
    public OptionsPickerBuilder setTitleSize(int size) { titleSize = size; return this; }

    public <T> OptionsPickerView<T> build() {
        // A plain centred Dialog; the library by default adds the picker to the activity's window
        // and slides it up from the bottom rather than opening a Dialog.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context), bar = new LinearLayout(context), body = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView cancel = text("取消", cancelColor, 0), head = text(title, titleColor, 1), submit = text("确定", submitColor, 0);
        bar.addView(cancel);
        bar.addView(head);
        bar.addView(submit);
        ListView[] lists = new ListView[3];
        int height = (int) (240 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            lists[i] = new ListView(context);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setDivider(new ColorDrawable(dividerColor));
            lists[i].setDividerHeight(1);
            lists[i].setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    // Every row gets this colour here, while the library applies
                    // setTextColorCenter only to the item in the centre band and colours the
                    // others with setTextColorOut.
                    item.setTextColor(textColor);
                    item.setTextSize(textSize);
                    item.setGravity(Gravity.CENTER);
                    return item;
                }
            });
            body.addView(lists[i], new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(bar);
        root.addView(body);
        dialog.setContentView(root);
        cancel.setOnClickListener(v -> dialog.dismiss());
        return new OptionsPickerView<>(dialog, lists, submit, listener);
    }

    private TextView text(String s, int color, float weight) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextColor(color);
        // titleSize also sizes the 取消 and 确定 buttons; the library sizes those separately through
        // setSubCalSize.
        t.setTextSize(titleSize);
        t.setGravity(Gravity.CENTER);
        t.setPadding(30, 30, 30, 30);
        t.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? -2 : 0, -2, weight));
        return t;
    }
}
