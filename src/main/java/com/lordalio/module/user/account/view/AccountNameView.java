/*
 * Horizontal row made of a single-line nickname followed by author, sign, writer-VIP and
 * reader-level badges, in that order. bindUser first chooses how to color the name: keyword
 * highlight, orange for forced or annual VIP, or the plain text color. It then shows or hides each
 * badge from the TagUser's VIP info, auth flag and sign flag. When the text is small, it finally
 * resizes the visible badges to the name's height. A keyword stored by setUserWithKeyword stays in
 * the fields and affects every later bind on this view.
 */
package com.lordalio.module.user.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.col.shenqi.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.vip.VipDisplayUtil;

/**
 * 包括用户名及其后头的各种标识的显示
 * 
 */
public class AccountNameView extends LinearLayout {
	public TextView nameView;
	private ImageView vipIcon = null; // 作者vip标识
	private ImageView dvipIcon = null; // 用户等级标识
	private ImageView authorIcon = null; // 作者标识
	private ImageView signIcon = null; // 签到标识
	private LinearLayout.LayoutParams vipParams;
	private LinearLayout.LayoutParams dvipParams;
	private LinearLayout.LayoutParams signParams;
	private LinearLayout.LayoutParams authorParams;
	private Context context;
	private int textSize;
	private int textColor;
	private String keyword;
	private int keywordIndex;

	public AccountNameView(Context context) {
		super(context);
		this.context = context;
		// A view built in code uses 15 as a dip text size and the black text color; the XML
		// constructor reads index 1 for the size and index 0 for the color.
		textSize = 15;
		textColor = context.getResources().getColor(R.color.tangyuan_text_black);
		init();
	}

