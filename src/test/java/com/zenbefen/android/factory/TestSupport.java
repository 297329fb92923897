/*
 * Starts the content server from the sample JSON and points the app's api_host at it. It also
 * pumps the Robolectric main looper while replies come in from background threads, and walks view
 * trees to find views by text or by type. await drives the main looper itself, so tests call it
 * from the test thread instead of idling first.
 */
package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: the server stand-in, waiting on replies, finding views. */
public class TestSupport {

	/** Starts the server stand-in on the sample data and points the app at it. */
	public static ContentServer startServer() throws Exception {
		// Port 0 lets the server choose a free port, and getHost then reports the host the app
		// must use.
		ContentServer server = ContentServer.start(new File("stubs/data.json"), 0);
		ConfigureUtils.config_map.put("api_host", server.getHost());
		return server;
	}

	/** Runs the main looper until the condition holds (replies arrive off the main thread). */
	public static void await(BooleanSupplier condition) {
		// Allows ten seconds of wall-clock time before an AssertionError. Each round runs the due
		// looper tasks, tests the condition and sleeps 20 ms so background threads can deliver.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	public static List<TextView> texts(View view, List<TextView> found) {
		// Depth-first, with each parent before its children, appending to found; a view that is
		// both a TextView and a ViewGroup is added and also searched.
		if (view instanceof TextView) found.add((TextView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/** The first TextView under root that shows text, or null. */
	public static TextView text(View root, String text) {
		for (TextView t : texts(root, new ArrayList<TextView>())) {
			if (text.equals(t.getText().toString())) return t;
		}
		return null;
	}

	/** The first view of a type under root, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
