/*
 * Holds one shared string, and a sender and its receivers must build the same action from it.
 */
package com.zenbefen.android.factory.constants;

public class Constants {
	/** Broadcast action prefix ("." + the subscribing module's sign follows): the column tags changed. */
	public static final String REFRESH_MIXTYPETWO_COLUMN = "com.zenbefen.android.factory.REFRESH_MIXTYPETWO_COLUMN";
}
