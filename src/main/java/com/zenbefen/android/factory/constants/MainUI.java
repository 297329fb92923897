/*
 * Renaming a constant changes its name() and what valueOf accepts.
 */
package com.zenbefen.android.factory.constants;

/**
 * How the app lays out its modules (the template's "mainUI").
 */
public enum MainUI {
	tabbed, drawer2, drawerList, drawerRight
}
