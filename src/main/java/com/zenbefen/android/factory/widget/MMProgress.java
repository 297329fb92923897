/*
 * Shows a ProgressDialog in one call. It looks up the message by string resource id and passes the
 * title, indeterminate flag, cancelable flag and cancel listener straight through.
 */
package com.zenbefen.android.factory.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A progress dialog.
 */
public class MMProgress {

	public static ProgressDialog showProgressDlg(Context context, String title, int messageId, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, context.getString(messageId), indeterminate, cancelable, cancelListener);
	}
}
