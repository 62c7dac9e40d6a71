/*
 * Shows a club's profile from the LiteratureClub object passed in the intent and lets the owner
 * edit its introduction. The edit link opens CommonTextEditBoxActivity with the current text; when
 * that returns RESULT_OK, EditIntroductionTask sends the new text to
 * LiteratureClubApi.updateIntroduction. On success the displayed text is replaced by the server's
 * value and a RESULT_OK result carrying it is set for the caller, without finishing; on failure
 * the error is toasted and nothing changes.
 */
package com.lordalio.module.campus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LiteratureClubApi;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.ContextAsyncTask;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.ToastUtil;

/**
 * 文学社资料。社长可以修改简介，修改后以 Introduction 返回
 */
public class LiteratureClubDetailActivity extends AnalyticsSupportActivity {

	/**
	 * Request code that ties the editor's result back to onActivityResult.
	 */
	private static final int REQUEST_EDIT_INTRODUCTION = 1;

	private LiteratureClub club;
	private TextView introductionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_detail);
		club = (LiteratureClub) getIntent().getSerializableExtra("LiteratureClub");
		((TextView) findViewById(R.id.tv_title)).setText("社团资料");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageLoadUtil.displayCircleImage((ImageView) findViewById(R.id.iv_literature_club_home_association_logo), club.getLogoUrl(),
				R.drawable.icon_default_literature_club_logo);
		((TextView) findViewById(R.id.tv_literature_club_home_association_name)).setText(club.getName());
		((TextView) findViewById(R.id.tv_literature_club_home_association_school)).setText(club.getOrganizationName());
		((TextView) findViewById(R.id.tv_club_type_name)).setText(club.getOrganizationType() == 2 ? "网络文学社" : "实体文学社");
		// Owner may be null; the owner field then keeps its layout text and the edit link stays
		// hidden.
		if (club.getOwner() != null) {
			((TextView) findViewById(R.id.tv_club_owner)).setText(club.getOwner().getUser().getNickName());
		}
		introductionText = (TextView) findViewById(R.id.tv_club_introduction);
		introductionText.setText(club.getIntroduction());
		View editIntroduction = findViewById(R.id.tv_literature_club_edit_introduction);
		// Ownership is decided by comparing the logged-in user id with the owner's user id; only
		// the owner sees the edit link, though the listener is attached either way.
		boolean isOwner = club.getOwner() != null && AccountManager.getInstance().getUserId() == club.getOwner().getUser().getId();
		editIntroduction.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		editIntroduction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LiteratureClubDetailActivity.this, CommonTextEditBoxActivity.class);
				intent.putExtra("TopTitleText", "社团简介");
				// These extras configure the editor: its title, no blank text allowed, a MaxLength
				// of 300, and the current text as starting content.
				intent.putExtra("IsCanBeBlank", false);
				intent.putExtra("MaxLength", 300);
				intent.putExtra("RawContent", introductionText.getText().toString());
				startActivityForResult(intent, REQUEST_EDIT_INTRODUCTION);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or a missing result intent sends nothing to the server.
		if (requestCode == REQUEST_EDIT_INTRODUCTION && resultCode == RESULT_OK && data != null) {
			new EditIntroductionTask(this, data.getStringExtra("EditContent")).execute();
		}
	}

	class EditIntroductionTask extends ContextAsyncTask<Void, Integer, LiteratureClub> {
		private final String introduction;

		EditIntroductionTask(Context context, String introduction) {
			super(context, true);
			this.introduction = introduction;
		}

		@Override
		protected LiteratureClub doInBackground(Void... params) {
			try {
				return LiteratureClubApi.getInstance().updateIntroduction(club.getId(), introduction);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(LiteratureClub result) {
			super.onPostExecute(result);
			if (result == null) {
				ToastUtil.show(LiteratureClubDetailActivity.this, errorMsg);
				return;
			}
			// The view shows the introduction the server returned, not the local input, so any
			// change the server made is what the user sees.
			introductionText.setText(result.getIntroduction());
			Intent data = new Intent();
			data.putExtra("Introduction", result.getIntroduction());
			// setResult only records the result; it reaches the caller when this screen later
			// finishes.
			setResult(RESULT_OK, data);
		}
	}
}
