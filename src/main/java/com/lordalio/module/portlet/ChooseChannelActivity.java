/*
 * Declares a list screen with no behaviour of its own: start opens it with no extras and it loads
 * act_choose_channel. Its other overridden hooks are empty, so no arguments, injection, views or
 * data are set up.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.content.Intent;

import com.col.shenqi.R;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseRvActivity;

public class ChooseChannelActivity extends BaseRvActivity {

    @Override
    protected void readArgs() {

    }

    public static void start(Context context) {
        Intent i = new Intent(context, ChooseChannelActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void applyReaderStyle(
            ActivityInjector injector) {

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_choose_channel;
    }
}
