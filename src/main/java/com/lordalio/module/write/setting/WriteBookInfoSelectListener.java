package com.lordalio.module.write.setting;

import com.lordalio.module.common.dialog.ActionMenuPopup;

class WriteBookInfoSelectListener implements ActionMenuPopup.OnItemClickListener {
    final WriteBookInfoSettingActivity activity;

    WriteBookInfoSelectListener(WriteBookInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(int position) {
        // Only action sheet item 1 does anything: it runs a DeleteBookTask for the activity's book.
        // Other positions are ignored.
        if (position == 1) {
            activity.new DeleteBookTask(activity.book).execute("");
        }
    }
}
