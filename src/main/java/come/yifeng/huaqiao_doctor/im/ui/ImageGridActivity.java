/*
 * Queries the device's external video store once in onCreate, filling two lists, paths and
 * durations, and the row labels in the same order, so a row's position indexes all three. A tap
 * returns that path and its seconds with RESULT_OK and closes; the back arrow or back key returns
 * no data.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video of the device to send in a chat. The result (RESULT_OK) carries "path" (the video
 * file) and "dur" (its length in seconds).
 */
public class ImageGridActivity extends BaseActivity {

    private final List<String> paths = new ArrayList<String>();
    private final List<Integer> durations = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_image_grid);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("选择视频");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> labels = loadVideos();
        ListView listView = (ListView) findViewById(R.id.lv_data);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("path", paths.get(position));
                // Stored as an int extra, so the caller reads it with getIntExtra.
                data.putExtra("dur", durations.get(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /** Fills paths and durations from the device's videos, newest first; returns the row texts. */
    private List<String> loadVideos() {
        List<String> labels = new ArrayList<String>();
        // The projection order fixes the column indexes used below: 0 file path, 1 display name, 2
        // duration in milliseconds.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the lists empty, and the list then shows tv_empty.
        if (cursor == null) {
            return labels;
        }
        try {
            while (cursor.moveToNext()) {
                // Milliseconds are cut to whole seconds: 65900 ms gives 65, and a clip under one
                // second gives 0.
                int seconds = (int) (cursor.getLong(2) / 1000);
                paths.add(cursor.getString(0));
                durations.add(seconds);
                labels.add(cursor.getString(1) + "  " + seconds + "秒");
            }
        } finally {
            // Closed in finally, so the cursor is freed even if a read fails.
            cursor.close();
        }
        return labels;
    }
}
