/*
 * Builds the page shown after the last page of a book in the reader, and hands its inflated layout
 * to callers through getView. The constructor inflates and themes the layout, then starts
 * BookInfoTask one second later. When that task returns a non-null book, it binds the author,
 * counts and cartoon details, starts RecommendBooksTask for related books, and may call loadAd.
 * Recommendations and ads therefore appear only after book info loads. bindBook sets the shared
 * fields favorited and hasCartoon, which applyTheme and RecommendBooksTask read later. The context
 * must be a BaseReadActivity for the ad path and an Activity for recommendation clicks, because
 * both paths cast it.
 */
package com.lordalio.module.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.ad.AdConfig;
import com.lordalio.ad.AdSwitch;
import com.lordalio.ad.NumberFormatUtil;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.BookRequest;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.reader.ReadEndPageLayoutMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.UmengBookTracker;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself: it owns rootView, which the caller gets through getView and attaches. Every
 * UI field is assigned in iniView, so applyTheme and the setters rely on iniView having run first.
 */
public class BookEndView {

	/**
	 * Read by reloadBook and by BookInfoTask when it starts RecommendBooksTask. The constructor's
	 * first fetch uses its parameter instead, which holds the same value.
	 */
	private String bookId;
	/**
	 * Used for inflation, resources and startActivity. It is also cast to BaseReadActivity in
	 * bindAd and to Activity in RecommendBookClickListener, so any other Context type fails on
	 * those paths.
	 */
	private Context context;
	/**作者头像，圆形*/
	private ImageView authorHead;
	/**作者姓名*/
	private TextView authorName;
	/**作者介绍*/
	private TextView authorIntro;
	/**读书结束页view的根*/
	private View rootView;
	/**内容*/
	private View contentLayout;
	/**那个顶上的返回按钮，露个头而已*/
	private ImageButton backButton;
	/**完结状态*/
	private TextView finishStatus;
	/**打赏*/
	private ImageView rewordsImg;
	/**
	 * Its tag holds the running reward total as a boxed Long, and addReward reads it back and adds
	 * to it.
	 */
	private TextView rewordsText;
	/**评论*/
	private ImageView commentImg;
	/**
	 * Its tag holds the comment count as a boxed long, written by setCommentCount.
	 */
	private TextView commentsText;
	/**分享*/
	private ImageView shareImg;
	private TextView shareText;
	/**收藏*/
	private ImageView collectionImg;
	/**
	 * Shows the bookshelf count passed to setFavorite, next to the icon chosen from favorited.
	 */
	private TextView collectionText;
	/**分割线*/
	private View dividerLine;
	/** 下方漫画图标View */
	private View cartoonLayout;
	/**简单文字推荐*/
	private TextView simpleCartoonRecommend;
	/**推荐标题*/
	private TextView cartoonRecommend;
	/**漫画封面*/
	private ImageView cartoonCover;
	/**漫画名字*/
	private TextView cartoonName;
	/**漫画作者*/
	private TextView cartoonAuthor;
	/**看了本书人气也旺，这个 标签的标签*/
	private TextView recommendTitle;
	/**推荐表格*/
	private TableLayout recommendTable;
	/**是否被收藏*/
	private boolean favorited;
	
	/**
	 * Set true by bindBook when the book carries cartoon info, and never cleared in this class.
	 * RecommendBooksTask reads it to choose between the full cartoon card, the one-line text, or
	 * neither.
	 */
	private boolean hasCartoon;
	
	//侵入广告数据
	/**广告容器*/
	private ViewGroup adRootLayout;
	/**广告图片*/
	private ImageView adImage;
	/**广告来自*/
	private ImageView adFromIcon;
	/**
	 * Created lazily by loadAd, at most once per instance. A non-null value makes later loadAd
	 * calls do nothing, and bindAd assumes it is already set.
	 */
	private ADProxy  adProxy;
	/**底部布局，侵入，提供给banner广告的加载*/
	private ViewGroup adBottomView;
	
