/*
 * Shows a book's red packets: a summary of the remaining packet coins and count, read from the
 * local book database, and a list of the first 20 packet-making records fetched in a background
 * AsyncTask. The start helper passes the book id as an intent extra, and onCreate reads it back
 * for both the database lookup and the request; the same id is handed on to the open-records
 * screen.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.RedPacketRequest;
import com.lordalio.module.redpacket.adapter.RedPacketMakeAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 作品的红包：剩余的红包，谁给作品包了红包；可以查看拆红包的记录
 */
public class RedPacketActivity extends AnalyticsSupportActivity {

    /**
     * Key shared by start() and onCreate for the book id.
     */
    private static final String EXTRA_BOOK_ID = "extra_book_id";

    private String bookId;
    private RedPacketMakeAdapter adapter;

    public static void start(Context context, String bookId) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // The book is looked up locally; if it is absent the summary keeps the layout's text.
        ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
        TextView summary = (TextView) findViewById(R.id.tv_red_packet_summary);
        // A book without packet info shows 0 coins and 0 packets.
        RedPacketInfo info = book == null ? null : book.getRedPacketInfo();
        if (book != null) {
            summary.setText("《" + book.getName() + "》剩余："
                    + (info == null ? 0 : info.getSurplus_pk_item_coins()) + "金币/"
                    + (info == null ? 0 : info.getSurplus_pk_item_num()) + "个红包");
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_red_packet_open_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketOpenRecordsActivity.launch(RedPacketActivity.this, bookId);
            }
        });
        adapter = new RedPacketMakeAdapter(this);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // Started after the adapter is attached, since onPostExecute fills it.
        new MakeRecordsTask().execute();
    }

    class MakeRecordsTask extends AsyncTask<Void, Void, Pagination<RedPacketMakeItem>> {
        private String error;

        @Override
        protected Pagination<RedPacketMakeItem> doInBackground(Void... params) {
            try {
                // First page only: offset 0, 20 records.
                return RedPacketRequest.getInstance().getMakeRecords(bookId, 0, 20);
            } catch (ErrorMsgException e) {
                // Stored on the worker thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground returns.
                error = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Pagination<RedPacketMakeItem> page) {
            // A page with no dataset leaves the list unchanged and shows nothing; only a null
            // page, the error path, shows the toast.
            if (page != null && page.getDataset() != null) {
                adapter.replace(page.getDataset());
            } else if (page == null) {
                ToastUtil.show(RedPacketActivity.this, error);
            }
        }
    }
}
