/*
 * Shows ReadStory items in a list where each row holds two stories side by side, each with a
 * cover, name and author. Tapping a cover opens StoryIndexActivity for that story. Row count, item
 * lookup and binding all map row position p to story indexes 2p and 2p+1. A single mutable list
 * backs the adapter; replaceStories and appendStories change it in place and then notify the view.
 * getView builds a StoryRowHolder once per inflated row and reuses it through the view tag.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.ReadStory;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class StoryGridAdapter extends BaseAdapter  {
	/**
	 * Non-null after construction. The constructor keeps the caller's list itself, so
	 * replaceStories and appendStories edit that same list.
	 */
	private ArrayList<ReadStory> stories = new ArrayList<ReadStory>();
	private Context context;

	public StoryGridAdapter(Context context, ArrayList<ReadStory> stories){
		this.context = context;
		this.stories = stories==null?new ArrayList<ReadStory>():stories;
	}

	/**
	 * A null argument is ignored and the current stories stay on screen.
	 */
	public void replaceStories(ArrayList<ReadStory> stories){
		if(stories!=null){
			this.stories.clear();
			this.stories.addAll(stories);
			this.notifyDataSetChanged();
		}
	}

	// Each row shows two stories
	@Override
	public int getCount() {
		// Rounds up for a half-filled last row: 5 stories give 5/2+1 = 3 rows, and 4 stories give
		// 2.
		return stories==null?0:(stories.size()%2==0)?(stories.size()/2):(stories.size()/2+1);
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left story of the row, so row 2 gives story 4; a row past the end gives
		// null.
		if(stories!=null && position*2<stories.size()){
			return stories.get(position*2);
		}
		return null;
	}

	// Index of the first story in the row
	@Override
	public long getItemId(int position) {
		return position*2;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoryRowHolder holder = null;
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				holder = new StoryRowHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list_type_one, parent, false);

				holder.firstLayout = convertView.findViewById(R.id.layout_first);
				holder.secondLayout = convertView.findViewById(R.id.layout_second);

				ViewGroup.LayoutParams layoutParams = holder.firstLayout.getLayoutParams();
				// Each cell takes half of the screen width minus 30dp, at a 3:4 shape. On a 1080px
				// screen at 3x density this is (1080-90)/2 = 495px wide and (int)(495*1.3333) =
				// 659px high.
				int width = (DisplayUtil.getScreenSize(context)[0] - DisplayUtil.dip2px(context,30))/2;
				int height = (int) (width*1.3333d);
				layoutParams.width=width;
				layoutParams.height=height;
				holder.firstLayout.setLayoutParams(layoutParams);

				layoutParams = holder.secondLayout.getLayoutParams();
				layoutParams.width=width;
				layoutParams.height=height;
				holder.secondLayout.setLayoutParams(layoutParams);

				holder.firstCover = (ImageView)convertView.findViewById(R.id.iv_first);
				holder.secondCover = (ImageView)convertView.findViewById(R.id.iv_second);

				holder.firstName = (TextView) convertView.findViewById(R.id.tv_story_name_first);
				holder.firstAuthor = (TextView) convertView.findViewById(R.id.tv_story_author_first);

				holder.secondName = (TextView) convertView.findViewById(R.id.tv_story_name_second);
				holder.secondAuthor = (TextView) convertView.findViewById(R.id.tv_story_author_second);

				holder.firstShadow = convertView.findViewById(R.id.view_shadow_first);
				holder.secondShadow = convertView.findViewById(R.id.view_shadow_second);

				convertView.setTag(holder);
			} else {
				holder = (StoryRowHolder) convertView.getTag();
			}
		}

		// Clears both cells before binding, because a recycled view still carries the previous
		// row's covers and text.
		holder.firstCover.setImageDrawable(new ColorDrawable(Color
				.parseColor("#1A1B1D")));
		holder.secondCover.setImageDrawable(new ColorDrawable(Color
				.parseColor("#1A1B1D")));

		holder.firstName.setText("");
		holder.firstAuthor.setText("");

		holder.secondName.setText("");
		holder.secondAuthor.setText("");

		holder.secondShadow.setVisibility(View.GONE);

		long index = getItemId(position);
		// With an odd count the last row holds one story: index 4 with 5 stories hides the right
		// cell. INVISIBLE keeps the cell's layout space, unlike GONE.
		if(index+1 == stories.size()){
			holder.firstLayout.setVisibility(View.VISIBLE);
			holder.secondLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.firstLayout.setVisibility(View.VISIBLE);
			holder.secondLayout.setVisibility(View.VISIBLE);
		}

		// Walks the row's two story indexes and skips any past the end. realIndex 0 or 1 picks the
		// left or right cell through the holder accessors.
		for (long i = index; i < index + 2; i++) {
			if (i < stories.size()) {
				final ReadStory story = stories.get((int)i);

				int realIndex = (int) (i-index);
				ImageView coverImg = holder.coverAt(realIndex);
				holder.shadowAt(realIndex).setVisibility(View.VISIBLE);
				holder.nameAt(realIndex).setText(story.getName());
				holder.authorAt(realIndex).setText("by："+story.getOwner_nickname());			

				ImageLoadUtil.displayImage(coverImg, story.getCover_url(),0);
				// A fresh listener is set on each bind and replaces the one left from the view's
				// earlier row, so a tap opens the story now shown in that cell.
				coverImg.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						StoryIndexActivity.start(context, story.getId());
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}

				});
			}
		}

		return convertView;
	}

	/**
	 * Adds to the end without clearing. If the old count was odd, the first new story fills the
	 * empty right cell of the former last row.
	 */
	public void appendStories(ArrayList<ReadStory> moreStories){
		if(moreStories!=null){
			this.stories.addAll(moreStories);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the views of one two-cell row. Each *At accessor maps index 0 to the first cell and 1
	 * to the second, and any other index falls back to the first.
	 */
	static class StoryRowHolder {
		public View firstLayout;
		public ImageView firstCover;
		public TextView firstName;
		public TextView firstAuthor;
		public View firstShadow;

		public View secondLayout;	
		public ImageView secondCover;
		public TextView secondName;
		public TextView secondAuthor;
		public View secondShadow;

		public ImageView coverAt(int index){
			switch (index) {
			case 0:
				return this.firstCover;
			case 1:
				return this.secondCover;
			default:
				return this.firstCover;
			}
		}

		public View shadowAt(int index){
			switch (index) {
			case 0:
				return this.firstShadow;
			case 1:
				return this.secondShadow;
			default:
				return this.firstShadow;
			}
		}

		public TextView nameAt(int index){
			switch (index) {
			case 0:
				return this.firstName;
			case 1:
				return this.secondName;
			default:
				return this.firstName;
			}
		}

		public TextView authorAt(int index){
			switch (index) {
			case 0:
				return this.firstAuthor;
			case 1:
				return this.secondAuthor;
			default:
				return this.firstAuthor;
			}
		}
	}
}