	/**
	 * bookid is kept in the bookId field for later reloads. The first fetch is scheduled rather
	 * than run immediately.
	 */
	public BookEndView(Context context, final String bookid){
		this.bookId = bookid;
		this.context = context;
		iniView(context);
		//延时1s加载书籍信息
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new BookInfoTask().execute(bookid);
			}
		}, 1000);
		
	}
	
	/**
	 * Inflates view_read_book_end with a null parent, so the root's layout params only take effect
	 * once the caller attaches rootView. All view fields must be looked up before applyTheme runs
	 * at the end.
	 */
	private void iniView(Context context) {
		this.context  = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_read_book_end, null);
		contentLayout = rootView.findViewById(R.id.layout_root_book_end);
		//top bar
		backButton = (ImageButton) rootView.findViewById(R.id.top_bar_action_back);
		// Hides the settings action of the shared top bar; only the back button is used on this
		// page.
		rootView.findViewById(R.id.top_bar_setting_action).setVisibility(View.GONE);
		//content
		finishStatus = (TextView) rootView.findViewById(R.id.book_end_finish_status);
		authorHead = (ImageView) rootView.findViewById(R.id.book_end_account_headview);
		authorName = (TextView) rootView.findViewById(R.id.book_end_author_name);
		authorIntro = (TextView) rootView.findViewById(R.id.book_end_author_introduce);
		rootView.findViewById(R.id.btn_book_end_reward);
		rewordsImg = (ImageView) rootView.findViewById(R.id.iv_book_end_reward);
		rewordsText = (TextView) rootView.findViewById(R.id.tv_book_end_reward);
		rootView.findViewById(R.id.btn_book_end_comment);
		commentImg = (ImageView) rootView.findViewById(R.id.iv_book_end_comment);
		commentsText = (TextView) rootView.findViewById(R.id.tv_book_end_comment_count);
		rootView.findViewById(R.id.btn_book_end_share);
		shareImg = (ImageView) rootView.findViewById(R.id.iv_book_end_share);
		shareText = (TextView) rootView.findViewById(R.id.tv_book_end_share);
		rootView.findViewById(R.id.btn_book_end_favorite);
		collectionImg = (ImageView) rootView.findViewById(R.id.iv_book_end_favorite);
		collectionText = (TextView) rootView.findViewById(R.id.tv_book_end_favorite);
		dividerLine = rootView.findViewById(R.id.view_menu_bar_divider_line);
		simpleCartoonRecommend = (TextView) rootView.findViewById(R.id.tv_book_end_simple_cartoon_recommend);
		cartoonLayout = rootView.findViewById(R.id.layout_book_end_cartoon);
		cartoonRecommend = (TextView) rootView.findViewById(R.id.tv_book_end_cartoon_recommend);
		cartoonCover = (ImageView) rootView.findViewById(R.id.iv_book_end_cartoon_cover);
		cartoonName = (TextView) rootView.findViewById(R.id.tv_book_end_cartoon_name);
		cartoonAuthor = (TextView)rootView.findViewById(R.id.tv_book_end_cartoon_author);
		recommendTitle = (TextView) rootView.findViewById(R.id.label_book_end_recommend_title);
		recommendTable =  (TableLayout) rootView.findViewById(R.id.table_book_end_recommend_books);
		
		//广告侵入
		adRootLayout = (ViewGroup) rootView.findViewById(R.id.page_end_ad_root_layout);
	    adImage = (ImageView)rootView.findViewById(R.id.ad_img);
		//底部专用，仅支持banner
		adBottomView =  (ViewGroup) rootView.findViewById(R.id.ad_bottom_view);
		// When the ad channel for location_read_content is CHANNEL_NONE, the ad container is
		// hidden up front. BookInfoTask checks the same condition before calling loadAd, so no ad
		// is requested either.
		if("CHANNEL_NONE".equals(AdConfig.getChannel("location_read_content")))
			adRootLayout.setVisibility(View.GONE);
		// Reads the saved reader theme id. The fallback 69633 is the first case handled by
		// applyTheme, so a missing preference still gets a full set of colors.
		int theme = AppSharedPrefs.getInstance().getReaderSceneMode(69633);
		applyTheme(theme);
	}
	
	/**
	 * Sends an analytics event named bookEndPageAction with the book and the extra JSON
	 * {"action":"recommendBookClick"}. If put throws JSONException, the trace is printed and no
	 * event is sent.
	 */
	private void reportRecommendBookClick (ReadBook book) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("action", "recommendBookClick");
			AnalyticsManager.getInstance().trackWithExtra("bookEndPageAction", book, jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新布局
	 */
	public void applyTheme(int themeId) {
		// Each of the six theme ids sets background, text and divider colors from its own group of
		// color resources. The back button always uses the white arrow. The favorite icon is
		// chosen from favorited, so re-theming keeps the current state. Any other id falls to
		// default and leaves the colors as they were. A new theme needs a case that covers every
		// view listed here.
		switch (themeId) {
			case 69633:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
				break;
			case 69634:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
				break;
			case 69635:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
				break;
			case 69636:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
				break;
			case 69637:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
				break;
			case 69638:
				contentLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_bg_color));
				backButton.setImageResource(R.drawable.title_back_white);
				finishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				authorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				authorIntro.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_sub_title_color));
				rewordsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
				commentsText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
				shareText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
				collectionImg.setImageResource(favorited?R.drawable.icon_fared_white:R.drawable.icon_far_white);
				collectionText.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
				dividerLine.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_divide_line_color));
				recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				simpleCartoonRecommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
				cartoonLayout.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
				simpleCartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				cartoonRecommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				cartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				cartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * Starts BookInfoTask at once, with no delay. On success it rebinds the book and rebuilds the
	 * recommendations. loadAd will not create a second proxy, because adProxy is already set after
	 * the first load.
	 */
	public void reloadBook() {
		new BookInfoTask().execute(bookId);
	}
	
	/**
	 * Formats the count with NumberFormatUtil. Unlike comments, no tag is stored here.
	 */
	public void setShareCount(int count) {
		shareText.setText(NumberFormatUtil.format(count));
	}
	
	/**
	 * Builds one recommendation cell, inflated with a null parent so the TableRow supplies its
	 * layout. The author line reads book.getAuthor().getNickName() directly, so each recommended
	 * book must carry a non-null author.
	 */
	private View createRecommendView(ReadBook book) {
		View item = LayoutInflater.from(context).inflate(R.layout.item_grid_book_end_recommend_book, null);
		ImageView img = (ImageView)item.findViewById(R.id.relative_recommend_book_cover);
		TextView name = (TextView)item.findViewById(R.id.relative_recommend_book_name);
		TextView author = (TextView)item.findViewById(R.id.relative_recommend_book_author);
		name.setText(book.getName());
		author.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
		ViewUtil.setImageSize(context, img, 0.45);
		ImageLoadUtil.displayBackgroundImage(img, book.getCoverUrl(), R.drawable.nocover320_200);
		// Each cell gets its own listener that holds its book, so a click opens the book shown in
		// that cell.
		item.setOnClickListener(new RecommendBookClickListener(book));
		//友盟:书籍封面曝光.
		UmengBookTracker.trackBehavior(book, "bookEnd", RecAgent.BHV_EVT_TYPE.expose, "108");
		return item;
	}
	
	/**
	 * rootView is assigned in the constructor, so this normally returns the same inflated tree on
	 * every call.
	 */
	public View getView(){
		if(rootView == null)
			iniView(context);
		return rootView;
	}	
	
	/**
	 * The count is stored as a boxed Long in the tag, so code that reads the tag back must cast it
	 * to Long.
	 */
	public void setCommentCount(long count) {
		commentsText.setTag(count);
		commentsText.setText(NumberFormatUtil.format(count));
	}
	
	/**
	 * Stores fav in favorited so a later applyTheme shows the matching icon, then updates the icon
	 * and the shelf count at once.
	 */
	public void setFavorite(boolean fav, long count) {
		favorited = fav;
		int resId = fav?R.drawable.icon_fared_white:R.drawable.icon_far_white;
		collectionImg.setImageDrawable(context.getResources().getDrawable(resId));
		collectionText.setText(NumberFormatUtil.format(count));
	}
	
	/**
	 * Adds count to the total kept in the rewordsText tag and shows the result. For example, with
	 * tag 5L and count 3: cnt is 5, total is 8, the text shows 8 formatted, and the tag becomes
	 * 8L. With no tag, cnt starts at 0.
	 */
	public void addReward(int count) {
		long cnt = 0l;
		if(rewordsText.getTag() != null) {
			try {
				//务必将其作为long型读取后转换成int
				cnt = (Long)rewordsText.getTag();
			} catch (Exception e) {
				e.printStackTrace();
				cnt = 0l;
			}
		} 
		// count + cnt is a long sum. The cast to int truncates any total beyond the int range.
		int total = (int) (count + cnt);
		double amount = total;
		rewordsText.setText(NumberFormatUtil.format(amount));
		// A zero total shows the reward label text instead of the number 0. For example, a book
		// with no tag and 0 rewarded coins shows the label.
		if(total == 0)
			rewordsText.setText("打赏");
		else
			rewordsText.setText(NumberFormatUtil.format(amount));
		// Stored back as a long so the Long cast in the next call succeeds.
		rewordsText.setTag((long) total);
	}
	
	/**
	 * A null book changes nothing. A null author skips only the avatar, intro, name and click
	 * handler; the status, counts and cartoon fields are still bound.
	 */
	public void bindBook(final ReadBook book) {
		if(book == null) return;
		
		final TagUser author = book.getAuthor();
		
		if(author!=null){
			// The avatar is loaded, cropped to a circle at the 180 size, only when the URL is
			// non-empty. Otherwise authorHead keeps whatever the layout gave it, with guest as the
			// placeholder while loading.
			if(author.getAvatar() != null && author.getAvatar().length() > 0){
				String url = ImageUrlUtil.getSizedUrl(author.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_180);
				ImageLoadUtil.displayCircleImage(authorHead, url, R.drawable.guest);				
			}
			// Authors for whom isAuth is true show their verify info; all others show their status
			// info.
			String intro = author.isAuth()?author.getVerifyInfo():author.getStatusInfo();
			authorIntro.setText(intro);
			String name = author.getNickName();
			authorName.setText(name);
			// The author is captured as final for the listener and passed whole as the
			// FriendHomeActivity.EXTRA_USER extra.
			authorHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengEventTracker.onEvent(context, "read_end_page_author_head","is_login",String.valueOf(AccountManager.getInstance().isLoggedIn()));	

					Intent intent = new Intent(context,FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, author);
					context.startActivity(intent);
				}
			});
		}
		finishStatus.setText(book.isFinished()?"已完结":"未完待续");
		
		setFavorite(book.isbookFav(), book.getBookShelfCount());
		setCommentCount(book.getCommentCount());
		setShareCount(book.getShareCount());
		addReward(book.getRewardedCoins());
		
		//设置漫画信息
		if(book.getCartoon_info() != null){
			hasCartoon = true;
			simpleCartoonRecommend.setText(book.getCartoon_info().getRecommend_words());
			cartoonRecommend.setText(book.getCartoon_info().getRecommend_words());
			cartoonName.setText(book.getCartoon_info().getName());
			cartoonAuthor.setText("作者："+book.getCartoon_info().getAuthor_name());
			ImageLoadUtil.displayBackgroundImage(cartoonCover, book.getCartoon_info().getCover_url(), R.drawable.nocover320_200);
		}
		
	}
	
	/**
	 * Fetches book info off the UI thread and stores it in the local database before returning it.
	 * On ErrorMsgException the trace is printed and null is returned, which onPostExecute treats
	 * as nothing to show.
	 */
	class BookInfoTask extends AsyncTask<String, Integer, ReadBook>{

		@Override
		protected ReadBook doInBackground(String... params) {
			String bookid = params[0];
			ReadBook result = null;
			
			try {
				// If getBookInfo throws, the database write below is skipped and result stays
				// null.
				result = BookRequest.getInstance().getBookInfo(bookid);
				//本地化
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(result);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ReadBook result) {
			// A null result leaves the page unbound, with no recommendation request and no ad
			// request.
			if(result!=null){
				bindBook(result);
				// Recommendations are requested only after bindBook has set hasCartoon, which
				// RecommendBooksTask relies on when it picks the cartoon layout.
				new RecommendBooksTask().execute(bookId);
				//广告侵入
				if(AdSwitch.isAdEnabled() && !"CHANNEL_NONE".equals(AdConfig.getChannel("location_read_content")))
					loadAd(result);
			}
		}
	}

	/**
	 * Lays out the books two per TableRow. Index 0 and every odd index go into the current row;
	 * each even index after 0 commits that row and starts a new one. For example, five books give
	 * rows [0,1], [2,3], [4], and the last row is added after the loop. A null or empty list
	 * leaves the table and title as they were.
	 */
	private void fillRecommendBooks(List<ReadBook> books) {
		if(books != null && books.size() > 0) {
			// Clears earlier rows first, so reloadBook rebuilds the table instead of appending to
			// it.
			recommendTable.removeAllViews();
			int size = books.size();
			TableRow row = new TableRow(context);
			for (int i = 0; i < size; i++) {
				if (i < 1 || i % 2 != 0) {
					row.addView(createRecommendView(books.get(i)));
				} else {
					recommendTable.addView(row);
					row = new TableRow(context);
					row.addView(createRecommendView(books.get(i)));
				}
			}
			recommendTable.addView(row);
			if(size==0){
				recommendTitle.setVisibility(View.GONE);
			}else{
				recommendTitle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Loads related books for the given id. errorMessage is written in doInBackground and read in
	 * onPostExecute, which AsyncTask runs after the background step completes.
	 */
	class RecommendBooksTask extends AsyncTask<String, Integer, List<ReadBook>> {

		private String errorMessage = null;
		
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String bookId = params[0];
			try {
				// The returned list goes straight to fillRecommendBooks. On error, null is
				// returned and errorMessage holds the text for the toast.
				return BookRequest.getInstance().getRelativeBooks(bookId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> books) {
			if(books!=null){
				fillRecommendBooks(books);
				// With cartoon info, the full card is shown by default and the one-line text is
				// hidden.
				if(hasCartoon){
					simpleCartoonRecommend.setVisibility(View.GONE);
					cartoonLayout.setVisibility(View.VISIBLE);
				}
				
				//view树的结构渲染完成后 即可测量view树
				int[] size = DisplayUtil.getScreenSize(context);
				int screenHeight = size[1];
				//当屏幕高度不是特别高时，做优化
				if(hasCartoon	&& screenHeight < 650){
					//measure出来的宽高，是树结构的宽高，并不是屏幕的宽高。并且内容超过屏幕的view的宽高也会显示出来
					int widthSpec = View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
					if(rootView != null){
						//参数的单位是px，可测量任意的宽高
						rootView.measure(widthSpec, heightSpec);
						//测量后即可获得高度
						int height = rootView.getMeasuredHeight();
						// First fallback: swap the full card for the one-line text, then measure
						// again. If it still exceeds the screen height, both are hidden.
						if(height > screenHeight){
							simpleCartoonRecommend.setVisibility(View.VISIBLE);
							cartoonLayout.setVisibility(View.GONE);
							
							rootView.measure(widthSpec, heightSpec);
							if(rootView.getMeasuredHeight() > screenHeight){
								simpleCartoonRecommend.setVisibility(View.GONE);
								cartoonLayout.setVisibility(View.GONE); 
							}
						}
					}
				}
				//发送消息
				EventBus.getDefault().post(new ReadEndPageLayoutMessage());
			} else {
				// Failure shows the error message from doInBackground. The layout message is
				// posted only when there is cartoon info to show.
				ToastUtil.show(context, errorMessage);
				if(hasCartoon){
					simpleCartoonRecommend.setVisibility(View.GONE);
					cartoonLayout.setVisibility(View.VISIBLE);
					
					//发送消息
					EventBus.getDefault().post(new ReadEndPageLayoutMessage());
				}
			}
		}
	}
	
	/**
	 * Binds the proxy to the BaseReadActivity's reader root view and reports the exposure there.
	 * It then fills the image, title and description from the loaded ad data. The source icon is
	 * found by looking up the proxy's ad_logo name as a drawable in this app's package.
	 */
	private void bindAd(final ADData ald) {
		// Requires the context to be a BaseReadActivity and adProxy to be already created by
		// loadAd.
		adProxy.bindADView(((BaseReadActivity)context).getReaderRootView());
		adProxy.onExposured(((BaseReadActivity)context).getReaderRootView());
		ImageLoadUtil.displayImage(adImage, adProxy.getAD().getImage(), R.drawable.nocover320_200);
		TextView tv1=(TextView) rootView.findViewById(R.id.tv_title);
		TextView tv2=(TextView) rootView.findViewById(R.id.tv_subscribe);
		tv1.setText(ald.getTitle());
		tv2.setText(ald.getDesc());
       //显示广告的提供来源，如：广点通等等
		adFromIcon = (ImageView) rootView.findViewById(R.id.view_ad_from);
		// getIdentifier returns 0 when no drawable with that name exists in the package.
		int resId = context.getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable", context.getPackageName());
		adFromIcon.setImageResource(resId);    
	}
	
	/**
	 * Creates, configures and starts the ad proxy on the first call only. The proxy gets the
	 * channel and ids from AdConfig, plus the book id as an extra parameter. adRootLayout is its
	 * parent view, and the listener set here decides how loaded ad data is shown.
	 */
	private void loadAd(final ReadBook book) {
			if(adProxy ==null)
			{
				String channel = AdConfig.getChannel("location_read_content");
				adProxy = ADProxyFactory.create(
						"location_read_content",
						channel,
						1,
						AdConfig.getAppId("location_read_contentstr", channel),
						AdConfig.getPositionId("location_read_content", channel));
				//传参 BOOK_ID到聚合平台
				Map<String, String> extr_info = new HashMap<String, String>();
				// Sent with the ad request as book_id, taken from the book passed to the first
				// call.
				extr_info.put("book_id", book.getId());
				adProxy.getParamers().extrInfo = extr_info;
				//广告设置父布局
				adProxy.setParentView(adRootLayout);
				//广告监听
				adProxy.setListener(new ADListenerAdapter() {
					@Override
					public void onADLoaded(final ADData ald) {
						super.onADLoaded(ald);
						//如果是原生NATIVE模式
						if (adProxy.getParamers().type.equals("TYPE_NATIVE")) {
							// 原生类型需先加载图片
							if (BitmapCache.hasImage(ald.getImage())) {
								ImageLoadUtil.loadImage(ald.getImage(), false, true,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(
													String imageUri, View view, Bitmap img) {
												bindAd(ald);
											}
										});
							} else {
								bindAd(ald);
							}
						}else if(adProxy.getParamers().type.equals("TYPE_BANNER")){//如果是BANNER模式
							// Clears earlier banners first, so repeated loads do not stack views.
							// A null banner view leaves the bottom area empty.
							adBottomView.removeAllViews();
							if(ald.getView()!=null)
							{
								View adv =ald.getView();
								adBottomView.addView(adv);
							}					
							
						}
					}

					@Override
					public void onAdFailed(String msg) {
						super.onAdFailed(msg);
					}	
					
					@Override
					public void onAdDismiss() {
					
					}
				});
				// Starts the request with this page's context and the application object. Results
				// arrive through the listener above.
				adProxy.loadAD(context, BaseApp.getApp());
			}
	}
	
	/**
	 * One instance per recommendation cell, each holding its own book.
	 */
	class RecommendBookClickListener implements View.OnClickListener {
		private ReadBook book;
		public RecommendBookClickListener(ReadBook book) {
			this.book = book;
		}
		@Override
		public void onClick(View v) {
			UmengEventTracker.onEvent(context, "read_end_page_recommend_book_cover","is_login",String.valueOf(AccountManager.getInstance().isLoggedIn()));	
			UmengEventTracker.onBookEvent(context, "read_book_end_recommend", book);
			UmengBookTracker.trackClick(book, "bookEnd", "101");
			reportRecommendBookClick(book);
			Intent intent = new Intent(context, BookIndexActivity.class);
			intent.putExtra("bookid", book.getId());
			context.startActivity(intent);
			//finish掉阅读页
			((Activity)context).finish();
		}
		
	}
}
