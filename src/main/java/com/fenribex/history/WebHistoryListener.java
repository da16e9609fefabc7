/*
 * Callback for WebHistoryManager changes; getId keys registration, so only one listener per id is
 * held.
 */
package com.fenribex.history;

import com.fenribex.download.core.WebHistory;

public interface WebHistoryListener {
	public void historyChanged();

	public void historyElementUpdated(WebHistory oldValue);

	public String getId();
}
