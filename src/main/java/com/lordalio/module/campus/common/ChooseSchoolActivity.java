/*
 * Shows the school-choosing screen by inflating its layout in onCreate; onResume only defers to
 * the superclass, so all behaviour comes from the layout and the analytics base activity.
 */
package com.lordalio.module.campus.common;

import android.os.Bundle;

import com.col.shenqi.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * 选择学校Activity.
 */
public class ChooseSchoolActivity extends AnalyticsSupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_club_choose_school);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
