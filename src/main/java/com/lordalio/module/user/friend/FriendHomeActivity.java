/*
 * Shows a user's home page. Fields from a TagUser passed in the intent appear at once, and
 * UserHomeTask then loads the full page by userId and overwrites them. userId comes from that
 * TagUser, or from the string extra used by actionStart when there is none. The follow button
 * toggles through UserFollowHelper, and its label and the followed flag change only when the
 * helper reports success. books and bookAdapter are filled together, so list positions map to book
 * ids.
 */
package com.lordalio.module.user.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.col.shenqi.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.UserHomeRequest;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.common.router.LinkRouter;
import com.lordalio.module.user.account.view.AccountGradeView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页：头像、昵称、等级、签名、关注与粉丝数、关注按钮、TA的作品
 */
public class FriendHomeActivity extends AnalyticsSupportActivity implements UserFollowHelper.FollowListener {
	/** 用户对象（TagUser） */
	public static final String EXTRA_USER = "user";
	/** 用户id（字符串） */
	public static final String EXTRA_USER_ID = "userId";

	/**
	 * Kept as a string; parseId converts it when a number is needed.
	 */
	private String userId;
	private AccountHeadView headView;
	private AccountNameView nameView;
	private AccountGradeView gradeView;
	private TextView signatureView;
	private TextView countView;
	private Button followButton;
	private ArrayAdapter<String> bookAdapter;
	private final List<ReadBook> books = new ArrayList<ReadBook>();
	/**
	 * Last known follow state; it decides whether a tap follows or unfollows.
	 */
	private boolean followed;
	private UserFollowHelper followHelper;

	/**
	 * Starts the page with only an id, so the profile fields stay empty until UserHomeTask
	 * returns.
	 */
	public static void actionStart(Context context, String userId) {
		Intent intent = new Intent(context, FriendHomeActivity.class);
		intent.putExtra(EXTRA_USER_ID, userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_home);
		titleBar.setTitle("个人主页");
		headView = (AccountHeadView) findViewById(R.id.view_friend_home_head);
		nameView = (AccountNameView) findViewById(R.id.view_friend_home_name);
		gradeView = (AccountGradeView) findViewById(R.id.view_friend_home_grade);
		signatureView = (TextView) findViewById(R.id.tv_friend_home_signature);
		countView = (TextView) findViewById(R.id.tv_friend_home_count);
		followButton = (Button) findViewById(R.id.btn_friend_home_follow);
		ListView bookList = (ListView) findViewById(R.id.list_friend_home_books);
		bookAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		bookList.setAdapter(bookAdapter);
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on books being in the same order as the adapter rows; onPostExecute
				// refills both together.
				LinkRouter.open(FriendHomeActivity.this, "typ://book/" + books.get(position).getId());
			}
		});
		followHelper = new UserFollowHelper(this);
		followHelper.setListener(this);
		followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label does not change here; it waits for onFollowResult or onUnfollowResult.
				if (followed) {
					followHelper.unfollow(userId);
				} else {
					followHelper.follow(userId);
				}
			}
		});

		TagUser user = (TagUser) getIntent().getSerializableExtra(EXTRA_USER);
		// A TagUser in the intent takes precedence over the id extra.
		userId = user != null ? String.valueOf(user.getId()) : getIntent().getStringExtra(EXTRA_USER_ID);
		if (user != null) {
			showUser(user);
		}
		// Hides the button on one's own page; an id that does not parse becomes 0 and is checked
		// as 0.
		followButton.setVisibility(AccountManager.getInstance().isCurrentUser(parseId()) ? View.GONE : View.VISIBLE);
		new UserHomeTask(this).execute();
	}

	/**
	 * Returns 0 when userId is null or not a number, since Long.parseLong throws in both cases.
	 */
	private long parseId() {
		try {
			return Long.parseLong(userId);
		} catch (Exception e) {
			return 0;
		}
	}

	private void showUser(TagUser user) {
		headView.setUser(user);
		nameView.setUser(user);
		gradeView.setUpByUser(user);
		signatureView.setText(user.getStatusInfo());
	}

	private void showFollowed(boolean followed) {
		this.followed = followed;
		followButton.setText(followed ? "已关注" : "关注");
	}

	@Override
	public void onFollowResult(boolean success) {
		// A failed follow leaves the label and the flag as they were.
		if (success) {
			showFollowed(true);
		}
	}

	@Override
	public void onUnfollowResult(boolean success) {
		if (success) {
			showFollowed(false);
		}
	}

	class UserHomeTask extends ContextAsyncTask<Void, Integer, UserHomeRequest.UserHome> {
		private String errorMessage;

		UserHomeTask(Context context) {
			super(context);
		}

		@Override
		protected UserHomeRequest.UserHome doInBackground(Void... params) {
			try {
				return UserHomeRequest.getInstance().getUserHome(userId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserHomeRequest.UserHome home) {
			super.onPostExecute(home);
			if (home == null) {
				ToastUtil.show(FriendHomeActivity.this, errorMessage);
				return;
			}
			// If the response has no user, the fields set from the intent's TagUser stay on
			// screen.
			if (home.user != null) {
				showUser(home.user);
			}
			showFollowed(home.followed);
			// Example: 12 follows and 30 fans show "关注 12    粉丝 30".
			countView.setText("关注 " + home.follow_count + "    粉丝 " + home.fans_count);
			// Both lists are cleared together so their indexes stay aligned; null books leave the
			// list empty.
			books.clear();
			bookAdapter.clear();
			if (home.books != null) {
				books.addAll(home.books);
				for (ReadBook book : home.books) {
					bookAdapter.add("《" + book.getName() + "》");
				}
			}
		}
	}
}
