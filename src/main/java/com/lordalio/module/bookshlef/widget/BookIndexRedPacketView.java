/*
 * Shows a one-line red-packet banner for a book. The constructor builds a single TextView child
 * and a click handler, and bindBook later stores the book id and picks the text. Clicks open
 * RedPacketActivity only after bindBook has run, since the id starts out null.
 */
package com.lordalio.module.bookshlef.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.module.redpacket.RedPacketActivity;

/**
 * 详情页的红包条：作品有红包时显示剩余的金币和红包数，没有时邀请读者包红包，点击进入作品的红包页
 */
public class BookIndexRedPacketView extends LinearLayout {

    private TextView text;
    /**
     * Null until bindBook runs; the click handler checks it, so taps before binding do nothing.
     */
    private String bookId;

    public BookIndexRedPacketView(Context context) {
        this(context, null);
    }

    public BookIndexRedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookId != null) {
                    RedPacketActivity.start(getContext(), bookId);
                }
            }
        });
    }

    public void bindBook(ReadBook book) {
        bookId = book.getId();
        RedPacketInfo info = book.getRedPacketInfo();
        // All three conditions must hold for the remaining-packets text; for example a flagged
        // book whose remaining count is 0 gets the invitation text instead.
        if (book.isRed_packet_flag() && info != null && info.getSurplus_pk_item_num() > 0) {
            text.setText("红包书：剩余" + info.getSurplus_pk_item_coins() + "金币/"
                    + info.getSurplus_pk_item_num() + "个红包，认真阅读即可领取");
        } else {
            text.setText("给这部作品包个红包，让更多读者来看");
        }
    }
}
