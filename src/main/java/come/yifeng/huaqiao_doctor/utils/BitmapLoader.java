package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The pictures picked for the news being published, shared by the publish screen and the photo
 * picker screens, and the decoder that reads a picked file back into a bitmap.
 */
public class BitmapLoader {
    /** Longest side, in pixels, of a decoded picture. */
    private static final int MAX_SIZE = 1000;

    public static ArrayList<ImageItem> pendingItems = new ArrayList<ImageItem>();
    public static int counter = 0;

    /**
     * Decodes the file at path, sampled down by powers of two until its longest side is at most
     * MAX_SIZE. Throws IOException when the file is missing or is not a picture.
     */
    public static Bitmap decodeSampledBitmap(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no such picture: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }
}
