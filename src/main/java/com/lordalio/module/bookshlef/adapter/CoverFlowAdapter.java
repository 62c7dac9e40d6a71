/*
 * Feeds a looping cover carousel from a list of ReadBook entries. getCount reports
 * Integer.MAX_VALUE whenever there is at least one book, and every position is folded back into
 * the list with a modulo. Each item view is sized from the screen width and shows the book name
 * with either its cover image or, for a book without an id, a placeholder drawable.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.lordalio.verdor.coverflow.FancyCoverFlowAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends FancyCoverFlowAdapter {
	
	LayoutInflater inflater = null;
	List<ReadBook> books = new ArrayList<ReadBook>();
	Context context;
	
	public CoverFlowAdapter(Context ctx) {
		this.context = ctx;
		inflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Null is ignored and keeps the current books; otherwise the list is replaced and redrawn.
	 */
	public void setBooks(List<ReadBook> books){
		if(books != null){
			this.books.clear();
			this.books.addAll(books);
			this.notifyDataSetChanged();
		}
	}
	
	// Reports a practically endless count so the cover flow can loop
	@Override
	public int getCount() {
		return books.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		// The divisor falls back to 1 to avoid a division by zero. Example: with 3 books, position
		// 7 maps to index 7 % 3 = 1.
		int min = books.size() > 0 ? books.size() : 1;
		return books.get(position%min);
	}

	@Override
	public long getItemId(int position) {
		int min = books.size() > 0 ? books.size() : 1;
		return position%min;
	}
	
	public int getBookCount(){
		return books.size();
	}
	
	@Override
	public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {

		CoverViewHolder holder = null;
		if(convertView == null){
			holder = new CoverViewHolder();
			convertView = inflater.inflate(R.layout.item_bookshelf_cover_flow, null);
			convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(120, FancyCoverFlow.LayoutParams.WRAP_CONTENT));
			holder.coverView = (ImageView)convertView.findViewById(R.id.img);
			holder.nameView = (BookNameView)convertView.findViewById(R.id.tv);	
			convertView.setTag(holder);
		}else{
			holder = (CoverViewHolder)convertView.getTag();
		}
		// 图片的比例 图片宽度=屏幕宽度/栏数-两边的空白
		int realWidth = DisplayUtil.getScreenSize(this.context)[0]/2-DisplayUtil.dip2px(this.context, (float) 4)*2;
		// The cover keeps a width-to-height ratio of 1.6, and the item adds 25dp below it for the
		// name. Example: realWidth 500 gives realHeight 312, and the item height is 312 plus 25dp
		// converted to pixels.
		int realHeight = (int) (realWidth/1.6);
		int height = realHeight + DisplayUtil.dip2px(this.context, 25);
		
		// On every bind this replaces the 120-wide params set at inflate time with the computed
		// size.
		convertView.setLayoutParams(new FancyCoverFlow.LayoutParams(realWidth, height));

		ViewGroup.LayoutParams layout = holder.coverView.getLayoutParams();
		layout.width = realWidth;
		layout.height = realHeight;
		holder.coverView.setLayoutParams(layout);
		
		int min = books.size()>0?books.size():1;
		ReadBook book = books.get(position%min);
		// A book without an id gets the no-recent-book background instead of a loaded cover.
		if(book.getId() == null){
			holder.coverView.setBackgroundResource(R.drawable.norecentbook);
		}else{
			ImageLoadUtil.displayBackgroundImage(holder.coverView,book.getCoverUrl(),R.drawable.nocover320_200);
		}
		holder.nameView.setBook(book);
		
		return convertView;
	}
	
	public class CoverViewHolder {
		public ImageView coverView;
		public BookNameView nameView;
	}

}
