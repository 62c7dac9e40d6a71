/*
 * Shows a literature club's home page and lets the user apply to join, cancel an application,
 * browse members and books, and, for the owner, edit the introduction and exhibited books. Every
 * onResume runs LoadClubTask, which fetches the club off the main thread and hands it to bindClub.
 * bindClub derives canManage, isManager and joinStatus, and the click listeners read those fields
 * later to decide what each tap does. The members and books lists are shared with the grid and
 * list adapters and are refilled in place on each bind. Results from the detail screen (request 1)
 * and the introduction editor (request 30) come back through onActivityResult; the editor's text
 * is saved by EditIntroductionTask.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.analytics.AnalyticsManager;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.content.network.NetworkManager;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.LiteratureClubBooksAdapter;
import com.lordalio.module.campus.adapter.LiteratureClubMembersAdapter;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengEventTracker;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ScreenAutoTracker so getTrackProperties and getScreenUrl supply the page data
 * reported for this screen.
 */
public class LiteratureClubHomeActivity extends AnalyticsSupportActivity implements ScreenAutoTracker {

	/**
	 * Read from the "LiteratureClubId" extra and used for every request, so loading and cancelling
	 * work before the club object exists.
	 */
	private long clubId;

	/**
	 * Null until a LoadClubTask returns a club, and set back to null whenever a load returns
	 * nothing; listeners that read club check it first.
	 */
	private LiteratureClub club;
	private ImageButton backButton;
	private TextView nameLabel;
	private ScrollView rootScrollView;
	private FrameLayout noNetworkBlock; // 断网
	private NoNetWorkView noNetworkView; // 断网处理
	private ImageView logoImage;
	private TextView associationNameText;
	private TextView schoolText;
	private TextView categoryInfoText;
	private ImageButton applyJoinButton;
	private TextView introduceText;
	private TextView orderNumberText;
	private View associationEntrance;
	private View editIntroductionEntrance;

	private View booksEntrance;
	private TextView booksCountText;
	private View membersEntrance;
	private TextView membersCountText;
	private GridView topMembersGrid;
	private LiteratureClubMembersAdapter memberAdapter;
	private View auditEntrance;
	private TextView auditCountText;

	private TextView goodBooksLabel;
	private WrapContentListView topBooksList;
	private LiteratureClubBooksAdapter bookAdapter;

	/**
	 * The adapters receive this list instance, so bindClub clears and refills it instead of
	 * replacing it; grid click positions index into it.
	 */
	private List<LiteratureClubMember> members = new ArrayList<LiteratureClubMember>();
	/**
	 * Backs the top-books list. For the owner it may end with a placeholder entry whose book id is
	 * empty, which the click and remove handlers treat as an "add books" row.
	 */
	private List<LiteratureClubBook> books = new ArrayList<LiteratureClubBook>();

