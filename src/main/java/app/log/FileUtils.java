/*
 * Makes timestamped image and video file paths, either under a folder on external storage or in
 * the app cache, and turns byte counts into short size strings for display.
 */
package app.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
	private static String TAG = "FileUtile";

	/**
	 * The name is the time to the second, so two calls within one second give the same path. Only
	 * the folder is made on disk; the file is not created.
	 */
	public static File createImageFile(Context context, String dirName) {

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());
		File imageFile = null;


		if (isSdCardMounted()) {
			File storageDir = Environment.getExternalStorageDirectory();
			String absolutePath = storageDir.getAbsolutePath();
			// dirName is relative to the external storage root. An empty or null name puts the
			// file in the root itself.
			if (!TextUtils.isEmpty(dirName)) {
				absolutePath = absolutePath + File.separator + dirName;
			}
			storageDir = new File(absolutePath);
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			imageFile = new File(storageDir, timeStamp + ".png");
		} else {
			File cacheDir = context.getCacheDir();
			imageFile = new File(cacheDir, timeStamp + ".png");
		}
		Logger.logWithTag(TAG, "照片存储path:" + imageFile.getAbsolutePath());
		return imageFile;
	}

	/**
	 * Works the same way as createImageFile, but the file ends in ".mp4".
	 */
	public static File createVideoFile(Context context, String dirName) {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA).format(new Date());
		File videoFile = null;


		if (isSdCardMounted()) {
			File storageDir = Environment.getExternalStorageDirectory();
			String absolutePath = storageDir.getAbsolutePath();
			if (!TextUtils.isEmpty(dirName)) {
				absolutePath = absolutePath + File.separator + dirName;
			}
			storageDir = new File(absolutePath);
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			videoFile = new File(storageDir, timeStamp + ".mp4");
		} else {
			File cacheDir = context.getCacheDir();
			videoFile = new File(cacheDir, timeStamp + ".mp4");
		}
		Logger.logWithTag(TAG, "照片存储path:" + videoFile.getAbsolutePath());
		return videoFile;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().
				equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * A missing file returns "0" with no unit, unlike formatFileSize, which would give "0.0B".
	 */
	public static String getFileSize(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return "0";
		}
		return formatFileSize(file.length());

	}

	/**
	 * 1536 gives "1.5kb", and 2621440 gives 2560 kb, which becomes
	 * "2.5M". Up to 1024 the value stays in bytes, so 1024 gives "1024.0B".
	 */
	public static String formatFileSize(long number) {
		double kb = 0;
		String type = "B";
		Logger.logWithTag("-------", "大小：" + number);
		if (number > 1024L) {
			kb = number / 1024.0;
			type = "kb";
		}
		if (kb > 1024.0) {
			kb = kb / 1024;
			type = "M";
		}
		if (kb > 1024.0) {
			kb = kb / 1024;
			type = "G";
		}
		// The value is cut, not rounded, to two decimals. For example, 1500 bytes is 1.46484375
		// kb, which becomes 146 and then "1.46kb".
		if (kb > 0) {
			return ((int) (kb * 100)) / 100.0 + type;
		}
		return (double) number + type;
	}
}
