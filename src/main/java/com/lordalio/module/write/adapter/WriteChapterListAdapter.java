/*
 * Shows a book's chapters as rows with title, draft flag or publish time, word and image counts,
 * sync state, conflict label and a guard or subscription badge. The timed-release and arrow icons
 * forward clicks to listeners. Reversed mode shows at most the last two chapters, last first, and
 * hides counts and publish time. actionsHidden makes the action icons invisible. Tapping a
 * failed-sync icon resubmits the chapter to TaskQueue. The callback updates the row only if the
 * icon's tag still holds that chapter, because the row may have been recycled in the meantime.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.module.common.queue.SyncQueueTask.QueueCallback;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.util.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class WriteChapterListAdapter extends BaseDateAdapter {
	
	private Context context;
	private List<WriteChapter> chapters;
	private boolean reversed;
	private Animation tipAnimation;
	private boolean actionsHidden;
	private TimedReleaseListener timedReleaseListener;

	public WriteChapterListAdapter(Context context) {
		this(context,null);
	}
	public WriteChapterListAdapter(Context context, List<WriteChapter> chapters) {
		this.context = context;
		this.chapters = chapters;
		// A single Animation instance is shared by every row's sync icon.
		tipAnimation = AnimationUtils.loadAnimation(this.context, R.anim.tip);
		tipAnimation.setInterpolator(new LinearInterpolator());
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		if(reversed){
			// Reversed mode caps the row count at 2. For example, 5 chapters give 2 rows and 1
			// chapter gives 1 row.
			return chapters==null?0:chapters.size()>2?2:chapters.size();
		} else {
			return chapters==null?0:chapters.size();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChapterViewHolder holder;
		if(convertView != null && convertView.getTag() instanceof ChapterViewHolder) {
			holder = (ChapterViewHolder) convertView.getTag();
		} else {
			holder = new ChapterViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_write_book_chapter_info, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_name);
			holder.draftFlagView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_draft_flag);
			holder.wordCountView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_word_count);
			holder.imageCountView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_image_count);
			holder.publishTimeView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_publish_time);
			holder.syncFlagView = (ImageView) convertView.findViewById(R.id.iv_list_write_book_chapter_sync_flag);
			holder.timedReleaseView = (ImageView) convertView.findViewById(R.id.iv_chapter_timed_release);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_list_write_book_chapter_arrow);
			holder.conflictStatusView = (TextView) convertView.findViewById(R.id.tv_list_write_book_chapter_conflict_status);
			holder.guardView = (ImageView) convertView.findViewById(R.id.iv_list_write_book_guard);
			convertView.setTag(holder);
		}
		// getItem applies the reversed mapping. The result is not null here because getCount
		// returns 0 for a null or empty list.
		final WriteChapter chapter = getItem(position);
		// The guard icon takes priority when both flags are set, and both drawables are resolved
		// by name at runtime.
		if(chapter.isGuard_flag()||chapter.isSubscript_flag()==1){
			holder.guardView.setVisibility(View.VISIBLE);
			if(chapter.isGuard_flag()){
				holder.guardView.setImageResource(context.getResources().getIdentifier("icon_user_guard", "drawable", context.getPackageName()));
			}else {
				holder.guardView.setImageResource(context.getResources().getIdentifier("icon_user_subcript", "drawable", context.getPackageName()));
			}
		}else {
			holder.guardView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(chapter.getTitle())) {
			String title = chapter.getTitle();
			// Titles are cut to 10 characters plus "...", so a 12-character title keeps its first
			// 10. A null or empty title shows 无标题.
			if(title.length() > 10) {
				title = title.substring(0, 10) + "...";
			}
			holder.titleView.setText(title);
		} else {
			holder.titleView.setText("无标题");
		}
		// A download flag of 0 greys the title, and any other value uses dark grey.
		if(chapter.getLocal_download_flag() == 0) {
			holder.titleView.setTextColor(Color.parseColor("#FF888888"));
			
		} else {
			holder.titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		}
		
	    // When the value is 0, only visibility changes and any listener from a previous bind stays
	    // attached to the hidden view.
	    if (chapter.getCron_release_time_value() == 0) {
	        holder.timedReleaseView.setVisibility(View.GONE);
        }else {
            holder.timedReleaseView.setVisibility(View.VISIBLE);
            holder.timedReleaseView.setOnClickListener(new OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (timedReleaseListener != null) {
                        timedReleaseListener.onTimedReleaseClick(chapter);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
		// A row counts as a draft when it was never published or its local publish status is 1.
		// Otherwise the publish time shows only when positive.
		if(chapter.getPublished() == 0 || chapter.getLocal_publish_status()==1) {
			holder.draftFlagView.setVisibility(View.VISIBLE);
			holder.publishTimeView.setVisibility(View.GONE);
		} else {
			holder.draftFlagView.setVisibility(View.GONE);
			if(chapter.getPublish_time_value() > 0) {
				holder.publishTimeView.setVisibility(View.VISIBLE);
				holder.publishTimeView.setText(formatDate(chapter.getPublish_time_value(), "yyyy-MM-dd HH:mm"));
			} else {
				holder.publishTimeView.setVisibility(View.GONE);
			}
		}
		
		int uploadFlag = chapter.getLocal_upload_flag();
		// The tag records which chapter currently owns this icon, and the sync callback compares
		// against it.
		holder.syncFlagView.setTag(chapter);
		// 0 shows the uploading icon, 1 hides the icon, and 2 shows a failed icon that retries
		// when clicked. Any other value leaves the icon's visibility, image and listener exactly
		// as the previous bind left them.
		if(uploadFlag == 0) {
			holder.syncFlagView.setVisibility(View.VISIBLE);
			holder.syncFlagView.setImageResource(R.drawable.uploading);
			holder.syncFlagView.setOnClickListener(null);
		} else if(uploadFlag == 1) {
			holder.syncFlagView.setVisibility(View.GONE);
			holder.syncFlagView.setOnClickListener(null);
		} else if(uploadFlag == 2) {
			holder.syncFlagView.setVisibility(View.VISIBLE);
			holder.syncFlagView.setImageResource(R.drawable.write_book_synchronize_failed);
			holder.syncFlagView.setOnClickListener(new OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					holder.syncFlagView.setImageResource(R.drawable.write_book_synchronize);
					holder.syncFlagView.startAnimation(tipAnimation);
					TaskQueue.submit(WriteChapterListAdapter.this.context, SyncQueueTask.TYPE_CHAPTER, chapter.getId(), new QueueCallback() {
						
						@Override
						public void onResult(String failure) {
							holder.syncFlagView.clearAnimation();
							// The animation is cleared in every case, but the icon's visibility
							// and image change only when the row still belongs to this chapter.
							// The toast is always shown.
							boolean sameRow = holder.syncFlagView.getTag() == chapter;
							if(StringUtil.isNotEmpty(failure)) {
								if(sameRow) {
									holder.syncFlagView.setVisibility(View.VISIBLE);
									holder.syncFlagView.setImageResource(R.drawable.write_book_synchronize_failed);
								}
								ToastUtil.show(WriteChapterListAdapter.this.context, failure);
							} else {
								if(sameRow) {
									holder.syncFlagView.setVisibility(View.GONE);
								}
								ToastUtil.show(WriteChapterListAdapter.this.context, "章节同步成功");
							}
						}
					}, null,true);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		int conflictStatus = chapter.getConflict_status();
		// Each of the three conflict constants gets its own label, and any other status hides the
		// label.
		if(conflictStatus==WriteChapter.CONFLICT_LOCALUPDTAE){
			holder.conflictStatusView.setVisibility(View.VISIBLE);
			holder.conflictStatusView.setText("【本地修改】");
		}else if(conflictStatus==WriteChapter.CONFLICT_OTHERDEVICEDELETE){
			holder.conflictStatusView.setVisibility(View.VISIBLE);
			holder.conflictStatusView.setText("【其他设备删除】");
		}else if(conflictStatus==WriteChapter.CONFLICT_OTHERDEVICEUPDTAE){
			holder.conflictStatusView.setVisibility(View.VISIBLE);
			holder.conflictStatusView.setText("【其他设备修改】");
		}else {
			holder.conflictStatusView.setVisibility(View.GONE);
		}
		
		holder.arrowView.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
	        // listener is not declared in this class, so it comes from BaseDateAdapter.
	        if (listener != null) {
	        	listener.onChapterClick(chapter);
			}
	        SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}});
		holder.wordCountView.setText(String.valueOf(chapter.getWord_count()) + "字");
		holder.imageCountView.setText(String.valueOf(chapter.getImage_count()) + "图");
		
		// This runs after the earlier visibility choices, so reversed mode overrides them.
		if(reversed){
			holder.wordCountView.setVisibility(View.GONE);
			holder.imageCountView.setVisibility(View.GONE);
			holder.publishTimeView.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the icons' layout space, and this overrides the visibility set earlier
		// in the bind.
		if(actionsHidden){
			holder.syncFlagView.setVisibility(View.INVISIBLE);
			holder.arrowView.setVisibility(View.INVISIBLE);
			holder.timedReleaseView.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	class ChapterViewHolder {
		TextView titleView;
		TextView draftFlagView;
		TextView wordCountView;
		TextView imageCountView;
		TextView publishTimeView;
		ImageView syncFlagView;
		ImageView arrowView;
		ImageView timedReleaseView;
		TextView conflictStatusView;
		ImageView  guardView;
	}
	
	public void setChapters(List<WriteChapter> chapters) {	
		this.chapters = chapters;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Does not notify, so the caller must refresh the list. The flag changes both getCount and
	 * getItem.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
	@Override
	public WriteChapter getItem(int position) {
		// An empty list returns null in either mode.
		if (chapters == null || chapters.size() == 0) {
			return null;
		}else if (reversed) {
			// Reversed mode reads from the end: with 5 chapters, position 0 maps to 4 and position
			// 1 maps to 3.
			return chapters.get(chapters.size()-position-1);
		}else {
			return chapters.get(position);
		}
	}
	public void setTimedReleaseListener(TimedReleaseListener timedReleaseListener) {
	    this.timedReleaseListener = timedReleaseListener;
    }
	
	/**
	 * Does not notify, so the flag takes effect on the next bind.
	 */
	public void setActionsHidden(boolean actionsHidden) {
		this.actionsHidden = actionsHidden;
	}
	
	public interface TimedReleaseListener {
        void onTimedReleaseClick(WriteChapter writeChapter);
    }
}
