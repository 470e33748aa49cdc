package com.torrolin.Global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shrinks a picked or captured picture before upload: it is scaled to fit within
 * MAX_SIDE x MAX_SIDE pixels, turned upright from its EXIF orientation and written as a JPEG into
 * the app's "myswaasth" folder of external storage (where the chat screens look for their files).
 */
public class CompressImage {

    private static final String TAG = "CompressImage";

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Returns the path of the compressed ".jpg" copy. If the picture cannot be read or written,
     * the given path is returned unchanged.
     */
    public String compressImage(String imagePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Log.e(TAG, "compressImage: -->> not a readable image -->> " + imagePath);
                return imagePath;
            }

            // Decode at the largest power-of-two reduction that still keeps the longer side at
            // least MAX_SIDE (e.g. 4000 px is read at 2000 px), then scale exactly below.
            int longerSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longerSide / (sampleSize * 2) >= MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
            if (decoded == null) {
                return imagePath;
            }

            int width = decoded.getWidth();
            int height = decoded.getHeight();
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(getExifRotation(imagePath));
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, width, height, matrix, true);

            File storageDir = new File(Environment.getExternalStorageDirectory().toString(), "myswaasth");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
            File outputFile = new File(storageDir, "IMG_" + timeStamp + ".jpg");

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            if (result != decoded) {
                result.recycle();
            }
            decoded.recycle();
            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "compressImage: -->> IOException -->> " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "compressImage: -->> OutOfMemoryError -->> " + e.getMessage());
        }
        return imagePath;
    }

    /**
     * Degrees to turn the picture so it stands upright; 0 when there is no EXIF orientation.
     */
    private int getExifRotation(String imagePath) throws IOException {
        int orientation = new ExifInterface(imagePath)
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
