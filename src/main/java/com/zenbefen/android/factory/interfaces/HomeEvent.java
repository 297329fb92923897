package com.zenbefen.android.factory.interfaces;

/**
 * The home screen: back to the main module.
 */
public interface HomeEvent {
	void toHome();
}
