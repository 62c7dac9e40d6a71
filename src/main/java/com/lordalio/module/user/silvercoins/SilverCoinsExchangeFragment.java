/*
 * Shows a silver-coin exchange page whose content comes only from ShowSilverCoinsMessage events
 * delivered on the main thread. showIndex hands the index's rolling notices, ranked books and
 * gifts to the announcement view and two list adapters. Tapping a gift row either opens its link
 * target or, after a confirm dialog, starts GiftExchangeTask with the gift id and the current user
 * id. The confirm handler stores analytics data in the shared field exchangeStatJson. On success
 * the task posts RefreshSilverCoinsMessage and then reports that field.
 */
package com.lordalio.module.user.silvercoins;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.silvercoins.SilverCoinsGift;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.net.request.SilverCoinsRequest;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.util.ToastUtil;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.BaseListAdapter;
import com.lordalio.module.campus.adapter.ViewHolder;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.discover.category.CategoryTagActivity;
import com.lordalio.module.user.silvercoins.widget.SilvercoinsAnnouncementView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SilverCoinsExchangeFragment extends BaseFragment{
	
	/**我的兑换*/
	private TextView myExchangeView;
	/**积分说明和各种滚动通知*/
	private SilvercoinsAnnouncementView announcementView;
	
	/**兑换区*/
	private WrapContentListView exchangeListView;
	/**
	 * Created in initViews with null data; its rows are only filled later through updateData from
	 * showIndex.
	 */
	private GiftAdapter exchangeAdapter;
	
	/**推荐区*/
	private WrapContentListView recommendListView;
	private RecommendBookAdapter recommendAdapter;
	
	/**书架*/
	private TextView bookshelfView;
	
	/**兑换上报参数*/
	private JSONObject exchangeStatJson;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_silvercoins_exchange, container, false);
		
		// initViews must run before bindListeners, because bindListeners sets listeners on the
		// views that initViews looks up.
		initViews(view);
		bindListeners();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus throws if the same subscriber is registered twice, so the check guards a
		// repeated onCreate on this instance.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events keep arriving while the view is
		// destroyed and recreated within one fragment lifetime.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowSilverCoins(ShowSilverCoinsMessage msg){
		// A null message or null payload is ignored, and the lists keep whatever they last showed.
		if(msg!=null&&msg.getData()!=null){
			showIndex(msg.getData());
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Handles clicks for both views wired in bindListeners; any other id only reaches the
		// tracking call.
		int id = view.getId();
		if(id == R.id.tv_silvercoin_goto_bookshelf){
			CategoryTagActivity.actionStart(getActivity());
		}else if(id == R.id.tv_silvercoins_my_exchange){
			SilverCoinsDetailActivity.start(getActivity(), 2);
		}
		// Tracking runs after navigation for every click, whichever id matched.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	private void initViews(View view) {
		myExchangeView = (TextView) view.findViewById(R.id.tv_silvercoins_my_exchange);
		SpannableString underlineString = new SpannableString("我的兑换");
		// The span runs from index 0 to 4, the four characters of the label, so the whole text is
		// underlined. Changing the text means changing the end index too.
		underlineString.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		myExchangeView.setText(underlineString);
		
		announcementView = (SilvercoinsAnnouncementView) view.findViewById(R.id.ts_silivercoins_announcement_view);
		
		exchangeListView = (WrapContentListView) view.findViewById(R.id.list_silvercoins_exchange);
		exchangeListView.setFocusable(false);
		exchangeAdapter = new GiftAdapter(getActivity(), null);
		exchangeListView.setAdapter(exchangeAdapter);
		
		recommendListView = (WrapContentListView) view.findViewById(R.id.list_silvercoins_recommend_books);
		recommendListView.setFocusable(false);
		recommendAdapter = new RecommendBookAdapter(getActivity(), null);
		recommendListView.setAdapter(recommendAdapter);
		
		bookshelfView = (TextView) view.findViewById(R.id.tv_silvercoin_goto_bookshelf);
		
	}
	
	private void bindListeners(){
		myExchangeView.setOnClickListener(this);
		bookshelfView.setOnClickListener(this);

	}
	
	/**
	 * A null rolling list leaves the announcements unchanged. Rank and gifts go straight to
	 * updateData, which also skips null, so a missing section keeps its previous rows.
	 */
	private void showIndex(SilverCoinsIndex index){
		List<String> rollings = index.getRolling();
		if(rollings!=null){
			announcementView.setData(rollings);
		}
		recommendAdapter.updateData(index.getRank());
		exchangeAdapter.updateData(index.getGifts());
		
		
	}

	/**
	 * Rows are recycled, so both branches of convert set the background, text colours, sale-badge
	 * visibility and click listener explicitly. Otherwise a row reused from a notice would keep
	 * its gray styling when it shows a gift.
	 */
	class GiftAdapter extends BaseListAdapter<SilverCoinsGift>{

		public GiftAdapter(Context context, List<SilverCoinsGift> datas) {
			this(context, datas, R.layout.item_silvercoin_exchange);
		}

		public GiftAdapter(Context context, List<SilverCoinsGift> datas,
				int resLayoutId) {
			super(context, datas, resLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final SilverCoinsGift gift) {
			
			// Notice rows hide the real price behind a placeholder. A tap opens the target only
			// when one is set; without one it is only tracked.
			if(gift.isNotice()){//公告类型的项
				holder.getView(R.id.layout_silvercoin_exchange).setBackgroundColor(Color.parseColor("#EDEDED"));
				holder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.GONE);
				
				ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.iv_silvercoin_exchange_icon), gift.getImage_url(), R.drawable.img_silvercoin_default);
				((TextView)holder.getView(R.id.tv_silvercoin_exchange_description)).setTextColor(getResources().getColor(R.color.tangyuan_lights_gray));
				holder.setText(R.id.tv_silvercoin_exchange_description, gift.getTitle());
				holder.setText(R.id.tv_silvercoin_exchange_remainder, "剩余"+gift.getRemain_count()+"份");
				holder.setText(R.id.tv_silvercoin_exchange_price, "？？？银币");
				((TextView)holder.getView(R.id.tv_silvercoin_exchange_price)).setTextColor(getResources().getColor(R.color.tangyuan_lights_gray));
				
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if(StringUtil.isNotBlank(gift.getTarget())){
							LinkRouter.open(mContext, gift.getTarget());
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}else{//礼品项类型
				holder.getView(R.id.layout_silvercoin_exchange).setBackgroundColor(Color.WHITE);
				((TextView)holder.getView(R.id.tv_silvercoin_exchange_description)).setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				((TextView)holder.getView(R.id.tv_silvercoin_exchange_price)).setTextColor(getResources().getColor(R.color.tangyuan_main_red));
				ImageLoadUtil.displayImage((ImageView)holder.getView(R.id.iv_silvercoin_exchange_icon), gift.getImage_url(), R.drawable.img_silvercoin_default);
				holder.setText(R.id.tv_silvercoin_exchange_description, gift.getTitle());
				// A gift with a link target is shown as unlimited and is opened as a link on tap,
				// never exchanged. Only gifts without a target show a remaining count and go
				// through the dialog.
				if(StringUtil.isNotBlank(gift.getTarget())){
					holder.setText(R.id.tv_silvercoin_exchange_remainder, "数量不限");
				}else{
					holder.setText(R.id.tv_silvercoin_exchange_remainder, "剩余"+gift.getRemain_count()+"份");
				}
				
				//是否是特价商品项
				if(gift.isPromotion()){
					holder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.VISIBLE);
					// Example: with silvers 100 and promotion_silvers 80, the text is "100 80银币".
					// The strikethrough covers indices 0 to 3, the length of "100", so only the
					// original price is struck and the promotion price stays plain.
					String price = String.valueOf(gift.getSilvers())+" "+String.valueOf(gift.getPromotion_silvers())+"银币";
					SpannableString spanPrice = new SpannableString(price);
					spanPrice.setSpan(new StrikethroughSpan(), 0, String.valueOf(gift.getSilvers()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					((TextView)holder.getView(R.id.tv_silvercoin_exchange_price)).setText(spanPrice);
				}else{
					holder.getView(R.id.iv_silvercoin_exchange_sale).setVisibility(View.GONE);
					holder.setText(R.id.tv_silvercoin_exchange_price, gift.getSilvers()+"银币");
				}
				
				holder.getConvertView().setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						if(StringUtil.isNotBlank(gift.getTarget())){
							LinkRouter.open(mContext, gift.getTarget());
						}else{
							final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
							// The amount in the confirm message uses the same promotion-or-regular
							// choice as the consumeSilverCount recorded below, so the two agree.
							if(gift.isPromotion()){
								builder.setMessage("确定支付"+gift.getPromotion_silvers()+"银币？");
							}else{
								builder.setMessage("确定支付"+gift.getSilvers()+"银币？");
							}
							builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(DialogInterface dialog, int which) {
									// Stored on the fragment, not passed to the task.
									// onPostExecute reads whatever value this field holds when the
									// task finishes.
									exchangeStatJson = new JSONObject();
									try {
										exchangeStatJson.put("productName", gift.getTitle());
										exchangeStatJson.put("consumeSilverCount", gift.isPromotion() ? gift.getPromotion_silvers() : gift.getSilvers());
									} catch (JSONException e) {
										// A JSON failure is only logged; the exchange still runs,
										// and the report carries whichever keys were put before
										// the failure.
										e.printStackTrace();
									}
									// The argument order matters: doInBackground reads params[0]
									// as the gift id and params[1] as the user id.
									new GiftExchangeTask(mContext).execute(Long.valueOf(gift.getId()), Long.valueOf(AccountManager.getInstance().getUserId()));
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							builder.create().show();
						}
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		}
		
		/**
		 * A null list is ignored. A non-null list replaces every row before the list is redrawn.
		 */
		@Override
		public void updateData(List<SilverCoinsGift> datas) {
			if(datas!=null){
				mDatas.clear();
				mDatas.addAll(datas);
				notifyDataSetChanged();
			}
		}
		
	}
	
	class RecommendBookAdapter extends BaseListAdapter<BookBaseRankElement>{
		
		public RecommendBookAdapter(Context context, List<BookBaseRankElement> datas) {
			this(context, datas, R.layout.item_silvercoins_recommend_book);
		}

		public RecommendBookAdapter(Context context, List<BookBaseRankElement> datas,int resLayoutId) {
			super(context, datas, resLayoutId);
		}

		@Override
		public void convert(ViewHolder holder, final BookBaseRankElement element) {
			ImageView coverView = (ImageView)holder.getView(R.id.iv_book_cover);//书的封面
			ViewUtil.setImageSize(mContext, coverView, 0.31875);//设置封面的大小
			ImageLoadUtil.displayImage(coverView, ImageUrlUtil.getSizedUrl(element.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M),R.drawable.nocover320_200);//设置封面的url
			holder.setText(R.id.tv_book_name, element.getName());//设置书名
			// Only the first tag word is shown. With no tags, the tag text is left as the row
			// already had it.
			if(element.getTag_words()!=null&&element.getTag_words().size()>0){//设置标签
				holder.setText(R.id.tv_book_tag, element.getTag_words().get(0));
			}
			holder.setText(R.id.tv_book_summary, element.getSummary());//设置内容简介
			
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {//这是书对应条目的点击事件，进入书的详情界面
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The numeric id is turned into a String because that is what
					// BookIndexActivity.start takes here.
					BookIndexActivity.start(mContext, String.valueOf(element.getId()));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		@Override
		public void updateData(List<BookBaseRankElement> datas) {
			if(datas!=null){
				mDatas.clear();
				mDatas.addAll(datas);
				notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Runs the exchange request off the main thread and shows the outcome on it. errorMessage
	 * carries an ErrorMsgException's text from doInBackground to onPostExecute.
	 */
	class GiftExchangeTask extends ContextAsyncTask<Long, Integer, Boolean>{
		
		private String errorMessage;

		public GiftExchangeTask(Context context) {
			super(context);
		}
		
		@Override
		protected Boolean doInBackground(Long... params) {
			try {
				return SilverCoinsRequest.getInstance().exchangeGift(params[0].longValue(), params[1].longValue());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Written on the background thread and read in onPostExecute; AsyncTask makes the
				// value written in doInBackground visible there.
				errorMessage = e.getErrorMsg();
			}
			// Reached only after an ErrorMsgException has been caught. A normal return from the
			// request leaves through the try block.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A null result is treated the same as false and takes the error branch.
			if(result!=null&&result){
				// When the fragment is no longer attached, getActivity() is null, so the
				// application context is used and the toast still appears.
				if(getActivity()!=null)ToastUtil.show(getActivity(), "兑换成功");
				else ToastUtil.show(BaseApp.getApp().getApplicationContext(), "兑换成功");
				// The balance and remaining counts are reloaded once the exchange has gone through.
				EventBus.getDefault().post(new RefreshSilverCoinsMessage());
				// The report is sent only on success and only if the confirm handler built the
				// JSON object.
				if(exchangeStatJson!=null){
					AnalyticsManager.getInstance().trackWithObject("mySilverExchangeGift", exchangeStatJson);
				}
			}else{
				// If the request returned false without throwing, errorMessage was never set and
				// the toast receives null.
				if(getActivity()!=null)ToastUtil.show(getActivity(), errorMessage);
				else ToastUtil.show(BaseApp.getApp().getApplicationContext(), errorMessage);
			}
		}
	}
	
}
