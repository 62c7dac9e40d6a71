/*
 * Supplies pages for a JazzyViewPager showing the user's written books. Page 0 is always an
 * add-new-book card and page n shows books[n-1]. instantiateItem takes a PageViewHolder cached by
 * position or builds one, binds it, adds its view to the container and registers the view with the
 * pager through setObjectForPosition. destroyItem removes the view the pager has registered for
 * that position. Both methods dereference viewPager, so setViewPager has to be called before the
 * pager creates pages. setBooks copies the given list, and because getItemPosition returns
 * POSITION_NONE every page is rebuilt from the cached holders.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.EventTracker;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import lib.view.helper.ViewScaler;

public class WriteBookPagerAdapter extends PagerAdapter {
	
	/**
	 * Only setBooks fills this list, and it copies the caller's entries rather than keeping the
	 * caller's list.
	 */
	private List<WriteBook> books = new ArrayList<WriteBook>();
	/**
	 * Indexed by page position and may contain null gaps. A holder stays here after its page is
	 * destroyed, so the same view is added back when that position is created again.
	 */
	private List<PageViewHolder> holders = new ArrayList<PageViewHolder>();
	private Context context;
	private JazzyViewPager viewPager;
	/**
	 * Stays true until page 1 has been bound once.
	 */
	boolean animateFirst = true;
	
	public WriteBookPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks up the view through the pager's position registry rather than using the object
		// argument.
		container.removeView(viewPager.findViewFromObject(position));
	}
	
	@Override
	public int getCount() {
		// The extra 1 is the add-new-book page, so an empty list still yields one page.
		return books.size() + 1;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final PageViewHolder holder;
		if(position == 0) {
			// A holder is reused when the list already has an entry at this index; otherwise a new
			// one is built and stored at this index.
			if(holders.size() > position && holders.get(position) != null) {
				holder = this.holders.get(position);
			} else {
				holder = new PageViewHolder();
				holder.itemView = View.inflate(context, R.layout.item_new_write_book, null);
				holder.nameView = (TextView) holder.itemView.findViewById(R.id.tv_add_new);
				holder.publishedView = (TextView) holder.itemView.findViewById(R.id.tv_subtitle);
				
				putHolder(position, holder);
			}
			holder.nameView.setText("添加新书");
			holder.publishedView.setText("普通作品");
			container.addView(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewPager.setObjectForPosition(holder.itemView, position);
		}else{
			// A cached holder keeps the views of whatever book last sat at this index, so every
			// field is rebound below.
			if(holders.size() > position && holders.get(position) != null) {
				holder = this.holders.get(position);
			} else {
				holder = new PageViewHolder();
				holder.itemView = View.inflate(context, R.layout.item_write_book, null);
				holder.coverView = (ImageView) holder.itemView.findViewById(R.id.iv_write_book);
				holder.finishView = (TextView) holder.itemView.findViewById(R.id.tv_write_book_finish);
				holder.magnumOpusView = holder.itemView.findViewById(R.id.iv_write_book_magnum_opus);
				holder.nameView = (TextView) holder.itemView.findViewById(R.id.tv_write_book_name);
				holder.publishedView = (TextView) holder.itemView.findViewById(R.id.tv_write_book_has_published);
				holder.signedView = (TextView) holder.itemView.findViewById(R.id.tv_write_book_signed);
				putHolder(position, holder);
			}
		}
		
		// Width is screen width times COVER_SCALE, and height is 5/8 of that width. For example, a
		// 1080 px screen with a scale of 0.5 gives 540 by 337, because 337.5 is truncated.
		int itemWidth = (int) (DisplayUtil.getScreenSize(context)[0] * WritePortletFragment.COVER_SCALE);
		int itemHeight = (int) (itemWidth * 5.0 / 8);
		if(position != 0) {
			// Page positions are offset by one from book indices because page 0 is the add card.
			final WriteBook book = this.books.get(position - 1);
			
			holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
			// An http URL is loaded at a sized URL, and any other non-blank URL falls back to the
			// local cover path or the placeholder. An empty or null URL is passed to the loader as
			// "" with the placeholder.
			if(book.getCover_url() != null && book.getCover_url().length() > 0) {
				if(book.getCover_url().startsWith("http")) {
					String coverURL = book.getCover_url();
					coverURL = ImageUrlUtil.getSizedUrl(coverURL, ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageLoadUtil.forceDisplayImage(holder.coverView, coverURL, R.drawable.nocover320_200);
				} else {
					if(StringUtil.isBlank(book.getLocalCoverPath())) {
						holder.coverView.setImageResource(R.drawable.nocover320_200);
					}else {
						Drawable drawablebg = new BitmapDrawable(context.getResources(),book.getLocalCoverPath());
						holder.coverView.setImageDrawable(drawablebg);
					}
				}
			} else {
				ImageLoadUtil.forceDisplayImage(holder.coverView, "", R.drawable.nocover320_200);
			}
			
			// The listener is set again on every bind so that it captures the current book rather
			// than one from an earlier bind.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengEventTracker.onEvent(WriteBookPagerAdapter.this.context, "write_portlet_book_setting");
					Intent intent = new Intent(context, WriteBookInfoSettingActivity.class);
					// The settings activity has to read this exact key spelling.
					intent.putExtra("lcoal_book_id", book.getId());
					context.startActivity(intent);	
					reportWriteEvent(book, "writeMainIndexSetClick");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			
			holder.nameView.setText(book.getName());
			// publishedView is shown only for unpublished books (getPubliced() == 0). finishView
			// can appear only for published books whose finished value is non-zero.
			holder.publishedView.setVisibility(book.getPubliced() == 0 ? View.VISIBLE : View.GONE);
			if(book.getPubliced() != 0) {
				holder.finishView.setVisibility(book.getFinished() != 0 ? View.VISIBLE : View.GONE);
			} else {
				holder.finishView.setVisibility(View.GONE);
			}
			holder.magnumOpusView.setVisibility(book.isMagnum_opus_flag() ? View.VISIBLE : View.GONE);
			container.addView(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewPager.setObjectForPosition(holder.itemView, position);
			
			//第一次页面执行缩放效果
			if(position == 1 && animateFirst) {
				ViewScaler.setScaleX(holder.itemView, 0.8f);
				ViewScaler.setScaleY(holder.itemView, 0.8f);
				animateFirst = false;
			}
			
			//设置作品的上架还是签约的标志
			if(this.books.get(position-1).getSigned()==0) {
				holder.signedView.setVisibility(View.GONE);
			} else {
				holder.signedView.setVisibility(View.VISIBLE);
				if(this.books.get(position-1).isSubscript_flag() == 1) {
					holder.signedView.setText("上架");
				}else {
					holder.signedView.setText("签约");
				}
			}
		} else {
			// The agreement screen opens only when prefs exist and the protocol is not yet agreed.
			// When getInstance returns null, the create screen opens directly.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengEventTracker.onEvent(WriteBookPagerAdapter.this.context, "write_portlet_create_book");
					AppSharedPrefs appPrefs=AppSharedPrefs.getInstance();
					if(appPrefs!=null&&!appPrefs.isAgreeWriteProtocal()){
						SimpleWriteProtocalActivity.actionStart(context);
					}else {
						context.startActivity(new Intent(context, WriteCreateNewBookActivity.class));
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return holder.itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages may be wrapped in an OutlineContainer, in which case the registered object is its
		// first child.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == object;
		} else {
			return view == object;
		}
	}

	public void setViewPager(JazzyViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	public void setBooks(List<WriteBook> books) {
		this.books.clear();
		if (books != null) {
			this.books.addAll(books);
		}
		notifyDataSetChanged();
	}
	
	private void reportWriteEvent(WriteBook book, String action){
		EventTracker.trackWriteBookAction(book,action);
	}
	
	private void putHolder(int position, PageViewHolder holder) {
		// Pads with nulls up to the index. For example, with size 1 and position 3, indices 1 to 3
		// are added and index 3 is then set.
		while (holders.size() <= position) {
			holders.add(null);
		}
		holders.set(position, holder);
	}
	
	class PageViewHolder {
		View itemView;
		TextView nameView;
		TextView publishedView;
		ImageView coverView;
		TextView finishView;
		View magnumOpusView;
		TextView signedView;
	}

	// forces the pager to recreate every page on notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
