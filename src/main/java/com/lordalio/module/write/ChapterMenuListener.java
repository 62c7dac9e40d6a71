/*
 * Handles a pick from one chapter's action menu by matching the selected item's title text and
 * running that action for the chapter captured at construction. Immediate publishing goes through
 * TaskQueue, whose PublishCallback then starts the fragment's ChapterPublishTask. Timed publishing
 * opens the fragment's timing dialog. Deletion opens a confirm dialog whose DeleteConfirmListener
 * reads this listener's fragment and chapter fields. Network, login and privacy checks run first
 * and show a toast when they fail.
 */
package com.lordalio.module.write;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.queue.SyncQueueTask;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.chapter.WriteChapterHistoryActivity;
import com.lordalio.umeng.UmengEventTracker;

class ChapterMenuListener implements ActionMenuPopup.OnItemSelectListener {

	final WriteChapter chapter;
	final WritePortletFragment fragment;
	ChapterMenuListener(WritePortletFragment fragment, WriteChapter chapter){
		this.fragment = fragment;
		this.chapter = chapter;
	}
	@Override
	public void onItemSelect(int itemPosition, ActionSheetItem item) {
		// Dispatch is by exact title text, except deletion, which matches any title containing the
		// delete word, so renaming a menu item stops its branch from matching.
		final String title = item.getTitle();
		if("立即发布".equals(title)){
			if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
				ToastUtil.show(fragment.getActivity(), "网络连接异常,请确保网络通畅!");
			} else if (!AccountManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(fragment.getActivity(),AccountLoginActivity.class);
				fragment.startActivity(intent);
			} else if (fragment.getCurrentBook().getPubliced() == 0) {
				ToastUtil.show(fragment.getActivity(), "作品已设置为私密，不能发布哦！");
			}else{
				TaskQueue.submit(fragment.getActivity(), SyncQueueTask.TYPE_CHAPTER, chapter.getId(), new PublishCallback(ChapterMenuListener.this),"",true);
			}
		}else if("定时发布".equals(title)){
		    //私密作品不能定时发布
            if(fragment.getCurrentBook().getPubliced() == 0){
                ToastUtil.show(fragment.getActivity(), "作品已设置为私密，不能定时发布哦！");
            } else{
                UmengEventTracker.onEvent(fragment.getActivity(), "write_portlet_chapter_timing");
                // Unlike the publish-now branch, a logged-out user here gets a toast instead of
                // the login screen, and the analytics event has already been recorded.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    ToastUtil.show(fragment.getActivity(), "您还没有登录哦!");
                }else{
                    fragment.showTimingDialog(chapter);
                }
            }
		}
		else if("分享".equals(title)){
			if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
				ToastUtil.show(fragment.getActivity(), "网络连接异常,请确保网络通畅!");
			} else {
				// One share popup serves every chapter, so the fragment's currentChapter must be
				// set before the popup is shown.
				fragment.currentChapter = chapter;
				fragment.shareDialog.showAtLocation(fragment.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}else if("预览".equals(title)){
			UmengEventTracker.onEvent(fragment.getActivity(), "write_chapter_list", null, true);
			  // 跳转至阅读器进行章节预览
            Intent readIntent = new Intent(fragment.getActivity(), ReadMainActivity.class);
            readIntent.putExtra("IsPreview", true);
            // Preview passes both IDs as strings built by concatenation, while the history screen
            // below receives them as the getters return them.
            readIntent.putExtra("BookId", chapter.getLocal_book_id() + "");
            readIntent.putExtra("ChapterId", chapter.getId() + "");
            
            fragment.startActivity(readIntent);
		}else if("本地历史".equals(title)){
			Intent intent = new Intent(fragment.getActivity(),WriteChapterHistoryActivity.class);
			intent.putExtra("localBookId", chapter.getLocal_book_id());
			intent.putExtra("localChapterId", chapter.getId());
			intent.putExtra("title", chapter.getTitle());
			fragment.startActivity(intent);
		}else if("重新下载章节".equals(title)){
		    new WriteChapterDownloadTask(fragment.getActivity(), chapter).execute();
		    
		}else if(title.contains("删除")){
		    // 签约作品或带守护标记作品中已发布的章节不能删除
		    if(fragment.getCurrentBook() != null && fragment.getCurrentBook().getSigned() == 1 && chapter.getPublished() == 1)
		        return;
		    if (fragment.getCurrentBook() != null && fragment.getCurrentBook().isGuard_flag() && chapter.getPublished() == 1)
		        return;
		    
		    if(chapter.getLocal_download_flag() == 0){
		        ToastUtil.show(fragment.getActivity(), "章节下载完成后才可以删除！");
		        return;
		    }
		    
		    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(fragment.getActivity());
		    builder.setMessage("确定删除本章节？（删除后可在回收站找到）");
		    builder.setConfirmButton(null, new DeleteConfirmListener(ChapterMenuListener.this));
		    Dialog dialog = builder.create();
		    
		    // The dialog is built first but shown only when the network is available; otherwise
		    // only a toast appears.
		    if(NetworkUtil.isNetworkAvailable(fragment.getActivity())){
		        dialog.show();
		    }else{
		    	ToastUtil.show(fragment.getActivity(), "网络不可用，暂不能删除！");
		    }
		}
	}
	
}
