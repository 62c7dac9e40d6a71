/*
 * Chooses VIP drawables, colors and status strings for user screens. Most methods branch on the
 * logged-in account's grade from AccountManager: SVIP gets the yellow svip assets, and any other
 * grade gets the red or orange zvip assets. getVipIconResource finds level icons by building a
 * drawable name at runtime, and getVipIconId and getVipBadgeResId both go through it.
 * getVipExpireText and getVipStatusText read the SVIP and writer VipInfoTag records and build
 * text, with SVIP checked before the writer membership.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.module.user.level.widget.CircleImageView;

public class VipDisplayUtil {

	/**
	 * Gives all five badge slots one look: under SVIP each image gets the svip icon of its own
	 * index and each container the yellow rounded background, otherwise the zvip icon and red
	 * background. Every view is dereferenced, so all ten must be non-null and passed in slot
	 * order.
	 */
	public static void setVipBadgeImages(ImageView iv_vip_badge_1, ImageView iv_vip_badge_2, ImageView iv_vip_badge_3,
			ImageView iv_vip_badge_4, ImageView iv_vip_badge_5, View badge_container_1, View badge_container_2,
			View badge_container_3, View badge_container_4, View badge_container_5) {
		if (AccountManager.getInstance().getVipGrade() == AccountManager.VIP_SVIP) {
			iv_vip_badge_1.setImageResource(R.drawable.icon_svip_1);
			iv_vip_badge_2.setImageResource(R.drawable.icon_svip_2);
			iv_vip_badge_3.setImageResource(R.drawable.icon_svip_3);
			iv_vip_badge_4.setImageResource(R.drawable.icon_svip_4);
			iv_vip_badge_5.setImageResource(R.drawable.icon_svip_5);
			badge_container_1.setBackgroundResource(R.drawable.bg_yellow_100dp_radius);
			badge_container_2.setBackgroundResource(R.drawable.bg_yellow_100dp_radius);
			badge_container_3.setBackgroundResource(R.drawable.bg_yellow_100dp_radius);
			badge_container_4.setBackgroundResource(R.drawable.bg_yellow_100dp_radius);
			badge_container_5.setBackgroundResource(R.drawable.bg_yellow_100dp_radius);
		} else {
			iv_vip_badge_1.setImageResource(R.drawable.icon_zvip_1);
			iv_vip_badge_2.setImageResource(R.drawable.icon_zvip_2);
			iv_vip_badge_3.setImageResource(R.drawable.icon_zvip_3);
			iv_vip_badge_4.setImageResource(R.drawable.icon_zvip_4);
			iv_vip_badge_5.setImageResource(R.drawable.icon_zvip_5);
			badge_container_1.setBackgroundResource(R.drawable.bg_red_100dp_radius);
			badge_container_2.setBackgroundResource(R.drawable.bg_red_100dp_radius);
			badge_container_3.setBackgroundResource(R.drawable.bg_red_100dp_radius);
			badge_container_4.setBackgroundResource(R.drawable.bg_red_100dp_radius);
			badge_container_5.setBackgroundResource(R.drawable.bg_red_100dp_radius);
		}
	}

	/**
	 * Uses the logged-in account's grade, not one passed in; the name lookup happens in
	 * getVipIconResource.
	 */
	public static int getVipIconId(Context mContext, int vipLevel) {
		return getVipIconResource(mContext, AccountManager.getInstance().getVipGrade(), vipLevel);
	}

	/**
	 * Sets the progress bar's drawable by grade, then restyles the avatar border through
	 * applyBorderStyle so both follow the same grade check.
	 */
	public static void applyGrowthBarStyle(Context mContext, CircleImageView civ_head_image,
			ImageView iv_head_image_border, ProgressBar pb_vip_level) {
		int vip_type = AccountManager.getInstance().getVipGrade();
		if (vip_type == AccountManager.VIP_SVIP) {
			pb_vip_level.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_svip_growth_bar));
		} else {
			pb_vip_level.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bg_vip_growth_bar));
		}
		applyBorderStyle(civ_head_image, iv_head_image_border);
	}

	public static void applyBorderStyle(CircleImageView civ_head_image, ImageView iv_head_image_border) {
		if (AccountManager.getInstance().getVipGrade() == AccountManager.VIP_SVIP) {
			civ_head_image.setBorderColorResource(R.color.tangyuan_svip_yellow);
			iv_head_image_border.setImageResource(R.drawable.yellow_triangle);
		} else {
			civ_head_image.setBorderColorResource(R.color.tangyuan_main_orange);
			iv_head_image_border.setImageResource(R.drawable.icon_red_triangle);
		}
	}

	public static int getVipIconResource(Context mContext, int vip_type, int level) {
		// Level 0 is shown with the level-1 icon.
		if (level == 0) {
			level = 1;
		}
		int resId;
		if (vip_type == AccountManager.VIP_SVIP) {
			// getIdentifier returns 0 when no drawable has the built name, e.g. level 7 with SVIP
			// looks up icon_svip_7, and that 0 is what the caller receives.
			resId = mContext.getResources().getIdentifier("icon_svip_" + level, "drawable", mContext.getPackageName());
		} else if (vip_type == AccountManager.VIP_WRITER) {
			resId = mContext.getResources().getIdentifier("icon_zvip_" + level, "drawable", mContext.getPackageName());
		} else {
			// Any other grade, such as VIP_NONE, gets the gray icon set.
			resId = mContext.getResources().getIdentifier("icon_gray_zvip_" + level, "drawable",
					mContext.getPackageName());
		}
		return resId;
	}

	/**
	 * Reads the given user, not the logged-in account: an SVIP with remaining days wins, then an
	 * active writer VIP, else the gray icon at getVipWriteGrade. For example, svip remain_days 0
	 * and writer remain_days 12 with grade 3 gives icon_zvip_3.
	 */
	public static int getVipBadgeResId(Context mContext, TagUser user) {
		boolean isSvipActive = user.getSvipInfo().remain_days > 0;
		int svipLevel = user.getSvipInfo().getGrade();
		boolean isWriterVipActive = user.getVip_writer_info().remain_days > 0;
		int writerVipLevel = user.getVip_writer_info().getGrade();
		if (isSvipActive) {
			return getVipIconResource(mContext, AccountManager.VIP_SVIP, svipLevel);
		}
		if (isWriterVipActive) {
			return getVipIconResource(mContext, AccountManager.VIP_WRITER, writerVipLevel);
		}
		return getVipIconResource(mContext, AccountManager.VIP_NONE, user.getVipWriteGrade());
	}

	public static String getVipExpireText() {
		TagUser user = AccountManager.getInstance().getCurrentAccount();
		VipInfoTag svipInfo = user.getSvipInfo();
		VipInfoTag writerVipInfo = user.getVip_writer_info();
		String desc = "";
		if (svipInfo.isAnnualVip()) {
			// Equal annual and overall end dates give one line; different dates give both.
			if (svipInfo.getAnnual_end_date_str().equals(svipInfo.getEnd_date_str())) {
				desc = "年费超级会员有效期至:" + svipInfo.getAnnual_end_date_str();
			} else {
				desc = "年费超级会员有效期至:" + svipInfo.getAnnual_end_date_str() + "\n超级会员有效期至:"
						+ svipInfo.getEnd_date_str();
			}
		} else if (svipInfo.isVip()) {
			desc = "超级会员有效期至:" + svipInfo.getEnd_date_str();
			// Months still needed to fill a year of 12 months of 31 days, rounded up: remain_days
			// 100 gives (372 - 100 + 30) / 31 = 302 / 31 = 9.
			int monthNum = (12 * 31 - svipInfo.getRemain_days() + 30) / 31;
			desc += "\n(再续费" + monthNum + "个月可升级为年费超级会员)";
		}
		// Writer lines are added only for an active writer membership whose end date matches
		// neither SVIP date, so a writer period ending together with SVIP is not repeated.
		if ((writerVipInfo.isVip() || writerVipInfo.isAnnualVip())
				&& !svipInfo.getAnnual_end_date_str().equals(writerVipInfo.getEnd_date_str())
				&& !svipInfo.getEnd_date_str().equals(writerVipInfo.getEnd_date_str())) {
			if (writerVipInfo.isAnnualVip()) {
				if (writerVipInfo.getAnnual_end_date_str().equals(writerVipInfo.getEnd_date_str())) {
					desc += "\n年费会员有效期至:" + writerVipInfo.getAnnual_end_date_str();
				} else {
					desc += "\n年费会员有效期至:" + writerVipInfo.getAnnual_end_date_str() + "\n会员有效期至:"
							+ writerVipInfo.getEnd_date_str();
				}
			} else {
				desc += "\n会员有效期至:" + writerVipInfo.getEnd_date_str();
				// SVIP accounts get no renewal hint for the writer membership.
				if (AccountManager.getInstance().getVipGrade() != AccountManager.VIP_SVIP) {
					int monthNum = (12 * 31 - writerVipInfo.getRemain_days() + 30) / 31;
					desc += "\n(再续费" + monthNum + "个月可升级为年费会员)";
				}
			}
		}
		return desc;
	}

	/**
	 * Returns the first match among annual SVIP, SVIP, annual writer VIP and writer VIP, each with
	 * its end date and a trailing arrow, or the default invitation text when none applies.
	 */
	public static String getVipStatusText(TagUser userInfo) {
		VipInfoTag svipInfo = userInfo.getSvipInfo();
		VipInfoTag vip_writer_info = userInfo.getVip_writer_info();
		String vipStatus = "开通会员可享尊贵特权";
		if (svipInfo.isAnnualVip()) {
			vipStatus = "年费超级会员有效期至" + svipInfo.getAnnual_end_date_str() + "   >>";
		} else if (svipInfo.isVip()) {
			vipStatus = "超级会员有效期至" + svipInfo.getEnd_date_str() + "   >>";
		} else if (vip_writer_info.isAnnualVip()) {
			vipStatus = "年费会员有效期至" + vip_writer_info.getAnnual_end_date_str() + "   >>";
		} else if (vip_writer_info.isVip()) {
			vipStatus = "会员有效期至" + vip_writer_info.getEnd_date_str() + "   >>";
		}
		return vipStatus;
	}
}
