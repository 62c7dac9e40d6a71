package com.lordalio.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Forum, dialogue story, club and chat screens against the content stand-in (data in src/test/resources/community). The screen is
 * tall enough to lay out whole lists.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class StandInServerTest {
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.useForApp(new File("src/test/resources/community"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs in user 7 (chat id u7), who may comment. */
	protected static void login() {
		Account account = new Account();
		account.id = 7;
		account.nickName = "小圆";
		account.chat_uid = "u7";
		account.can_comment = 1;
		account.vip_writer_info = new VipInfoTag();
		account.svipInfo = new VipInfoTag();
		AccountManager.getInstance().saveAccount(account);
		DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao()
				.saveCookie(new LocalCookie("ty_id", "7", "127.0.0.1", "/", System.currentTimeMillis() + 3600000));
	}

	/** Whether a shown TextView under root has exactly this text. */
	protected static boolean shows(View root, String text) {
		if (root instanceof TextView && root.isShown()) {
			return text.equals(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/** Runs the main looper with real time until the condition holds (background tasks run on real threads). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached");
	}
}
