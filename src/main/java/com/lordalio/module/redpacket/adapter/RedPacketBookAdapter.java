/*
 * Adapter that lists books carrying red packets. Each row shows the cover, name, author, a signed
 * marker and the remaining coins and packets. Rows come from append or replace, which create the
 * backing list on first use; until then the adapter reports zero rows. getView reuses rows through
 * a holder stored in the view tag, so each per-row setting is written on both branches to
 * overwrite values left by the previous book.
 */
package com.lordalio.module.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.view.BookNameView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RedPacketBookAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Null until the first append or replace. getCount and getItem treat null as empty.
	 */
	private List<RedPacketBook> books;
	private Context context;

	public RedPacketBookAdapter(Context context){ 
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void append(Collection<RedPacketBook> newCollection){
		if(books==null){
			books = new ArrayList<RedPacketBook>();
		}
		books.addAll(newCollection);
		notifyDataSetChanged();
	}
	
	public void replace(Collection<RedPacketBook> newCollection){
		if(books==null){
			books = new ArrayList<RedPacketBook>();
		}else{
			books.clear();
		}
		books.addAll(newCollection);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() { 
		return books == null? 0 : books.size();
	}

	@Override
	public Object getItem(int position) { 
		return books == null? null : books.get(position);
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookViewHolder holder = null;
		if(convertView==null){
			holder = new BookViewHolder();
			convertView = inflater.inflate(R.layout.item_red_packet_book, null);
			holder.rootView = convertView.findViewById(R.id.root);
			holder.rootView.setBackgroundResource(R.color.white);
			holder.coverImage = (ImageView)convertView.findViewById(R.id.iv_item_rank_book_img);
			holder.nameView = (BookNameView)convertView.findViewById(R.id.tv_item_rank_book_name);
			holder.signedView = convertView.findViewById(R.id.ll_signed);
			holder.authorText = (TextView)convertView.findViewById(R.id.tv_item_rank_book_by);
			holder.countText = (TextView)convertView.findViewById(R.id.tv_item_rank_book_count);
			holder.readText = (TextView)convertView.findViewById(R.id.tv_item_rank_book_readed);
			holder.flagText = (TextView)convertView.findViewById(R.id.tv_item_rank_book_flag); 
			// The flag and count views are hidden once, at inflation, and nothing in this adapter
			// shows them again.
			holder.flagText.setVisibility(View.INVISIBLE);
			holder.countText.setVisibility(View.INVISIBLE);
			convertView.setTag(holder); 
		}else{
			holder = (BookViewHolder)convertView.getTag();
		}
		RedPacketBook rankBook = books.get(position);
		ReadBook ib = rankBook.getBook();
		ImageView imageView = holder.coverImage;
		ViewUtil.setImageSize(context, imageView, 320.0, 200.0, 0.25);
		// A missing book or a missing cover URL gets the placeholder set directly, which keeps a
		// recycled row from showing the previous cover.
		if(ib!=null && ib.getCoverUrl()!=null){
			ImageLoadUtil.displayImage(imageView, ImageUrlUtil.getSizedUrl(ib.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.nocover320_200, true, true);  
		} else {
			imageView.setImageResource(R.drawable.nocover320_200);
		}
		// A missing book still writes empty author and name text instead of skipping the update,
		// so a recycled row is cleared.
		holder.authorText.setText(ib==null? "" : "by:"+ib.getAuthor().getNickName());
		holder.nameView.setBookName(ib==null? "" : ib.getName());
		if (ib != null && ib.getSigned() == 1) {
			holder.signedView.setVisibility(View.VISIBLE);
			// Reserves 40dp on the right of the name while the signed view is visible. The else
			// branch resets the padding because the row may be a recycled signed one.
			holder.nameView.setPadding(0, 0, DisplayUtil.dip2px(context, 40.0F), 0);
		} else {
			holder.signedView.setVisibility(View.GONE);
			holder.nameView.setPadding(0, 0, 0, 0);
		}
		RedPacketInfo redPacketInfo = rankBook.getRedPacketInfo();
		if(redPacketInfo!=null){
			String coinString = "";
			String packetString = "";
			// Counts above 99999, for example 100000, go through NumberFormatUtil.format; 99999
			// and below are grouped in threes. When the book has no red packet info, both values
			// show as 0.
			if(redPacketInfo.getSurplus_pk_item_coins() > 99999){
				coinString = NumberFormatUtil.format((double) redPacketInfo.getSurplus_pk_item_coins());
			}else{
				coinString = StringUtil.formatNumberByGroup(redPacketInfo.getSurplus_pk_item_coins(), 3);
			}
			if(redPacketInfo.getSurplus_pk_item_num() > 99999){
				packetString = NumberFormatUtil.format((double) redPacketInfo.getSurplus_pk_item_num());
			}else{
				packetString = StringUtil.formatNumberByGroup(redPacketInfo.getSurplus_pk_item_num(), 3);
			}
			holder.readText.setText("剩余：" + coinString + "金币/" + packetString + "红包");
		}else{
			holder.readText.setText("剩余：0金币/0红包");
		}
		return convertView;
	} 
	
	class BookViewHolder{
		View rootView;
		ImageView coverImage;
		BookNameView nameView;
		View signedView;
		TextView authorText;
		TextView countText;
		TextView readText;
		TextView flagText;
	}

}
