/*
 * Runs each request on a shared cached thread pool, where fetch makes a blocking HttpURLConnection
 * call, and then posts the outcome to the main looper for the listeners. One instance is kept per
 * Context in a weak map. cancel works through a generation counter: each send records the count
 * when it starts, and its reply is dropped if the count has changed by delivery time. Cancelling
 * stops only the callbacks, not the network call itself. load and fetch are public and blocking,
 * so they must not run on the main thread.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the main thread; the listeners are called on the main thread. A reply with an
 * error status, or no reply, goes to the error listener.
 */
public class DataRequestUtil {

	public interface SuccessResponseListener {
		void successResponse(String response);
	}

	public interface ErrorResponseListener {
		void errorResponse(String error);
	}

	/**
	 * Weak keys let an instance be dropped once its Context is collected. getInstance is
	 * synchronized because this map is not thread-safe.
	 */
	private static final Map<Context, DataRequestUtil> INSTANCES = new WeakHashMap<Context, DataRequestUtil>();
	/**
	 * Shared by all instances. A cached pool starts a new thread whenever none is idle, so many
	 * requests at once mean many threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Every callback runs on the main looper, so listeners may touch views.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Raised by cancel: replies of requests made before it are dropped. */
	private volatile int generation;

	public static synchronized DataRequestUtil getInstance(Context context) {
		DataRequestUtil util = INSTANCES.get(context);
		if (util == null) {
			util = new DataRequestUtil();
			INSTANCES.put(context, util);
		}
		return util;
	}

	public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
		send(url, success, error, null);
	}

	/** A form post; a File value is sent as a file part. */
	public void post(String url, SuccessResponseListener success, ErrorResponseListener error, Map<String, Object> params) {
		send(url, success, error, params);
	}

	public void cancel(Context context) {
		// Callbacks of requests this instance has already sent are dropped. Later sends record the
		// new value and are delivered.
		generation++;
	}

	private void send(final String url, final SuccessResponseListener success, final ErrorResponseListener error, final Map<String, Object> params) {
		// The count is captured on the calling thread before the work is queued, so a cancel made
		// right after send still drops the reply.
		final int started = generation;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String failure = null;
				try {
					body = load(url, params);
				} catch (IOException e) {
					// A failure with no message is passed as the text "null", so message stays
					// non-null and still marks the failure.
					failure = String.valueOf(e.getMessage());
				}
				final String reply = body;
				final String message = failure;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs on the main thread at delivery, so a cancel made while
						// the fetch was running still drops the reply.
						if (started != generation) return;
						// Exactly one listener is chosen, and a null listener is skipped.
						if (message == null) {
							if (success != null) success.successResponse(reply);
						} else if (error != null) {
							error.errorResponse(message);
						}
					}
				});
			}
		});
	}

	/** The reply body of a GET, or of a POST when params is not null. */
	public static String load(String url, Map<String, Object> params) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the reply declares.
		return new String(fetch(url, params), "UTF-8");
	}

	/** The reply body's bytes, as load. */
	public static byte[] fetch(String url, Map<String, Object> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
		// 10 seconds to connect and 20 to read. A timeout surfaces as an IOException and so
		// reaches the error listener.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (params != null) {
				// nanoTime makes the boundary differ between requests; it must not occur inside
				// any part's content.
				String boundary = "----factory" + System.nanoTime();
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (Map.Entry<String, Object> e : params.entrySet()) {
					// Each part starts with the boundary line, then its headers, a blank line, the
					// content and a closing CRLF.
					out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
					if (e.getValue() instanceof File) {
						File file = (File) e.getValue();
						out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						copy(in, out);
						in.close();
					} else {
						// A non-file value is written with its toString, and null as an empty
						// field. The key goes into the header unescaped.
						out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())).getBytes("UTF-8"));
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The final boundary ends with "--", which closes the form.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// A 4xx or 5xx status becomes an IOException, which send passes to the error listener;
			// the error body is not read.
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			return body.toByteArray();
		} finally {
			// disconnect runs whether the request succeeded or failed.
			conn.disconnect();
		}
	}

	/** The url with its non-ASCII characters and spaces percent-encoded (UTF-8), as Android's HttpURLConnection sends it. */
	private static String escape(String url) {
		StringBuilder out = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Negative bytes belong to non-ASCII UTF-8 sequences, and b & 0xff maps them back to
			// 0-255. So "é" (C3 A9) becomes "%C3%A9" and a space becomes "%20", while other ASCII,
			// % included, passes unchanged.
			if (b < 0 || b == ' ') out.append(String.format("%%%02X", b & 0xff));
			else out.append((char) b);
		}
		return out.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until read returns -1 or 0. The streams are not closed here; callers close them.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
	}
}
