/*
 * Deletes a file tree depth first, emptying each directory before it is deleted, since File.delete
 * does not remove a non-empty directory.
 */
package com.telnotix.util;

import java.io.File;

public final class FileUtils {

	/**
	 * Deletes everything inside path, and path itself when deleteSelf is true.
	 */
	public static void delete(String path, boolean deleteSelf) {
		delete(new File(path), deleteSelf);
	}

	private static void delete(File file, boolean deleteSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are always deleted with themselves; deleteSelf only decides for the top
				// path.
				delete(child, true);
			}
		}
		if (deleteSelf) {
			file.delete();
		}
	}

	public static void deleteFile(String dir, String fileName) {
		new File(dir, fileName).delete();
	}
}
