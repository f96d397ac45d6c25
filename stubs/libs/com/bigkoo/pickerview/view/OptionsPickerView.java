// Stands in for Android-PickerView's OptionsPickerView: up to three linked columns (a pick in one column
// refills the next ones); 确定 reports the chosen indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final ListView[] lists;
    private final int[] selected = new int[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Dialog dialog, ListView[] lists, View submit, OnOptionsSelectListener listener) {
        this.dialog = dialog;
        this.lists = lists;
        for (int i = 0; i < 3; i++) {
            int column = i;
            lists[i].setOnItemClickListener((parent, view, position, id) -> select(column, position));
        }
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        fill(0);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0);
    }

    public void show() {
        dialog.show();
    }

    private void select(int column, int position) {
        selected[column] = position;
        fill(column + 1);
    }

    @SuppressWarnings("unchecked")
    private void fill(int from) {
        for (int i = from; i < 3; i++) {
            selected[i] = 0;
            List<?> items = i == 0 ? options1 : i == 1 ? at(options2, selected[0]) : at(at(options3, selected[0]), selected[1]);
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) lists[i].getAdapter();
            adapter.clear();
            if (items != null) {
                for (Object item : items) {
                    adapter.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                }
            }
            lists[i].setVisibility(items == null ? View.GONE : View.VISIBLE);
            if (!adapter.isEmpty()) lists[i].setItemChecked(0, true);
        }
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }
}
