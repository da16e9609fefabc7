/*
 * Orders FileItems by name, ignoring case: both names are lower-cased with the default locale
 * before a plain string compare.
 */
package com.fenribex.files;

import java.util.Locale;

class NameComparator extends FileItemComparator {
	public NameComparator(boolean pAscending) {
		super(pAscending);
	}

	protected int comp(FileItem pO1, FileItem pO2) {
		return pO1.getFileName().toLowerCase(Locale.getDefault()).compareTo(
				pO2.getFileName().toLowerCase(Locale.getDefault()));
	}
}
