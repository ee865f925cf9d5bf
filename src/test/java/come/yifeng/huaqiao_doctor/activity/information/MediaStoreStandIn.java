/*
 * Stands in for the media store provider. Queries list the pictures found one folder deep under
 * DCIM, newest first. call() records a file path and answers with a content Uri whose last segment
 * is that file's index, which fileOf turns back into the file.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.*;
import android.database.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import java.io.*;
import java.util.*;
import org.robolectric.*;

/** The device's media store for the tests: the pictures under DCIM, and content Uris of scanned files. */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Static and shared by all calls; a file's position in this list is the number at the end of
     * its content Uri.
     */
    private static final List<File> scanned = new ArrayList<>();

    static void install() {
        scanned.clear();
        // Registered under MediaStore.AUTHORITY, so resolver requests for the media store reach
        // this class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Where a camera app writes the picture of this content Uri. */
    static File fileOf(Uri uri) {
        return scanned.get(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        List<File> files = new ArrayList<>();
        for (File folder : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles()) {
            files.addAll(Arrays.asList(folder.listFiles()));
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files) {
            // Each row holds the path, then the parent folder's name, so the caller's projection
            // must name exactly two columns in that order.
            cursor.addRow(new Object[]{file.getPath(), file.getParentFile().getName()});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        // The first recorded path gets .../media/0, the second .../media/1.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (scanned.size() - 1)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
