// Stand-in for the PickerView fork's MyOptionsPickerView: offers one level of options as a
// single-choice AlertDialog; the submit button hands the chosen index to OnOptionsSelectListener
// (the second and third levels do not exist here and are passed as 0).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

public class MyOptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Context context;
    private ArrayList<String> options = new ArrayList<>();
    private String title;
    private String submitText = "确定";
    private boolean showCancel = true;
    private int selected;
    private OnOptionsSelectListener listener;

    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    public void hideCancelButton() {
        showCancel = false;
    }

    public void setSubmitButtonText(String text) {
        submitText = text;
    }

    public void setPicker(ArrayList<String> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        // 列表不循环滚动，无需处理
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options.toArray(new String[0]), selected, (dialog, which) -> selected = which)
                .setPositiveButton(submitText, (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(selected, 0, 0);
                    }
                });
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
