/*
 * Handles a choice from the per-chapter action menu that WriteBookChaptersActivity builds in
 * onChapterClick, acting on one chapter according to the selected item's title text. The publish,
 * scheduled-publish and share items first check the network, the login state or the book's public
 * flag. Publish-now hands a chapter sync to TaskQueue with a PublishQueueCallback, which later
 * runs the activity's PublishChapterTask. The listener reads and writes the activity's
 * package-visible state (book, selectedChapter, shareDialog). It passes itself to
 * DeleteConfirmListener so the delete confirmation can reach the same activity and chapter.
 */
package com.lordalio.module.write.chapter;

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
import com.lordalio.module.write.WriteChapterDownloadTask;
import com.lordalio.umeng.UmengEventTracker;

class ChapterMenuListener implements ActionMenuPopup.OnItemSelectListener {
    final WriteBookChaptersActivity activity;
    final WriteChapter chapter;

    ChapterMenuListener(WriteBookChaptersActivity writeBookChaptersActivity, WriteChapter chapter) {
        this.activity = writeBookChaptersActivity;
        this.chapter = chapter;
    }

    @Override
    public void onItemSelect(int position, ActionSheetItem menuItem) {
        // Titles are compared as exact strings, so each must match the text added in the
        // activity's onChapterClick; a title that matches no branch does nothing.
        String title = menuItem.getTitle();
        if ("立即发布".equals(title)) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(activity, "网络连接异常,请确保网络通畅!");
                return;
            }
            if (!AccountManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, AccountLoginActivity.class);
                activity.startActivity(intent);
                return;
            }
            // A publiced value of 0 marks the book private, as the toast says, so publishing is
            // refused before any sync is queued.
            if (activity.book.getPubliced() == 0) {
                ToastUtil.show(activity, "作品已设置为私密，不能发布哦！");
                return;
            }
            // The queue syncs this chapter first; publication itself happens only when
            // PublishQueueCallback receives an empty result.
            TaskQueue.submit(activity, SyncQueueTask.TYPE_CHAPTER, chapter.getId(), new PublishQueueCallback(this), null, true);
        } else if ("定时发布".equals(title)) {
            if (activity.book.getPubliced() == 0) {
                ToastUtil.show(activity, "作品已设置为私密，不能定时发布哦！");
                return;
            }
            UmengEventTracker.onEvent(activity, "write_portlet_chapter_timing");

            // The analytics event is sent before the login check, so it is counted even when the
            // user is told to log in.
            if (AccountManager.getInstance().isLoggedIn()) {
                activity.showTimingPublishDialog(chapter);
            } else {
                ToastUtil.show(activity, "您还没有登录哦!");
            }
        } else if ("分享".equals(title)) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(activity, "网络连接异常,请确保网络通畅!");
                return;
            }
            // selectedChapter must be set before the dialog opens, because the ShareContent2
            // callbacks built in initViews read it for the title, ids and content.
            activity.selectedChapter = chapter;
            activity.shareDialog.showAtLocation(activity.rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        } else if ("预览".equals(title)) {
            // Preview passes both local ids as strings, under the same keys the row tap uses in
            // editor mode.
            UmengEventTracker.onEvent(activity, "write_chapter_list", null, true);
            Intent goReatAct = new Intent(activity, ReadMainActivity.class);
            goReatAct.putExtra("IsPreview", true);
            goReatAct.putExtra("BookId", String.valueOf(chapter.getLocal_book_id()));
            goReatAct.putExtra("ChapterId", String.valueOf(chapter.getId()));
            activity.startActivity(goReatAct);
        } else if ("本地历史".equals(title)) {
            Intent historyIntent = new Intent(activity, WriteChapterHistoryActivity.class);
            historyIntent.putExtra("localBookId", chapter.getLocal_book_id());
            historyIntent.putExtra("localChapterId", chapter.getId());
            historyIntent.putExtra("title", chapter.getTitle());
            activity.startActivity(historyIntent);
        } else if ("重新下载章节".equals(title)) {
            new WriteChapterDownloadTask(activity, chapter).execute();
        } else if (title.contains("删除")) {
            if (activity.book != null && activity.book.getSigned() == 1 && chapter.getPublished() == 1) {  //不可删除
                // Published chapters of a signed book are left alone without a message, since the
                // menu title already explains why.
                return;
            }
            if (activity.book != null && activity.book.isGuard_flag() && chapter.getPublished() == 1) {  //不可删除
                return;
            }
            // A flag of 0 means the chapter content is not downloaded yet; the activity sets it to
            // 1 when a WriteChapterContentDownloadedMessage arrives.
            if (chapter.getLocal_download_flag() == 0) {
                ToastUtil.show(activity, "章节下载完成后才可以删除！");
                return;
            }
            Dialog dialog;   //删除功能弹出新的dialog
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
            builder.setMessage("确定删除本章节？（删除后可在回收站找到）");
            builder.setConfirmButton(null, new DeleteConfirmListener(this));
            dialog = builder.create();
            // The dialog is built first but shown only while the network is up; the deletion
            // itself runs in DeleteConfirmListener.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                dialog.show();
            } else {
                ToastUtil.show(activity, "网络不可用，暂不能删除！");
            }
        }
    }
}
