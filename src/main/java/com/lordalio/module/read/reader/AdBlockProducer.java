/*
 * Produces one ad block (type 5) per call and appends it to the caller's list. The block's height
 * comes from inflating the big ad layout, sizing its icon to a 16:9 box at the text width, and
 * measuring the result. That height is kept in static fields shared by every instance, so the
 * layout is inflated and measured again only when the text width changes.
 */
package com.lordalio.module.read.reader;

import android.view.View;
import android.view.ViewGroup;

import com.col.shenqi.R;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

public class AdBlockProducer extends LineBlockProducer {
	
	/**
	 * Both caches start at -1 and are set together; cachedHeight is only valid for the width
	 * stored in cachedWidth.
	 */
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;

	@Override
	public void createBlocks(ReaderView readerView, Chapter chapter,
			ArrayList<LineBlock> lineBlocks, int mTextWidth) {
		
		
		// The key is the current time in milliseconds, so two calls in the same millisecond give
		// blocks the same key.
		String key = "read_ad_" + System.currentTimeMillis();
		LineBlock block = new LineBlock(readerView, chapter, 5, this, key);
		block.setText("这是一条广告");
		
		if (cachedWidth == -1 || mTextWidth != cachedWidth) {
			ViewGroup adReadBig = (ViewGroup) View.inflate(readerView.getContext(), R.layout.layout_ad_read_big, null);
			View layout_ad_icon = adReadBig.findViewById(R.id.layout_ad_icon);
			ViewGroup.LayoutParams params = layout_ad_icon.getLayoutParams();
			// Height is width × 9/16, truncated; for example, a width of 900 gives 506.25, stored
			// as 506.
			params.height = (int) (mTextWidth / (16d / 9)) ;
			params.width = mTextWidth;
			layout_ad_icon.setLayoutParams(params);
			
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mTextWidth, View.MeasureSpec.AT_MOST);  
		    // The height limit is AT_MOST 3000 px, so a measured height is never above 3000.
		    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST);  
			adReadBig.measure(widthMeasureSpec, heightMeasureSpec);
			int adBlockHeight = adReadBig.getMeasuredHeight();
			
			cachedWidth = mTextWidth;
			cachedHeight = adBlockHeight;
		}
		
		block.setHeight(cachedHeight);
		lineBlocks.add(block);
	}

}
