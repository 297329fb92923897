/*
 * The fields are static, so one row-tap listener and one selected position are shared by every
 * caller in the process.
 */
package com.zenbefen.android.factory;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;

/**
 * The Weibo module's page (not in the project): what its feed lists share, the tap on a feed row
 * (listener) and the page now selected (position).
 */
public class WeiboFragment extends Fragment {
	public static AdapterView.OnItemClickListener listener;
	public static int position;
}
