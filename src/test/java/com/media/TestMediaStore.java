/*
 * A content provider for tests, registered under MediaStore's authority so app code that queries
 * the media store gets rows built here. addImage and addVideo write a real file under external
 * storage and append a matching row to a static list. query answers any URI containing "video"
 * from the video rows and all others from the image rows, in the order they were added. Rows are
 * positional, so a caller's projection must list its columns in the same order. install must run
 * first in each test.
 */
package com.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests: files put in external storage, with their rows.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Each image row holds the file path, name, date added, a running number, folder, MIME type,
     * file length, the folder's hash code and a final 0. Each video row holds the path, name, the
     * value 1, a running number, folder, MIME type, length, the folder's hash code, duration, name
     * and path again. The lists are static, so rows outlive a test until install clears them.
     */
    private static final List<Object[]> images = new ArrayList<>();
    private static final List<Object[]> videos = new ArrayList<>();

    public static void install() {
        images.clear();
        videos.clear();
        // Registering under MediaStore.AUTHORITY routes the app's ContentResolver queries for the
        // media store to this provider.
        Robolectric.buildContentProvider(TestMediaStore.class).create(MediaStore.AUTHORITY);
    }

    /** A real PNG of the size given, in a folder of external storage. */
    public static String addImage(String folder, String name, int width, int height, long dateAdded) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // ImageIO writes a genuine PNG, so decoders see the requested width and height. A new
        // TYPE_INT_RGB image is all black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // images.size() + 1 numbers the rows 1, 2, 3 in the order they are added.
        // folder.hashCode() gives every row of one folder the same value.
        images.add(new Object[]{file.getPath(), name, dateAdded, images.size() + 1, folder, "image/png",
                file.length(), folder.hashCode(), 0});
        return file.getPath();
    }

    public static String addVideo(String folder, String name, long durationMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        // 1024 zero bytes is not a playable video. PlayerTest registers the duration with
        // ShadowMediaPlayer instead.
        Files.write(file.toPath(), new byte[1024]);
        // Video numbers start at 100, so they differ from image numbers as long as fewer than 100
        // images are added. The date added is always 1.
        videos.add(new Object[]{file.getPath(), name, 1L, 100 + videos.size(), folder, "video/mp4",
                file.length(), folder.hashCode(), durationMs, name, file.getPath()});
        return file.getPath();
    }

    /** An image row and a video row that name no file, as a device's store may hold. */
    public static void addRowsWithoutPath() {
        // The path is null, but every other value keeps the same row shape, so MatrixCursor still
        // accepts the row.
        images.add(new Object[]{null, "x.png", 1L, images.size() + 1, "DCIM", "image/png", 0L, 1, 0});
        videos.add(new Object[]{null, "y.mp4", 1L, 100 + videos.size(), "Movies", "video/mp4", 0L, 2, 1000L, "y", null});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The check is on the URI text: for example, a video content URI contains "video".
        // Selection, arguments and sort order are ignored.
        boolean video = uri.toString().contains("video");
        // MatrixCursor.addRow throws IllegalArgumentException when a row's length differs from the
        // projection's column count. A projection must therefore have 9 columns for images and 11
        // for videos.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : video ? videos : images) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The store changes only through the static add methods. Type lookups and writes return
        // null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
