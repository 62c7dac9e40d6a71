/*
 * Offers the multi-chapter purchase: show() gathers the unpaid paid chapters from the current one
 * onward, lists them in a multi-choice AlertDialog, and on confirm posts the ticked chapter ids to
 * the subscription endpoint. The unpaid list and the checked array are shared state that every
 * show() rebuilds and buySelected reads index for index. refresh() reruns show() only while the
 * dialog is open, so ticks are lost and the list follows the chapter flags as they are at that
 * moment.
 */
package com.lordalio.module.reader.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.subscript.SubscriptSelectChaptersActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.error.HttpErrorInfo;

/**
 * 选购多章：从当前章起未购买的付费章节，勾选后一起用金币购买
 */
public class ChapterListDialog {

    private Context context;
    private ArrayList<ReadChapter> chapters;
    private String bookId;
    /**
     * Chapter the list starts from; null means scanning starts at the first chapter.
     */
    private ReadChapter current;
    private AlertDialog dialog;
    private final List<ReadChapter> unpaid = new ArrayList<ReadChapter>();
    /**
     * Same length and order as unpaid; the dialog writes the ticks into it.
     */
    private boolean[] checked;

    public ChapterListDialog(Context context, ArrayList<ReadChapter> chapters, String bookId, ReadChapter current) {
        this.context = context;
        this.chapters = chapters;
        this.bookId = bookId;
        this.current = current;
    }

    private void collectUnpaid() {
        unpaid.clear();
        boolean started = current == null;
        for (ReadChapter chapter : chapters) {
            // Collecting begins at the chapter whose id equals current's and includes it; if no id
            // matches, nothing is collected.
            if (!started && chapter.getChapterId().equals(current.getChapterId())) {
                started = true;
            }
            // Paid (subscript_flag 1) and not bought (user_subscript_flag 0), e.g. A free, B
            // current and unpaid, C bought, D unpaid gives [B, D].
            if (started && chapter.getSubscript_flag() == 1 && chapter.getUser_subscript_flag() == 0) {
                unpaid.add(chapter);
            }
        }
        // A new all-false array each time, so every show starts with nothing ticked.
        checked = new boolean[unpaid.size()];
    }

    public void show() {
        collectUnpaid();
        // Nothing to buy: a toast and no dialog.
        if (unpaid.isEmpty()) {
            ToastUtil.show(context, "后面没有需要购买的章节了");
            return;
        }
        String[] titles = new String[unpaid.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = unpaid.get(i).getChapterName() + "（" + unpaid.get(i).getChapter_coins() + "金币）";
        }
        dialog = new AlertDialog.Builder(context).setTitle("选购章节")
                .setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        // Keeps checked in step with the dialog, since buySelected reads the
                        // array, not the dialog.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        buySelected();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /** 从充值页回来后按最新的章节状态重新列出 */
    public void refresh() {
        // A closed or never-shown dialog is left alone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            show();
        }
    }

    private void buySelected() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < unpaid.size(); i++) {
            if (checked[i]) {
                ids.add(unpaid.get(i).getChapterId());
            }
        }
        // Nothing ticked: a prompt, and no request is sent.
        if (ids.isEmpty()) {
            ToastUtil.show(context, "请选择要购买的章节");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("chapter_ids", SubscriptSelectChaptersActivity.buildChapterIds(ids));
        // Sent with auto-subscribe off ("0"); the book id fills the URL template.
        params.put("auto_subscript", "0");
        new ApiRequest(String.format(ApiUrls.subscriptChaptersUrl, bookId)).post(params,
                new TYJsonStringResponseHandler() {
                    @Override
                    public void success(String result) {
                        ToastUtil.show(context, "购买成功");
                        // Only a BaseReadActivity context is told to refresh book state; any other
                        // context just shows the toast.
                        if (context instanceof BaseReadActivity) {
                            ((BaseReadActivity) context).refreshBookState(true);
                        }
                    }

                    @Override
                    protected void failed(HttpErrorInfo error) {
                        // The server message when present, else a generic failure text.
                        ToastUtil.show(context, error.message == null ? "购买失败，请稍后再试" : error.message);
                    }
                });
    }
}
