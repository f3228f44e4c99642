/*
 * Holds one raw integer style resource id as a named constant; LoadingDialog builds its inner
 * dialog with it.
 */
package com.galnovik.camera;

public final class StyleIds {
	public static final int bottomDialog = 2131624071;
}
