/*
 * Shows one list that mixes ReadBook rows and ADProxy ad rows, told apart by runtime class in
 * getItemViewType. Book rows show the cover, the name, either the update time or the author
 * depending on sortType, read, comment and favorite counts, and a signed badge. Ad rows bind the
 * ad's image and text only when the request succeeded and ads are switched on. The ads list is
 * separate from items: getAd and exposeAd look ads up by their own index, and setItems clears it.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.ad.AdSwitch;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.view.BookNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReadBookAdapter extends BaseAdapter {
	
	/**
	 * Typed Object so ad entries can sit among books, although setItems and addItems only take
	 * ReadBook collections.
	 */
	public ArrayList<Object> items = new ArrayList<Object>();
	private LayoutInflater inflater;
	private Context context;
	private boolean transparentBackground;

	public List<ADProxy> ads;
	
	/**
	 * Returns null for an index past the end or when ads was never created.
	 */
	public ADProxy getAd(int i){
		if(ads!=null&&ads.size()>i){
			return ads.get(i);
		}else{
			return null;
		}
	}
	private boolean showAds = false;
	private int sortType = 0;
	
	/**
	 * This constructor leaves showAds false and ads null.
	 */
	public ReadBookAdapter(Context context){
		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ReadBookAdapter(Context context, boolean showAds){
		this.context = context;
		inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.showAds=showAds;
		ads=new ArrayList<ADProxy>();
	}
	
	public void setSortType(int type){
		this.sortType = type;
	}
	
	/**
	 * Always reports non-empty, so an attached AdapterView never switches to its empty view, even
	 * with no items.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int getCount() {
		return this.items == null ? 0:items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.items == null ? null : items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	// Books use view type 0, ad entries view type 1
	@Override
	public int getItemViewType(int position) {
		// Compares the exact class, so only instances of ReadBook itself count as books; anything
		// else goes to the ad branch.
		if(getItem(position).getClass()==ReadBook.class) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		if(getItemViewType(arg0)==0){
			ItemHolder holder;
			// A recycled view is reused as it is, relying on the list to pass back a view of the
			// same type.
			if(convertView==null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.item_list_read_book,null);
				holder.cover = (ImageView)convertView.findViewById(R.id.ivBookImg);
				holder.bookNameView = (BookNameView)convertView.findViewById(R.id.bookname);
				holder.updateTime = (TextView)convertView.findViewById(R.id.updatetime);
				holder.subtitle = (TextView)convertView.findViewById(R.id.left_tv);
				holder.signedView = convertView.findViewById(R.id.ll_signed);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder)convertView.getTag();
			}
			ReadBook book = (ReadBook)items.get(arg0);
			String coverUrl = ImageUrlUtil.getSizedUrl(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayImage(holder.cover,coverUrl,R.drawable.nocover320_200);
			ViewUtil.setImageSize(context, holder.cover, 320, 200, 0.25);
			holder.bookNameView.setBook(book);

			// With sortType 0 the author is shown, or the fallback name 佚名 (anonymous), in the
			// updateTime view. Any other value shows the formatted update time followed by 更新
			// (updated).
			if(sortType!=0) {
				holder.updateTime.setText(DateFormatUtil.formatUpdateTime(book.getUdpateTime())+"更新");
			} else {
				if(book.getAuthor() != null) {
					holder.updateTime.setText("by："+book.getAuthor().getNickName());
				} else {
					holder.updateTime.setText("by："+"佚名");
				}
			}
			
			// Reader and shelf counts are cast to int before formatting, while the comment count
			// is joined as is. The labels mean reads, comments and favorites.
			String leftText =  NumberFormatUtil.format((int)book.getReaderCount())+"阅读" + " / "+ book.getCommentCount()+ "评论" +" / "
					+ NumberFormatUtil.format((int)book.getBookShelfCount()) + "收藏";
			holder.subtitle.setText(leftText);
			
			if(book.getSigned() == 0){
				holder.signedView.setVisibility(View.GONE);
			}else{
				holder.signedView.setVisibility(View.VISIBLE);
			}
			
			// Set on every bind so recycled rows follow the current flag.
			if(transparentBackground){
				convertView.setBackgroundResource(R.drawable.bg_half_transparent_white);
			}else{
				convertView.setBackgroundResource(R.drawable.selector_segment_bg);
			}
					
		} else {
			ItemHolder holder;
			if(convertView==null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.item_category_ad,null);
				holder.cover = (ImageView)convertView.findViewById(R.id.adcover);
				holder.adTitle = (TextView)convertView.findViewById(R.id.adtitle);
				holder.subtitle = (TextView)convertView.findViewById(R.id.adsubtitle);
				holder.adSourceIcon = (ImageView)convertView.findViewById(R.id.view_ad_from);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder)convertView.getTag();
			}
			ADProxy aDProxy = (ADProxy)items.get(arg0);
			
			// Binding and content updates happen only after a successful request with ads enabled;
			// otherwise only the source icon below is set.
			if(aDProxy.hasRequestSuccess() && AdSwitch.isAdEnabled()){
				aDProxy.bindADView((ViewGroup)convertView);
				convertView.setVisibility(View.VISIBLE);
				ImageLoadUtil.displayImage(holder.cover,aDProxy.getAD().getImage(),R.drawable.nocover320_200);
				ViewUtil.setImageSize(context, holder.cover, 480, 320, 0.25);
				holder.adTitle.setText(aDProxy.getAD().getTitle());
				holder.subtitle.setText(aDProxy.getAD().getDesc());
			}
			// Looks up the source logo as a drawable by the name in the ad's parameters;
			// getIdentifier returns 0 when no drawable has that name.
			int adResId = context.getResources().getIdentifier(aDProxy.getParamers().ad_logo, "drawable", context.getPackageName());
			holder.adSourceIcon.setImageResource(adResId);

		}
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		// Adds one view type for ads only when the constructor was given showAds true.
		return super.getViewTypeCount()+(showAds ? 1:0);
	}
	
	/**
	 * Clears both items and ads, so getAd has nothing to return until ads is refilled; no ads are
	 * put into items here.
	 */
	public void setItems(Collection<ReadBook> collection){
		items.clear();
		if(ads!=null){
			ads.clear();
		}
		items.addAll(collection);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends books without touching ads.
	 */
	public void addItems(Collection<ReadBook> collection){
		items.addAll(collection);
		notifyDataSetChanged();
	}
	public void setTransparentBackground(boolean transparentBackground){
		this.transparentBackground=transparentBackground;
	}

	class ItemHolder {
		ImageView cover;
		BookNameView bookNameView;
		TextView subtitle;
		TextView adTitle;

		TextView updateTime;
		View signedView;
		ImageView adSourceIcon;
	}
	
	/**
	 * Synchronized on the adapter. p indexes ads, not items, and an index without an ad does
	 * nothing.
	 */
	public  synchronized void exposeAd(View child,int p){
		if(getAd(p)!=null){
			getAd(p).onExposured(child);
		}

	}
}
