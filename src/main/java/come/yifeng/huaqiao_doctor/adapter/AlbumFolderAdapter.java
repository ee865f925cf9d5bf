/*
 * Backs a photo picker's folder grid, one row per bucket in the static AlbumActivity.bucketList,
 * showing its name, image count and first image as cover. Covers load through BitmapCache, and
 * each view's tag holds the requested path so imageCallback can drop bitmaps that arrive after the
 * view was reused for another row. Tapping a cover copies that bucket's images into the static
 * ShowAllPhotoActivity.photoList, opens that screen and finishes the hosting ImageFileActivity.
 * The constructor runs init, which fills the metrics that dpToPx needs.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.information.AlbumActivity;
import come.yifeng.huaqiao_doctor.activity.information.ImageFileActivity;
import come.yifeng.huaqiao_doctor.activity.information.ShowAllPhotoActivity;
import come.yifeng.huaqiao_doctor.utils.BitmapCache;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AlbumFolderAdapter extends BaseAdapter {
	private final String tag = getClass().getSimpleName();
	private ImageFileActivity activity;
	private DisplayMetrics metrics;
	private Intent intent;
	/**
	 * Runs when BitmapCache finishes a load. params[0] is the path passed as display's third
	 * argument, and the bitmap is applied only when that path still equals the one getView stored
	 * in the view's tag.
	 */
	BitmapCache.ImageLoadCallback imageCallback = new BitmapCache.ImageLoadCallback() {
		@Override
		public void onImageLoaded(ImageView iv, Bitmap bmp, Object... params) {
			if (iv == null || bmp == null) {
				Log.e(tag, "callback, bmp null");
				return;
			}
			String uri = (String) params[0];
			if (uri != null && uri.equals((String) iv.getTag()))
				iv.setImageBitmap(bmp);
			else {
				// The corresponding image has been replaced by the list, so the callback bitmap out of date
				Log.e(tag, "callback, bmp not match");
			}
		}
	};
	private BitmapCache bitmapCache;
	/**
	 * Shared across getView calls and reassigned on each one, so it refers only to the row
	 * currently being bound.
	 */
	FolderViewHolder holder = null;

	public AlbumFolderAdapter(ImageFileActivity activity, String infoId) {
		bitmapCache = new BitmapCache();
		// Kept only to be forwarded as the "js" extra when a folder is opened.
		this.js = infoId;
		init(activity);
	}

	/**
	 * Stores the activity, the intent that started it and the default display's metrics; dpToPx
	 * reads metrics, so this must run first.
	 */
	public void init(ImageFileActivity c) {
		this.activity = c;
		intent = this.activity.getIntent();
		metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public int getCount() {
		// Reads the static bucket list directly, so that list must be filled before the adapter is
		// attached.
		return AlbumActivity.bucketList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String js;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(ResourceUtils.getLayoutId("plugin_camera_select_folder"), null);
			holder = new FolderViewHolder();
			holder.fileBack = (ImageView) convertView.findViewById(ResourceUtils.getIdResId("file_back"));
			holder.fileImage = (ImageView) convertView.findViewById(ResourceUtils.getIdResId("file_image"));
			holder.chooseBack = (ImageView) convertView.findViewById(ResourceUtils.getIdResId("choose_back"));
			holder.name = (TextView) convertView.findViewById(ResourceUtils.getIdResId("name"));
			holder.fileNum = (TextView) convertView.findViewById(ResourceUtils.getIdResId("filenum"));
			holder.fileImage.setAdjustViewBounds(true);
			holder.fileImage.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		String path;
		// A non-null imageList is read at index 0, so it must hold at least one item. Buckets
		// without a list get the sentinel path and the placeholder image, and their name and count
		// are cleared.
		if (AlbumActivity.bucketList.get(position).imageList != null) {
			path = AlbumActivity.bucketList.get(position).imageList.get(0).filePath;
			holder.name.setText(AlbumActivity.bucketList.get(position).bucketName);
			holder.fileNum.setText("" + AlbumActivity.bucketList.get(position).count);
		} else {
			path = "android_hybrid_camera_default";
			holder.name.setText("");
			holder.fileNum.setText("");
		}

		if (path.contains("android_hybrid_camera_default")) {
			holder.fileImage.setImageResource(ResourceUtils.getDrawableId("plugin_camera_no_pictures"));
		} else {
			ImageItem item = AlbumActivity.bucketList.get(position).imageList.get(0);
			// The tag must be set before display so the callback can compare the loaded path
			// against it.
			holder.fileImage.setTag(item.filePath);
			bitmapCache.display(holder.fileImage, item.filePath, item.filePath, imageCallback);
		}
		// chooseBack is hidden on every bind and shown only by the click listener, so a reused row
		// never keeps the marker.
		holder.chooseBack.setVisibility(View.GONE);
		holder.fileImage.setOnClickListener(new FolderClickListener(position, intent, holder.chooseBack));
		return convertView;
	}

	private class FolderClickListener implements View.OnClickListener {
		private int position;
		private Intent intent;
		private ImageView imageView;

		public FolderClickListener(int position, Intent intent, ImageView imageView) {
			this.position = position;
			this.intent = intent;
			this.imageView = imageView;
		}

		@Override
		public void onClick(View v) {
			// The static list is reused when it exists and is cleared, so the photo screen sees
			// only this bucket's images.
			if(ShowAllPhotoActivity.photoList==null){
				ShowAllPhotoActivity.photoList = new ArrayList<>();
			}else{
				ShowAllPhotoActivity.photoList.clear();
			}
			if (AlbumActivity.bucketList.get(position).imageList != null) {
				ShowAllPhotoActivity.photoList.addAll(AlbumActivity.bucketList.get(position).imageList);
			}
			// Puts the bucket's last image first, for example [a, b, c] becomes [c, b, a].
			Collections.reverse(ShowAllPhotoActivity.photoList);
			Intent intent = new Intent();
			intent.putExtra("folderName",AlbumActivity.bucketList.get(position).bucketName);
			intent.putExtra("js", js);
			intent.setClass(activity, ShowAllPhotoActivity.class);
			// The folder name and js travel as extras. This screen closes, so the photo screen's
			// result goes on to the caller of this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in_fast, R.anim.push_left_out_fast);
			activity.finish();
			imageView.setVisibility(View.VISIBLE);
		}
	}

	private class FolderViewHolder {
		public ImageView fileBack;
		public ImageView fileImage;
		public ImageView chooseBack;
		public TextView name;
		public TextView fileNum;

	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5 px, and 10 dp at density 2 gives 20.5, which truncates to 20 px.
	 */
	public int dpToPx(int dp) {
		int value = (int) (dp * metrics.density + 0.5f);
		return value;
	}

}
