/*
 * Shows one link as a single-line, ellipsized, padded red notice and opens that link when tapped.
 * Data arrives either through setData, which stores only a TextLink, or through bindBook, which
 * builds the TextLink from a book, keeps the book and source, and reports an "elementShow"
 * analytics event at once. A tap routes to the link's target and logs an Umeng event. When a book
 * has been bound, the tap also reports "elementClick" with the same element fields used for the
 * show event.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.analytics.ElementInfo;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoticeView extends TextView {

    private HomePortletResult.BookInfo bookInfo;
    private String source;

    public NoticeView(Context context) {
        super(context);
        init(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Null until setData or bindBook runs, and the click handler checks it before routing.
     */
    TextLink textLink;

    private void init(Context context) {
        setTextSize(14f);
        setSingleLine();
        // The padding is 8dp left and right and 6dp top and bottom, converted to pixels for the
        // current display.
        int h = DisplayUtil.dip2px(getContext(), 8);
        int v = DisplayUtil.dip2px(getContext(), 6);
        setPadding(h, v, h, v);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(getResources().getColor(R.color.notice_text_red));
        setBackground(getResources().getDrawable(R.drawable.bg_notice_round_corner));
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap before any data is bound opens nothing and only records the auto-tracked
                // click.
                if (textLink == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                LinkRouter.open(getContext(), textLink.getTarget());
                UmengEventTracker.onEvent(getContext(), "portlet_notice");
                // Only bindBook sets bookInfo, and setData does not clear it, so the extra event
                // depends on whether a book was bound earlier.
                if(null != bookInfo){
                    ElementInfo elementInfo = new ElementInfo(bookInfo.channelKey, bookInfo.channelName,  source, source,  bookInfo.getText(), bookInfo.getTarget(), "text");
                    AnalyticsManager.getInstance().trackWithObject("elementClick", elementInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setData(TextLink textLink) {
        this.textLink = textLink;
        setText(textLink.getText());
    }

    public void bindBook(HomePortletResult.BookInfo book , String source){
        // The link is assembled from the book's id, target and text, so taps route exactly like a
        // plain TextLink.
        this.textLink = new TextLink(book.id, book.getTarget() , book.getText());
        setText(textLink.getText());
        this.bookInfo = book;
        this.source =  source;
        // Each call reports a show event, so binding the same book again reports it again.
        ElementInfo elementInfo = new ElementInfo(bookInfo.channelKey, bookInfo.channelName,  source, source,  bookInfo.getText(), bookInfo.getTarget(), "text");
        AnalyticsManager.getInstance().trackWithObject("elementShow", elementInfo);
    }

}
