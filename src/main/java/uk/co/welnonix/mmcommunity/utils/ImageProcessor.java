package uk.co.welnonix.mmcommunity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.welnonix.mmcommunity.modals.ImageData;

/**
 * Shared instance that shrinks a picture before it is shown and uploaded.
 */
public class ImageProcessor {

    private static final int MAX_SIZE = 1024;
    private static final int JPEG_QUALITY = 80;
    private static ImageProcessor instance = null;

    private ImageProcessor() {
    }

    public static ImageProcessor getInstance() {
        if (instance == null) {
            instance = new ImageProcessor();
        }
        return instance;
    }

    /**
     * Decodes the picture at path, halving it until neither side is over MAX_SIZE, and writes it as
     * a JPEG into the app's cache folder. Returns the bitmap and the path of that copy, or both
     * null when the file is not a picture.
     */
    public ImageData compressImage(Context context, String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new ImageData(null, null);
        }
        File compressed = new File(context.getCacheDir(), "compressed_" + new File(path).getName());
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
        }
        return new ImageData(bitmap, compressed.getPath());
    }
}
