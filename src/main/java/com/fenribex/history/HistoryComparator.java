package com.fenribex.history;

import com.fenribex.download.core.WebHistory;

import java.util.Comparator;

// Orders by visit count, then by date added, then by id, all descending
final class HistoryComparator implements Comparator {
	/**
	 * Counters are compared whenever either side has one, with null counting as 0, so 3 against
	 * null puts the 3 first. Dates are used only when both counters are null, and ids only when
	 * both dates are null too. Uses comparisons, not subtraction, so large values cannot overflow.
	 */
	public final int compare(WebHistory token0, WebHistory token1) {
		if (token0.getVisitCounter() == null && token1.getVisitCounter() == null) {
	    	if (token0.getAdded() == null && token1.getAdded() == null) {
	    		if (token0.getId() == null && token1.getId() == null) {
	        		return 0;
	    		} else {
		        	long id0 = (token0.getId() == null ? 0 : token0.getId());
		        	long id1 = (token1.getId() == null ? 0 : token1.getId());
		        	return (id0 == id1 ? 0 : (id0 > id1 ? -1 : 1));
	    		}
	    	} else {
	    		long date0 = (token0.getAdded() == null ? 0 : token0.getAdded().getTime());
	    		long date1 = (token1.getAdded() == null ? 0 : token1.getAdded().getTime());
	    	    return (date0 == date1 ? 0 : (date0 > date1 ? -1 : 1));
	    	}
		} else {
    		int counter0 = (token0.getVisitCounter() == null ? 0 : token0.getVisitCounter());
    		int counter1 = (token1.getVisitCounter() == null ? 0 : token1.getVisitCounter());
    	    return (counter0 == counter1 ? 0 : (counter0 > counter1 ? -1 : 1));
		}
    }

    public final int compare(Object obj0, Object obj1) {
        return compare((WebHistory) obj0, (WebHistory) obj1);
    }	
}
