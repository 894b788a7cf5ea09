/*
 * Builds fixed folder paths under the external storage root and returns file paths inside them,
 * creating folders as needed. The folder paths are computed once, when the class loads. resolveDir
 * chooses between the external folder and a cache subfolder depending on whether external storage
 * is mounted. getSoundPath and saveBitmap go through it, while getFilePath always uses the
 * external folder.
 */
package appkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoragePaths {
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = externalRoot + File.separator + "bzyy_yc";
    public static final String fileDir = appDir + File.separator + "file";
    public static final String cardDir = appDir + File.separator + "card";
    public static final String imageDir = appDir + File.separator + "image";
    public static final String viewDir = appDir + File.separator + "view";
    private static final String dbDir = appDir + File.separator + "db";
    private static final String txtDir = appDir + File.separator + "txt";
    private static final String soundDir = appDir + File.separator + "sound";
    private static final String videoDir = appDir + File.separator + "video";

    public static boolean isStorageMounted() {
        boolean state;
        try {
            // Any exception while reading the state is treated as not mounted.
            state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            state = false;
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Falls back to a subfolder of the app cache when external storage is not mounted. Either
     * directory is created if needed.
     */
    private static String resolveDir(String baseDir, String backupFolder) {
        String path;
        if (isStorageMounted()) {
            File dir = new File(baseDir);
            if (!dir.exists())
                dir.mkdirs();
            path = dir.getPath();
        } else {
            Context appContext = modulebase.ui.activity.BaseApplication.appContext;
            // The cache fallback reads the application context, so BaseApplication.appContext must
            // be set.
            File cacheDir = appContext.getCacheDir();
            path = cacheDir.getPath() + File.separator + backupFolder;
            new File(path).mkdirs();
        }
        return path;
    }

    public static String getFilePath(String fileName) {
        File dir = new File(fileDir);

        // Unlike the other methods, this one has no fallback to the cache folder.
        if (!dir.exists())
            dir.mkdirs();

        return fileDir + File.separator + fileName;
    }

    public static String getSoundPath(String url) {
        String dir = resolveDir(soundDir, "sound");
        String fileName;
        // A null or empty url gives the folder path followed by a bare separator.
        if (url == null || url.length() == 0)
            fileName = "";
        else
            fileName = FileNameUtil.fromUrl(url);
        return dir + File.separator + fileName;
    }

    /**
     * Writes a PNG at quality 100 and returns its path, or "" when the file cannot be written. With
     * addExtension, ".png" is appended to name.
     */
    public static String saveBitmap(Bitmap bitmap, String name, boolean addExtension) {
        File file;
        String baseDir = resolveDir(imageDir, "image");
        baseDir += File.separator + name;
        if (addExtension)
            baseDir += ".png";
        file = new File(baseDir);

        // try-with-resources closes the stream on every path, including the early return when
        // compress reports failure.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        return baseDir;
    }
}
