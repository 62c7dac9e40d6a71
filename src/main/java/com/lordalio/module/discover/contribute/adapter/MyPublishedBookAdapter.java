/*
 * Binds the user's own books to rows that either offer a contribute button or explain why the book
 * cannot be contributed, each with a line of last-seven-day stats in which warned figures turn
 * orange. convert fills each row from a ContributeBook. The contribute button asks for
 * confirmation and then runs SubmitContributeTask with the book id, while the question-mark icon
 * opens a dialog with the book's warning text. appendData and updateData change the backing list
 * and refresh the view.
 */
package com.lordalio.module.discover.contribute.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.homepageContribute.ContributeBook;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.discover.contribute.SubmitContributeTask;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyPublishedBookAdapter extends BaseListAdapter<ContributeBook> {

	public MyPublishedBookAdapter(Context context,
			List<ContributeBook> datas) {
		this(context,datas,R.layout.item_my_published_book);
	}
	
	/**
	 * Adds a further page at the end; a null list is ignored and leaves the rows as they are.
	 */
	public void appendData(List<ContributeBook> books) {
		if (books != null) {
			mDatas.addAll(books);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateData(List<ContributeBook> books) {
		mDatas.clear();
		mDatas.addAll(books != null ? books : new ArrayList<ContributeBook>());
		notifyDataSetChanged();
	}
	
	public MyPublishedBookAdapter(Context context,
			List<ContributeBook> datas,int resId) {
		super(context,datas,resId);
	}

	@Override
	public void convert(ViewHolder holder, final ContributeBook book) {
		holder.setText(R.id.tv_book_name, book.getBook_name());
		// Both areas are hidden first, so each branch below only needs to show the one that
		// applies.
		holder.getView(R.id.layout_cant_contribute_reason).setVisibility(View.GONE);// 不能投递理由
		holder.getView(R.id.tv_contribute_book).setVisibility(View.GONE);// 投递本书按钮
		// 是否可投递
		if (book.isCan_join()) {
			holder.getView(R.id.tv_contribute_book).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.layout_cant_contribute_reason).setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_cant_contribute_reason, book.getLabel_msg());
			// The question mark appears only when there is warning text for its dialog to show.
			if (StringUtil.isNotBlank(book.getWarns_pop())) {
				holder.getView(R.id.iv_question_mark).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.iv_question_mark).setVisibility(View.GONE);
			}
			
		}
		// 前7日数据，告警的部分标为橙色
		TextView incre = (TextView) holder.getView(R.id.tv_book_attachment);
		// When the word-count figure is warned, its message replaces all three counts. Otherwise
		// the line lists favourites, tips and words: counts 12, 3 and 500 give "前7日数据：收藏-12 打赏-3
		// 字数-500".
		String str = book.getWord_incre().isWarn() ? "前7日数据：" + book.getWord_incre().getMsg()
				: "前7日数据：" + "收藏-" + book.getFavor_incre().getCount() + " " + "打赏-" + book.getReward_incre().getCount() + " " + "字数-" + book.getWord_incre().getCount();
		SpannableString sp = new SpannableString(str);
		
		if (book.getWord_incre().isWarn()) {
			// Index 6 is the length of the "前7日数据：" prefix, so the orange starts right after it
			// and runs to the end of the message.
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)), 6, ("前7日数据：" + book.getWord_incre().getMsg()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			if (book.getFavor_incre().isWarn()) {
				// With the example above this colours indices 6 to 11, that is "收藏-12".
				sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)), 6, ("前7日数据：" + "收藏-" + book.getFavor_incre().getCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (book.getReward_incre().isWarn()) {
				// Starts where the favourite span ends, so in the example it covers 11 to 16, the
				// space plus "打赏-3". In this branch the word count is never coloured.
				sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tangyuan_main_orange)), ("前7日数据：" + "收藏-" + book.getFavor_incre().getCount()).length(), ("前7日数据：" + "收藏-" + book.getFavor_incre().getCount() + " " + "打赏-" + book.getReward_incre().getCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		incre.setText(sp);
		// 问号弹窗
		holder.getView(R.id.iv_question_mark).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				MessageDialog.Builder b = new MessageDialog.Builder(mContext);
				b.setMessage(book.getWarns_pop());
				b.setConfirmButton("知道了", null);
				Dialog dialog = b.create();
				b.setTitle("不符合项目");
				dialog.show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// 投递本书按钮
		holder.getView(R.id.tv_contribute_book).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ConfirmDialog.Builder b = new ConfirmDialog.Builder(mContext);
				b.setMessage("我确定投稿" + "\n《" + book.getBook_name() + "》");
				b.setConfirmButton(null, new DialogInterface.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// The id is passed as a string because the task takes string parameters;
						// the task reports success or failure itself.
						new SubmitContributeTask(mContext).execute(String
								.valueOf(book.getBook_id()));
						UmengEventTracker.onEvent(mContext, "contribute_book");
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				b.create().show();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}

}
