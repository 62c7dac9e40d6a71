/*
 * Lists recommended books and, when ads are enabled and an ad request has succeeded, puts one ad
 * row in front of them at position 0. The constructor builds the ad proxy for a fixed ad location
 * and attaches it to the host activity's window. Each loaded ad resets the exposure flag and
 * redraws, so getCount, getItem and getView start counting the ad row. Callers start loading with
 * loadAd and report visibility with exposeAd, which forwards exposure once per loaded ad.
 */
package com.lordalio.module.bookshlef.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.widget.ExposureLayout;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.umeng.UmengBookTracker;

import java.util.List;

/**
 * 推荐书籍adapter
 */
public class RecommendBookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set once an exposure has been reported for the current ad, and cleared each time a new ad
	 * loads.
	 */
	private boolean exposed = false;
	/**
	 * The caller's list is held by reference, so its later changes show after the next redraw.
	 */
	private List<ReadBook> books;

	public RecommendBookAdapter(Context ctx, List<ReadBook> data) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(context);
		this.books = data;
		String adLocation = "location_read_index";
		String apdId = AdConfig.getChannel(adLocation);
		this.adProxy = ADProxyFactory.create(adLocation, apdId, AdConfig.getAppId(adLocation, apdId), AdConfig.getPositionId(adLocation, apdId));
		// The context must be an Activity, since it is cast to reach the window's decor view.
		this.adProxy.setParentView((ViewGroup) ((Activity) context).getWindow().getDecorView());
		adProxy.setListener(new ADListenerAdapter() {

			@Override
			public void onADLoaded(ADData ad) {
				super.onADLoaded(ad);
				// Reset so that exposeAd can report the newly loaded ad.
				exposed = false;
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		int bookCount = books == null ? 0 : books.size();
		// Example: 5 books with ads enabled and a successful request give 6 rows. With ads off or
		// no ad loaded, the count stays 5.
		if (AdSwitch.isAdEnabled() && adProxy.hasRequestSuccess()) {
			bookCount += 1;
		}
		return bookCount;
	}

	private ADProxy adProxy;

	@Override
	public Object getItem(int position) {
		// With the ad row present, every book shifts down one place: position 0 returns the ad
		// proxy and position 3 returns books.get(2).
		if (AdSwitch.isAdEnabled() && adProxy.hasRequestSuccess()) {
			if (position == 0) {
				return adProxy;
			} else {
				return books == null ? null : books.get(position - 1);
			}
		} else {
			return books == null ? null : books.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class RecommendViewHolder {
        public ExposureLayout exposureLayout;
        public ImageView coverView;
        public TextView nameView, authorView;
        public View adView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder holder;
		if (convertView == null) {
			holder = new RecommendViewHolder();
			convertView = inflater.inflate(R.layout.item_relative_recommend_book, null);
			holder.exposureLayout = (ExposureLayout) convertView.findViewById(R.id.exposure_book_index_recommend);
			holder.coverView = (ImageView) convertView.findViewById(R.id.relative_recommend_book_cover);
			holder.nameView = (TextView) convertView.findViewById(R.id.relative_recommend_book_name);
			holder.authorView = (TextView) convertView.findViewById(R.id.relative_recommend_book_author);
			holder.adView = convertView.findViewById(R.id.relative_recomend_ad);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		
		// This uses the same ad condition as getCount, so the first row shows the ad only while
		// that extra row is counted.
		if (position == 0 && AdSwitch.isAdEnabled() && adProxy.hasRequestSuccess()) {
            holder.nameView.setText(adProxy.getAD().getTitle());
            holder.authorView.setText(adProxy.getAD().getDesc());
            ImageLoadUtil.displayBackgroundImage(holder.coverView, adProxy.getAD().getImage(), R.drawable.nocover320_200);
            holder.adView.setVisibility(View.VISIBLE);
            adProxy.bindADView((ViewGroup) convertView);
        } else {
            ReadBook book;
            // The index is offset by one while the ad occupies position 0, matching getItem.
            if (AdSwitch.isAdEnabled() && position != 0 && adProxy.hasRequestSuccess()) {
                book = books.get(position - 1);
            } else {
                book = books.get(position);
            }
            holder.nameView.setText(book.getName());
            holder.authorView.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
            ImageLoadUtil.displayBackgroundImage(holder.coverView,
                    ImageUrlUtil.getSizedUrl(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.nocover320_200);
            holder.adView.setVisibility(View.GONE);
            // Only book rows register exposure tracking on their ExposureLayout; the ad row's
            // exposure goes through exposeAd instead.
            UmengBookTracker.trackExposure(holder.exposureLayout, book, "bookIndex", "103");
        }
		return convertView;
	}

	//加载广告
	public synchronized void loadAd() {
		adProxy.loadAD(context, BaseApp.getApp());
	}
	
	
	/**
	 * Does nothing until an ad has loaded, and does nothing again after that ad's first exposure
	 * until the next load clears the flag.
	 */
	public void exposeAd(View container) {
        if (adProxy != null && adProxy.hasRequestSuccess() && !exposed) {
            adProxy.onExposured(container);
            exposed = true;
        }
    }
}
