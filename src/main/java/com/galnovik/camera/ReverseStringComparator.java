package com.galnovik.camera;

import java.util.Comparator;

final class ReverseStringComparator implements Comparator {
	final SettingsFragment fragment;

	ReverseStringComparator(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Orders strings in descending natural order; null elements throw.
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
		String l = (String) lhs;
		String r = (String) rhs;

		return -l.compareTo(r);
	}
}