	/**
	 * Starts at 1, so a tap on the join button before the first load takes the apply path;
	 * bindClub overwrites it from the server value.
	 */
	private int joinStatus = 1;
	/**
	 * True only when the logged-in user's id equals the owner's user id; it gates introduction
	 * editing, book management and the audit entrance.
	 */
	private boolean canManage = false;
	/**
	 * Set when the club reports myRole 2; together with canManage it decides whether the audit
	 * entrance appears.
	 */
	private boolean isManager = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_home);
		// Falls back to 0 when the extra is missing.
		this.clubId = getIntent().getLongExtra("LiteratureClubId", 0);
		// initView must run before setActionListener, because the listener setup dereferences the
		// views it assigns.
		initView();
		setActionListener();
		
		if (rootScrollView != null) {
			// The reset to the top is posted 500 ms later rather than run now, so it happens after
			// the first layout of the page.
			rootScrollView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					rootScrollView.scrollTo(0, 0);
				}
			}, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the apply, detail, books, members or audit
		// screens shows fresh counts and status.
		new LoadClubTask().execute(clubId);
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_literature_club_home_back);
		nameLabel = (TextView) findViewById(R.id.label_literature_club_home_name);
		rootScrollView = (ScrollView) findViewById(R.id.root_literature_club_home);
		noNetworkBlock = (FrameLayout) findViewById(R.id.block_literature_club_home_no_network);
		noNetworkView = (NoNetWorkView) findViewById(R.id.view_literature_club_home_no_network);
		logoImage = (ImageView) findViewById(R.id.iv_literature_club_home_association_logo);
		associationNameText = (TextView) findViewById(R.id.tv_literature_club_home_association_name);
		schoolText = (TextView) findViewById(R.id.tv_literature_club_home_association_school);
		categoryInfoText = (TextView) findViewById(R.id.tv_literature_club_category_info);
		applyJoinButton = (ImageButton) findViewById(R.id.btn_literature_club_home_apply_join);
		introduceText = (TextView) findViewById(R.id.tv_literature_club_home_association_introduce);
		orderNumberText = (TextView) findViewById(R.id.tv_literature_club_order_number);

		associationEntrance = findViewById(R.id.tv_literature_club_home_association_entrance);
		editIntroductionEntrance = findViewById(R.id.tv_literature_club_edit_introduction);
		booksEntrance = findViewById(R.id.segment_literature_club_home_books_entrance);
		booksCountText = (TextView) findViewById(R.id.tv_literature_club_home_books_count);
		membersEntrance = findViewById(R.id.segment_literature_club_home_members_entrance);
		membersCountText = (TextView) findViewById(R.id.tv_literature_club_home_members_count);
		topMembersGrid = (GridView) findViewById(R.id.grid_literature_club_home_top_members);
		auditEntrance = findViewById(R.id.segment_literature_club_home_audit_entrance);
		auditCountText = (TextView) findViewById(R.id.tv_literature_club_home_audit_count);
		goodBooksLabel = (TextView) findViewById(R.id.label_literature_club_home_good_books);
		topBooksList = (WrapContentListView) findViewById(R.id.list_literature_club_home_top_books);

		// Sets the first visibility from connectivity alone; LoadClubTask.onPostExecute decides it
		// again once a load finishes.
		if (!NetworkManager.getInstance().isNetworkAvailable()) {
			rootScrollView.setVisibility(View.GONE);
			noNetworkBlock.setVisibility(View.VISIBLE);
		} else {
			rootScrollView.setVisibility(View.VISIBLE);
			noNetworkBlock.setVisibility(View.GONE);
		}

	}

	private void setActionListener() {
		noNetworkView.setOnRefreshListener(new NoNetWorkView.RefreshListener() {

			@Override
			public void onRefresh() {
				// Retry from the no-network view repeats the same load used by onResume.
				new LoadClubTask().execute(clubId);
			}
		});
		applyJoinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				// Only statuses 1 and 2 act on a tap. Status 0 hides the button, and 3 and 4
				// disable it in bindClub, so their taps are only tracked.
				if (joinStatus == 1) {
					// A guest is sent to login instead of the apply screen; no join event is
					// recorded in that case.
					if (!AccountManager.getInstance().isLoggedIn()) {
						Intent intentSignUp = new Intent(LiteratureClubHomeActivity.this, AccountLoginActivity.class);
						startActivity(intentSignUp);
					} else {

						Intent i = new Intent(LiteratureClubHomeActivity.this, LiteratureClubApplyJoinActivity.class);
						i.putExtra("literatureClubId", clubId);
						startActivity(i);

						// The club name is added to the event only when the title label already
						// shows text, which means a load has bound it.
						JSONObject properties = new JSONObject();
						if (nameLabel != null && !TextUtils.isEmpty(nameLabel.getText())) {
							try {
								properties.put("associationName", nameLabel.getText());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						AnalyticsManager.getInstance().trackWithUser("associationApplyJoin", properties);
					}

				} else if (joinStatus == 2) {
					// Status 2 means an application is pending, so the user confirms before
					// CancelApplyTask runs.
					ConfirmDialog.Builder builder = new ConfirmDialog.Builder(LiteratureClubHomeActivity.this);
					builder.setMessage("确定取消申请加入该社团吗？");
					builder.setConfirmButton(null, new DialogInterface.OnClickListener() {

						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							new CancelApplyTask().execute(clubId);
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					builder.create().show();

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}

		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		associationEntrance.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (club != null) {
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubDetailActivity.class);
					intent.putExtra("LiteratureClub", club);
					// Request code 1 ties the detail screen's result to the logo and introduction
					// refresh in onActivityResult.
					LiteratureClubHomeActivity.this.startActivityForResult(intent, 1);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		booksEntrance.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (club != null) {
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubBooksListActivty.class);
					intent.putExtra("LiteratureClubId", club.getId());
					// The owner flag is passed so the list screen can offer management.
					intent.putExtra("CanManagerBooks", canManage);
					LiteratureClubHomeActivity.this.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		membersEntrance.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubMemberListActivity.class);
				intent.putExtra("LiteratureClubId", clubId);
				// The extra named for a role carries the canManage boolean, not the numeric role.
				intent.putExtra("LiteratureClubCurrentRole", canManage);
				LiteratureClubHomeActivity.this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		topMembersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the members list, which holds at most five entries, the
				// same data the grid adapter shows.
				LiteratureClubMember member = members.get(position);
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER_ID, String.valueOf(member.getUser().getId()));
				LiteratureClubHomeActivity.this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		auditEntrance.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubApplyAuditActivity.class);
				intent.putExtra("LiteratureClubId", clubId);
				LiteratureClubHomeActivity.this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});

		topBooksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A blank id marks the owner's placeholder row, which opens the full books list
				// instead of a book page.
				String bookId = books.get(arg2).getBook().getId();
				Intent intent = new Intent();
				if (StringUtil.isNotBlank(bookId)) {
					UmengEventTracker.onEvent(LiteratureClubHomeActivity.this, "literature_club_top_books", null);
					intent.setClass(LiteratureClubHomeActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", bookId);
				} else {
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubBooksListActivty.class);
					intent.putExtra("LiteratureClubId", clubId);
					intent.putExtra("CanManagerBooks", canManage);
				}
				LiteratureClubHomeActivity.this.startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
			}
		});

		editIntroductionEntrance.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Only the owner with a loaded club can open the editor; its text comes back under
				// request code 30.
				if (canManage && club != null) {
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, CommonTextEditBoxActivity.class);
					intent.putExtra("TopTitleText", "社团简介");
					intent.putExtra("IsCanBeBlank", false);
					// The editor is limited to 300 characters and told not to accept blank text.
					intent.putExtra("MaxLength", 300);
					intent.putExtra("RawContent", club.getIntroduction());
					startActivityForResult(intent, 30);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void loadLogo(String logo) {
		if (StringUtil.isNotBlank(logo)) {
			if (!logo.startsWith("http")) {
				logo = "file:///" + logo;
			}
			ImageLoadUtil.displayCircleImage(logoImage, logo, R.drawable.icon_default_literature_club_logo);
		} else { // 如果URL不存在
			ImageLoadUtil.displayCircleImage(logoImage, "", R.drawable.icon_default_literature_club_logo);
		}
	}

	/**
	 * Copies one loaded club into every view and recomputes the permission and status fields the
	 * listeners depend on.
	 */
	private void bindClub(LiteratureClub club) {
		LiteratureClubMember owner = club.getOwner();
		if (owner != null) {
			// canManage is only updated when an owner is present; with no owner it keeps its
			// previous value.
			canManage = AccountManager.getInstance().getUserId() == owner.getUser().getId();
		}
		if (club.getMyRole() == 2) {// 2 表示管理员
			isManager = true;
		}
		// Maps joinStatus to the button: 0 hides it, 1 shows apply, 2 shows cancel, and 3 and 4
		// show the same joined icon with the button disabled.
		joinStatus = club.getJoinStatus();
		if (joinStatus == 0) {// 0 不显示Button
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			applyJoinButton.setVisibility(View.INVISIBLE);
		} else {
			applyJoinButton.setVisibility(View.VISIBLE);
			if (joinStatus == 1) {// 1 申请
				applyJoinButton.setBackgroundResource(R.drawable.icon_apply_join);
				applyJoinButton.setEnabled(true);
			} else if (joinStatus == 2) {// 2 已申请，显示“取消申请”的按钮
				applyJoinButton.setBackgroundResource(R.drawable.icon_apply_cancel);
				applyJoinButton.setEnabled(true);
			} else if (joinStatus == 3) {
				applyJoinButton.setBackgroundResource(R.drawable.icon_already_join);
				applyJoinButton.setEnabled(false);
			} else if (joinStatus == 4) {
				applyJoinButton.setBackgroundResource(R.drawable.icon_already_join);
				applyJoinButton.setEnabled(false);
			}
		}

		nameLabel.setText(club.getName());
		loadLogo(club.getLogoUrl());
		associationNameText.setText(StringUtil.replaceBlank(club.getName()));
		schoolText.setText(club.getOrganizationName());

		// Organization types 1 to 3 choose the category prefix; any other value leaves the text as
		// it was.
		switch (club.getOrganizationType()) {
		case 1:
			categoryInfoText.setText("实体文学社     " + "排名 ");
			break;
		case 2:
			categoryInfoText.setText("网络文学社     " + "排名 ");
			break;
		case 3:
			categoryInfoText.setText("TY俱乐部     " + "排名 ");
			break;
		default:
			break;
		}

		orderNumberText.setText(club.getTypeRank());
		introduceText.setText(club.getIntroduction());
		if (canManage) {
			editIntroductionEntrance.setVisibility(View.VISIBLE);
		} else {
			editIntroductionEntrance.setVisibility(View.GONE);
		}
		// Counts are wrapped in parentheses, e.g. a book count of 12 shows "(12)".
		booksCountText.setText("(" + club.getBookCount() + ")");
		membersCountText.setText("(" + club.getMemberCount() + ")");

		List<LiteratureClubMember> topMembers = club.getTopMembers();
		// With no top members the grid is hidden and the members list is left untouched.
		if (topMembers == null || topMembers.size() == 0) {
			topMembersGrid.setVisibility(View.GONE);
		} else {
			members.clear();
			// Caps the grid at five, e.g. eight top members yield the first five; addAll copies
			// them out of the subList view.
			if (topMembers.size() > 5) {
				topMembers = topMembers.subList(0, 5);
			}
			members.addAll(topMembers);
			topMembersGrid.setVisibility(View.VISIBLE);
			// The adapter is created once; later binds push the refilled list through setData.
			if (memberAdapter == null) {
				memberAdapter = new LiteratureClubMembersAdapter(this, members);
				topMembersGrid.setAdapter(memberAdapter);
			} else {
				memberAdapter.setData(members);
			}
		}

		// Hidden first, then shown again only for the owner or a manager.
		auditEntrance.setVisibility(View.GONE);
		if (canManage || isManager) {
			auditEntrance.setVisibility(View.VISIBLE);
			// The badge shows the pending count only when it is above zero, e.g. 3 shows "3"; at
			// zero it stays INVISIBLE, keeping its space.
			if (club.getPendingCount() > 0) {
				auditCountText.setVisibility(View.VISIBLE);
				auditCountText.setText(String.valueOf(club.getPendingCount()));
			} else {
				auditCountText.setVisibility(View.INVISIBLE);
			}
		}

		// Cleared on every bind so repeated loads do not duplicate rows.
		books.clear();
		List<LiteratureClubBook> exibitBooks = club.getExibitBooks();
		if (canManage) {
			goodBooksLabel.setVisibility(View.VISIBLE);
			topBooksList.setVisibility(View.VISIBLE);
			if (exibitBooks != null)
				books.addAll(exibitBooks);
			// The owner gets an empty-id placeholder row while fewer than five books exist, e.g. 3
			// books give 4 rows with the last as placeholder, and 5 books give none.
			if (books.size() < 5) {
				LiteratureClubBook book = new LiteratureClubBook();
				ReadBook book2 = new ReadBook();
				book2.setId("");
				book.setBook(book2);
				books.add(book);
			}
			if (bookAdapter == null) {
				// The true flag selects the owner layout, and the remove listener is registered
				// only here, when the adapter is first built.
				bookAdapter = new LiteratureClubBooksAdapter(this, books, true);
				topBooksList.setAdapter(bookAdapter);
				bookAdapter.setOnRemoveListener(new LiteratureClubBooksAdapter.OnRemoveListener() {

					@Override
					public void onRemove(int position, boolean isRemove) {
						// After removing a row, a new placeholder is appended only if the last
						// remaining row is a real book, e.g. 5 books with none pending become 4
						// books plus a placeholder.
						books.remove(position);
						if (StringUtil.isNotBlank(books.get(books.size() - 1).getBook().getId())) {
							LiteratureClubBook aBook = new LiteratureClubBook();
							ReadBook book2 = new ReadBook();
							book2.setId("");
							aBook.setBook(book2);
							books.add(aBook);
						}
						bookAdapter.setData(books);
					}
				});
			} else {
				bookAdapter.setData(books);
			}
		} else if (exibitBooks != null && exibitBooks.size() > 0) {
			goodBooksLabel.setVisibility(View.VISIBLE);
			topBooksList.setVisibility(View.VISIBLE);
			books.addAll(exibitBooks);
			if (bookAdapter == null) {
				bookAdapter = new LiteratureClubBooksAdapter(this, books, false);
				topBooksList.setAdapter(bookAdapter);
			} else {
				bookAdapter.setData(books);
			}
		} else {
			goodBooksLabel.setVisibility(View.GONE);
			topBooksList.setVisibility(View.GONE);
		}
	}

	// 加载社团信息
	class LoadClubTask extends AsyncTask<Long, Integer, LiteratureClub> {
		/**
		 * Set on the background thread when the API throws ErrorMsgException, then read in
		 * onPostExecute after a null result.
		 */
		private String errorMessage;
		/**
		 * Each task instance builds its own dialog in onPreExecute, since a new task is created
		 * for every load.
		 */
		private Dialog loadingDialog;

		@Override
		protected LiteratureClub doInBackground(Long... params) {
			long clubId = params[0];
			try {
				// Runs on the worker thread; a failure yields null and leaves the message in
				// errorMessage.
				return LiteratureClubApi.getInstance().getLiteratureClub(clubId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(LiteratureClubHomeActivity.this, R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(LiteratureClub result) {
			// The dialog is cancelable, so it is dismissed only if still showing.
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Stored even when null, so the null checks in the listeners block navigation after a
			// failed load.
			club = result;
			if (result != null) {
				rootScrollView.setVisibility(View.VISIBLE);
				noNetworkBlock.setVisibility(View.GONE);
				bindClub(result);
			} else if (!NetworkManager.getInstance().isNetworkAvailable()) {
				rootScrollView.setVisibility(View.GONE);
				noNetworkBlock.setVisibility(View.VISIBLE);
			} else {
				rootScrollView.setVisibility(View.VISIBLE);
				noNetworkBlock.setVisibility(View.GONE);
				if (StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.show(LiteratureClubHomeActivity.this, "加载社团首页出错:" + errorMessage);
				}
			}

		}
	}

	/**
	 * Cancels the pending application for the club id passed to execute; the returned string is
	 * the message shown on success.
	 */
	class CancelApplyTask extends AsyncTask<Long, Integer, String> {
		private String errorMessage;
		private Dialog loadingDialog;

		@Override
		protected String doInBackground(Long... params) {
			try {
				return LiteratureClubApi.getInstance().cancelApply(params[0]);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new Dialog(LiteratureClubHomeActivity.this, R.style.progress_dialog);
				loadingDialog.setContentView(R.layout.dialog_common_loading);
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// Success resets joinStatus to 1 and restores the apply button locally without
			// reloading the club.
			if (result != null) {
				ToastUtil.show(LiteratureClubHomeActivity.this, result);
				joinStatus = 1;
				applyJoinButton.setBackgroundResource(R.drawable.icon_apply_join);
				applyJoinButton.setEnabled(true);
			} else {
				// A null result shows the error message captured in doInBackground.
				ToastUtil.show(LiteratureClubHomeActivity.this, errorMessage);
			}

		}
	}

	/**
	 * 更新简介
	 */
	class EditIntroductionTask extends AsyncTask<String, Integer, LiteratureClub> {
		private String errorMessage;
		/**
		 * These fields hold the values given to the constructor; the execute parameters are not
		 * read.
		 */
		private long clubId;
		private String introduction;

		public EditIntroductionTask(long clubId, String introduction) {
			this.clubId = clubId;
			this.introduction = introduction;
		}

		@Override
		protected LiteratureClub doInBackground(String... params) {
			try {
				LiteratureClub literatureClub = LiteratureClubApi.getInstance().updateIntroduction(this.clubId,
						this.introduction);
				return literatureClub;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(LiteratureClub result) {

			// Success replaces any error with the fixed success text; with neither, no toast is
			// shown.
			String toastMsg = errorMessage;
			if (result != null) {
				// Shows the introduction returned by the server rather than the text that was
				// sent.
				introduceText.setText(result.getIntroduction());
				toastMsg = "修改社团简介成功";
			}
			if (StringUtil.isNotBlank(toastMsg)) {
				ToastUtil.show(LiteratureClubHomeActivity.this, toastMsg);
			}
		}
	}

	/**
	 * Returns an empty object for guests; logged-in users get the screen name, club id and, once
	 * bound, the club name.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		if (AccountManager.getInstance().isLoggedIn()) {
			properties.put("$title", "章节编辑");
			properties.put("$screen_name", LiteratureClubHomeActivity.class.getSimpleName());
			if (nameLabel != null && !TextUtils.isEmpty(nameLabel.getText())) {
				properties.put("associationName", nameLabel.getText());
			}
			properties.put("associationId", clubId);
		}
		return properties;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK go to the superclass and stop here.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// For the detail screen's result, the logo and introduction it returns are applied only
		// for the owner.
		if (requestCode == 1 && canManage && data != null) {
			String logoUrl = data.getStringExtra("LogoURL");
			String intro = data.getStringExtra("Introduction");
			if (StringUtil.isNotBlank(logoUrl)) {
				ImageLoadUtil.displayCircleImage(logoImage, logoUrl, R.drawable.icon_default_literature_club_logo);
			}

			// Only a null introduction is skipped, so an empty string clears the text.
			if (intro != null) {
				introduceText.setText(intro);
			}
		}

		// The editor's text is sent with the loaded club's id; this request code comes only from
		// the owner-only edit entrance.
		if (requestCode == 30 && data != null) {
			String introduction = data.getStringExtra("EditContent");
			new EditIntroductionTask(club.getId(), introduction).execute();
		}
	}

	/**
	 * Returns the same simple class name used as $screen_name in the track properties.
	 */
	@Override
	public String getScreenUrl() {
		return LiteratureClubHomeActivity.class.getSimpleName();
	}
}
