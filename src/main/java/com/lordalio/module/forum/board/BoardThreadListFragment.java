/*
 * Shows official boards as a vertical list and opens a board's thread list when a row is tapped.
 * Boards arrive in two ways: through setBoards, which stores them and pushes them to the adapter
 * once the view exists, or through a ForumThreadListMessage on EventBus. The fragment subscribes
 * in onCreateView and unsubscribes in onDestroyView, so events reach it only while its adapter
 * exists. onResume replays the stored list, so boards set before the view was built still appear.
 */
package com.lordalio.module.forum.board;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.col.shenqi.R;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.message.forum.ForumThreadListMessage;
import com.lordalio.module.forum.ForumBoardListActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoardThreadListFragment extends BaseForumFragment {
	private EasyRecyclerView recyclerView;
	private View rootView;
	private BoardThreadAdapter adapter;
	List<OfficialBoard> boards;
	
	private void initRecyclerView(){
		recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.rv_board_thread_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new BoardThreadAdapter();
		recyclerView.setAdapter(adapter);
	}
	
	/**
	 * A null or empty list is stored but not pushed, so the adapter keeps what it already shows.
	 * If there is no adapter yet, the list waits for onResume.
	 */
	public void setBoards(List<OfficialBoard> boards){
		this.boards = boards;
		if(boards != null && boards.size() > 0 && adapter != null){
			adapter.setBoards(boards);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_boardthread_list, null);
		initRecyclerView();
		// The check prevents a second registration when the view is rebuilt, because EventBus
		// throws on a duplicate register call.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setBoards(boards);
	}
	
	/**
	 * This replaces only the adapter's list. If the stored boards field is non-empty, the next
	 * onResume puts that stored list back.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowForumThreadListChanged(ForumThreadListMessage message) {
		if (message != null && message.getData() != null) {
			adapter.setBoards(message.getData());
		}

	}
	
	/**
	 * Empty, so config-change messages received through the inherited subscriber leave this list
	 * unchanged.
	 */
	@Override
	public void reloadData() {
		
	}
	
	class BoardThreadAdapter extends RecyclerView.Adapter<BoardThreadViewHolder> {
		List<OfficialBoard> boards;
		
		@Override
		public void onBindViewHolder(final BoardThreadViewHolder boardThreadViewHolder, int position) {
			// getItemCount returns 0 while the adapter's list is null, so binding starts only
			// after setBoards.
			final OfficialBoard board = boards.get(position);
			boardThreadViewHolder.titleView.setText(board.getName());
			boardThreadViewHolder.descView.setText(board.getIntroduction());
			//加载logo图
			ImageLoadUtil.displayRoundCornerImage(boardThreadViewHolder.logoView, board.getLogoUrl(), R.drawable.bg_booklist_face, 10);
			//设置点击事件
			boardThreadViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					ForumBoardListActivity.start(getContext(), board.getName(), 1, board.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
		    });
		}
		
		@Override
		public int getItemCount() {
			return boards == null ? 0 : boards.size();
		}
		
		@Override
		public BoardThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_board_thread_list, null, false);
			return new BoardThreadViewHolder(view);
		}
		
		public void setBoards(List<OfficialBoard> boards) {
			this.boards = boards;
			notifyDataSetChanged();
		}
	}
	
	class BoardThreadViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView descView;
		ImageView logoView;
		public BoardThreadViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_item_my_silver_coins_task_title);
			descView = (TextView) itemView.findViewById(R.id.tv_item_my_silver_coins_task_desc);
			logoView = (ImageView) itemView.findViewById(R.id.forum_logo);
		}
	}
}
