/*
 * Drives a bookshelf list that switches between browsing and editing. getView draws each ReadBook
 * as a row, and draws an entry with id -1 as a find-more tile that opens HomeActivity with
 * protlet_tab_index 0. Selection is kept in two places that are updated together: the check flag
 * on each ReadBook and the selectedBooks list. selectAll, clearSelection, setEditing(false) and
 * the per-row BookCheckListener keep them in step. Check boxes show only while editing and more
 * buttons only while not editing; more-button clicks go to the OnBookClickListener and check
 * changes go to the OnSelectionChangedListener. Bound row holders are remembered so findHolderById
 * can reach a row by book id.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookshelfUtils;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.portlet.HomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookshelfEditAdapter extends BaseAdapter {
	
	/**
	 * Values for the constructor's mode argument.
	 */
	public static int defaultMode = 0;
	public static int normalMode = 1;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ReadBook> books = new ArrayList<ReadBook>();
	private List<ReadBook> selectedBooks = new ArrayList<ReadBook>();
	/**
	 * getView reads this to switch check boxes and more buttons; change it through setEditing so
	 * the selection is reset and the list is redrawn.
	 */
	boolean editing = false;
	
	private OnBookClickListener bookClickListener;
	private OnSelectionChangedListener selectionListener;
	/**
	 * Every BookItemHolder that getView has bound. A holder is reused when its view is recycled,
	 * so each one points at whichever book it showed last.
	 */
	private List<BookItemHolder> holders = new ArrayList<BookItemHolder>();
	
	public boolean isEditing() {
		return editing;
	}

	/**
	 * Clearing selectedBooks first keeps a repeated call from adding duplicates. Every entry is
	 * then copied in and its flag set, and notifyDataSetChanged makes the visible check boxes pick
	 * up the flags.
	 */
	public void selectAll(){
		this.selectedBooks.clear();
		this.selectedBooks.addAll(books);
		for(ReadBook book : books){
			book.setcheck(true);
		}
		this.notifyDataSetChanged();
	}
	
	public BookshelfEditAdapter(Context context){
		this(context, BookshelfEditAdapter.defaultMode);
	}
	
	/**
	 * Only the context and an inflater built from it are kept.
	 */
	public BookshelfEditAdapter(Context ctx, int mode){
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int arg0) {
		return books.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {		
		// Book ids are parsed as longs, so each id must be numeric or Long.parseLong throws
		// NumberFormatException.
		ReadBook book = books.get(arg0);
		//the last book is find more book special.
		if(Long.parseLong(book.getId()) == -1){
			FindMoreHolder holder = null;
			// convertView is reused only when its tag has the matching holder type, because
			// find-more tiles and book rows use different layouts.
			if(convertView != null && convertView.getTag() instanceof FindMoreHolder){
				holder = (FindMoreHolder)convertView.getTag();
			}else{
				holder = new FindMoreHolder();
				convertView = inflater.inflate(R.layout.item_find_more_story, null);
				holder.plusIcon = (ImageView) convertView.findViewById(R.id.iv_find_plus_icon);
				TextView moreTxt = (TextView) convertView.findViewById(R.id.tv_find_more_txt);
				ViewUtil.setImageSize(context, holder.plusIcon, 320, 200, 0.2);
				convertView.setTag(holder);
			}
			// The listener is set on every bind, not just on inflate, so a reused view always gets
			// the find-more action.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context, HomeActivity.class);
					intent.putExtra("protlet_tab_index", 0);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}else{
			BookItemHolder holder = null;
			if(convertView != null && convertView.getTag() instanceof BookItemHolder){
				holder = (BookItemHolder)convertView.getTag();
			}else{
				holder = new BookItemHolder();
				convertView = inflater.inflate(R.layout.item_list_bookshelf_offline_book, null);
				holder.nameView = (BookNameView)convertView.findViewById(R.id.bookname);
				holder.authorText = (TextView)convertView.findViewById(R.id.left_tv);
				holder.coverView = (ImageView)convertView.findViewById(R.id.ivBookImg);
				holder.progressText = (TextView)convertView.findViewById(R.id.rigth_tv);
				holder.moreButton = convertView.findViewById(R.id.btn_list);
				holder.loadIcon = (ImageView)convertView.findViewById(R.id.loadicon);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.load_progress);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
				holder.signedView = convertView.findViewById(R.id.ll_signed);
				convertView.setTag(holder);
			}

			holder.book = book;
			// BookItemHolder does not override equals, so indexOf compares by identity. Each
			// holder object is therefore added once, however often its view is recycled.
			if(holders.size()==0||holders.indexOf(holder)<0){
				holders.add(holder);
			}

			String coverUrl = ImageUrlUtil.getSizedUrl(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageLoadUtil.displayBackgroundImage(holder.coverView,coverUrl,R.drawable.nocover320_200);
			ViewUtil.setImageSize(context, holder.coverView, 320, 200, 0.2);

			holder.nameView.setBook(book);
			// A missing author clears the text, so a recycled row does not keep the previous
			// book's author.
			if(book.getAuthor() != null)
				holder.authorText.setText("by: "+book.getAuthor().getNickName());
			else
				holder.authorText.setText("");
			holder.authorText.setEllipsize(TextUtils.TruncateAt.END);
			
			if(book.isLoad()){
				holder.loadIcon.setVisibility(View.VISIBLE);
			}else {
				holder.loadIcon.setVisibility(View.GONE);
			}
			
			String progressText = BookshelfUtils.getReadProgressText(book);
			holder.progressText.setText(progressText);

			holder.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
			// The new listener is attached before setChecked. If setChecked changes the box state,
			// the callback then updates this book instead of the book the recycled view showed
			// before. Such a change also fires the selection callback during binding.
			holder.checkBox.setOnCheckedChangeListener(new BookCheckListener(book));
			holder.checkBox.setChecked(book.ischeck());
			
			holder.moreButton.setVisibility(editing ? View.GONE : View.VISIBLE);
			holder.moreButton.setOnClickListener(new BookMoreClickListener(book));
			
			// The signed badge shows for any nonzero value.
			if(book.getSigned() == 0){
				holder.signedView.setVisibility(View.GONE);
			}else{
				holder.signedView.setVisibility(View.VISIBLE);
			}
						
		}
		return convertView;
	}
	
	/**
	 * Null or empty input is ignored and nothing is redrawn. Otherwise the books are appended
	 * after the existing entries and the selection is left as it is.
	 */
	public void addBooks(List<ReadBook> books){
		if (books != null&&books.size()>0) {
			this.books.addAll(books);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the selection list and the entries. Null leaves the adapter empty but still redraws.
	 * Check flags on the incoming objects are not reset.
	 */
	public void setBooks(List<ReadBook> books){
		selectedBooks.clear();
		this.books.clear();
		if(books != null){
			this.books.addAll(books);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the internal list itself, so later selection changes show through it.
	 */
	public List<ReadBook> getSelectedBooks(){
		return selectedBooks;
	}
	
	/**
	 * True when every entry except the id -1 entry has its check flag set; an empty list gives
	 * true. This reads the flags, not selectedBooks.
	 */
	public boolean isAllSelected(){
		for(ReadBook book:books){
			if(!book.ischeck()&&Long.parseLong(book.getId())!=-1){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A match is found by id and then removed with List.remove(Object), which relies on ReadBook's
	 * equals. The method returns right after the first removal, so the iterator is never advanced
	 * over the changed list. If only the id "-1" entry is left, the list is emptied.
	 */
	public void removeBook(ReadBook book){
		for(Iterator<ReadBook> iter=books.iterator();iter.hasNext();){
			ReadBook tb=iter.next();
			if(book.getId().equals(tb.getId())){
				books.remove(book);
				if(books.size()==1&&books.get(0).getId().equals("-1")){
					books.clear();
				}
				this.notifyDataSetChanged();
				return;
			}
		}
	}
	
	/**
	 * Puts the new object at the position of the entry with the same id; an unknown id does
	 * nothing.
	 */
	public void updateBook(ReadBook book){
		int pos=indexOfBook(book.getId());
		if(pos>=0){
			books.set(pos, book);
			this.notifyDataSetChanged();
			return;
		}
	}
	
	/**
	 * Linear scan comparing ids with equals; returns -1 when the id is absent.
	 */
	public int indexOfBook(String bookid){
		for(int i=0;i<books.size();i++){
			if(books.get(i).getId().equals(bookid)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Unlike setEditing(false), this leaves edit mode switched on.
	 */
	public void clearSelection(){
		selectedBooks.clear();
		for(ReadBook tb : this.books){
			tb.setcheck(false);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Each instance is bound to one book, so a callback updates that book even after its view has
	 * been recycled.
	 */
	class BookCheckListener implements CompoundButton.OnCheckedChangeListener{
		ReadBook book;

		public BookCheckListener(ReadBook b){
			this.book = b;
		}
		
		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			book.setcheck(checked);
			if(checked){
				// The contains checks keep selectedBooks free of duplicates and let an uncheck of
				// an unlisted book pass.
				if(!selectedBooks.contains(book)){
					selectedBooks.add(book);
				}
			}else{
				if(selectedBooks.contains(book)){
					selectedBooks.remove(book);
				}
			}
			// Fires on both check and uncheck, after selectedBooks is updated.
			if(selectionListener != null)
				selectionListener.onSelectionChanged(buttonView);
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
		}
	}
	
	class BookMoreClickListener implements View.OnClickListener {
		
		ReadBook book = null;
		
		public BookMoreClickListener(ReadBook b){
			this.book = b;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if(bookClickListener != null){
				bookClickListener.onBookClick(book);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	/**
	 * Public and static because findHolderById hands it to callers. The book field records which
	 * entry the row last showed.
	 */
	public static class BookItemHolder{
		public ImageView coverView = null;
		public ImageView loadIcon = null;
		public BookNameView nameView = null;
		public TextView authorText = null;
		public TextView progressText = null;
		public View moreButton = null;
		public ProgressBar progressBar = null;
		public CheckBox checkBox = null;
		public ReadBook book = null;
		public View signedView;
	}
	
	class FindMoreHolder{
		ImageView plusIcon;
	}
	
	/**
	 * Returns the first remembered holder whose last bound book has this id, or null. A holder
	 * whose view now shows another book will not match.
	 */
	public BookItemHolder findHolderById(String bookID){
		for(BookItemHolder h : holders){
			if(h.book.getId().equals(bookID)){
				return h;
			}
		}
		return null;
	}

	
	/**
	 * Unlike setEditing and clearSelection, this does not reset check flags on the removed books.
	 */
	public void clear(){
		selectedBooks.clear();
		books.clear();
		notifyDataSetChanged();
	}

	/**
	 * @param bookClickListener the bookClickListener to set
	 */
	public void setBookClickListener(OnBookClickListener bookClickListener) {
		this.bookClickListener = bookClickListener;
	}

	/**
	 * @param selectionListener the selectionListener to set
	 */
	public void setSelectionListener(OnSelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * @param editing the editing to set
	 */
	public void setEditing(boolean editing) {
		// Leaving edit mode empties the selection and unchecks every book, while entering it keeps
		// the existing flags. Both cases redraw so check boxes and more buttons switch visibility.
		this.editing = editing;
		if(!editing){
			this.selectedBooks.clear();
			for(ReadBook tb : this.books){
				tb.setcheck(false);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public interface OnBookClickListener {
		public void onBookClick(ReadBook book);
	}
	
	public interface OnSelectionChangedListener {
		public void onSelectionChanged(View buttonView);
	}
}
