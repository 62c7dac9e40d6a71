/*
 * Builds a dialog with a numeric text field that asks for a custom gift count and hands a count
 * between 1 and 9999 to the registered listener; input that is out of range or cannot be parsed
 * only shows a toast.
 */
package com.lordalio.module.reward.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lordalio.util.ToastUtil;

/**
 * 自定义礼物个数
 */
public class CustomNumDialog {

    public interface OnNumSelectedListener {
        void onNumSelected(int num);
    }

    private OnNumSelectedListener listener;

    public void setOnNumSelectedListener(OnNumSelectedListener listener) {
        this.listener = listener;
    }

    /** 输入 1 到 9999 之间的个数 */
    public AlertDialog create(final Context context, int themeMode) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入礼物个数");
        // A themeMode of 69634 selects the device dark theme; every other value gives the light
        // one.
        int style = themeMode == 69634 ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        return new AlertDialog.Builder(context, style).setTitle("自定义个数").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int num = 0;
                        try {
                            // Empty input, or a number too large for an int, throws
                            // NumberFormatException and leaves num at 0, so the range check below
                            // rejects it; "12000" parses but fails the upper bound.
                            num = Integer.parseInt(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            num = 0;
                        }
                        if (num < 1 || num > 9999) {
                            ToastUtil.show(context, "请输入1到9999之间的数字");
                        } else if (listener != null) {
                            // With no listener set, a valid count is dropped without any feedback.
                            listener.onNumSelected(num);
                        }
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
