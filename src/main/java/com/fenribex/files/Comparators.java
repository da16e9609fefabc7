/*
 * Maps a numeric sort code and a direction to a FileItem comparator, with one table for
 * directories and one for files; any code other than 1 to 4 gives null.
 */
package com.fenribex.files;

import java.util.Comparator;

class Comparators {
	/**
	 * Codes 1, 2 and 4 all give a name order here, so only code 3, last-modified time, differs
	 * from the default.
	 */
	public static Comparator getForDirectory(int pSortBy, boolean pAscending) {
		FileItemComparator c = null;
		switch (pSortBy) {
			case 1:
				c = new NameComparator(pAscending);
				break;

			case 2:
				c = new NameComparator(pAscending);
				break;

			case 3:
				c = new LastModifiedComparator(pAscending);
				break;

			case 4:
				c = new NameComparator(pAscending);
				break;

			default:
				break;
		}
		return c;
	}

	/**
	 * Unlike the directory table, code 2 sorts by size and code 4 by extension.
	 */
	public static Comparator getForFile(int pSortBy, boolean pAscending) {
		FileItemComparator c = null;
		switch (pSortBy) {
			case 1:
				c = new NameComparator(pAscending);
				break;

			case 2:
				c = new SizeComparator(pAscending);
				break;

			case 3:
				c = new LastModifiedComparator(pAscending);
				break;

			case 4:
				c = new ExtensionComparator(pAscending);
				break;

			default:
				break;
		}
		return c;
	}
}
