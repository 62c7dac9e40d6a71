/*
 * Runs the full-withdrawal screen: on every resume it loads the user's withdraw application in the
 * background, then fills in the masked owner identity, phone and bank card fields and the amount.
 * It checks whether the nickname and each book name passed review. Failing text is highlighted in
 * orange, and a button opens the modify screen with the ids of the failing books. When everything
 * passed, every book is listed in a collapsible list. Submit is enabled only when nothing failed
 * and the protocol box is ticked; it then sends the application serial number in a second
 * background task.
 */
package com.lordalio.module.user.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformBook;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify.InformalPart;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.WithdrawRequest;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.income.UserIncomePortletActivity;
import com.lordalio.module.user.withdraw.util.WithdrawEnvironmentChecker;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AllWithDrawActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	/**返回按钮*/
	private ImageView backButton;
	/**提现人姓名*/
	private TextView nameView;
	/**提现人身份证号*/
	private TextView identityIdView;
	/**提现人手机号*/
	private TextView phoneView;
	/**银行卡所有者姓名*/
	private TextView cardholderView;
	/**银行名称*/
	private TextView bankNameView;
	/**所属银行*/
	private TextView bankDepositView;
	/**银行卡号*/
	private TextView bankCardNumberView;
	/**提现可获取的金额*/
	private TextView amountView;
	/**未通过的提现内容描述*/
	private TextView descriptionView;
	/**未通过的昵称提现的用户布局*/
	private View userLayout;
	/**昵称提现的用户头像*/
	private ImageView avatarView;
	/**未通过的提现的用户昵称*/
	private TextView  userNameView;
	/**伸缩按钮*/
	private ImageView showListToggle;
	/**未通过的作品提现的作品列表*/
	private WrapContentListView booksListView;
	/**列表布局*/
	private View listLayout;
	/**
	 * Created lazily on the first bind and reused afterwards; refreshInformalViews needs it to
	 * exist, so it must not run before bindWithdrawApply.
	 */
	private BookListAdapter bookAdapter;
	/**到修改昵称和作品界面按钮*/
	private TextView modifyBookNameView;
	/**已阅读协议并同意协议的布局按钮*/
	private View protocolConfirmButton;
	/**已阅读协议并同意协议的图标*/
	private ImageView protocolConfirmIcon;
	/**确认提交按钮*/
	private TextView confirmButton;
	
	/**
	 * Stays 0 when no account is logged in, and onResume still requests the application with that
	 * value.
	 */
	private long userId;
	/**
	 * Null until the first load succeeds; updateConfirmButton checks for this so taps made before
	 * loading finish only change the checkbox icon.
	 */
	private WithdrawApply withdrawApply;
	
	/**
	 * Both flags are recomputed by refreshInformalViews and updateConfirmButton, and are passed to
	 * the modify screen as the starting state.
	 */
	private boolean nicknameInformal;
	private boolean hasInformalBook;
	//未通过的作品id集合
	private long[] informBookIds;
	
	@Override
	public void onBackPressed() {
		// Back always opens the income screen and finishes this one, rather than returning to
		// whatever was below it; the load-failure path and the submit-success dialog also leave
		// through here.
		Intent intent = new Intent(AllWithDrawActivity.this, UserIncomePortletActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Every path ends with trackViewOnClick, so the early returns below call it themselves
		// before leaving.
		switch (v.getId()) {
		case R.id.btn_all_withdraw_back:
			this.onBackPressed();
			break;
		case R.id.btn_all_withdraw_protocol_confirm:
			// The tag is set to false in initView, so this cast never meets a missing tag; each
			// tap flips it and recomputes whether submit is allowed.
			boolean isCheck = (Boolean) protocolConfirmIcon.getTag();
			if(!isCheck) {
				protocolConfirmIcon.setImageResource(R.drawable.icon_withdraw_illustrate_read);
				protocolConfirmIcon.setTag(true);
			} else { 
				protocolConfirmIcon.setImageResource(R.drawable.icon_withdraw_illustrate_unread);
				protocolConfirmIcon.setTag(false);
			}
			updateConfirmButton();
			break;
		case R.id.iv_all_withdraw_goto_modify_bookname:
            // 去修改昵称 或作品名
            if (!WithdrawEnvironmentChecker.detectEnvironmentAvailable(AllWithDrawActivity.this)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The modify screen gets the starting review flags, the application serial number and
            // the failing book ids gathered by refreshInformalViews.
            Intent modifyIntent = new Intent(AllWithDrawActivity.this, ModifyNicknameOrBooknameActivity.class);
            modifyIntent.putExtra("isInformalUserAtFirst", nicknameInformal);
            modifyIntent.putExtra("hasInformalBookAtFirst", hasInformalBook);
            modifyIntent.putExtra("apply_sn", withdrawApply.getApplySn());
            modifyIntent.putExtra("informBookIds", informBookIds);
            startActivity(modifyIntent);
            break;
		case R.id.iv_all_withdraw_show:
			// Tag true means the list is currently expanded (initView starts it that way), so the
			// first tap collapses it.
			boolean show = (Boolean) showListToggle.getTag();
			if(!show) {
				showListToggle.setTag(true);	
				toggleBookList(true);
			} else {
				showListToggle.setTag(false);
				toggleBookList(false);
			}
			break;
		case R.id.tv_all_withdraw_confirm:
            if (!WithdrawEnvironmentChecker.detectEnvironmentAvailable(AllWithDrawActivity.this)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The click only reaches here when the button is enabled, which updateConfirmButton
            // allows only after the review passed and the protocol was accepted.
            SubmitWithdrawTask submitWithdrawTask = new SubmitWithdrawTask(userId, withdrawApply.getApplySn());
            submitWithdrawTask.execute();
            break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_withdraw);
		
		if(AccountManager.getInstance().isLoggedIn()) {
			userId = AccountManager.getInstance().getUserId();
		}
		
		initView();
		setActionListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new load runs on every resume, so coming back from the modify screen reloads and
		// rebinds the application with the edited names.
		LoadWithdrawTask loadWithdrawTask = new LoadWithdrawTask();
		loadWithdrawTask.execute(userId);
	}

	/**初始化控件*/
	private void  initView() {
		
		backButton = (ImageView) this.findViewById(R.id.btn_all_withdraw_back);
		nameView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_name);
		identityIdView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_identity_id);
		phoneView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_phone_number);
		cardholderView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_cardholder);
		bankNameView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_bank_name);
		bankDepositView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_bank_deposit);
		bankCardNumberView = (TextView) this.findViewById(R.id.tv_activity_all_withdraw_bank_card_number);
		amountView = (TextView) this.findViewById(R.id.tv_all_withdraw_amount);
		descriptionView = (TextView) this.findViewById(R.id.tv_all_withdraw_description);
		userLayout = this.findViewById(R.id.layout_withdraw_user);
		avatarView = (ImageView) this.findViewById(R.id.iv_all_withdraw_user_avatar);
		userNameView = (TextView) this.findViewById(R.id.tv_all_withdraw_user_name);
		showListToggle = (ImageView) this.findViewById(R.id.iv_all_withdraw_show);
		booksListView = (WrapContentListView) this.findViewById(R.id.list_all_withdraw_books);
		listLayout = this.findViewById(R.id.layout_list);
		modifyBookNameView = (TextView) this.findViewById(R.id.iv_all_withdraw_goto_modify_bookname);
		protocolConfirmButton = this.findViewById(R.id.btn_all_withdraw_protocol_confirm);
		protocolConfirmIcon = (ImageView) this.findViewById(R.id.iv_all_withdraw_protocol_confirm);
		TextView withdrawDescription = (TextView) this.findViewById(R.id.tv_all_withdraw_remuneration_illustraion);
		confirmButton = (TextView) this.findViewById(R.id.tv_all_withdraw_confirm);
		
		// These tags carry the toggle states read in onClick and updateConfirmButton; they must be
		// set before any click or load result arrives.
		showListToggle.setTag(true);
		//默认为未阅读提现规则的状态
		protocolConfirmIcon.setTag(false);
	}
	
	/**设置控件触发事件*/
	private void setActionListener() {
		backButton.setOnClickListener(this);
		showListToggle.setOnClickListener(this);
		modifyBookNameView.setOnClickListener(this);
		protocolConfirmButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * Splits the application's books into passed and failed, records the failing ids, and picks
	 * one of two layouts: all passed shows the user and every book with a collapse toggle;
	 * anything failed shows the modify button, the user only if the nickname failed, and only the
	 * failing books.
	 */
	private void refreshInformalViews() {
		WithdrawApplyRectify.InformUser informUser = withdrawApply.getWithdrawApplyRectify().getUser();
		List<WithdrawApplyRectify.InformBook> informBooks = withdrawApply.getWithdrawApplyRectify().getBooks();
		List<InformBook> informalBooks = new ArrayList<WithdrawApplyRectify.InformBook>();//未通过的作品
		
		// 判断用户是否未通过
		nicknameInformal = !informUser.isNicknameFormal();   
		hasInformalBook = false;// 是否包含未通过的作品
		
		// 判断作品是否未通过
		for (int i = 0; i < informBooks.size(); i++) {
			InformBook informBook = informBooks.get(i);
			if(!informBook.isNameFormal()) {
				informalBooks.add(informBook);
			}
		}
		
		// 判断是否有未通过的作品
		hasInformalBook = informalBooks.size() > 0;
		
		//获取未通过作品id
		informBookIds = new long[informalBooks.size()];
		// Book ids arrive as strings and are parsed here; a non-numeric id throws
		// NumberFormatException and stops the refresh.
		for (int i = 0; i < informalBooks.size(); i++) {
			InformBook waitingCheckBook = informalBooks.get(i);
			informBookIds[i] = Long.parseLong(waitingCheckBook.getBook().getId());
		}
		
		// 用户通过 直接显示昵称
		if(!nicknameInformal) { 
			userNameView.setText(withdrawApply.getWithdrawApplyRectify().getUser().getUser().getNickName());
			userNameView.setTextColor(getResources().getColor(R.color.tangyuan_text_black));//通过用户为黑色字
		} else {
			
			// 设置高亮显示
			String nickName = withdrawApply.getWithdrawApplyRectify().getUser().getUser().getNickName();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nickName);
			
			List<InformalPart> nicknameInformalParts = 
					withdrawApply.getWithdrawApplyRectify().getUser().getNicknameInformalParts();
			
			// Each informal part marks the offending substring by its start index in the nickname;
			// for example part "#" at index 3 of "abc#d" highlights characters 3 to 4.
			for(int j=0; j<nicknameInformalParts.size(); j++) {
				InformalPart nicknameInformalPart = nicknameInformalParts.get(j);
				
				int startIndex = nicknameInformalPart.getIndex();
				int endIndex = nicknameInformalPart.getIndex() + nicknameInformalPart.getPart().length();
				
				spannableStringBuilder.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.tangyuan_main_orange)), 
						startIndex, endIndex, 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			userNameView.setText(spannableStringBuilder);
		}
		
		// 初始状态下 用户和作品均通过 
		if(!nicknameInformal && !hasInformalBook) {
			descriptionView.setText("收入来自以下作品，申请提现后昵称与作品名不可修改");
			descriptionView.setTextColor(getResources().getColor(
					R.color.tangyuan_light_gray));
			
			// 显示用户
			userLayout.setVisibility(View.VISIBLE);
			showListToggle.setVisibility(View.VISIBLE);
			
			// 显示伸缩
			showListToggle.setVisibility(View.VISIBLE);
			modifyBookNameView.setVisibility(View.GONE);
			
			// 默认显示作品列表
			listLayout.setVisibility(View.VISIBLE);
			// In the all-passed case the full book list is shown, so every row takes the plain,
			// unhighlighted branch of getView.
			bookAdapter.setBooks(informBooks); 
			
		} else { // 用户或作品未通过
			descriptionView.setText("以下昵称或作品存在特殊字符，请您先修改");
			descriptionView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			
			modifyBookNameView.setVisibility(View.VISIBLE);
			
			if(nicknameInformal) {//用户不通过
				userLayout.setVisibility(View.VISIBLE);
				showListToggle.setVisibility(View.GONE);
			} else {
				userLayout.setVisibility(View.GONE);
			}
			
			// 作品不通过,列表默认显示
			if(hasInformalBook) {
				listLayout.setVisibility(View.VISIBLE);
				// Failing case: the adapter receives only the failing books, so every row in this
				// list is highlighted.
				bookAdapter.setBooks(informalBooks); // 只显示未通过的作品
			} else {
				listLayout.setVisibility(View.GONE);
			}
		}
		
		// 更新提现按钮
		updateConfirmButton();
	}
	
	// 更新提现按钮
	private void updateConfirmButton() {
		// Reruns the same review checks on the stored application instead of trusting the fields,
		// so it gives the right answer when called from a checkbox tap as well as from a refresh.
		if (withdrawApply == null) {
			return;
		}
		WithdrawApplyRectify.InformUser informUser = withdrawApply.getWithdrawApplyRectify().getUser();
		List<WithdrawApplyRectify.InformBook> informBooks = withdrawApply.getWithdrawApplyRectify().getBooks();
		
		// 判断用户是否未通过
		nicknameInformal = !informUser.isNicknameFormal();   
		hasInformalBook = false;// 是否包含未通过的作品
		
		// 判断作品是否未通过
		for (int i = 0; i < informBooks.size(); i++) {
			InformBook informBook = informBooks.get(i);
			if(!informBook.isNameFormal()) {
				hasInformalBook = true;
				break;
			}
		}
		
		boolean readAndCheck = (Boolean) protocolConfirmIcon.getTag();
		// Submit is disabled if the nickname failed, any book failed, or the protocol is not
		// ticked; the background, text colour and enabled state follow the same condition.
		if(nicknameInformal || hasInformalBook || !readAndCheck) { // 不通过 按钮不可用
			confirmButton.setBackgroundResource(R.drawable.bg_ddd_3dp_radius);
			confirmButton.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
		} else {
			confirmButton.setBackgroundResource(R.drawable.bg_orange_3dp_radius);
			confirmButton.setTextColor(Color.WHITE);
		}
		confirmButton.setEnabled(nicknameInformal || hasInformalBook || !readAndCheck ? false : true);
		
	}
	
	/**
	 * Stores the application before anything else because refreshInformalViews and
	 * updateConfirmButton read it from the field; sensitive values go through the checker's mask
	 * helpers before display.
	 */
	private void bindWithdrawApply(WithdrawApply application) {
		this.withdrawApply = application;
		nameView.setText(application.getBankcardOwnerBasic().getName());
		identityIdView.setText(WithdrawEnvironmentChecker.maskIdentityId(application.getBankcardOwnerBasic().getIdcardNum(), true));
		phoneView.setText(WithdrawEnvironmentChecker.maskPhone(application.getBankcardOwnerBasic().getPhone()));
		cardholderView.setText(withdrawApply.getBankcard().getBankcardTag().getOwnerName());
		bankNameView.setText(application.getBankcard().getBankcardTag().getBankInfo().getName());
		bankDepositView.setText(WithdrawEnvironmentChecker.maskBankcard(application.getBankcard()));
		bankCardNumberView.setText(WithdrawEnvironmentChecker.maskBankcardNumber(withdrawApply.getBankcard().getBankcardTag().getNumber(), true));
		amountView.setText(application.getAmountDescription());
		
		ImageLoadUtil.displayCircleImage(avatarView, application.getWithdrawApplyRectify().getUser().getUser().getAvatar(), R.drawable.guest);
		
		if (bookAdapter == null) {
			bookAdapter = new BookListAdapter(this, null);
			booksListView.setAdapter(bookAdapter);
		}
		
		refreshInformalViews();		
	}
	
	/*** 切换列表显示隐藏*/
	private void toggleBookList(final boolean show) {
		final int start;
		final int end;

		if (show) {
			start = 0;
			// Expanding measures the natural height first, because a collapsed container reports a
			// measured height near 0.
			end = measureViewHeight(listLayout);
		} else {
			// Collapsing starts from the last measured height, so the shrink begins from what is
			// on screen.
			start = listLayout.getMeasuredHeight();
			end = 0;
		}
		final ViewGroup.LayoutParams params = listLayout.getLayoutParams();

		ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Integer value = (Integer) animator.getAnimatedValue();

				params.height = value;
				listLayout.setLayoutParams(params);
			}

		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				showListToggle.setImageResource(show ? R.drawable.icon_booklist_hide
						: R.drawable.icon_booklist_show);
			}

		});

		valueAnimator.setDuration(200);
		valueAnimator.start();
	}

	/**
	 * Measures at the view's current width exactly, with height capped only by AT_MOST, which
	 * yields the height the content wants; the view must already have been laid out once for its
	 * measured width to be non-zero.
	 */
	private int measureViewHeight(View view) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST);

		view.measure(widthMeasureSpec, heightMeasureSpec);
		return view.getMeasuredHeight();
	}
	
	/**作品列表的适配器，未通过的作品名高亮显示*/
	private class BookListAdapter extends BaseAdapter {

		private Context context;
		private List<WithdrawApplyRectify.InformBook> books = new ArrayList<WithdrawApplyRectify.InformBook>();

		public BookListAdapter(Context context,
				List<WithdrawApplyRectify.InformBook> books) {
			this.context = context;
			// A null list is replaced by an empty one so getView and setBooks never see null.
			this.books = books == null ? new ArrayList<WithdrawApplyRectify.InformBook>() : books;
		}

		/**
		 * Copies into the adapter's own list rather than keeping the caller's list; a null
		 * argument leaves the rows unchanged.
		 */
		public void setBooks(List<WithdrawApplyRectify.InformBook> books) {
			if (books != null) {
				this.books.clear();
				this.books.addAll(books);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return books == null ? 0 : books.size();
		}

		@Override
		public Object getItem(int position) {
			if (books != null && books.size() > position) {
				return books.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through convertView; the item layout's root must be a TextView
			// for these casts to hold.
			TextView view = null;
			if (convertView == null) {
				view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_all_withdraw_list, parent, false);
			} else {
				view = (TextView) convertView;
			}
			WithdrawApplyRectify.InformBook informBook = books.get(position);
			
			if(informBook.isNameFormal()) {
				view.setText("《" + informBook.getBook().getName() + "》");
			} else {
				String bookName = "《" + informBook.getBook().getName() + "》";
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bookName);
				
				List<InformalPart> bookNameInformalParts = informBook.getNameInformalParts();
				
				for(int j=0; j<bookNameInformalParts.size(); j++) {
					InformalPart bookNameInformalPart = bookNameInformalParts.get(j);
					
					// Offsets shift by 1 because the name is wrapped in a leading bracket
					// character; for example part "#" at index 2 of "AB#" covers characters 3 to 4
					// of "《AB#》".
					int startIndex = bookNameInformalPart.getIndex() + 1;
					int endIndex = bookNameInformalPart.getIndex() + 1 + bookNameInformalPart.getPart().length();
					
					spannableStringBuilder.setSpan(new BackgroundColorSpan(
							getResources().getColor(R.color.tangyuan_main_orange)), 
							startIndex, endIndex, 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				view.setText(spannableStringBuilder);
			}
			return view;
		}

	}
	
	/**提交提现申请异步任务*/
	class SubmitWithdrawTask extends AsyncTask<Void, Integer, String>{

		private LoadingDialog loadingDialog;
		private String errorMessage;
		
		private long userId;
		private String applySn;

		public SubmitWithdrawTask(long userId, String applySn){
			this.userId = userId;
			this.applySn = applySn;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Only ErrorMsgException is caught here; any other exception from the request is not
			// handled in this task.
			String message = null;
			try {
				message = WithdrawRequest.getInstance().submitWithdraw(userId, applySn);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return message;
		}
		
		@Override
		protected void onPreExecute(){
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(AllWithDrawActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(String message) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if (message != null) {
				MessageDialog.Builder builder = new MessageDialog.Builder(AllWithDrawActivity.this);
				builder.setMessage("申请提现成功\n提现金额核算中，稍后可查看");
				// The dialog cannot be dismissed by touching outside it; confirming needs a
				// network connection, otherwise a toast is shown and the dialog stays open.
				builder.setConfirmButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						if (!NetworkManager.getInstance().detectNetworkIsAvailable(AllWithDrawActivity.this)) {
							ToastUtil.show(AllWithDrawActivity.this, "网络异常，请联网后再试");
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							return;
						}
						dialog.dismiss();
						// Leaves through onBackPressed, which opens the income screen where the
						// submitted withdrawal can be seen.
						AllWithDrawActivity.this.onBackPressed();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}else{
				ToastUtil.show(AllWithDrawActivity.this, errorMessage);
			}
		}
		
	}
	
	/**获取提现申请异步任务*/
	class LoadWithdrawTask extends AsyncTask<Long, Integer, WithdrawApply>{
		private LoadingDialog loadingDialog;
		private String errorMessage;

		@Override
		protected WithdrawApply doInBackground(Long... params) {
			WithdrawApply withdrawApply = null;
			try {
				withdrawApply = WithdrawRequest.getInstance().getWithdrawApply(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return withdrawApply;
		}
		
		@Override
		protected void onPreExecute(){
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(AllWithDrawActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(WithdrawApply result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if (result != null) {
				bindWithdrawApply(result);
			}else{
				ToastUtil.show(AllWithDrawActivity.this, errorMessage);
				// On failure the error toast is shown, then the screen leaves after 500 ms,
				// because there is no application to display.
				backButton.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						onBackPressed();
					}
				}, 500);
			}
		}
	}

}
