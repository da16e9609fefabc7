/*
 * Base class for the file comparators. compare swaps its arguments when descending, so each
 * subclass implements only the ascending comp.
 */
package com.fenribex.files;

import java.util.Comparator;

abstract class FileItemComparator implements Comparator {
	private boolean ascending = true;

	public FileItemComparator() {
		this(true);
	}

	public FileItemComparator(boolean pAscending) {
		ascending = pAscending;
	}

	public int compare(FileItem o1, FileItem o2) {
		FileItem f1 = o1;
		FileItem f2 = o2;
		if (!ascending) {
			f1 = o2;
			f2 = o1;
		}
		return comp(f1, f2);
	}

	/**
	 * Raw Comparator entry point used by Collections.sort; an element that is not a FileItem
	 * throws ClassCastException.
	 */
	public int compare(Object pO1, Object pO2) {
		return compare((FileItem) pO1, (FileItem) pO2);
	}

	protected abstract int comp(FileItem pO1, FileItem pO2);
}
