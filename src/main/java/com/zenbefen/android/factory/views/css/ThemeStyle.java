package com.zenbefen.android.factory.views.css;

/**
 * A data list's look, which a host may ask it for; the lists here have none of their own.
 */
public class ThemeStyle {
}
