/*
 * Builds a title-less dialog whose content is a vertical stack: a centred title, then a horizontal
 * row that addButton fills. setTitle and addButton return the dialog, so calls chain before show.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * A dialog with a title and a row of buttons; a button closes it, then runs its listener.
 */
public class CustomDialog extends Dialog {
	private final TextView titleView;
	private final LinearLayout buttonLayout;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Padding is 16 on three sides and 8 at the bottom, each passed through Util.toDip.
		root.setPadding(Util.toDip(16), Util.toDip(16), Util.toDip(16), Util.toDip(8));
		titleView = new TextView(context);
		titleView.setTextSize(17);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		buttonLayout = new LinearLayout(context);
		root.addView(buttonLayout);
		setContentView(root);
	}

	public CustomDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public CustomDialog addButton(String text, final View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog finds this one already closed. A null listener only closes it.
				dismiss();
				if (listener != null) listener.onClick(v);
			}
		});
		// Width 0 with weight 1 splits the row equally among however many buttons are added.
		buttonLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return this;
	}
}
