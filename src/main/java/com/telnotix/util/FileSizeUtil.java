/*
 * Adds up file sizes under a path by recursion and formats a byte count in binary units.
 */
package com.telnotix.util;

import java.io.File;
import java.text.DecimalFormat;

public final class FileSizeUtil {

	/**
	 * The bytes of every file under path; 0 when it doesn't exist.
	 */
	public static long getDirSize(String path) {
		return getFileSize(new File(path));
	}

	public static long getFileSize(File file) {
		// A plain file gives its length; anything else, a missing path included, is treated as a
		// directory.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for a missing path or an unreadable directory, which then counts as
		// 0.
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * For example 0B, 512B, 1.50KB, 2.00MB.
	 */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Two decimals of the unit: 1536 gives 1.50KB.
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
