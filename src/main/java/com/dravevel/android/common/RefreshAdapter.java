/*
 * A callback that a row's owner uses to make its list reload for the given type.
 */
package com.dravevel.android.common;

/**
 * Asks a list to reload after a row changed.
 */
public interface RefreshAdapter {
	void refreshList(String type);
}
