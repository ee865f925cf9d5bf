/*
 * Lists the device's pictures in a grid, where each check adds to or removes from the shared
 * pending selection, capped at AppActivityStack.mode. loadPictures fills allPhotos and the
 * per-folder bucketList, and is called only from onCreate. The check listener, unselect and cancel
 * keep BitmapLoader.pendingItems, BitmapLoader.counter and newlySelectedItems in step. Every path
 * here that closes the screen goes through finishWithResult: done, cancel, back, or a finished
 * folder or preview screen.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.PhotoAdapter;
import come.yifeng.huaqiao_doctor.model.ImageBucket;
import come.yifeng.huaqiao_doctor.utils.AppActivityStack;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：the device's pictures, newest first, to pick the pictures of a news item from. Picks go to
 * BitmapLoader.pendingItems, at most AppActivityStack.mode in all; those made since this screen
 * opened are also kept in newlySelectedItems so that cancelling can take them back. "相册" opens
 * the folder list (ImageFileActivity), "预览" the picked pictures (GalleryActivity, position "1").
 * The screen returns 103 to its caller.
 */
public class AlbumActivity extends BaseActivity {
    /** The most pictures a news item takes. */
    private static final int MAX_PICTURES = 2;
    /**
     * Request codes, checked in onActivityResult to tell the folder list's results from the
     * preview's.
     */
    private static final int REQUEST_FOLDER = 101;
    private static final int REQUEST_PREVIEW = 102;

    /**
     * Static, so it is shared with other screens and outlives this instance. onCreate empties it,
     * so cancelling takes back only the picks made during the current opening.
     */
    public static List<ImageItem> newlySelectedItems = new ArrayList<ImageItem>();
    /**
     * Rebuilt by every loadPictures: one bucket per folder, ordered by each folder's newest
     * picture.
     */
    public static List<ImageBucket> bucketList = new ArrayList<ImageBucket>();

    private ArrayList<ImageItem> allPhotos = new ArrayList<ImageItem>();
    private PhotoAdapter adapter;
    private TextView previewButton;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        // Set before any check, so the cap test and the done label both read 2. The field is
        // static, so this also changes the cap for any other screen that reads it.
        AppActivityStack.mode = MAX_PICTURES;
        newlySelectedItems.clear();
        loadPictures();

        GridView grid = (GridView) findViewById(R.id.album_grid);
        TextView folderButton = (TextView) findViewById(R.id.album_folder);
        TextView cancelButton = (TextView) findViewById(R.id.album_cancel);
        previewButton = (TextView) findViewById(R.id.album_preview);
        okButton = (TextView) findViewById(R.id.album_ok);
        grid.setEmptyView(findViewById(R.id.album_empty));

