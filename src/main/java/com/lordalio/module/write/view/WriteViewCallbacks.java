/*
 * Builds and shows a publish-time dialog with a date picker and a 24-hour time picker, preset to
 * the stored default time or to one hour ahead. Callers set the default time and the callback
 * before show. The dialog's buttons then report either a chosen time in milliseconds or a
 * publish-now request through PublishTimeCallback. Each show builds a new dialog and keeps it in
 * dialog.
 */
package com.lordalio.module.write.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 定时发布的时间选择框: a date and a time picker. "定时发布" hands the chosen time to the
 * callback; "立即发布" hands it nothing but the request to publish now (or clear the timing).
 */
public class WriteViewCallbacks {

    /**
     * Receives the outcome of the dialog; the cancel button calls neither method.
     */
    public interface PublishTimeCallback {
        void onPublishNow();

        void onTimeSelected(long timeMillis);
    }

    private final Context context;
    /**
     * Zero or less means no stored time; the value also decides the neutral button's label when
     * show runs.
     */
    private long defaultTimeMillis;
    private PublishTimeCallback callback;
    private AlertDialog dialog;

    public WriteViewCallbacks(Context context) {
        this.context = context;
    }

    public void setDefaultTimeMillis(long timeMillis) {
        this.defaultTimeMillis = timeMillis;
    }

    public void setPublishTimeCallback(PublishTimeCallback callback) {
        this.callback = callback;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        // Without a stored time the picker opens one hour ahead.
        calendar.setTimeInMillis(defaultTimeMillis > 0 ? defaultTimeMillis : System.currentTimeMillis() + 3600000L);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        // DatePicker and Calendar both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        dialog = new AlertDialog.Builder(context)
                .setTitle("定时发布")
                .setView(layout)
                .setPositiveButton("定时发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The time is read from the pickers at click time in the device's default
                        // time zone, with seconds and milliseconds set to 0, so picking 9:30 gives
                        // a time exactly on that minute.
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        c.set(Calendar.MILLISECOND, 0);
                        // The callback field is read when the button is pressed, so a callback set
                        // after show still receives the result; with none set, the press does
                        // nothing.
                        if (callback != null) {
                            callback.onTimeSelected(c.getTimeInMillis());
                        }
                    }
                })
                .setNeutralButton(defaultTimeMillis > 0 ? "取消定时" : "立即发布", new DialogInterface.OnClickListener() {
                    // Whichever label the button shows, the press goes to onPublishNow.
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onPublishNow();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }
}
