/*
 * Shows the current VIP badge, a status line and an open or renew button for either the reader or
 * the writer membership, and routes taps on them. updateGradeData stores the reader flag and item
 * id, then fills the texts from the logged-in account. onClick later reads those fields and the
 * displayed status text to choose between an expiry dialog, a privilege explanation page, the
 * login screen or the VIP page. setTopGradeData is the same update with no item id.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.col.shenqi.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipDisplayUtil;
import com.lordalio.module.user.vip.VipPrivilegeExplainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VipTopGradeView extends FrameLayout implements View.OnClickListener  {

	private ImageView gradeIcon;
	
	private TextView deadlineText;
	
	private TextView renewText;	
	/**
	 * Selects reader or writer membership data, is passed to the privilege page, and when true
	 * stops the renew button from opening the VIP page.
	 */
	private boolean isReader;
	/**
	 * -1 means no privilege item; any other value makes a tap on the status line open the
	 * explanation for that item.
	 */
	private int itemId = -1;
	
	public VipTopGradeView(Context context) {
		this(context, null);
	}

	public VipTopGradeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VipTopGradeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_vip_top_grade, this, true);
		
		gradeIcon = findViewById(R.id.iv_current_vip_grade);
		deadlineText = findViewById(R.id.tv_current_vip_deadline);
		renewText = findViewById(R.id.tv_vip_renew);
		
		deadlineText.setOnClickListener(this);
		renewText.setOnClickListener(this);
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The branches below test the text currently shown, so changing the strings set in
		// updateGradeData changes click behaviour.
		if (id == R.id.tv_current_vip_deadline){
			if(itemId == -1){
				// The expiry dialog only appears when the line holds neither the non-member reader
				// text nor the logged-out text.
				if(!deadlineText.getText().toString().contains("会员可享尊贵特权") 
						&& !deadlineText.getText().toString().contains("您还没有登录")){
					VipDeadlineDialog.Builder builder = new VipDeadlineDialog.Builder(getContext());
					builder.setMessage(VipDisplayUtil.getVipExpireText());
					builder.create().show();
				}
			}else{
				if(!deadlineText.getText().toString().contains("您还没有登录")){
					String itemTag = "ITEM_ID_"+itemId;
					// Enum valueOf throws IllegalArgumentException when no constant matches, so
					// itemId must be one the enum defines.
					VipItemId2Title title = VipItemId2Title.valueOf(itemTag);
					String url = "http://static.readerapp.example/vip/privilege/author/item.html?id="+itemId;
					VipPrivilegeExplainActivity.start(getContext(), title.getTitle(), url, isReader);
				}
			}
		} else if(id == R.id.tv_vip_renew){
			// Logged out opens login; a logged-in reader tap does nothing here.
			if(!AccountManager.getInstance().isLoggedIn()){
				Intent intent = new Intent(getContext(), AccountLoginActivity.class);
				getContext().startActivity(intent);
			}else{
				if(!isReader){
					MyVipActivityNew.actionStart(getContext());
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setTopGradeData(boolean isReader){
		updateGradeData(isReader, -1);
	}
	
	public void updateGradeData(boolean isReader, int itemId){
		this.isReader = isReader;
		this.itemId = itemId;
		
		// The logged-out prompt set here is the exact text onClick checks for.
		if(!AccountManager.getInstance().isLoggedIn()){
			gradeIcon.setVisibility(View.GONE);
			deadlineText.setText("您还没有登录");
			renewText.setText("登录");
		}else{
			TagUser currentAccount = AccountManager.getInstance().getCurrentAccount();
			if(isReader){
				VipInfoTag vipReader = currentAccount.getVip_reader_info();
				
				gradeIcon.setVisibility(View.VISIBLE);
				int resId = VipDisplayUtil.getVipBadgeResId(getContext(), currentAccount);
				gradeIcon.setImageResource(resId);
				
				String deadline = null;
				// Annual membership takes precedence for the status text, while the button text
				// depends only on isVip.
				if(vipReader.isAnnualVip()){
					deadline = "年费会员有效期至" + vipReader.getAnnual_end_date_str();
				}else if(vipReader.isVip()){
					deadline = "会员有效期至" + vipReader.getEnd_date_str();
				} else {
					deadline = "开通会员可享尊贵特权";
				}
				deadlineText.setText(deadline);
				
				if(vipReader.isVip()){
					renewText.setText("续费");
				}else{
					renewText.setText("开通");
				}
			}else{
				VipInfoTag vipWriterInfo = currentAccount.getVip_writer_info();
				VipInfoTag svipInfo = currentAccount.getSvipInfo();
				gradeIcon.setVisibility(View.VISIBLE);
				int resId = VipDisplayUtil.getVipBadgeResId(getContext(), currentAccount);
				gradeIcon.setImageResource(resId);
				
				String deadline = VipDisplayUtil.getVipStatusText(currentAccount);
				deadlineText.setText(deadline);
				
				// Shows renew when either the writer membership or SVIP is active.
				if(vipWriterInfo.isVip() || svipInfo.isVip()){
					renewText.setText("续费");
				}else{
					renewText.setText("开通");
				}
			}
		}
	}
	
}
