/*
 * Builds and shows AlertDialogs in one call and returns them so the caller can dismiss them later.
 * The first kind is an item list that reports the tapped index. The second is an ok/cancel
 * confirmation, optionally holding an EditText, that reports to an OnDialogClick. The shorter
 * confirmation overload delegates with cancelable set to true.
 */
package com.zenbefen.android.factory.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialogs: a list to choose from, and a confirmation.
 */
public class MMAlert {

	/**
	 * Receives the position of the tapped item within the items array passed to showAlert.
	 */
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/**
	 * Only onOkListener must be implemented; the other two callbacks default to doing nothing.
	 */
	public static abstract class OnDialogClick {
		public abstract void onOkListener(String content);

		/** Called with the input (null without one) when ok is tapped, before onOkListener. */
		public void onClickPreListener(EditText editText) {
		}

		public void onCancelListener(EditText editText) {
		}
	}

	/** A list of items under an optional title; a tap passes the item's index. */
	public static AlertDialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A tap on an item closes the list dialog by itself, so a null listener simply
				// closes it.
				if (listener != null) listener.onClick(which);
			}
		});
		// Without exit text there is no button. The null handler means the button only closes the
		// dialog.
		if (exit != null) builder.setNegativeButton(exit, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A confirmation: message under title, with ok and cancel buttons ("确定"/"取消" when null). With
	 * an input view, its text goes to onOkListener.
	 */
	public static AlertDialog showAlert(Context context, final EditText input, String message, String title, String ok, String cancel, final OnDialogClick listener) {
		return showAlert(context, input, message, title, ok, cancel, listener, true);
	}

	/** The same, closed by back or a tap outside only when cancelable. */
	public static AlertDialog showAlert(Context context, final EditText input, String message, String title, String ok, String cancel, final OnDialogClick listener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) builder.setTitle(title);
		if (message != null) builder.setMessage(message);
		if (input != null) builder.setView(input);
		builder.setPositiveButton(ok == null ? "确定" : ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener == null) return;
				listener.onClickPreListener(input);
				// Without an input view the ok callback gets an empty string, not null.
				// onClickPreListener runs first, so it can change the text that is read here.
				listener.onOkListener(input == null ? "" : input.getText().toString());
			}
		});
		builder.setNegativeButton(cancel == null ? "取消" : cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this button calls onCancelListener. Closing by back or by a tap outside
				// skips it.
				if (listener != null) listener.onCancelListener(input);
			}
		});
		// With false, the dialog closes only through its two buttons.
		builder.setCancelable(cancelable);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
