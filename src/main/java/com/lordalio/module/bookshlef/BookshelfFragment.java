/*
 * Drives the bookshelf screen: it finds its views, binds clicks, and on each resume refreshes the
 * recent-read cover flow, the update badge and the favorite, recent and offline counts. Recent
 * books and the favorite sync load on AsyncTasks, so database and network work stays off the UI
 * thread. Their results come back to the views in onPostExecute. The favorite count shown by
 * refreshBookCounts is read from shared preferences, which FavoriteSyncTask updates after a
 * successful server fetch. An ad for the bookshelf placement is loaded when the views are set up,
 * and again when the fragment is shown if the adShown flag has been cleared.
 */
package com.lordalio.module.bookshlef;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.base.ActivityInjector;
import com.lordalio.base.BaseFragment2;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UpdatingBooksRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.module.bookshlef.adapter.CoverFlowAdapter;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.verdor.coverflow.FancyCoverFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架-发现面板
 */
public class BookshelfFragment extends BaseFragment2 implements View.OnClickListener {

    private ScrollView scrollView;

    private TextView searchView;

    private TextView emptyView;

    private FancyCoverFlow coverFlow;

    private CoverFlowAdapter recentAdapter;

    private TextView favoritedBooksView;

    private TextView updatingBooksView;
    private TextView updateCountView;

    private TextView recentReadView;

    private TextView downloadedBooksView;
    private TextView downloadedTipView;

    private ViewGroup adRootView;
    private ViewGroup adView;
    private ImageView adIcon;
    private TextView adTitleView;
    private ImageView adFromLogo;

    private ADProxy adProxy;
    /**
     * Set to true at the end of every loadBookshelfAd call, even when the ad switch is off. It is
     * reset to false by a loaded native ad, a dismiss or a failure, and onHiddenChanged reloads
     * the ad only while it is false.
     */
    private boolean adShown;




    // ---------------------ad start--------------------------
    private void loadBookshelfAd() {
        // Drops the reference to any earlier proxy before a new one is built, so listener
        // callbacks below always read the current proxy.
        if(adProxy != null){
            adProxy = null;
        }

        // The channel comes from configuration for the "location_book_shelf" placement, and the
        // app id and position id are then looked up for that same channel.
        String sdk = AdConfig.getChannel("location_book_shelf");
        String code = AdConfig.getAppId("location_book_shelf", sdk);
        String sdk_entrance = AdConfig.getPositionId("location_book_shelf", sdk);
        adProxy = ADProxyFactory.create("location_book_shelf", sdk, code, sdk_entrance);
        adProxy.setParentView((ViewGroup)getActivity().getWindow().getDecorView());
        adProxy.setListener(new ADListenerAdapter(){
            @Override
            public void onADLoaded(ADData adData) {
                super.onADLoaded(adData);
                // A native ad is drawn into this fragment's own icon, title and logo views, while
                // a banner ad supplies a complete view that is placed in adRootView.
                if(adProxy.getParamers().type.equals("TYPE_NATIVE")) {
                    // The title is replaced only when both title and description are non-empty,
                    // and it is styled with the same two colors and sizes as every two-line label
                    // here.
                    if(!StringUtil.isEmpty(adData.getTitle()) && !StringUtil.isEmpty(adData.getDesc())){
                        SpannableString ssb0 = NumberFormatUtil.buildStyledText(adData.getTitle()+"\n"+adData.getDesc(), "#333333", "#999999", 15, 11);
                        adTitleView.setText(ssb0);
                    }

                    // The ad container is shown, and exposure is reported and the view bound, only
                    // when the ad has an icon; without one the container keeps its current
                    // visibility.
                    if(adData.getIcon()!=null){
                        ImageLoadUtil.displayCircleImage(adIcon, adData.getIcon(), R.drawable.default_pic_160_160);
                        adView.setVisibility(View.VISIBLE);
                        adProxy.onExposured(adView);
                        adProxy.bindADView(adView);
                    }

                    // The logo drawable is found by name from the proxy parameters; getIdentifier
                    // returns 0 when no drawable of that name exists.
                    int id = getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable",  getActivity().getPackageName());
                    adFromLogo.setImageResource(id);
                    adShown=false;
                }else if(adProxy.getParamers().type.equals("TYPE_BANNER")) {
                    if(adData.getView()!=null) {
                        // Clears earlier banners first, so repeated loads leave only the newest
                        // banner in the container.
                        adRootView.removeAllViews();
                        adRootView.addView(adData.getView());
                    }
                }

            }

            @Override
            public void onAdDismiss() {
                adShown=false;
            }

            @Override
            public void onAdFailed(String errorInfo) {
                adShown=false;
            }
        });

        // When ads are switched off nothing is requested, yet adShown still becomes true, so no
        // retry happens on show.
        if(AdSwitch.isAdEnabled()) {
            adProxy.loadAD(getActivity(), BaseApp.getApp());
        }
        adShown=true;
    }

