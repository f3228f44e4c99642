/*
 * Accepts only names that are writable directories inside the listed folder, so plain files and
 * read-only folders are left out.
 */
package com.galnovik.camera;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 仅显示可写入的文件夹的过滤器
 */
final class WritableDirFilter implements FilenameFilter {
	final PathChoiceActivity activity;

	WritableDirFilter(PathChoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		File file = new File(dir, filename);

		return file.isDirectory() && file.canWrite();
	}
}
