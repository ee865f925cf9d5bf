package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Bitmap;

import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picked picture for upload: scaled down to 480 pixels and written to a PNG file.
 */
public class ImageUtils {
    private static final int UPLOAD_SIZE = 480;

    /**
     * Scales the bitmap so that its longer side is 480 pixels, keeping the aspect ratio. A bitmap
     * that is already no larger is returned as it is.
     */
    public static Bitmap compressAndScaleTo480(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= UPLOAD_SIZE) {
            return bitmap;
        }
        float scale = (float) UPLOAD_SIZE / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes the bitmap as a PNG to a new file in the app's cache directory and returns it.
     */
    public static File saveBitmapAsPng(Bitmap bitmap) throws IOException {
        File file = new File(x.app().getCacheDir(), "upload_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
