/*
 * Header shown above the topic list: a cover image and a summary text. The constructor inflates
 * the layout into this LinearLayout and sizes the cover. setDatas, called once the topic content
 * loads, fills in the summary and loads the cover, and hides the root layout when there is no
 * cover URL.
 */
package com.lordalio.module.discover.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.TopicContent;

public class GeneralTopicContentHeadView extends LinearLayout {

	private ImageView coverView;
	private TextView summaryView;
    private View rootLayout;
	
	private Context context;
	
	public GeneralTopicContentHeadView(Context context) {
		super(context);
		this.context = context;
		initViews();
        initExtra();
	}

	private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout's children here, so findViewById
        // on this view finds rootLayout.
        View view = inflater.inflate(R.layout.view_topic_content_head, this);
        
        coverView = (ImageView) view.findViewById(R.id.iv_cover);
        summaryView = (TextView) view.findViewById(R.id.tv_summary);
        rootLayout = findViewById(R.id.rootLayout);
        
        ViewUtil.setImageSize(context, coverView, 1.0);
    }
	
	public void setDatas(TopicContent data){
		// A null or empty cover URL hides the root layout; the summary and image calls below still
		// run.
		if ((data.getCoverUrl()==null || data.getCoverUrl().length()==0)) {
			rootLayout.setVisibility(View.GONE);
		}
		summaryView.setText(data.getSummary());
		// The placeholder drawable shows while the cover loads.
		ImageLoadUtil.displayBackgroundImage(coverView, data.getCoverUrl(), R.drawable.img_nocover_320_200);
		
	}
	
	private void initExtra() {
        
       
    }
	
}
