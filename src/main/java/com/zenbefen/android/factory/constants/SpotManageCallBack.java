/*
 * Subclasses override the two empty hooks. SpotManageUtil keeps the registered callback in its
 * static MANAGE_CALLBACK field.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.SpotManageUtil;

/**
 * Told how a manager's action on a live topic or post ended; type is "delete" for a delete and
 * "audit" for a pass or a send-back.
 */
public class SpotManageCallBack {
	public void manageSuccess(String type) {
	}

	public void manageFailed() {
	}

	/** Forgets this callback, so that a later action does not reach it. */
	public void clearManageCallBack() {
		// Clears only while this object is still the registered one, so a newer callback is left
		// in place.
		if (SpotManageUtil.MANAGE_CALLBACK == this) {
			SpotManageUtil.MANAGE_CALLBACK = null;
		}
	}
}
