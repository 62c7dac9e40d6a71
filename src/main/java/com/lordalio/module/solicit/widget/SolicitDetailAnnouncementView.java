/*
 * Text view showing only the first announcement of the list given to setData; a tap routes to that
 * announcement's target through LinkRouter.
 */
package com.lordalio.module.solicit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lordalio.content.bean.solicit.basic.EssaycontestAnnouncement;
import com.lordalio.module.common.router.LinkRouter;

import java.util.List;

/**
 * 征文详情页顶部的公告条：显示第一条公告，点击打开公告的目标
 */
public class SolicitDetailAnnouncementView extends AppCompatTextView {

	private EssaycontestAnnouncement current;

	public SolicitDetailAnnouncementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(v -> {
			if (current != null) {
				LinkRouter.open(getContext(), current.getTarget());
			}
		});
	}

	public void setData(List<EssaycontestAnnouncement> data) {
		// A null or empty list clears the text and makes taps do nothing.
		current = data == null || data.isEmpty() ? null : data.get(0);
		setText(current == null ? "" : current.getTitle());
	}
}
