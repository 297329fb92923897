/*
 * Builds the request URL from the api map's "comment/comment_count_url" entry and the params, then
 * hands the count in the JSON reply to the caller's Handler, so it arrives on that handler's
 * thread.
 */
package com.zenbefen.android.factory.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server how many comments a piece of content has (params: cid, app_uniqueid,
 * mod_uniqueid) and posts the answer to the handler: what COMMENT_COUNT with the count in arg1.
 */
public class CommentCountProcessor {
	public static final int COMMENT_COUNT = 2000;

	public void getCommentCount(Context context, Map<String, String> params, final Handler handler) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_count_url", params);
		DataRequestUtil.getInstance(context).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					// If the reply is not JSON or lacks an integer "count", no message is sent; no
					// error listener is passed, so a failed request sends none either.
					Message msg = handler.obtainMessage(COMMENT_COUNT);
					msg.arg1 = new JSONObject(response).getInt("count");
					handler.sendMessage(msg);
				} catch (Exception e) {
					// no count in the reply
				}
			}
		}, null);
	}
}
