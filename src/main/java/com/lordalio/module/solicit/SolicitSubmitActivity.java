/*
 * Lets a signed-in user pick one of their books and submit it to an essay contest, whose id and
 * title come in through the launching Intent. onCreate reads those extras, builds the list and
 * starts PortalLoadTask to refresh the title. onResume runs BooksLoadTask each time the page comes
 * back to the foreground, including after the create-book or protocol screens. The adapter's
 * selection callback writes selectedBookId, and the confirm click reads it before starting
 * SubmitTask. Each background task turns an ErrorMsgException into a stored message, which
 * onPostExecute reports on the main thread.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.EssaycontestApi;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.solicit.adapter.SolicitBookAdapter;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * @ClassName SolicitSubmitActivity
 * @Description 投稿选择作品页
 */
public class SolicitSubmitActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private TextView createNewBookView, confirmView;
    private WrapContentListView booksListView;
    private SolicitBookAdapter adapter;
    /**
     * selectedBookId stays 0 until the adapter reports a selection, and 0 is read as nothing
     * chosen.
     */
    private int essaycontestId, selectedBookId;
    /**
     * Starts as the Intent extra, is replaced by the portal's title when PortalLoadTask succeeds,
     * and is passed on to the protocol and create-book screens.
     */
    private String essaycontestTitle;


    private void initView() {
        createNewBookView = (TextView) findViewById(R.id.tv_solicit_submit_create_new_book);
        confirmView = (TextView) findViewById(R.id.tv_solicit_submit_confirm);
        booksListView = (WrapContentListView) findViewById(R.id.list_solicit_submit_books);
        // The adapter starts with no books; BooksLoadTask fills it later through setBooks.
        adapter = new SolicitBookAdapter(this, null);
        booksListView.setAdapter(adapter);
        // Selection lives only in selectedBookId, so the confirm click reads this field rather
        // than asking the adapter.
        adapter.setOnBookSelectListener(new SolicitBookAdapter.OnBookSelectListener() {
            @Override
            public void onBookSelected(int bookId) {
                selectedBookId = bookId;
            }
        });
        // PortalLoadTask reads the essaycontestId field, so initView has to run after onCreate has
        // read the Intent extras.
        new PortalLoadTask(mContext).execute();
    }

    private void setActionListener() {
        createNewBookView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.tv_solicit_submit_create_new_book:
                // Creating a book needs a login; without one a login dialog opens and the click is
                // tracked here, because the early return skips the shared tracking call at the end
                // of onClick.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    LoginDialogHelper.showLoginDialog(SolicitSubmitActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // When sharedPrefUtil is null the protocol check is skipped and the user goes
                // straight to the create-book screen.
                if (sharedPrefUtil != null && !sharedPrefUtil.isAgreeWriteProtocal()) {//未同意写作协议时先进入协议页
                    SimpleWriteProtocalActivity.actionStartForSolicit(this, essaycontestId, essaycontestTitle);
                    break;
                }
                CreateNewBookForSolicitActivity.start(this, essaycontestId, essaycontestTitle);
                break;
            case R.id.tv_solicit_submit_confirm:
                // With no selection a toast asks the user to choose a book; the click is tracked
                // here because the return skips the final tracking call.
                if (selectedBookId == 0) {
                    ToastUtil.show(this, "请选择投稿作品");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The current ids are copied into the task, so changing the selection afterwards
                // does not change a submission that has already started.
                new SubmitTask(this, essaycontestId, selectedBookId).execute();
                UmengEventTracker.onEvent(this, "solicit_submit_confirm_button");
                break;
            default:
                break;
        }
        // Every branch that ends in break is tracked here, including clicks that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicit_submit);
        titleBar.setTitle("投稿");
        // A missing extra gives 0, and that id is passed unchanged to the portal, book-list and
        // submit requests.
        essaycontestId = getIntent().getIntExtra("essaycontestId", 0);
        essaycontestTitle = getIntent().getStringExtra("essaycontestTitle");
        initView();
        setActionListener();
        UmengEventTracker.onEvent(this, "solicit_submit_activity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first display, so this is where the first book list
        // load happens; later resumes load the list again.
        new BooksLoadTask(this, essaycontestId).execute();
    }

    /**
     * function:
     * param: essaycontestId:征文合约唯一代码， essaycontestTitle：征文合约标题
     */
    public static void start(Context context, int essaycontestId, String essaycontestTitle) {
        // These extra keys must match the ones read in onCreate, or the page falls back to id 0
        // and a null title.
        Intent intent = new Intent(context, SolicitSubmitActivity.class);
        intent.putExtra("essaycontestId", essaycontestId);
        intent.putExtra("essaycontestTitle", essaycontestTitle);
        context.startActivity(intent);
    }

    /**
     * Submits the chosen book to the contest off the main thread; if errorMsg is still null after
     * doInBackground, the submission counts as a success.
     */
    class SubmitTask extends ContextAsyncTask<Integer, Integer, Void> {
        private String errorMsg;
        private int essaycontestId, bookId;

        public SubmitTask(Context context, int essaycontestId, int bookId) {
            super(context);
            this.essaycontestId = essaycontestId;
            this.bookId = bookId;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // Only ErrorMsgException is caught, and its message is what the user later sees in
                // the toast.
                EssaycontestApi.getInstance().submitToEssaycontest(essaycontestId, bookId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Keeps the toast or dialog from being shown once the page is destroyed.
            if (SolicitSubmitActivity.this.isActivityDestroyed())
                return;
            if (errorMsg != null) {
                ToastUtil.show(SolicitSubmitActivity.this, errorMsg);
            } else {
                // On success a dialog confirms the submission, and its button dismisses the dialog
                // and then leaves the page through onBackPressed.
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(SolicitSubmitActivity.this);
                builder.setMessage("投稿成功!");
                builder.setConfirmButton(null, new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * Loads the user's books that can join this contest and switches the confirm button between
     * its empty and active states to match.
     */
    class BooksLoadTask extends ContextAsyncTask<Integer, Integer, List<EssaycontestJoinableBook>> {
        private String errorMsg;
        private int essaycontestId;

        public BooksLoadTask(Context context, int essaycontestId) {
            super(context);
            this.essaycontestId = essaycontestId;
        }

        @Override
        protected List<EssaycontestJoinableBook> doInBackground(Integer... params) {
            List<EssaycontestJoinableBook> books = null;
            try {
                books = EssaycontestApi.getInstance().getJoinableBooks(essaycontestId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return books;
        }

        @Override
        protected void onPostExecute(List<EssaycontestJoinableBook> result) {
            super.onPostExecute(result);
            // A null list is handled as a failure: the stored error message is shown in a toast
            // and the page is finished.
            if (result != null) {

                // With an empty list, confirm is disabled on a white background and the
                // placeholder image is shown; the else branch restores the orange drawable and
                // hides the image, so a later reload that finds books switches the state back.
                if (result.size() == 0) {
                    //没有可投稿作品
                    confirmView.setBackgroundColor(0xFFFFFFFF);
                    confirmView.setText("暂无投稿作品");
                    confirmView.setEnabled(false);
                    findView(R.id.iv_solicit_none).setVisibility(View.VISIBLE);
                } else {
                    //有可投稿作品
                    Drawable bgRadius = getResources().getDrawable(R.drawable.bg_orange_3dp_radius_2dp_stroke);
                    confirmView.setBackgroundDrawable(bgRadius);
                    confirmView.setText("确定");
                    confirmView.setEnabled(true);
                    findView(R.id.iv_solicit_none).setVisibility(View.GONE);
                }
                // The adapter gets the list in both cases, so an empty result also clears rows
                // from an earlier load.
                adapter.setBooks(result);
            } else {
                ToastUtil.show(SolicitSubmitActivity.this, errorMsg);
                SolicitSubmitActivity.this.finish();
            }
        }

    }

    /**
     * Fetches the contest portal only to refresh essaycontestTitle; on failure it shows a toast
     * and the page stays open with the title from the Intent.
     */
    class PortalLoadTask extends ContextAsyncTask<Integer, Integer, EssaycontestPortal> {
        private String errorMsg;

        public PortalLoadTask(Context context) {
            super(context);
        }

        @Override
        protected EssaycontestPortal doInBackground(Integer... params) {
            EssaycontestPortal portal = null;
            try {
                portal = EssaycontestApi.getInstance().getEssaycontestPortal(essaycontestId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return portal;
        }

        @Override
        protected void onPostExecute(EssaycontestPortal result) {
            super.onPostExecute(result);
            if (result != null) {
                // Replaces the Intent title, so later create-book or protocol launches use the
                // server's title.
                essaycontestTitle = result.getEssaycontest().getTitle();
            } else {
                ToastUtil.show(SolicitSubmitActivity.this.mContext, errorMsg);
            }
        }

    }
}