    // ---------------------ad end--------------------------


    /**
     * 为View绑定点接监听
     */
    private void bindClickListeners() {
        this.searchView.setOnClickListener(this);

        this.emptyView.setOnClickListener(this);

        this.favoritedBooksView.setOnClickListener(this);
        this.updatingBooksView.setOnClickListener(this);
        this.recentReadView.setOnClickListener(this);
        this.downloadedBooksView.setOnClickListener(this);

        adView.setOnClickListener(this);

        // Items with a null id are padding entries added by loadRecommendedBooks and are ignored;
        // any real book opens the reader with its id as the "BookId" extra.
        coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadBook book = (ReadBook)parent.getAdapter().getItem(position);
                if(book.getId() == null){ //点到了占位书籍
                    return;
                }
                UmengEventTracker.onBookEvent(getActivity(), "bookshelf_coverflow", book);
                AnalyticsManager.getInstance().trackWithObject("bookShelfCarouselClick", book);

                Intent intent = new Intent(getActivity(), ReadMainActivity.class);
                intent.putExtra("BookId", book.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the unread-update badge only for a logged-in user with a positive count from the
     * database; for example, 3 unread shows "3", while 0 or a logged-out user hides the badge.
     */
    public void refreshUpdateCount() {
        if(AccountManager.getInstance().isLoggedIn()) {
            // User : binded
            int unReadCount = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount();

            if (unReadCount > 0) {
                this.updateCountView.setText("" + unReadCount);
                this.updateCountView.setVisibility(View.VISIBLE);
            }else {
                this.updateCountView.setVisibility(View.GONE);
            }
        }else {
            // User: not login
            this.updateCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs the fragment's view to exist, because getView() is dereferenced directly; it also
     * creates recentAdapter, which onResume checks before loading books.
     */
    public void initViews() {
        final View view = getView();
        this.scrollView =  (ScrollView)view.findViewById(R.id.bookself_scroll);
        this.searchView = (TextView)view.findViewById(R.id.tv_bookshelf_serach);
        this.emptyView = (TextView)view.findViewById(R.id.tv_bookshelf_coverflow_empty_view);
        this.coverFlow = (FancyCoverFlow) view.findViewById(R.id.coverflow_bookshelf_recent_read);
        // A negative spacing of -20 makes neighbouring covers overlap.
        this.coverFlow.setSpacing(-20);

        this.recentAdapter = new CoverFlowAdapter(getActivity());

        this.coverFlow.setAdapter(this.recentAdapter);

        this.favoritedBooksView = (TextView)view.findViewById(R.id.tv_bookshelf_favorited_books);
        this.updatingBooksView = (TextView)view.findViewById(R.id.tv_bookshelf_updating_books);
        updateCountView = (TextView)view.findViewById(R.id.tv_bookshelf_update_count);
        recentReadView = (TextView)view.findViewById(R.id.tv_bookshelf_recent_read);
        this.downloadedBooksView = (TextView)view.findViewById(R.id.tv_bookshelf_downloaded_books);
        downloadedTipView = (TextView) view.findViewById(R.id.tv_bookshelf_downloaded_books_tip);

        //static layout design
        SpannableString ss = new SpannableString("img   在书架中搜索");//Ignore img block
        // The image span replaces the first three characters "img" with the search icon, and the
        // spaces that follow separate the icon from the label.
        ss.setSpan(new ImageSpan(getActivity(), R.drawable.icon_search), 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        searchView.setText(ss);



        adRootView = (ViewGroup)view.findViewById(R.id.adRootView);
        adView = (ViewGroup)view.findViewById(R.id.ad_view);
        adIcon = (ImageView)view.findViewById(R.id.ad_icon);
        adTitleView = (TextView) view.findViewById(R.id.tv_bookshelf_ad_title);
        adFromLogo = (ImageView)view.findViewById(R.id.view_ad_from);
        // The first ad load happens here, once all ad views are looked up, because the listener
        // writes into those views.
        loadBookshelfAd();
    }

    public void refreshRecentAdapter() {
        recentAdapter.notifyDataSetChanged();
    }

    public void gotoLogin() {
        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.tv_bookshelf_serach:
               AnalyticsManager.getInstance().onEventValue("bookShelfSearchClick");
               getActivity().startActivity(new Intent(getActivity(), BookshelfSearchActivity.class));
               break;
           case R.id.tv_bookshelf_coverflow_empty_view:
               ((HomeActivity) getActivity()).selectTab(0);
               break;
           case R.id.tv_bookshelf_favorited_books:
               // Favorites and updating books need a logged-in user; otherwise the login screen
               // opens and the switch returns early.
               if (!AccountManager.getInstance().isLoggedIn()) {
                   gotoLogin();
                   return;
               }
               getActivity().startActivity(new Intent(getActivity(), UserFavoritedBooksActivity.class));
               break;
           case R.id.tv_bookshelf_updating_books:
               if (!AccountManager.getInstance().isLoggedIn()) {
                   gotoLogin();
                   return;
               }
               startActivity(new Intent(getActivity(), FavoritedUpadtingBooksActivity.class));
               break;
           case R.id.tv_bookshelf_recent_read:
               startActivity(new Intent(getActivity(), RecentReadBooksActivity.class));
               break;
           case R.id.tv_bookshelf_downloaded_books:
               startActivity(new Intent(getActivity(), OfflinedBooksActivity.class));

               //return flag,show new feature
               String uid = AccountManager.getInstance().getUserId() + "";
               AppSharedPrefs.getInstance().setSaveLoadUid(uid, false);
               if(downloadedTipView.getVisibility() == View.VISIBLE){
                   downloadedTipView.setVisibility(View.GONE);
               }
               break;
           case R.id.ad_view:
               // Forwards the click to the current proxy, which is the one created by the latest
               // loadBookshelfAd.
               adProxy.onClicked(adView);
               break;

           default:
                  break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the ad only when the fragment becomes visible and adShown has been cleared by a
        // callback.
        if(!hidden && !adShown){
            loadBookshelfAd();
        }
    }

    @Override
    public void  onResume(){
        super.onResume();
        // recentAdapter stays null until initViews has run, so no load task starts before the
        // views exist.
        if (this.recentAdapter!=null) {
            new RecentReadLoadTask().execute("");
        }

        refreshUpdateCount();

        // 刷新本地存储
        refreshBookCounts();

        // 同步服务器关注库数据
        if(AccountManager.getInstance().isLoggedIn()){
            // The server sync runs only for a logged-in user, and on success it calls
            // refreshBookCounts again with the new favorite count.
            FavoriteSyncTask syncTask = new FavoriteSyncTask();
            syncTask.execute();
        }

    }

    /**
     * Builds the three two-line entry labels. The favorite count comes from preferences and stays
     * "0" when logged out, while the recent and downloaded counts come from the database. For
     * example, a logged-in user with 5 favorites sees "全部收藏\n共5本作品", and with 0 sees "暂未收藏任何作品".
     */
    public void refreshBookCounts() {
        String uid = AccountManager.getInstance().getUserId()+"";
        String favCount = "0";
        if(AccountManager.getInstance().isLoggedIn()) {
            int faveCount = AppSharedPrefs.getInstance().getUserFaveCount(uid);
            favCount = faveCount + "";
        }
        String recentCount = "" + DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadCount();
        String downloadCount = "" + DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLoadedCount();

        String offlineBooksContent;
        String favedBooksContent;
        String recentBooksContent;

        String mcontent = "登录后，可以将喜欢的作品收藏在这里";
        if(AccountManager.getInstance().isLoggedIn()) {
            mcontent = "暂未收藏任何作品";
        }
        // The counts were built from ints above, so parsing them back cannot fail.
        int fnum = Integer.parseInt(favCount);
        favedBooksContent = "全部收藏\n" + (fnum == 0 ? mcontent : "共" + favCount + "本作品");
        SpannableString ssb0 = NumberFormatUtil.buildStyledText(favedBooksContent, "#333333", "#999999", 15, 11);
        this.favoritedBooksView.setText(ssb0);

        // Also refreshes the update badge, because refreshUpdatingText ends by calling
        // refreshUpdateCount.
        refreshUpdatingText();

        int rnum = Integer.parseInt(recentCount);
        recentBooksContent = "最近阅读\n" + (rnum == 0 ? "暂未阅读任何作品" : "共" + recentCount + "本");
        SpannableString ssb2 = NumberFormatUtil.buildStyledText(recentBooksContent, "#333333", "#999999", 15, 11);
        recentReadView.setText(ssb2);

        int dnum = Integer.parseInt(downloadCount);

        // With no downloads the "new" tip is always hidden. Otherwise it follows the stored
        // per-user flag, which the offline-entry click clears.
        if (dnum == 0) {
            downloadedTipView.setVisibility(View.GONE);
            offlineBooksContent = "已离线作品\n暂未下载任何作品";
        } else {
            offlineBooksContent = "已离线作品\n共" + downloadCount + "本";

            //return flag,show new feature
            if(uid != null){
                boolean flag = AppSharedPrefs.getInstance().isSaveLoadUid(uid);
                downloadedTipView.setVisibility(flag? View.VISIBLE : View.GONE);
            }
        }
        SpannableString ssb3 = NumberFormatUtil.buildStyledText(offlineBooksContent, "#333333", "#999999", 15, 11);
        downloadedBooksView.setText(ssb3);
    }

    /**
     * 显示有更新
     *     "最近更新《书名》";
     *     "有更新";
     */
    public void refreshUpdatingText() {
        // Uses the name of the first unread updated book, so the label reads "有更新\n最近更新《name》"
        // when one exists and just "有更新" otherwise or when logged out.
        String bookName = null;
        if(AccountManager.getInstance().isLoggedIn()){
            List<ReadBook> updateBooks = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
            if(updateBooks != null && updateBooks.size() != 0){
                bookName = updateBooks.get(0).getName();
            }
        }
        String content = "有更新";
        if(bookName != null){
            content = "有更新\n最近更新《" + bookName + "》";
        }
        SpannableString ssb1 = NumberFormatUtil.buildStyledText(content, "#333333", "#999999", 15, 11);
        updatingBooksView.setText(ssb1);
        refreshUpdateCount();
    }

    /**
     * For a logged-in user the search bar is shown and, after a 200 ms delay, the scroll view is
     * moved to 50dp from its top. Otherwise the search bar is hidden.
     */
    public void setSearchHead(final Context context) {
        if(AccountManager.getInstance().isLoggedIn()){
            searchView.setVisibility(View.VISIBLE);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, DisplayUtil.dip2px(context, 50));
                }
            }, 200);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookshelf_portlet;
    }

    @Override
    protected void inject(ActivityInjector activityInjector) {
    }

    @Override
    public void initData() {
    }

    /**
     * The order matters: initViews must assign every field before bindClickListeners dereferences
     * them, and setSearchHead uses searchView and scrollView.
     */
    @Override
    public void setupViews() {
        // The top margin equals the status bar height so titleBar starts below it.
        int statusHeight = ImmersionBar.getStatusBarHeight(getActivity());
        ((ViewGroup.MarginLayoutParams) titleBar.getLayoutParams()).setMargins(0, statusHeight, 0, 0);

        initViews();
        bindClickListeners();
        setSearchHead(context);
    }

    @Override
    public void refresh() {
    }

    /**
     * Lists of one or two books are padded to three with null-id placeholders, while an empty list
     * stays empty so the empty view can appear. For example, 2 books gain 1 placeholder. A null
     * result from the database becomes an empty list.
     */
    private List<ReadBook> loadRecommendedBooks(int count) {
        List<ReadBook> list = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(count);
        if (list==null) {
            list = new ArrayList<ReadBook>();
        }
        int size = list.size();
        if (size > 0 && size < 3) {
            //补位置
            int gapCount = 3 - size;
            for (int i = 0; i < gapCount; i++) {
                ReadBook item = new ReadBook();
                item.setId(null);
                list.add(item);
            }
        }
        return list;
    }


    // =================== asynctask==================

    class RecentReadLoadTask extends AsyncTask<String, Integer, List<ReadBook>> {
        @Override
        protected List<ReadBook> doInBackground(String... params) {
            // Runs on a background thread and asks the database for 7 recent books.
            return loadRecommendedBooks(7);
        }

        @Override
        protected void onPostExecute(List<ReadBook> obj) {
            recentAdapter.setBooks(obj);

            BookshelfFragment.this.coverFlow.setSelection(recentAdapter.getBookCount());
            // The empty view is shown only when the adapter reports zero items.
            emptyView.setVisibility(recentAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 后台线程同步服务器关注库数据，并刷新数据
     *
     */
    public class FavoriteSyncTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Fetches the favorite ids from the server, passes them to clearFavBook and stores their
         * count per user in preferences. It returns true only when a non-null list came back. An
         * ErrorMsgException or a null list yields false, and then onPostExecute skips the refresh.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            boolean flag = false;
            try {
                List<String> listFavorite = UpdatingBooksRequest.getInstance().getFavoriteBookIds();

                if(listFavorite != null){
                    String[] strArr = listFavorite.toArray(new String[listFavorite.size()]);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearFavBook(strArr);

                    int faveCount = listFavorite == null? 0 : listFavorite.size();
                    String uid = AccountManager.getInstance().getUserId()+"";
                    AppSharedPrefs.getInstance().setUserFaveCount(uid, faveCount);
                    flag = true;
                }
            } catch (ErrorMsgException e) {
                e.getErrorMsg();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean obj) {
            if(obj){
                refreshBookCounts();
            }
        }
    }


}
