package come.yifeng.huaqiao_doctor.activity.information;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in, for the tests, for the device's media store: its pictures are the files under DCIM,
 * newest first; a scanned file (what the framework does with a camera's file:// output) gets a
 * content Uri standing for that file.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<File> scanned = new ArrayList<>();

    static void install() {
        scanned.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** The file behind a content Uri handed out for a scanned file (where a camera app writes). */
    static File fileOf(Uri uri) {
        return scanned.get(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<File> files = new ArrayList<>();
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        for (File folder : folders == null ? new File[0] : folders) {
            for (File file : folder.listFiles()) {
                files.add(file);
            }
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? file.getPath()
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i]) ? file.getParentFile().getName() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (scanned.size() - 1)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
