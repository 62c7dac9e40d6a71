/*
 * Builds, in code, a vertical panel shown over a paid chapter: price and balance labels, buttons
 * to buy one chapter, buy several, read the price notes, open membership and log in, and an
 * auto-buy checkbox. The owner stores state through setChapter, setLogin and setSelectAutoBuy,
 * then calls refresh, which alone writes that state into the child views; the setters change
 * nothing on screen by themselves. No click is handled here: each set...Listener call hands the
 * caller's listener to one child view.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.read.reader.Chapter;

/**
 * 付费章节的订阅视图：价格、余额，以及购买本章、选购多章、自动购买、充值和开通会员的入口。
 * 余额够时购买按钮是“购买本章节”，不够时是“余额不足，去充值”。
 */
public class SubscribeView extends LinearLayout {

	public static final String BUY_TEXT = "购买本章节";
	public static final String RECHARGE_TEXT = "余额不足，去充值";

	private TextView priceText;
	private TextView balanceText;
	private Button buyOneButton;
	private Button buyMoreButton;
	private CheckBox autoBuyBox;
	private Button loginButton;
	private Button coinsButton;
	private Button vipButton;
	/**
	 * Set only by setLogin; refresh uses it to show either the balance and purchase controls or
	 * the login button.
	 */
	private boolean login;
	private boolean selectAutoBuy;
	private Chapter chapter;

	public SubscribeView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		priceText = new TextView(context);
		addView(priceText);
		balanceText = new TextView(context);
		addView(balanceText);
		buyOneButton = new Button(context);
		addView(buyOneButton);
		buyMoreButton = new Button(context);
		buyMoreButton.setText("选购更多章节");
		addView(buyMoreButton);
		autoBuyBox = new CheckBox(context);
		autoBuyBox.setText("自动购买下一章");
		addView(autoBuyBox);
		coinsButton = new Button(context);
		coinsButton.setText("价格说明");
		addView(coinsButton);
		vipButton = new Button(context);
		vipButton.setText("开通会员，享受折扣");
		addView(vipButton);
		loginButton = new Button(context);
		loginButton.setText("登录后购买");
		addView(loginButton);
		// Starts hidden, and showing it is left to the owner. The refresh call that follows runs
		// with no chapter and logged out, so the first state shows price 0 and only the login
		// path.
		setVisibility(GONE);
		refresh();
	}

	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setSelectAutoBuy(boolean selectAutoBuy) {
		this.selectAutoBuy = selectAutoBuy;
	}

	public void setSkin(int theme) {
		// Only the theme value 69634 gives light gray; any other value gives dark gray, and only
		// the two labels are recolored.
		int color = theme == 69634 ? Color.LTGRAY : Color.DKGRAY;
		priceText.setTextColor(color);
		balanceText.setTextColor(color);
	}

	/** 按登录状态、章节价格和账户余额刷新 */
	public void refresh() {
		// No chapter counts as price 0.
		int price = chapter == null ? 0 : chapter.getChapter_coins();
		priceText.setText("本章价格：" + price + " 金币");
		long balance = 0;
		// The account is read only when logged in; a missing account leaves the balance at 0.
		Account account = login ? AccountManager.getInstance().getCurrentAccount() : null;
		if (account != null) {
			balance = account.getCoinBalance();
		}
		balanceText.setText("余额：" + balance + " 金币");
		balanceText.setVisibility(login ? VISIBLE : GONE);
		// Equal amounts count as enough: price 30 with balance 30 gives BUY_TEXT, while balance 20
		// gives RECHARGE_TEXT.
		buyOneButton.setText(balance >= price ? BUY_TEXT : RECHARGE_TEXT);
		// Re-applied on every refresh, so a tick the user made is reverted unless the owner first
		// passed it back through setSelectAutoBuy.
		autoBuyBox.setChecked(selectAutoBuy);
		// Logged out hides balance, both buy buttons, auto-buy and membership, and shows the login
		// button; coinsButton stays visible in both states.
		int loggedIn = login ? VISIBLE : GONE;
		buyOneButton.setVisibility(loggedIn);
		buyMoreButton.setVisibility(loggedIn);
		autoBuyBox.setVisibility(loggedIn);
		vipButton.setVisibility(loggedIn);
		loginButton.setVisibility(login ? GONE : VISIBLE);
	}

	public void setAutoBuyListener(OnClickListener listener) {
		autoBuyBox.setOnClickListener(listener);
	}

	public void setBuyOneChapterOnClickListener(OnClickListener listener) {
		buyOneButton.setOnClickListener(listener);
	}

	public void setBuyMoreChaptersOnClickListener(OnClickListener listener) {
		buyMoreButton.setOnClickListener(listener);
	}

	public void setLoginOnClickListener(OnClickListener listener) {
		loginButton.setOnClickListener(listener);
	}

	public void setCoinsOnClickListener(OnClickListener listener) {
		coinsButton.setOnClickListener(listener);
	}

	public void setBuyVipOnClickListener(OnClickListener listener) {
		vipButton.setOnClickListener(listener);
	}
}
