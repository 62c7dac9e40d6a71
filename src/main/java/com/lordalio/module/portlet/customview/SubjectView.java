/*
 * Builds a titled section: a header inflated from view_subject with an icon, a title and a "more"
 * text or image, followed by one content AdapterView. setModel creates that content view as a list
 * (model 0) or a grid (model 1). setCustomData and setRankData fill in the title, icon, item and
 * "more" click handlers, and pass the data to the current adapter. Because they cast that adapter
 * to CustomLinkListAdapter or RankBookAdapter, setModel and a matching setAdapter must be called
 * first. Item taps open a link or a book page and log Umeng events.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.google.gson.Gson;
import com.lordalio.content.bean.portlet.CustomLink;
import com.lordalio.content.bean.portlet.CustomModuleBean;
import com.lordalio.content.bean.portlet.RankModuleBean;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.discover.rank.adapter.RankBookAdapter;
import com.lordalio.module.portlet.adapter.CustomLinkListAdapter;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SubjectView extends LinearLayout {

    public static String ICON_STYLE = "style_icon_image";

    public static String LINE_TEXT_STYLE = "style_line_line_text";
    private ImageView iconView;
    private TextView titleView;
    /**
     * The default style leaves header visibility as the layout defines it, and only
     * LINE_TEXT_STYLE changes it.
     */
    public String style = ICON_STYLE;
    private TextView moreTextView;
    private ImageView moreImageView;
    private ViewGroup container;
    private Context context;
    /**
     * Null until setModel runs, and getAdapter, setAdapter and setOnItemClickListener all go
     * through it.
     */
    private AdapterView contentView;
    /**
     * 0 selects a list and 1 a grid, and setNumColumns takes effect only in grid mode.
     */
    private int model;
    /**
     * The column count is kept across setModel calls and applied each time a grid is created.
     */
    private int numColumns = 2;


    public SubjectView(Context context) {
        this(context, null);
    }

    public Adapter getAdapter() {
        return contentView.getAdapter();
    }

    public void setAdapter(Adapter adapter) {
        contentView.setAdapter(adapter);
    }

    public void setCustomData(final CustomModuleBean module) {
        // Each item is cast to CustomLink, so the adapter must hold only CustomLink items.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomLink customLink = (CustomLink) parent.getAdapter().getItem(position);
                LinkRouter.open(context, customLink.getTarget());
                // The event label is the column name with a fixed suffix, and the value is the
                // tapped link's title.
                UmengEventTracker.onEvent(context, "portlet_block_recommend", module.getCustomcolumn_name() + "_书名", customLink.getTitle());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        setTitle(module.getCustomcolumn_name());
        setIcon(module.getLabel_icon());
        setOnMoreClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LinkRouter.open(context, module.getMore_target());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((CustomLinkListAdapter) getAdapter()).setLinks(module.getData());
    }

    public void setIcon(String url) {
        iconView.setVisibility(View.VISIBLE);
        ImageLoadUtil.displayImage(iconView, url, 0);
    }

    public void setModel(int model) {
        this.model = model;
        // The old content view is removed so repeated calls replace it rather than stacking views.
        // A new view starts with no adapter or listeners, so those must be set again.
        if (null != contentView)
            container.removeView(contentView);
        // For any other model value no new view is built, and the previous content view, if there
        // is one, is added back.
        if (0 == model) {
            ListView contentView = new WrapContentListView(context);
            contentView.setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            contentView.setDividerHeight(0);
            contentView.setPadding(DisplayUtil.dip2px(context, 0), 0, 0, DisplayUtil.dip2px(context, 20));
            this.contentView = contentView;
            this.contentView.setFocusable(false);
        } else if (1 == model) {
            GridView contentView = new WrapContentGridView(context);
            contentView.setPadding(DisplayUtil.dip2px(context, 10), 0, DisplayUtil.dip2px(context, 10), DisplayUtil.dip2px(context, 20));
            contentView.setNumColumns(numColumns);
            contentView.setSelector(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            contentView.setHorizontalSpacing(DisplayUtil.dip2px(context, 20));
            this.contentView = contentView;
            this.contentView.setFocusable(false);
        }
        container.addView(contentView);
    }

    public void setMoreImage(int res) {
        moreImageView.setVisibility(VISIBLE);
    }

    public void setMoreText(String text) {
        moreTextView.setVisibility(VISIBLE);
        moreTextView.setText(text);
    }

    public void setNumColumns(int numColumns) {
        // In list mode the call is ignored and the stored count stays the same.
        if (1 == model) {
            this.numColumns = numColumns;
            ((WrapContentGridView) contentView).setNumColumns(numColumns);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        contentView.setOnItemClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        moreTextView.setOnClickListener(listener);
        moreImageView.setOnClickListener(listener);
    }

    public void setRankData(final RankModuleBean module) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is serialized with fastjson and read back with Gson as a
                // BookBaseRankElement, so any item type whose JSON fields match can be used here.
                Object o = parent.getAdapter().getItem(position);
                String json = JSON.toJSONString(o);
                BookBaseRankElement record = new Gson().fromJson(json, BookBaseRankElement.class);
                // The book page is opened by the record's numeric id, converted to a string.
                BookIndexActivity.start(context, record.getId() + "");
                UmengEventTracker.onEvent(context, "portlet_vertical_rank", module.getName() + "_书名", record.getName());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        setTitle(module.getName());
        setIcon(module.getLabel_icon());
        setOnMoreClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LinkRouter.open(context, module.getMore_target());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((RankBookAdapter) getAdapter()).updateData(module.getData());
    }

    public void setStyle(String style) {
        this.style = style;
        // Switching to the line-text style hides the "more" text and shows the image. Setting
        // ICON_STYLE later does not reverse this.
        if (LINE_TEXT_STYLE.equals(style)) {
            moreTextView.setVisibility(GONE);
            moreImageView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public SubjectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initViews() {
        // The header is inflated without a parent and then added. The content view is added to
        // this same container by setModel, below the header's views.
        container = (ViewGroup) View.inflate(context, R.layout.view_subject, null);
        iconView = (ImageView) container.findViewById(R.id.iv_view_subject_icon);
        titleView = (TextView) container.findViewById(R.id.iv_view_subject_title);
        moreTextView = (TextView) container.findViewById(R.id.tv_view_subject_more_1);
        moreImageView = (ImageView) container.findViewById(R.id.iv_view_subject_more_2);
        addView(container);
        setStyle(style);
    }

    public SubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be stored before initViews, which inflates the header with it.
        this.context = context;
        initViews();
    }
}
