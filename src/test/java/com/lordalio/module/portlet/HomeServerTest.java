package com.lordalio.module.portlet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.gluepudding.util.SharedPrefUtil;
import com.lordalio.content.prefs.AppSharedPrefs;
import com.lordalio.stub.ContentServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Start, home and discover screens against the content stand-in (data in src/test/resources/home). */
public abstract class HomeServerTest {
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.useForApp(new File("src/test/resources/home"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// The prefs singleton outlives the test's application: clear it for the next test.
		Field prefs = SharedPrefUtil.class.getDeclaredField("sharedPreferences");
		prefs.setAccessible(true);
		((SharedPreferences) prefs.get(AppSharedPrefs.getInstance())).edit().clear().commit();
		// The screens a test left open stay registered on the bus: the next test gets a fresh one.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds. */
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

	/** Whether a shown TextView under root has exactly this text. */
	protected static boolean shows(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The next started activity of this class, skipping (and consuming) the others, or null. */
	protected static Intent started(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}
}
