/*
 * Implemented by the host that keeps the registered views. defRes is a drawable resource id, shown
 * until the theme supplies its own picture.
 */
package com.zenbefen.android.factory.ui.theme.listener;

import android.view.View;

/**
 * A host that restyles views when the app's theme changes: a view registers the theme key (attr)
 * and name that its picture comes from, with the drawable to show until then.
 */
public interface IDynamicNewView {
	void dynamicAddView(View view, String attr, String key, int defRes);
}
