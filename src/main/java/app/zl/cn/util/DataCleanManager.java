/*
 * Reports how much cache the app holds. It sums the file sizes under the internal cache directory
 * and, when present, the external one, then formats the total.
 */
package app.zl.cn.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

	/** 内部和外部缓存目录的总大小，如 12.5KB */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			size += getFolderSize(external);
		}
		return getFormatSize(size);
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or an unreadable directory, so its own length is
		// used instead.
		if (files == null) {
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// 1536 bytes gives 1.5KB and 3000000 bytes gives 2.86MB; the "0.##" pattern drops trailing
		// zeros.
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}
}
