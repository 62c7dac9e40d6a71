/*
 * Single-line, end-ellipsized title view. Every setter goes through setBookNameWithRedPacket,
 * which sets the text and then toggles the right-hand icon; setNameWithHighlight afterwards swaps
 * in a colored copy of the text and leaves the icon as set.
 */
package com.lordalio.module.bookshlef.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;

/**
 * 书名：单行，作品还有红包可领时在书名后面显示红包图标
 */
public class BookNameView extends TextView {

    public BookNameView(Context context) {
        this(context, null);
    }

    public BookNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setBookName(String name) {
        setBookNameWithRedPacket(name, false, null);
    }

    public void setBook(ReadBook book) {
        // The book must not be null; its name, flag and info are passed through unchanged.
        setBookNameWithRedPacket(book.getName(), book.isRed_packet_flag(), book.getRedPacketInfo());
    }

    /** 有红包标记且还剩红包时显示红包图标 */
    public void setBookNameWithRedPacket(String name, boolean redPacketFlag, RedPacketInfo info) {
        setText(name);
        // The icon shows only if all three conditions hold; a flag of true with a surplus of 0
        // hides it, and so does a null info.
        showRedPacket(redPacketFlag && info != null && info.getSurplus_pk_item_num() > 0);
    }

    /** 搜索结果中的书名：关键字用 color 标出 */
    public void setNameWithHighlight(String name, boolean redPacketFlag, RedPacketInfo info, String keyword, int color) {
        setBookNameWithRedPacket(name, redPacketFlag, info);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return;
        }
        SpannableString text = new SpannableString(name);
        // Marks every non-overlapping match: for name "abab" and keyword "ab", the spans cover 0-2
        // and 2-4.
        int start = name.indexOf(keyword);
        while (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = name.indexOf(keyword, start + keyword.length());
        }
        setText(text);
    }

    private void showRedPacket(boolean show) {
        // 0 means no drawable, so passing false clears the right slot; the left, top and bottom
        // slots are cleared on every call.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.icon_reward_red_packet : 0, 0);
    }
}
