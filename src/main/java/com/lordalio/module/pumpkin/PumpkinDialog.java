/*
 * Plain titled dialog whose content is one TextView built in code, with 16 dp padding on every
 * side (48 px at density 3.0). Tapping outside closes it.
 */
package com.lordalio.module.pumpkin;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 南瓜说明：南瓜是读者送给作品的礼物，作品收到的南瓜越多越靠前
 */
public class PumpkinDialog extends Dialog {

    public PumpkinDialog(Context context) {
        super(context);
        setTitle("南瓜");
        TextView text = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText("南瓜是读者送给作品的礼物，作品收到的南瓜越多，在榜单上越靠前。");
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
