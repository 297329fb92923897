/*
 * Fetches the weather on a new thread, then posts the reply to the handler's thread, where it is
 * parsed, cached in FinalDb and reported, so the cache is touched only there.
 */
package com.zenbefen.android.factory.util;

import android.os.Handler;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The weather of the configured API "weather", kept in FinalDb under its URL. The handler gets
 * what = 1 with the list of days from the server, 3 with the cached list when the server can't be
 * reached, and 2 when there is neither.
 */
public class WeatherProcessor {
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int CACHE = 3;

	public void getWeather(final FinalDb fdb, final Handler handler) {
		final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "weather");
		new Thread() {
			@Override
			public void run() {
				String body;
				// Any network failure becomes a null body, which parse rejects, so the cache path
				// takes over.
				try {
					body = DataRequestUtil.load(url, null);
				} catch (Exception e) {
					body = null;
				}
				final String reply = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						List<WeatherBean> list = parse(reply);
						if (list != null) {
							// A good reply replaces this URL's cached row before the handler hears
							// of it.
							Util.save(fdb, DBListBean.class, reply, url);
							handler.obtainMessage(SUCCESS, list).sendToTarget();
							return;
						}
						DBListBean cache = Util.find(fdb, DBListBean.class, url);
						// The cached reply is parsed with the same rules; a missing or unusable
						// row ends in FAILURE with no list.
						list = cache == null ? null : parse(cache.getData());
						if (list != null) {
							handler.obtainMessage(CACHE, list).sendToTarget();
						} else {
							handler.obtainMessage(FAILURE).sendToTarget();
						}
					}
				});
			}
		}.start();
	}

	/** The days of a reply, null for an error or an empty reply. */
	private static List<WeatherBean> parse(String reply) {
		// An error object or an empty day list counts as no data, so it never overwrites a good
		// cache.
		if (TextUtils.isEmpty(reply) || ValidateHelper.getErrorText(reply) != null) return null;
		List<WeatherBean> list = JsonUtil.getJsonList(reply, WeatherBean.class);
		return list.isEmpty() ? null : list;
	}
}
