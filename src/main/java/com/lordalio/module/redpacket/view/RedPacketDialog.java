/*
 * Shows one of two non-cancelable dialogs, chosen by the constructor used: with prepare info it
 * offers to open a packet found while reading, otherwise it offers to put a packet worth the
 * gifted coins into the book. Each confirm starts an AsyncTask that calls RedPacketRequest off the
 * main thread and shows a toast with the outcome. On the open path, success, failure and giving up
 * each post a ReaderRedPacketMessage on the default EventBus.
 */
package com.lordalio.module.redpacket.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.net.request.RedPacketRequest;
import com.lordalio.message.reader.ReaderRedPacketMessage;
import com.lordalio.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包弹窗。阅读中落下的红包：点“拆”打开，结果以 ReaderRedPacketMessage 告诉阅读页（2 已拆，-1 失败）。
 * 打赏获赠的红包：确认后放进作品，供读者阅读时领取。
 */
public class RedPacketDialog {

    private Context context;
    private String bookId;
    /**
     * Non-null selects open mode in show(); the reward constructor leaves it null.
     */
    private RedPacketPrepareInfo prepareInfo;
    /**
     * Used only in make mode; the open-mode constructor leaves it 0.
     */
    private int rewardId;
    private int presentCoins;

    public RedPacketDialog(Context context, RedPacketPrepareInfo prepareInfo, String bookId) {
        this.context = context;
        this.prepareInfo = prepareInfo;
        this.bookId = bookId;
    }

    public RedPacketDialog(Context context, String bookId, int rewardId, int presentCoins) {
        this.context = context;
        this.bookId = bookId;
        this.rewardId = rewardId;
        this.presentCoins = presentCoins;
    }

    public void show() {
        // Not cancelable, so in open mode the user must pick 拆 or 放弃, and both lead to a message.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (prepareInfo != null) {
            builder.setTitle("红包来了").setMessage("认真阅读的你获得一个红包")
                    .setPositiveButton("拆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new OpenTask().execute();
                        }
                    })
                    .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Giving up reports -1, the same as a failed open.
                            EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, -1));
                        }
                    });
        } else {
            builder.setTitle("打赏获赠红包").setMessage("获赠" + presentCoins + "金币的红包，包给这部作品的读者吧")
                    .setPositiveButton("包红包", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new MakeTask().execute();
                        }
                    })
                    .setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    class OpenTask extends AsyncTask<Void, Void, Integer> {
        private String error;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Sends the packet id and the token taken from the prepare info.
                return RedPacketRequest.getInstance().openRedPacket(bookId,
                        prepareInfo.getPacketMakeDetailInfo().getId(), prepareInfo.getToken());
            } catch (ErrorMsgException e) {
                error = e.getErrorMsg();
                // Null marks failure for onPostExecute.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer coins) {
            if (coins != null) {
                ToastUtil.show(context, "拆到" + coins + "金币");
                // Result 2 tells the reader the packet was opened.
                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, 2));
            } else {
                // The caught server message when there is one, else a generic text.
                ToastUtil.show(context, error == null ? "红包没拆开，稍后再试" : error);
                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, -1));
            }
        }
    }

    class MakeTask extends AsyncTask<Void, Void, Boolean> {
        private String error;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return RedPacketRequest.getInstance().makeRedPacket(bookId, rewardId);
            } catch (ErrorMsgException e) {
                error = e.getErrorMsg();
                // Failure returns false, with the server message kept for the toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean made) {
            ToastUtil.show(context, made ? "红包已放进作品" : (error == null ? "包红包失败，稍后再试" : error));
        }
    }
}
