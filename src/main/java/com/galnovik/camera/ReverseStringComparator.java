/*
 * Sorts strings in descending natural order by negating compareTo, so "b" comes before "a";
 * compare reads only its two arguments.
 */
package com.galnovik.camera;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator<String> {
	final SettingsFragment fragment;

	ReverseStringComparator(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int compare(String lhs, String rhs) {
		return -lhs.compareTo(rhs);
	}
}
