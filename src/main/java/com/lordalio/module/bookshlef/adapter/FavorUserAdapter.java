/*
 * Lists users who favorited a book. Each BookFavorUser becomes a row with an avatar, a nickname
 * and a line naming the book with a formatted time. setUsers replaces the rows, addUsers appends
 * to them, and getView binds recycled rows through FavorUserHolder.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;

import java.util.ArrayList;

public class FavorUserAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	ArrayList<BookFavorUser> users = new ArrayList<BookFavorUser>();
	
	public FavorUserAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends and redraws. There is no null check here, unlike setUsers, so the argument must not
	 * be null.
	 */
	public void addUsers(ArrayList<BookFavorUser> users){
		this.users.addAll(users);
		this.notifyDataSetChanged();
	}
	
	public void setUsers(ArrayList<BookFavorUser> users){
		// Null keeps the current rows and skips the redraw; an empty list clears them.
		if(users == null) return;
		this.users.clear();
		if(users.size() > 0){
			this.users.addAll(users);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.users == null ? 0 : this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return this.users == null ? null : this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookFavorUser bookFavorUser = this.users.get(position);
		FavorUserHolder holder;
		if(convertView == null){
			holder = new FavorUserHolder();
			convertView = inflater.inflate(R.layout.item_list_book_favor_user,null);
			holder.headView = (AccountHeadView)convertView.findViewById(R.id.head_view);
			// The screen type is set once at inflate time, so it stays with the view across
			// recycling.
			holder.headView.setScreentype(1);
			holder.nameView = (AccountNameView)convertView.findViewById(R.id.nickname);
			holder.timeView = (TextView)convertView.findViewById(com.col.shenqi.R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (FavorUserHolder)convertView.getTag();
		}
		
		TagUser user = bookFavorUser.getUser();
		// When the user is null, the avatar is hidden and the name and text are cleared so a
		// recycled row shows nothing from its previous entry.
		if(user != null){
			holder.headView.setVisibility(View.VISIBLE);
			holder.headView.setUser(user);
			holder.headView.applySize(50, 50);
			// An empty nickname passes a blank TagUser to the name view instead of the real user.
			if(StringUtil.isEmpty(user.getNickName())){
				holder.nameView.setUser(new TagUser());
			}else{
				holder.nameView.setUser(user);
			}
			// Text reads as " favorited your work 《name》", then two spaces, then the creation time
			// formatted by DateFormatUtil.formatUpdateTime.
			String timeText = " 收藏了你的作品《" + bookFavorUser.getBookName() + "》" + "  "
					+ DateFormatUtil.formatUpdateTime(bookFavorUser.getCreate_time_value());
			holder.timeView.setText(timeText);
		}else{
			// INVISIBLE still reserves the avatar's space in the layout.
			holder.headView.setVisibility(View.INVISIBLE);
			holder.nameView.setUser(new TagUser());
			holder.timeView.setText("");
		}
		
		return convertView;
	}
	
	class FavorUserHolder{
		public AccountHeadView headView;
		public AccountNameView nameView;
		public TextView timeView;
	}
}
