/*
 * Singleton cache of web history, loaded from DbHelper and kept sorted by HistoryComparator, whose
 * listeners are told of changes. initialize loads the cache and deletes every row past the first
 * 10, together with their thumbnail files. updateHistoryVisitCounter writes to the database,
 * reloads the whole cache and then notifies listeners. updateThumbnails patches the cached entries
 * in place. Only the listener list is guarded by a lock.
 */
package com.fenribex.history;

import com.fenribex.db.DbHelper;
import com.fenribex.download.core.WebHistory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WebHistoryManager {
	public static final WebHistoryManager instance = new WebHistoryManager();
	private final List listeners = new ArrayList();
	private List histories = new ArrayList();
	
	private void loadFromDb() {
			List l = DbHelper.getInstance().getAllWebHistory();
			histories.clear();
			Iterator i = l.iterator();
			while (i.hasNext()) {
				histories.add(i.next());
			}
			Collections.sort(histories, new HistoryComparator());
	}
	
	private void notifyHistoryChanged() {
		// Listeners are copied under the lock and called outside it, so a callback may add or
		// remove listeners without a ConcurrentModificationException.
		WebHistoryListener[] al;
		synchronized (listeners) {
			al = new WebHistoryListener[listeners.size()];
			listeners.toArray(al);
		}
		for (int i = 0; i < al.length; i++) {
			al[i].historyChanged();
		}
	}

	private void notifyHistoryElementUpdated(WebHistory oldValue) {
		WebHistoryListener[] al;
		synchronized (listeners) {
			al = new WebHistoryListener[listeners.size()];
			listeners.toArray(al);
		}
		for (int i = 0; i < al.length; i++) {
			al[i].historyElementUpdated(oldValue);
		}
	}

	public void addHistoryListener(WebHistoryListener l) {
		synchronized (listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				WebHistoryListener listener = (WebHistoryListener) i.next();
				if (listener.getId().equals(l.getId())) {
					return; // don't add duplicates
				}
			}
			listeners.add(l);
		}
	}

	public List getLastHistory() {
		return getLastHistory(5);
	}
	
	/**
	 * Returns a new list of the first size entries in sorted order, for example 3 of 10 cached; it
	 * is shorter if the cache holds fewer.
	 */
	public List getLastHistory(int size) {
		List l = new ArrayList(size);
		Iterator i = histories.iterator();
		while (i.hasNext()) {
			if (l.size() >= size) {
				break;
			}
			l.add(i.next());
		}
		return l;
	}

	public void initialize() {
		loadFromDb();
		// Entries from index 10 on are the lowest ranked. The cache still holds them until the
		// next reload.
		for (int i = 10; i < histories.size(); i++) {
			WebHistory history = (WebHistory) histories.get(i);
			DbHelper.getInstance().deleteWebHistory(history);
			if (history.getThumbWide() != null) {
				File f = new File(history.getThumbWide());
				if (f.exists()) {
					f.delete();
				}
			}
			if (history.getThumbNarrow() != null) {
				File f = new File(history.getThumbNarrow());
				if (f.exists()) {
					f.delete();
				}
			}
		}
	}

	public void removeHistoryListener(String id) {
		synchronized (listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				WebHistoryListener l = (WebHistoryListener) i.next();
				if (l.getId().equals(id)) {
					i.remove();
				}
			}
		}
	}

	public WebHistory updateHistoryVisitCounter(String url, String origUrl, String title) {
		WebHistory result = null;
		// Tries origUrl first and then url. A new row, and the title, are used only if neither
		// lookup matches.
		if (origUrl != null) {
			result = DbHelper.getInstance().getWebHistoryByUrl(origUrl);
		}
		if (result == null) {
			result = DbHelper.getInstance().getWebHistoryByUrl(url);
		}
		if (result == null) {
			result = DbHelper.getInstance().saveWebHistory(url, title);
		} else {
			// A null counter becomes 1; otherwise the counter rises by one, for example 4 to 5.
			result.setVisitCounter(result.getVisitCounter() == null ? 1 : 1 + result.getVisitCounter());
			DbHelper.getInstance().updateWebHistory(result);
		}
		loadFromDb();
		notifyHistoryChanged();
		return result;
	}
	
	public void updateThumbnails(WebHistory wh, String wideThumb, String narrowThumb) {
		// Predefined sites keep their thumbnails, and for them nothing is written or notified.
		if (!wh.isPredefinedSite()) {
			wh.setThumbWide(wideThumb);
			wh.setThumbNarrow(narrowThumb);
			DbHelper.getInstance().updateWebHistory(wh);
			for (Iterator i = histories.iterator(); i.hasNext();) {
				WebHistory sh = (WebHistory) i.next();
				// Matches by id value, because the cached object may be a different instance from
				// wh.
				if (sh.getId().longValue() == wh.getId().longValue()) {
					sh.setThumbWide(wh.getThumbWide());
					sh.setThumbNarrow(wh.getThumbNarrow());
				}
			}
			notifyHistoryElementUpdated(wh);
		}
	}
}
