package com.dorvitix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The app's AsyncTasks run on real threads and post their results to the main looper: this idles
 * it until the result shows.
 */
public final class Idle {

	public static void until(BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!shown.getAsBoolean()) {
			throw new AssertionError("not shown within 10 s");
		}
	}
}
