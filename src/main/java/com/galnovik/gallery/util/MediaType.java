/*
 * The two kinds of gallery item. MediaUtils marks .jpg files Picture and .mp4 files Video.
 */
package com.galnovik.gallery.util;

public enum MediaType {
	Picture, Video
}
