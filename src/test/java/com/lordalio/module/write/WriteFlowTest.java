package com.lordalio.module.write;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** Writing flows across screens: opens the screen of a given class that an activity started, skipping the others. */
public abstract class WriteFlowTest extends WriteServerTest {

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (cls.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(cls, intent).setup().get();
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not started");
	}
}
