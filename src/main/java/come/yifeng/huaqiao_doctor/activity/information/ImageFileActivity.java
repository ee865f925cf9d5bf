/*
 * Shows the album folder grid for picking pictures and unwinds the picking flow with result 103.
 * The grid's AlbumFolderAdapter is created on the first onResume with the "js" extra and only
 * refreshed afterwards, so it reflects the shared BitmapLoader selection as other screens change
 * it. Back and the cancel button both undo the pictures in AlbumActivity.newlySelectedItems before
 * finishing, and a child returning on request code 103 closes this screen too.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.AlbumFolderAdapter;
import come.yifeng.huaqiao_doctor.tint.StatusBarTintHelper;
import come.yifeng.huaqiao_doctor.utils.AppActivityStack;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.ResourceUtils;

public class ImageFileActivity extends BaseActivity {
	private GridView gridView;
	private TextView cancelButton;
	private AlbumFolderAdapter adapter;
	private String jsParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.grayF5F6F7);
		}
		AppActivityStack.activities.add(this);
		// Read once here; the adapter receives this value even when it is created later in
		// onResume or onNewIntent.
		jsParam = getIntent().getStringExtra("js");
		cancelButton = (TextView) findViewById(ResourceUtils.getIdResId("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());
		gridView = (GridView) findViewById(ResourceUtils.getIdResId("fileGridView"));
		TextView title = (TextView) findViewById(ResourceUtils.getIdResId("headerTitle"));
		title.setText(ResourceUtils.getString("photo"));
	}

	/**
	 * 请求码为103时直接以103返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child started with request code 103 closes this screen when it returns, whatever its
		// result code, so 103 passes down the stack.
		switch (requestCode) {
			case 103:
				setResult(103);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 首次创建适配器，之后刷新数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate, so the first call creates the adapter once gridView is
		// set.
		if (adapter == null) {
			adapter = new AlbumFolderAdapter(ImageFileActivity.this, jsParam);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (adapter == null) {
			adapter = new AlbumFolderAdapter(ImageFileActivity.this, jsParam);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Removing each newly selected item from pendingItems and then clearing the list rolls the
		// selection back to what it was before this picking round.
		for (ImageItem imageItem : AlbumActivity.newlySelectedItems) {
			BitmapLoader.pendingItems.remove(imageItem);
		}
		AlbumActivity.newlySelectedItems.clear();
		finishWithResult();
		overridePendingTransition(R.anim.alpha_in_300, R.anim.translate_top_in);
	}

	private class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for (ImageItem imageItem : AlbumActivity.newlySelectedItems) {
				BitmapLoader.pendingItems.remove(imageItem);
			}
			AlbumActivity.newlySelectedItems.clear();
			finishWithResult();
		}
	}

	private void finishWithResult() {
		setResult(103);
		finish();
	}

	// 关闭所有记录的Activity
	private void finishAllActivities() {
		// Null entries in the shared list are skipped.
		for (int i = 0; i < AppActivityStack.activities.size(); i++) {
			if (AppActivityStack.activities.get(i) != null) {
				AppActivityStack.activities.get(i).finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityStack.activities.remove(this);
	}
}
