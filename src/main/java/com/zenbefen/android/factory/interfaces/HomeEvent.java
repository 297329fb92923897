/*
 * Implemented by the host activity and called by the module pages it shows.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * What a module page asks of the activity that hosts it: back to the main module, and the action
 * bar's right button.
 */
public interface HomeEvent {
	void toHome();

	void rightClick();
}
