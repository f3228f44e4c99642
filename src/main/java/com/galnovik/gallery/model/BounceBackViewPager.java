/*
 * A ViewPager that adds no behaviour of its own. Its constructors only pass on to the parent, and
 * the attribute form lets layout XML inflate it.
 */
package com.galnovik.gallery.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager, declared in activity_main.xml.
 */
public class BounceBackViewPager extends ViewPager {

	public BounceBackViewPager(Context context) {
		super(context);
	}

	public BounceBackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
