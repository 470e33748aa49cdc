package com.torrolin.Global;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a path on this device, for uploading.
 */
public class Utils {

    private static final String DATA_COLUMN = "_data";

    private Context mContext;

    public Utils(Context context) {
        this.mContext = context;
    }

    /**
     * A "file" Uri gives its own path; any other Uri gives the file path the content provider
     * stores for it, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DATA_COLUMN}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(DATA_COLUMN));
            }
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies a "content" Uri (e.g. a file from a cloud drive, which has no local path) into this
     * app's cache folder under its display name and returns the copy's absolute path, so the
     * name keeps its extension.
     */
    public String getDriveFileAbsolutePath(Uri uri) throws IOException {
        ContentResolver contentResolver = mContext.getContentResolver();
        String fileName = null;
        Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (fileName == null) {
            fileName = uri.getLastPathSegment();
        }

        File outputFile = new File(mContext.getCacheDir(), new File(fileName).getName());
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream outputStream = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
            outputStream.close();
        }
        return outputFile.getAbsolutePath();
    }
}
