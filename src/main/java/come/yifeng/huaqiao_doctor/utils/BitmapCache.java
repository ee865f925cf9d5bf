package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads small previews of picture files off the main thread and keeps them in memory. The result
 * goes to the callback on the main thread, with the file path as the first extra parameter so the
 * caller can check that the view still shows that file.
 */
public class BitmapCache {
    /** Longest side, in pixels, of a preview. */
    private static final int PREVIEW_SIZE = 256;

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows the preview of path in imageView through callback. thumbPath, when it names an existing
     * file, is decoded instead of the full picture.
     */
    public void display(final ImageView imageView, final String thumbPath, final String path,
                        final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap cached = get(path);
        if (cached != null) {
            callback.onImageLoaded(imageView, cached, path);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String source = path;
                if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).isFile()) {
                    source = thumbPath;
                }
                final Bitmap bitmap = decode(source);
                if (bitmap != null) {
                    put(path, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, bitmap, path);
                    }
                });
            }
        }).start();
    }

    private synchronized Bitmap get(String path) {
        SoftReference<Bitmap> reference = cache.get(path);
        return reference == null ? null : reference.get();
    }

    private synchronized void put(String path, Bitmap bitmap) {
        cache.put(path, new SoftReference<Bitmap>(bitmap));
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > PREVIEW_SIZE || options.outHeight / sample > PREVIEW_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
