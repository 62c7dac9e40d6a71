package com.lordalio.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.LocalCookie;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.stub.ContentServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Account, profile, VIP and income screens against the content stand-in (data in src/test/resources/user). */
public abstract class ServerTestBase {
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.useForApp(new File("src/test/resources/user"));
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// a main-thread EventBus delivery still pending when Robolectric clears the looper would block
		// all later ones (see ReaderServerTest), so the next test gets a fresh bus
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Signs in user 7 (login cookie and stored account), as a finished login leaves it. */
	protected Account login() {
		Account account = new Account();
		account.id = 7;
		account.nickName = "小圆";
		account.phone = "13800001111";
		account.main = "phone";
		account.vip_writer_info = new VipInfoTag();
		account.svipInfo = new VipInfoTag();
		AccountManager.getInstance().saveAccount(account);
		DatabaseHelper.getInstance().getTangYuanDatabase().getCookieDao()
				.saveCookie(new LocalCookie("ty_id", "7", "127.0.0.1", "/", System.currentTimeMillis() + 3600000));
		return account;
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds (background tasks run on real threads). */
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
