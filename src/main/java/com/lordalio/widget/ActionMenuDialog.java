/*
 * A Dialog whose content is a ListView, built in the constructor with an anonymous adapter over
 * titles and optional icons. show(View) anchors the window to the bottom at full width with a
 * transparent background before showing it. Row clicks reach the listener passed to
 * setOnItemClickListener.
 */
package com.lordalio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;

/**
 * 从底部弹出的操作菜单：每项一行文字，可带左侧图标；点击项交给 OnItemClickListener
 */
public class ActionMenuDialog extends Dialog {

    private final ListView listView;

    public ActionMenuDialog(Context context, final String[] titles, final int[] icons) {
        super(context);
        // Must come before setContentView, or the request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Null titles give an empty menu.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public Object getItem(int position) {
                return titles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only if it is a TextView, and all styling is reapplied
                // so no old icon or text carries over.
                TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                // 14dp padding on every side; the gap between icon and text is half of that.
                int padding = DisplayUtil.dip2px(parent.getContext(), 14);
                item.setPadding(padding, padding, padding, padding);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(Color.DKGRAY);
                item.setText(titles[position]);
                // icons may be null or shorter than titles. For example, with 3 titles and 1 icon,
                // rows 1 and 2 get 0, which means no drawable.
                int icon = icons != null && position < icons.length ? icons[position] : 0;
                item.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                item.setCompoundDrawablePadding(padding / 2);
                return item;
            }
        });
        setContentView(listView);
        // A tap outside the menu dismisses it.
        setCanceledOnTouchOutside(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * 在窗口底部显示
     */
    public void show(View parent) {
        // The window may be null; when it exists, gravity, background and size are set before
        // show().
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        show();
    }
}