        // The adapter gets the same pending list that the listener below edits, so both work on
        // one selection.
        adapter = new PhotoAdapter(this, allPhotos, BitmapLoader.pendingItems);
        adapter.setOnPhotoCheckListener(new PhotoAdapter.OnPhotoCheckListener() {
            @Override
            public void onCheckChanged(ToggleButton checkBox, int position, boolean isChecked, Button selectedMark) {
                ImageItem item = allPhotos.get(position);
                if (isChecked) {
                    // Cap test. With mode 2 and two pictures pending, a third check is undone at
                    // once: the box is unchecked, the mark hidden and the toast "只能选择2张图片" shown,
                    // and nothing is added or counted.
                    if (BitmapLoader.pendingItems.size() >= AppActivityStack.mode) {
                        checkBox.setChecked(false);
                        selectedMark.setVisibility(View.GONE);
                        ToastUtils.showToast("只能选择" + AppActivityStack.mode + "张图片", 1000);
                        return;
                    }
                    BitmapLoader.pendingItems.add(item);
                    newlySelectedItems.add(item);
                    // counter goes up with every add here and down with every removal in unselect
                    // and cancel.
                    BitmapLoader.counter++;
                    selectedMark.setVisibility(View.VISIBLE);
                } else {
                    unselect(item);
                    selectedMark.setVisibility(View.GONE);
                }
                refreshButtons();
            }
        });
        grid.setAdapter(adapter);

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AlbumActivity.this, ImageFileActivity.class), REQUEST_FOLDER);
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshButtons already makes the button unclickable at zero; this guard also
                // keeps the preview from opening with nothing to show.
                if (BitmapLoader.pendingItems.size() > 0) {
                    Intent intent = new Intent(AlbumActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    startActivityForResult(intent, REQUEST_PREVIEW);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the record of new picks makes them count as kept.
                newlySelectedItems.clear();
                finishWithResult();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Reads the device's pictures, newest first, into allPhotos and, grouped by folder, into
     * bucketList.
     */
    private void loadPictures() {
        allPhotos.clear();
        bucketList.clear();
        // LinkedHashMap keeps folders in the order first met. With the newest-first query, this
        // puts the folder of the newest picture first.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, so the grid shows its album_empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is empty, or whose file no longer exists, are skipped. They
                // appear neither in the grid nor in any folder.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                String bucketName = cursor.getString(1);
                if (TextUtils.isEmpty(bucketName)) {
                    // When the media store gives no folder name, the parent directory names the
                    // bucket; for example, /sdcard/DCIM/Camera/a.jpg goes to "Camera".
                    bucketName = new File(path).getParentFile().getName();
                }
                ImageItem item = new ImageItem();
                item.setFilePath(path);
                allPhotos.add(item);
                ImageBucket bucket = buckets.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(bucketName, bucket);
                }
                // The same ImageItem object goes into both allPhotos and its bucket, and count is
                // kept equal to the size of imageList.
                bucket.imageList.add(item);
                bucket.count++;
            }
        } finally {
            cursor.close();
        }
        bucketList.addAll(buckets.values());
    }

    /**
     * Matches by filePath rather than by object, walking backwards so that removals don't skip
     * entries. Every match is removed, and counter is decremented once for each pending entry
     * removed.
     */
    private void unselect(ImageItem item) {
        for (int i = BitmapLoader.pendingItems.size() - 1; i >= 0; i--) {
            if (item.filePath.equals(BitmapLoader.pendingItems.get(i).filePath)) {
                BitmapLoader.pendingItems.remove(i);
                BitmapLoader.counter--;
            }
        }
        for (int i = newlySelectedItems.size() - 1; i >= 0; i--) {
            if (item.filePath.equals(newlySelectedItems.get(i).filePath)) {
                newlySelectedItems.remove(i);
            }
        }
    }

    private void refreshButtons() {
        int count = BitmapLoader.pendingItems.size();
        // The label is the finish string plus the count over the cap, e.g. "(1/2)" after one pick.
        okButton.setText(getString(R.string.finish) + "(" + count + "/" + AppActivityStack.mode + ")");
        boolean any = count > 0;
        previewButton.setClickable(any);
        // Dark text when there is something to preview, light grey when there is none.
        previewButton.setTextColor(Color.parseColor(any ? "#585858" : "#E1E0DE"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder and preview screens change the same selection.
        adapter.notifyDataSetChanged();
        // Also runs on the first show, so the label and the preview state are right before any
        // check.
        refreshButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER && (resultCode == 103 || resultCode == 1003)) {
            // The folder list, its photo screen or that screen's preview is done (the folder list
            // hands its screens' results on): the picks there are kept or already taken back, and
            // the whole picker closes.
            newlySelectedItems.clear();
            finishWithResult();
        } else if (requestCode == REQUEST_PREVIEW && resultCode == 1003) {
            // "完成" on the preview: the picks are kept and the picker closes.
            newlySelectedItems.clear();
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button, taking back the picks made during this opening.
        cancel();
    }

    /** Takes back the picks made since this screen opened, then closes. */
    private void cancel() {
        // Example: the screen opens with one picture already pending, and one more is picked here.
        // Cancel removes the second pick and its count, leaving one pending.
        for (ImageItem item : newlySelectedItems) {
            BitmapLoader.pendingItems.remove(item);
            BitmapLoader.counter--;
        }
        newlySelectedItems.clear();
        finishWithResult();
    }

    private void finishWithResult() {
        // 103 is returned on every way out, whether the picks were kept or cancelled, so the code
        // alone does not tell them apart.
        setResult(103);
        finish();
    }
}
