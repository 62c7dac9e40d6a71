/*
 * Static helpers for withdrawal screens: a gate that callers check before a withdrawal action, and
 * masking of identity, phone and bank card numbers for display. All number masking goes through
 * mask, which keeps a head and a tail and stars the middle.
 */
package com.lordalio.module.user.withdraw.util;

import android.content.Context;

import com.ixneren.gluepudding.util.NetworkUtil;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.LoginDialogHelper;
import com.lordalio.util.ToastUtil;

/**
 * 提现相关操作前的检查（联网、已登录），以及证件号、手机号、银行卡号的打码显示
 */
public class WithdrawEnvironmentChecker {

	/**
	 * Checks the network first, then login. The first failing check shows its own prompt (a toast
	 * or the login dialog) and returns false, so callers only need to stop on false.
	 */
	public static boolean detectEnvironmentAvailable(Context context) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.show(context, "网络异常，请联网后再试");
			return false;
		}
		if (!AccountManager.getInstance().isLoggedIn()) {
			LoginDialogHelper.showLoginDialog(context);
			return false;
		}
		return true;
	}

	/** 保留前keep位与后tail位，其余为* */
	private static String mask(String text, int keep, int tail) {
		// Null passes through, and text no longer than keep+tail comes back whole, so short values
		// are not masked. Example: 12345678901 with 3 and 4 gives 123****8901.
		if (text == null || text.length() <= keep + tail) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.substring(0, keep));
		for (int i = keep; i < text.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(text.substring(text.length() - tail)).toString();
	}

	/** keepHead为true时保留前3位与后4位，否则只保留后4位 */
	public static String maskIdentityId(String identityId, boolean keepHead) {
		return mask(identityId, keepHead ? 3 : 0, 4);
	}

	public static String maskPhone(String phone) {
		return mask(phone, 3, 4);
	}

	/** 开户行：银行名与开户支行 */
	public static String maskBankcard(BankcardBasic bankcard) {
		if (bankcard == null) {
			return "";
		}
		String branch = bankcard.getBranch() == null ? "" : bankcard.getBranch();
		// Without a card tag only the branch is shown, which may be empty; with a tag, the bank
		// name comes first.
		return bankcard.getBankcardTag() == null ? branch : bankcard.getBankcardTag().getBankInfo().getName() + " " + branch;
	}

	/** 只显示后4位；grouped为true时每4位一组 */
	public static String maskBankcardNumber(String number, boolean grouped) {
		// Grouping counts from the end, so the trailing group holds four characters. 1234567890
		// masks to ******7890 and groups as ** **** 7890.
		String masked = mask(number, 0, 4);
		if (masked == null || !grouped) {
			return masked;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < masked.length(); i++) {
			if (i > 0 && (masked.length() - i) % 4 == 0) {
				sb.append(' ');
			}
			sb.append(masked.charAt(i));
		}
		return sb.toString();
	}
}
