/*
 * Shows a book's outline sections as a list and keeps a local JSON file, a server copy and a
 * history of snapshots in step. On open, the file for localBookId is parsed, or two default
 * sections are created, and the list is drawn at once. FetchOutlineInfoTask then asks the server
 * for outline info and starts DownloadOutlineTask when there is no local file, or when the local
 * ETag differs and no outline entry is queued. Row taps and the create button open
 * EditBookOutLineActivity for a result, whose JSON replaces bookOutline; a
 * WriteBookOutlineUpdateMessage replaces it the same way. Deleting a row edits bookOutline in
 * place, then SaveOutlineTask snapshots it, rewrites the file and queues an upload.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.col.shenqi.R;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.bean.book.BookOutlineInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.WriteQueueManager;
import com.lordalio.content.net.request.BookApiClient;
import com.lordalio.content.prefs.JsonCacheStore;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.write.WriteBookOutlineUpdateMessage;
import com.lordalio.module.common.dialog.ActionMenuPopup;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ActionSheetItem;
import com.lordalio.module.common.queue.TaskQueue;
import com.lordalio.module.write.adapter.BookOutlineAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class BookOutLineIndexActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Server-side id, sent only to getOutlineInfo and passed on to the editor; 0 when the extra is
     * missing.
     */
    private long bookId;

    /**
     * Local id that keys the outline file, the history cache entry, the upload queue and the
     * download; 0 when the extra is missing.
     */
    private long localBookId;

    private String bookName;

    private View rootView;

    private TextView demoButton;

    private TextView historyButton;

    private ImageView createButton;

    private ImageView backButton;

    private BookOutlineAdapter adapter;

    private ListView outlineList;

    private View emptyView;

    /**
     * The one in-memory outline read by the list, the delete handler, the editor launches and
     * SaveOutlineTask; it is replaced whole on every load, result or event, never merged.
     */
    private BookOutline bookOutline;

    /**
     * App-wide JSON cache that holds the per-book history arrays written by saveOutlineHistory.
     */
    private JsonCacheStore cache;

    /**
     * Only assigns views; setListener depends on these fields, so it must run first.
     */
    private void initView() {
        setTitleBar(findViewById(R.id.title));

        backButton = (ImageView)findView(com.col.shenqi.R.id.iv_back);
        demoButton = (TextView)findView(com.col.shenqi.R.id.tv_book_outline_index_demo);
        createButton = (ImageView)findView(com.col.shenqi.R.id.iv_book_outline_index_create);
        outlineList = (ListView)findView(com.col.shenqi.R.id.lv_book_outline_index);
        emptyView = findView(com.col.shenqi.R.id.view_empty);
        historyButton = (TextView)findView(com.col.shenqi.R.id.tv_outline_history);
    }

    private void setListener() {
        backButton.setOnClickListener(this);
        demoButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        // The row position is used directly as the index into bookOutline.getOutlines(), with
        // isCreate false so the editor overwrites that section.
        outlineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditBookOutLineActivity.start(BookOutLineIndexActivity.this, bookId, localBookId, bookOutline, position, false);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The adapter is created here, not in initView, so refreshOutlineView works only after
        // setListener has run.
        adapter = new BookOutlineAdapter(this);
        outlineList.setAdapter(adapter);
        adapter.setOnDeleteClickListener(new BookOutlineAdapter.OnOutlineDeleteListener() {
            @Override
            public void onItemDelete(final int position, BookOutline.BookOutlineItem item) {
                // Entry 0 is only the question label; entry 1 is the delete action.
                List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
                menuItems.add(new ActionSheetItem(0, "是否删除\"" + item.getName()+"\"?", "#424242"));
                menuItems.add(new ActionSheetItem(0, "删除", "#EA4E3C"));

                ActionMenuPopup dialog = new ActionMenuPopup(BookOutLineIndexActivity.this, menuItems);
                dialog.setItemClickListener(new ActionMenuPopup.OnItemClickListener() {
                    @Override
                    public void onClick(int item) {
                        // Only index 1, the delete entry, acts; a tap on the label does nothing.
                        if(item == 1) {
                            UmengEventTracker.onEvent(BookOutLineIndexActivity.this, "book_outline_delete");
                            // The row leaves the in-memory list first so the view updates at once;
                            // the save task then persists the shorter list and queues its upload.
                            bookOutline.getOutlines().remove(position);
                            refreshOutlineView();
                            new SaveOutlineTask().execute();
                        }
                    }
                });
                dialog.showAtBottom(rootView);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted; the editor sends the full outline as JSON under "data",
        // which replaces the current outline rather than patching one section.
        if(resultCode == Activity.RESULT_OK) {
            String dataStr = "";
            if(data != null) {
                dataStr = data.getStringExtra("data");
            }

            // A result with no "data" extra gives null here, so the current outline is kept.
            if(dataStr != null) {
                bookOutline = new Gson().fromJson(dataStr, BookOutline.class);

                refreshOutlineView();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = this.getIntent().getLongExtra("book_id", 0);
        localBookId = this.getIntent().getLongExtra("local_book_id", 0);
        bookName = this.getIntent().getStringExtra("book_name");
        DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();

        rootView = View.inflate(this, com.col.shenqi.R.layout.activity_book_outline_index, null);
        setContentView(rootView);

        // Must be set before initOutline, because a later download saves history into this cache.
        cache = JsonCacheStore.get(BaseApp.getApp());

        initView();
        setListener();

        // Last, because it needs the adapter and the empty view set up by the two calls above.
        initOutline();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case com.col.shenqi.R.id.iv_back:
                onBackPressed();
                break;

            case com.col.shenqi.R.id.tv_book_outline_index_demo:
                UmengEventTracker.onEvent(this, "book_outline_demo");
                Intent intent = new Intent(this, BookOutLineDemoActivity.class);
                startActivity(intent);
                break;

            case com.col.shenqi.R.id.iv_book_outline_index_create:
                // Position -1 with isCreate true tells the editor to append a new section instead
                // of editing one.
                if(bookOutline != null) {
                    UmengEventTracker.onEvent(this, "book_outline_add");
                    EditBookOutLineActivity.start(BookOutLineIndexActivity.this, bookId, localBookId, bookOutline, -1, true);
                }
                break;

            case com.col.shenqi.R.id.tv_outline_history:
                // The history screen gets localBookId as a string, the same suffix
                // saveOutlineHistory uses in its cache key.
                OutLineHistoryActivity.start(this, String.valueOf(localBookId), bookName);
                break;

            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Delivered on the main thread because it touches the list and the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteBookOutlineUpdate(WriteBookOutlineUpdateMessage message) {
        bookOutline = message.getBookOutline();
        refreshOutlineView();
    }

    /**
     * Shows local data first and checks the server afterwards. With no file, a fresh outline with
     * the two default sections is shown and nothing is written to disk until a save.
     */
    private void initOutline() {
        if(FileUtil.isFileExist(BookOutlinePaths.getOutlineFile(localBookId))) {
            loadOutlineFromFile(false);
        } else {
            bookOutline = new BookOutline();
            bookOutline.setModify_time(System.currentTimeMillis());

            bookOutline.getOutlines().add(new BookOutline.BookOutlineItem("故事情节", null));
            bookOutline.getOutlines().add(new BookOutline.BookOutlineItem("人物设定", null));
        }
        refreshOutlineView();

        new FetchOutlineInfoTask().execute();
    }

    private void refreshOutlineView() {
        // A null outline, a null section list or an empty list all show the empty view, and the
        // adapter gets null.
        if(bookOutline == null || bookOutline.getOutlines() == null ||bookOutline.getOutlines().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.updateData(null);
        } else {
            emptyView.setVisibility(View.GONE);

            adapter.updateData(bookOutline.getOutlines());
        }
    }

    public static void start(Context context, long book_id, long local_book_id, String book_name) {
        Intent intent = new Intent(context, BookOutLineIndexActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("local_book_id", local_book_id);
        intent.putExtra("book_name", book_name);

        context.startActivity(intent);
    }

    /**
     * Runs on context creation with cancelable true; an ErrorMsgException is only printed and
     * gives null, so onPostExecute does nothing.
     */
    class FetchOutlineInfoTask extends ContextAsyncTask<String, Object, BookOutlineInfo> {
        public FetchOutlineInfoTask() {
            this(BookOutLineIndexActivity.this, true);
        }

        public FetchOutlineInfoTask(Context context, boolean cancelable) {
            super(context, cancelable);
        }

        @Override
        protected BookOutlineInfo doInBackground(String... params) {
            try {
                BookOutlineInfo outlineInfo = BookApiClient.getInstance().getOutlineInfo(bookId);
                return outlineInfo;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BookOutlineInfo bookOutlineInfo) {
            super.onPostExecute(bookOutlineInfo);

            // Nothing happens unless the server reports an outline URL.
            if(bookOutlineInfo != null && !TextUtils.isEmpty(bookOutlineInfo.getOutline_url())) {

                String outlineFilePath = BookOutlinePaths.getOutlineFile(localBookId);
                if(FileUtil.isFileExist(outlineFilePath)) {
                    String etag = "";
                    try {
                        // The local file's ETag is compared with the server's outline_etag; if
                        // calculation throws, etag keeps its initial value.
                        QETag qeTag = new QETag();
                        etag = qeTag.calcETag(outlineFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    // download only when the local file differs and no outline task is queued
                    if(!etag.equals(bookOutlineInfo.getOutline_etag())) {
                        // While the queue still holds an outline entry for this book, no download
                        // runs, so the server copy does not replace the local file that entry
                        // refers to.
                        if(!DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().hasOutLineOnLoad(localBookId)) {
                            new DownloadOutlineTask(bookOutlineInfo).execute();
                        }
                    }
                } else {
                    // With no local file, the server copy is downloaded without any comparison.
                    new DownloadOutlineTask(bookOutlineInfo).execute();
                }
            }
        }
    }

    /**
     * Downloads the server outline into the local file; the two-argument constructor ignores
     * cancelable and shows a progress message instead.
     */
    class DownloadOutlineTask extends ContextAsyncTask<String, Object, Boolean> {

        public DownloadOutlineTask(Context context, boolean cancelable) {
            super(context, "正在下载大纲...");
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // On ErrorMsgException the server's message is kept for a toast and false is
                // returned.
                return BookApiClient.getInstance().downloadOutline(localBookId, outlineInfo);
            } catch (ErrorMsgException e) {
                e.printStackTrace();

                errorMessage = e.getErrorMsg();

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean bookContentInfo) {
            super.onPostExecute(bookContentInfo);

            if(errorMessage != null) {
                ToastUtil.show(BookOutLineIndexActivity.this, errorMessage);

            }

            // The file is reloaded with saveHistory true, so each downloaded version becomes a
            // history snapshot, and the list is redrawn.
            if(bookContentInfo) {
                loadOutlineFromFile(true);

                refreshOutlineView();
            }
        }

        /**
         * Set by the one-argument constructor before execute, then read in doInBackground.
         */
        private BookOutlineInfo outlineInfo;
        private String errorMessage;

        public DownloadOutlineTask(BookOutlineInfo outlineInfo) {
            this(BookOutLineIndexActivity.this, true);

            this.outlineInfo = outlineInfo;
        }
    }

    /**
     * Any exception while parsing, such as malformed JSON, falls back to the same two default
     * sections used when no file exists. Only the download path passes true, so the first load at
     * startup adds no snapshot.
     */
    private void loadOutlineFromFile(boolean saveHistory) {
        String json = FileUtil.readFiletoBuffer(BookOutlinePaths.getOutlineFile(localBookId));
        try {
            bookOutline = new Gson().fromJson(json, BookOutline.class);
            if(saveHistory) {
                saveOutlineHistory(cache, bookOutline, String.valueOf(localBookId));
            }
        } catch (Exception e) {
            e.printStackTrace();

            bookOutline = new BookOutline();
            bookOutline.setModify_time(System.currentTimeMillis());
            bookOutline.getOutlines().add(new BookOutline.BookOutlineItem("故事情节", null));
            bookOutline.getOutlines().add(new BookOutline.BookOutlineItem("人物设定", null));
        }
    }

    /**
     * Persists bookOutline after a delete in a fixed order: history snapshot, directory creation,
     * file write, upload queue entry. It reads the shared bookOutline from a background thread.
     */
    class SaveOutlineTask extends ContextAsyncTask<String, Object, Void> {

        private boolean saveFailed;

        public SaveOutlineTask() {
            super(BookOutLineIndexActivity.this, "加载中...");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                saveOutlineHistory(cache, bookOutline, String.valueOf(localBookId));

                File outlineDir = new File(BookOutlinePaths.getOutlineDir(localBookId));
                if (!outlineDir.exists()) {
                    outlineDir.mkdirs();
                }
                File contentFile = new File(BookOutlinePaths.getOutlineFile(localBookId));
                String content = new Gson().toJson(bookOutline);
                // The upload is queued only when a non-empty JSON string was written.
                if (!TextUtils.isEmpty(content)) {
                    FileUtil.writeTextFile(contentFile, content);

                    WriteQueueManager.getInstance().pushUploadOutline(localBookId);
                }
            } catch (IOException e) {
                e.printStackTrace();
                saveFailed = true;
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (saveFailed) {
                ToastUtil.show(BookOutLineIndexActivity.this, "保存失败");
            }

            // Starts queue processing after every save attempt, so an upload pushed above gets
            // sent.
            TaskQueue.start();
        }
    }

    /**
     * Static so the editor can record snapshots too. Each book's history is a JSON array under
     * "outlinehistory" plus the local id, with the newest snapshot first and at most 20 entries; a
     * JSONException only prints, leaving the stored array unchanged.
     */
    public static void saveOutlineHistory(JsonCacheStore cache, BookOutline outline, String localBookId) {
        //历史版本
        JSONArray jsonArray = cache.getAsJSONArray("outlinehistory"+localBookId);
        // First snapshot for this book: a one-element list is serialized and stored.
        if (jsonArray == null) {
            List<BookOutline> contentHistoryList = new ArrayList<>();
            contentHistoryList.add(outline);
            String bookContentHistoryString = new Gson().toJson(contentHistoryList, new TypeToken<List<BookOutline>>(){}.getType());
            try {
                JSONArray jArray = new JSONArray(bookContentHistoryString);
                cache.put("outlinehistory"+localBookId, jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The stored array is turned back into BookOutline objects and the new snapshot goes
            // in at index 0. With 20 stored, the list reaches 21 and the entry at index 20, the
            // oldest, is dropped, leaving 20.
            List<BookOutline> contentHistoryList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<BookOutline>>(){}.getType());
            contentHistoryList.add(0, outline);
            if (contentHistoryList.size()>20){ //只添加20次最近的修改记录
                contentHistoryList.remove(contentHistoryList.size()-1);
            }

            // The list is turned back into a JSONArray because the cache stores arrays, not lists.
            String bookContentHistoryString = new Gson().toJson(contentHistoryList, new TypeToken<List<BookOutline>>(){}.getType());
            try {
                JSONArray jArray = new JSONArray(bookContentHistoryString);
                cache.put("outlinehistory"+localBookId, jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
