package com.hyphenate.easeui.utils;

import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads pictures from the backend into ImageViews with xUtils, showing a default picture while
 * loading and when the load fails.
 */
public class ImageLoaderUtils {

    /**
     * For addresses that answer with a redirect to the picture (avatars). useMemCache keeps the
     * decoded picture in memory for the rows that show it again.
     */
    public static void displayImage302(String url, ImageView view, int defaultRes, boolean useMemCache) {
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(defaultRes)
                .setFailureDrawableId(defaultRes)
                .setUseMemCache(useMemCache)
                .build();
        x.image().bind(view, HttpRequestUtils.toBackend(url), options);
    }

    public static void displayImage(String url, ImageView view, int defaultRes) {
        displayImage302(url, view, defaultRes, true);
    }

    public static void displayImage(String url, ImageView view) {
        x.image().bind(view, HttpRequestUtils.toBackend(url));
    }
}
