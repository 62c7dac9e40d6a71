/*
 * Lists books with red packets to claim: a background AsyncTask fetches the first 20 through
 * RedPacketRequest into the adapter, and tapping a row opens that book's index screen by its book
 * id.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.net.request.RedPacketRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.redpacket.adapter.RedPacketBookAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 红包书：有红包可领的作品，点击进入作品详情
 */
public class RedPacketBooksActivity extends AnalyticsSupportActivity {

    private RedPacketBookAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RedPacketBooksActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_books);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new RedPacketBookAdapter(this);
        ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to RedPacketBook, and its
                // nested book supplies the id.
                RedPacketBook book = (RedPacketBook) adapter.getItem(position);
                BookIndexActivity.start(RedPacketBooksActivity.this, book.getBook().getId());
            }
        });
        // Runs after the adapter is attached, so the results have somewhere to go.
        new BooksTask().execute();
    }

    class BooksTask extends AsyncTask<Void, Void, Pagination<RedPacketBook>> {
        private String error;

        @Override
        protected Pagination<RedPacketBook> doInBackground(Void... params) {
            try {
                // First page only: offset 0, count 20.
                return RedPacketRequest.getInstance().getRedPacketBooks(0, 20);
            } catch (ErrorMsgException e) {
                // Kept for onPostExecute, which runs on the main thread after this returns.
                error = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Pagination<RedPacketBook> page) {
            // A null page is the failure path and shows the stored message; a page without a
            // dataset is ignored.
            if (page != null && page.getDataset() != null) {
                adapter.replace(page.getDataset());
            } else if (page == null) {
                ToastUtil.show(RedPacketBooksActivity.this, error);
            }
        }
    }
}