	public AccountNameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,com.col.shenqi.R.styleable.AccountNameViewAttrs);
		textSize = a.getInt(1,15);
		textColor = a.getColor(0,context.getResources().getColor(R.color.tangyuan_text_black));
		a.recycle();

		init();
	}

	/**
	 * 调整多个标识大小
	 */
	private void adjustIconSizes() {
		// Both VIP badges take their aspect ratio from this one drawable. For example, 60x30 gives
		// a rate of 2.0.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_zvip_1);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		double rate = (w * 1.0) / h; //比例

		int nameViewHeight = nameView.getMeasuredHeight();

		if (nameViewHeight == 0) {
			// Before the first layout the measured height is 0. measure(0, 0) passes UNSPECIFIED
			// specs, so the text reports its natural single-line height.
			nameView.measure(0, 0);
			nameViewHeight = nameView.getMeasuredHeight();
		}

		// The icon is never taller than the drawable's own height. For example, with drawable
		// height 30 and name height 40 the icon is 30 tall; with a name height of 20 it is 20
		// tall, and a VIP badge becomes 40 wide at rate 2.0.
		int iconHeight = Math.min(h, (int)(nameViewHeight * 1.0f)); 
		
		// Only visible badges are resized; hidden ones keep their earlier sizes. The params
		// changed here are the same objects assigned to the icons in init.
		if (vipIcon.getVisibility() == View.VISIBLE) {
			vipParams.height = iconHeight;
			vipParams.width = (int) ((double)iconHeight * rate);
		}
		if (dvipIcon.getVisibility() == View.VISIBLE) {
			dvipParams.height = iconHeight;
			dvipParams.width = (int) ((double)iconHeight * rate);
		}
		if (authorIcon.getVisibility() == View.VISIBLE) {
			authorParams.width = iconHeight;
			authorParams.height = iconHeight;
		}
		if (signIcon.getVisibility() == View.VISIBLE) {
			signParams.width = iconHeight;
			signParams.height = iconHeight;
		}
	}

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.transparent));
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);

		// 用户名
		nameView = new TextView(context);
		nameView.setSingleLine(true);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		nameView.setTextColor(textColor);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setText("用户名");
		LinearLayout.LayoutParams nvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 the name shares out the leftover width, so a long nickname is cut by the
		// END ellipsis instead of pushing the badges off the row.
		nvParams.weight = 1;
		nameView.setLayoutParams(nvParams);
		addView(nameView);

		// 作者
		authorIcon = new ImageView(context);
		authorIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		authorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		authorParams.setMargins(DisplayUtil.dip2px(context, 2), 0, 0, 0);
		authorIcon.setLayoutParams(authorParams);		
		addView(authorIcon);

		// 签到
		signIcon = new ImageView(context);
		signIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		signParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		signParams.setMargins(DisplayUtil.dip2px(context, 2), 0, 0, 0);
		signIcon.setLayoutParams(signParams);
		addView(signIcon);

		// 作者的vip
		vipIcon = new ImageView(context);
		vipIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		vipParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vipParams.setMargins(DisplayUtil.dip2px(context, 2), 0, 0, 0);
		vipIcon.setLayoutParams(vipParams);
		addView(vipIcon);

		// 用户等级
		dvipIcon = new ImageView(context);
		dvipIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dvipParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dvipParams.setMargins(DisplayUtil.dip2px(context, 2), 0, 0, 0);
		dvipIcon.setLayoutParams(dvipParams);
		addView(dvipIcon);
	}

	public TextView getTvName() {
		return nameView;
	}

	public void setUser(TagUser user) {
		bindUser(user, false);
	}
	
	/**
	 * A null user is ignored without storing the keyword. Otherwise the keyword and index remain
	 * for later setUser calls.
	 */
	public void setUserWithKeyword(TagUser user, String keyword, int keywordIndex) {
		if (user != null) {
			this.keyword = keyword;
			this.keywordIndex = keywordIndex;
			setUser(user);
		}
	}

	public void bindUser(TagUser user, boolean isVipColorForced) {
		// Only a fire_signed value of exactly 1 shows the sign badge.
		boolean isSigned = user.fire_signed == 1;
		
		boolean isWriterVip = false;
		boolean isWriterAnnualVip = false;
		if (user.getVip_writer_info() != null) {
			isWriterVip = user.getVip_writer_info().isVip();
			isWriterAnnualVip = user.getVip_writer_info().isAnnualVip();
		}
		
		boolean isReaderVip = false;
		boolean isReaderAnnualVip = false;
		if (user.getVip_reader_info() != null) {
			isReaderVip = user.getVip_reader_info().isVip();
			isReaderAnnualVip = user.getVip_reader_info().isAnnualVip();
		}
		
		boolean isSvip = false;
		boolean isSvipAnnual = false;
		if (user.getSvipInfo() != null) {
			isSvip = user.getSvipInfo().isVip();
			isSvipAnnual = user.getSvipInfo().isAnnualVip();
		}
		
		if (user != null) {
			// Keyword highlighting takes precedence over VIP coloring. Text color is reset to
			// textColor on this path.
			if (!TextUtils.isEmpty(keyword)){
				String nickName = user.getNickName();
				nameView.setTextColor(textColor);
				nameView.setText(StringUtil.getSpanText(nickName, keyword, keywordIndex));
			}else{
				// A plain monthly VIP does not color the name; it must be forced or annual for
				// reader, writer or SVIP.
				if (isVipColorForced || isReaderAnnualVip || isWriterAnnualVip || isSvipAnnual) {
					String nickName = user.getNickName();
					String tag = "【楼主】";
					if (nickName != null && nickName.contains(tag)) {
						// The last occurrence of the tag splits the text: everything before it is
						// orange, and the tag to the end uses textColor. For example, a
						// three-letter name followed by the tag gets an atIndex of 3.
						int atIndex = nickName.lastIndexOf(tag);
						SpannableStringBuilder style = new SpannableStringBuilder(nickName);
						style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_main_orange)), 0, atIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						style.setSpan(new ForegroundColorSpan(textColor), atIndex, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						nameView.setText(style);
					} else {
						// Orange stays on nameView until a non-VIP or keyword bind resets it.
						nameView.setTextColor(context.getResources().getColor(R.color.tangyuan_main_orange));
						nameView.setText(user.getNickName());
					}
				} else {
					nameView.setTextColor(textColor);
					nameView.setText(user.getNickName());
				}
			}			

			int writerGrade = 0;
			if (user.getVip_writer_info() != null) {
				writerGrade = user.getVip_writer_info().getGrade();
			}
			
			int readerGrade = 0;
			if (user.getVip_reader_info() != null) {
				readerGrade = user.getVip_reader_info().getGrade();
			}

			// Either a writer VIP or an SVIP shows this badge, and VipDisplayUtil chooses its
			// image from the whole user.
			if(isWriterVip || isSvip){
				vipIcon.setVisibility(View.VISIBLE);
				int resId = VipDisplayUtil.getVipBadgeResId(getContext(), user);
				vipIcon.setImageResource(resId);
			}else{
				vipIcon.setVisibility(View.GONE);
			}
			// The reader badge needs both an active reader VIP and a positive grade. The drawable
			// is then found by name, so grade 3 looks up icon_dvip_3.
			if (readerGrade <= 0 || !isReaderVip) {
				dvipIcon.setVisibility(View.GONE);
			}else{
				dvipIcon.setVisibility(View.VISIBLE);
				int resId = 0;
				if(isReaderVip){
					resId = getResources().getIdentifier("icon_dvip_"+ readerGrade, "drawable", context.getPackageName());
				}else{
					resId = getResources().getIdentifier("icon_gray_dvip_"+ (readerGrade!=0?readerGrade:1), "drawable", context.getPackageName());
				}
				dvipIcon.setImageResource(resId);
			}
			boolean isAuthor = user.isAuth();
			if (isAuthor) {
				authorIcon.setImageResource(R.drawable.icon_author_verify);
				authorIcon.setVisibility(View.VISIBLE);
			} else {
				authorIcon.setVisibility(View.GONE);
			}
			if (isSigned) {
				signIcon.setImageResource(R.drawable.icon_sign_flag);
				signIcon.setVisibility(View.VISIBLE);
			} else {
				signIcon.setVisibility(View.GONE);
			}
			
			// The resize only runs for text sizes under 20 and when the user has a grade or author
			// status. A user who is only signed keeps the earlier icon sizes.
			if (textSize < 20 && (writerGrade != 0 || readerGrade != 0 || isAuthor)) {
				adjustIconSizes();
			}
		}
	}
}
