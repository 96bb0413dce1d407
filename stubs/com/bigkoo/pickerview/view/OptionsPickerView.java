// Stand-in for the Android-PickerView options picker: shows the options as AlertDialog lists, one level after the other.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final OnOptionsSelectListener listener;
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener) {
        this.context = context;
        this.title = title;
        this.listener = listener;
    }

    public void setPicker(List<? extends T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<? extends T> options1, List<? extends List<? extends T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
    }

    /**
     * Each list tap reports at once; the library waits for confirm, and leaving a list here
     * reports nothing.
     */
    public void show() {
        choose(options1, i -> {
            if (options2 != null && i < options2.size() && !options2.get(i).isEmpty()) {
                choose(options2.get(i), j -> listener.onOptionsSelect(i, j, 0, null));
            } else {
                // The library passes its clicked button as the view; this stub passes null.
                listener.onOptionsSelect(i, 0, 0, null);
            }
        });
    }

    private interface Chosen {
        void on(int index);
    }

    private void choose(List<?> items, Chosen chosen) {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.get(i);
            labels[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(labels, (dialog, which) -> chosen.on(which))
                .show();
    }
}
