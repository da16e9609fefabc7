/*
 * Sorts WebHistory entries highest first, but each key is used only when every earlier key is null
 * on both entries. If either entry has a visit counter, only the counters are compared, with null
 * taken as 0, and equal counters return 0 without any look at dates.
 */
package com.fenribex.history;

import com.fenribex.download.core.WebHistory;

import java.util.Comparator;

// Orders by visit count, then by date added, then by id, all descending
final class HistoryComparator implements Comparator {
	public final int compare(WebHistory history0, WebHistory history1) {
		if (history0.getVisitCounter() == null && history1.getVisitCounter() == null) {
	    	if (history0.getAdded() == null && history1.getAdded() == null) {
	    		if (history0.getId() == null && history1.getId() == null) {
	        		return 0;
	    		} else {
		        	// A null id counts as 0, so an entry with id 5 sorts before one with no id (5
		        	// > 0 gives -1).
		        	long id0 = (history0.getId() == null ? 0 : history0.getId());
		        	long id1 = (history1.getId() == null ? 0 : history1.getId());
		        	return (id0 == id1 ? 0 : (id0 > id1 ? -1 : 1));
	    		}
	    	} else {
	    		// A null date counts as 0 in the same way, so any dated entry sorts ahead of an
	    		// undated one.
	    		long date0 = (history0.getAdded() == null ? 0 : history0.getAdded().getTime());
	    		long date1 = (history1.getAdded() == null ? 0 : history1.getAdded().getTime());
	    	    return (date0 == date1 ? 0 : (date0 > date1 ? -1 : 1));
	    	}
		} else {
    		int counter0 = (history0.getVisitCounter() == null ? 0 : history0.getVisitCounter());
    		int counter1 = (history1.getVisitCounter() == null ? 0 : history1.getVisitCounter());
    	    return (counter0 == counter1 ? 0 : (counter0 > counter1 ? -1 : 1));
		}
    }

    public final int compare(Object obj0, Object obj1) {
        return compare((WebHistory) obj0, (WebHistory) obj1);
    }	
}
