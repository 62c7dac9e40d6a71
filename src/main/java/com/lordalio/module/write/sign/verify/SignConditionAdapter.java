/*
 * Shows Sign.SignCondition items in rows inflated from item_book_sign_verify, each with the
 * condition's message and a result badge. BaseListAdapter calls convert for each row, and
 * updateData swaps the backing list and redraws.
 */
package com.lordalio.module.write.sign.verify;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.Sign;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;

import java.util.List;

public class SignConditionAdapter extends BaseListAdapter<Sign.SignCondition> {
    public SignConditionAdapter(Context context) {
        super(context, null, R.layout.item_book_sign_verify);
    }

    @Override
    public void convert(ViewHolder holder, Sign.SignCondition item) {
        holder.setText(R.id.tv_item_book_sign_verify_desc, item.msg);
        TextView tvResult = (TextView) holder.getView(R.id.tv_item_book_sign_verify_result);
        // item.value sets the label, the text colour and the background together, so these three
        // always agree for a row.
        tvResult.setText(item.value ? "已满足" : "未满足");
        tvResult.setTextColor(Color.parseColor(item.value ? "#FFFE6600" : "#FFFFFFFF"));
        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.selector_main_button_bg);
        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.selector_main_button_bg_stroke);
        // A met condition gets the stroke selector with #FFFE6600 text, and an unmet one gets the
        // filled selector with white text.
        tvResult.setBackgroundDrawable(item.value ? drawable2 : drawable1);
    }

    @Override
    public void updateData(List<Sign.SignCondition> list) {
        // The list is stored by reference, not copied, so later changes to it appear on the next
        // redraw.
        this.mDatas = list;
        notifyDataSetChanged();
    }
}
