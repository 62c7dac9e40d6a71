/*
 * Shows a book's comments in two tabs, one for the whole work and one for a single chapter, each
 * backed by a CommentAllView loaded with a source, book, chapter and sort order. onCreate reads
 * the ids from the intent, checks whether the book accepts comments, builds the tabs, then selects
 * the tab matching the fromtype extra and loads its comments. The tab listener keeps fromType, the
 * sort control and the write-comment label in step with the shown tab. Writing a comment needs
 * login and comment permission first.
 */
package com.lordalio.module.comment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.col.shenqi.R;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.CommentState;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.util.ToastUtil;
import com.lordalio.module.comment.view.CommentAllView;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.module.user.BindPhoneDialogHelper;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.TabViewComment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends AnalyticsSupportActivity implements
        View.OnClickListener {
    private TabHost tabHost;
    private TextView sortText;

    private TabViewComment allTabView;
    private TabViewComment chapterTabView;
    private TabHost.TabSpec allTabSpec;
    private TabHost.TabSpec chapterTabSpec;
    private CommentAllView allCommentView;
    private CommentAllView chapterCommentView;

    private String bookId = null;
    private String chapterId = null;
    /**
     * Sort order for the whole-work list only; the popup switches it between "time" and "heat",
     * and the chapter list always uses "time".
     */
    private String orderType = "time";
    private TabHost.OnTabChangeListener tabChangeListener = null;
    private PopupWindow orderPopup = null;
    /**
     * Intrinsic height of the popup arrow drawable, measured once when the popup is built and used
     * as a negative vertical offset that raises the popup by that many pixels.
     */
    private int popupArrowHeight = 0;
    private View writeCommentButton;
    private TextView writeCommentLabel;
    private ReadBook readBook;
    /**
     * Set from the intent and then by the tab listener; it is passed to NewCommentActivity, so the
     * editor learns which tab was shown.
     */
    private int fromType;


    private TextView hotSortItem;
    private TextView newSortItem;

    private void loadAllComments() {

        allCommentView.setCommentParams(CommentSource.ALL, bookId, chapterId, this.orderType);
        allCommentView.loadComments();
    }

    private void loadChapterComments() {
        chapterCommentView.setCommentParams(CommentSource.CHAPTER, bookId, chapterId, "time");
        chapterCommentView.loadComments();

    }

    private void showOrderPopup() {

        if (orderPopup == null) {
            View layout = getLayoutInflater().inflate(R.layout.comment_ordertype, null);
            hotSortItem = layout.findViewById(R.id.v_hot);
            newSortItem = layout.findViewById(R.id.v_new);
            hotSortItem.setOnClickListener(this);
            newSortItem.setOnClickListener(this);
            // Popup width is a third of the screen width, for example 360 px on a 1080 px wide
            // screen.
            orderPopup = new PopupWindow(layout, DisplayUtil.getScreenSize(this)[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            orderPopup.setBackgroundDrawable(new BitmapDrawable());
            orderPopup.setOutsideTouchable(true);
            orderPopup.setFocusable(true);
            Drawable arrow = getResources().getDrawable(R.drawable.popup_arrow);
            this.popupArrowHeight = arrow.getIntrinsicHeight();
        }
        // Anchored under the title bar and shifted right to four fifths of the screen width less 8
        // dp, so on a 1080 px screen it starts at 864 px minus 8 dp.
        orderPopup.showAsDropDown(findViewById(R.id.topLayout), DisplayUtil.getScreenSize(this)[0] * 4 / 5 - DisplayUtil.dip2px(this, 8), - popupArrowHeight);

    }

    private void initView() {
        setTitleBar(findViewById(R.id.topLayout));
        this.sortText = (TextView) findViewById(R.id.tv_sort);

        this.writeCommentButton = findViewById(R.id.btn_write_comment);
        this.writeCommentLabel = (TextView) findViewById(R.id.label_write_comment);

        this.allCommentView = (CommentAllView) findViewById(R.id.layout_comment1);
        this.chapterCommentView = (CommentAllView) findViewById(R.id.layout_comment2);
        this.initTabs();

    }

    private void setListener() {
        this.sortText.setOnClickListener(this);
        this.writeCommentButton.setOnClickListener(this);
        this.writeCommentLabel.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The popup items are compared by reference and stay null until the popup is first built,
        // so those branches cannot match before then.
        if (v.getId() == R.id.btnBack) {
            this.onBackPressed();
        } else if (v == sortText) {
            showOrderPopup();
        } else if (v == newSortItem) {
            dismissOrderPopup();
            sortText.setText("最新");
            orderType = "time";
            loadAllComments();
        } else if (v == hotSortItem) {
            dismissOrderPopup();
            sortText.setText("最热");
            orderType = "heat";
            loadAllComments();
        } else if (v == this.writeCommentButton || v == writeCommentLabel) {

            // Checks run in order: without login the login dialog shows, with login but no comment
            // permission the phone-binding dialog shows, and only then does the editor open.
            if (!AccountManager.getInstance().isLoggedIn()) {
                LoginDialogHelper.showLoginDialog(CommentActivity.this);
            } else if (!AccountManager.getInstance().canComment()) {
                BindPhoneDialogHelper.showUserBindPhoneDialog(CommentActivity.this);
            } else {
                // The ReadBook is handed over through IntentDataManger under a key made from the
                // current time in milliseconds, and only the key goes in the intent.
                String dataKey = String.valueOf(System.currentTimeMillis());
                IntentDataManger.Companion.getInstance().putData(dataKey, readBook);
                Intent intent = new Intent(this, NewCommentActivity.class);
                intent.putExtra("fromtype", fromType);
                // bookId must be a numeric string here, since it is sent as a long.
                intent.putExtra("bookid", Long.parseLong(bookId));
                intent.putExtra("chapterid", chapterId);
                intent.putExtra("data_key", dataKey);
                startActivity(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_comment);
        // mDataKey comes from the base activity; the ReadBook stored under it is kept for the
        // write-comment flow.
        readBook = (ReadBook) IntentDataManger.Companion.getInstance().getData(mDataKey);
        bookId = getIntent().getStringExtra("bookid");
        chapterId = getIntent().getStringExtra("chapterid");
        fromType = getIntent().getIntExtra("fromtype", CommentSource.ALL);
        // Runs before the views exist, and its callback may finish the activity once the server
        // reports comments closed.
        loadCommentState(bookId);
        initView();
        setListener();

        // Any other fromtype value selects no tab here and loads no comments.
        if (fromType == CommentSource.ALL) {
            // The listener is called directly, so the labels and fromType are set even if
            // setCurrentTab reports no change.
            tabChangeListener.onTabChanged("TAB_ALL_COMMENTS");
            // Index 1 is the whole-work tab because initTabs adds the chapter tab first. Both tab
            // indicators are then hidden, leaving only the whole-work list.
            tabHost.setCurrentTab(1);//选了全部
            this.allTabView.setVisibility(View.GONE);
            this.chapterTabView.setVisibility(View.GONE);
            loadAllComments();
            findViewById(R.id.tv).setVisibility(View.VISIBLE);
        } else if (fromType == CommentSource.CHAPTER) {
            tabChangeListener.onTabChanged("TAB_SINGLE_CHAPTER");
            this.tabHost.setCurrentTab(0);
            // Both lists are loaded up front, so the whole-work tab is already filled before the
            // user switches to it.
            this.loadAllComments();
            this.loadChapterComments();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.allCommentView.release();
        this.chapterCommentView.release();
    }

    /**
     * dismiss orderPopup
     */
    private void dismissOrderPopup() {
        if (this.orderPopup != null && this.orderPopup.isShowing()) {
            this.orderPopup.dismiss();
        }
    }

    private void initTabs() {
        this.tabHost = (TabHost) findViewById(R.id.tabhost);
        tabHost.setup();

        this.allTabView = new TabViewComment(this, "全部", false);
        this.allTabSpec = tabHost.newTabSpec("TAB_ALL_COMMENTS").setIndicator(allTabView);
        allTabSpec.setContent(R.id.layout_comment1);

        this.chapterTabView = new TabViewComment(this, "章节", true);
        this.chapterTabSpec = tabHost.newTabSpec("TAB_SINGLE_CHAPTER").setIndicator(chapterTabView);
        chapterTabSpec.setContent(R.id.layout_comment2);

        // Add order fixes the indices: the chapter tab is 0 and the whole-work tab is 1, which
        // onCreate relies on.
        tabHost.addTab(chapterTabSpec);
        tabHost.addTab(allTabSpec);

        this.tabChangeListener = new TabHost.OnTabChangeListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabChanged(String tabId) {
                if ("TAB_ALL_COMMENTS".equals(tabId)) {
                    allTabView.setFocusable(true);
                    chapterTabView.setFocusable(false);
                    sortText.setVisibility(View.VISIBLE);
                    writeCommentLabel.setText("评论本作品");
                    // fromType follows the shown tab, so a later write-comment tap passes the
                    // current tab's source.
                    fromType = CommentSource.ALL;
                } else if ("TAB_SINGLE_CHAPTER".equals(tabId)) {
                    allTabView.setFocusable(false);
                    chapterTabView.setFocusable(true);
                    sortText.setVisibility(View.GONE);
                    writeCommentLabel.setText("评论本章节");
                    fromType = CommentSource.CHAPTER;
                }
                SensorsDataAutoTrackHelper.trackTabHost(tabId);
            }
        };

        // Set after both tabs are added, so adding them cannot call it.
        tabHost.setOnTabChangedListener(tabChangeListener);
    }

    private void loadCommentState(String bookId) {
        String url = String.format(ApiUrls.bookCommentStatusUrl, bookId);
        ApiRequest v2Request = new ApiRequest(url);
        Map<String, String> params = new HashMap<String, String>(1);

        v2Request.get(params, new TYJsonResponseHandler<CommentState.DataBean>() {
            @Override
            public void success(String json, CommentState.DataBean data) {
                // A null result keeps the screen open, and any commentable value other than 1
                // shows a toast and closes the activity.
                if (data != null && data.commentable != 1) {
                    ToastUtil.show(CommentActivity.this, "作者已关闭评论功能~");
                    finish();
                }
            }

        });
    }
}
