/*
 * Previews the pictures held in BitmapLoader.pendingItems in a swipeable pager, where the user can
 * delete them or return to the caller. onCreate builds one PhotoView per pending item in the same
 * order, so pageViews and pendingItems stay index-aligned. The page listener records the shown
 * index, and the delete listener removes that index from both lists before handing the new list to
 * the adapter. The mode read from the "position" extra decides what the back key returns, and each
 * instance stays registered in AppActivityStack.activities until onDestroy.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.tint.StatusBarTintHelper;
import come.yifeng.huaqiao_doctor.utils.AppActivityStack;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.ResourceUtils;
import come.yifeng.huaqiao_doctor.zoom.PhotoView;
import come.yifeng.huaqiao_doctor.zoom.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 已选图片预览，可删除其中的图片
 */
public class GalleryActivity extends BaseActivity {

	private TextView backButton;
	private TextView sendButton;
	private TextView deleteButton;
	/**
	 * Kept from onCreate and handed back as result data by the send button and by back in mode 2.
	 */
	private Intent intent;
	/**
	 * 入口模式（1、2、3），决定返回键的处理方式
	 */
	private int mode;
	/**
	 * Written only by onPageSelected; the delete listener uses it as the index into both
	 * pendingItems and pageViews.
	 */
	private int selectedIndex = 0; // 当前显示页的索引

	private ViewPagerFixed viewPager;
	private ImagePagerAdapter adapter;
	/**
	 * Copied from the "js" extra and sent back only on the mode 2 back path.
	 */
	private String jsParam;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.plugin_camera_gallery);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.grayF5F6F7);
		}
		AppActivityStack.activities.add(this);
		backButton = (TextView) findViewById(ResourceUtils.getIdResId("gallery_back"));
		sendButton = (TextView) findViewById(ResourceUtils.getIdResId("send_button"));
		deleteButton = (TextView) findViewById(ResourceUtils.getIdResId("gallery_del"));
		backButton.setOnClickListener(new BackClickListener());
		sendButton.setOnClickListener(new SendClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		intent = getIntent();
		String position = intent.getStringExtra("position");
		// The extra is a string, so parseInt throws if it is missing or not a number.
		mode = Integer.parseInt(position);
		updateSendButton();
		viewPager = (ViewPagerFixed) super.findViewById(ResourceUtils.getIdResId("gallery01"));
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Page i is built from pending item i; with no items pageViews stays null and the adapter
		// reports zero pages.
		for (int i = 0; i < BitmapLoader.pendingItems.size(); i++) {
			initListViews(BitmapLoader.pendingItems.get(i).getBitmap());
		}

		adapter = new ImagePagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(ResourceUtils.getDimenId("space_10")));
		int id = intent.getIntExtra("ID", 0);
		viewPager.setCurrentItem(id);
		jsParam = getIntent().getStringExtra("js");
	}

	private ArrayList<View> pageViews = null;

	/**
	 * 添加页面
	 * 
	 */
	private void initListViews(Bitmap bitmap) {
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		PhotoView view = new PhotoView(this);
		view.setBackgroundColor(0xff000000);
		view.setImageBitmap(bitmap);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		pageViews.add(view);
	}

	/**
	 * Enables the button only while at least one picture is pending, labelled with the "finish"
	 * string and the count over AppActivityStack.mode, e.g. 2 pending and mode 9 give "(2/9)".
	 * With none pending the label is left unchanged and only greyed.
	 */
	public void updateSendButton() {
		if (BitmapLoader.pendingItems.size() > 0) {
			sendButton.setText(ResourceUtils.getString("finish") + "(" + BitmapLoader.pendingItems.size() + "/" + AppActivityStack.mode + ")");
			sendButton.setPressed(true);
			sendButton.setClickable(true);
			sendButton.setTextColor(Color.parseColor("#585858"));
		} else {
			sendButton.setPressed(false);
			sendButton.setClickable(false);
			sendButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	// 图片返回按钮
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(103);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		}
	}

	// 图片完成按钮
	private class SendClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(1003, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		}
	}

	/**
	 * 删除当前显示的图片；只剩一张时清空全部已选图片、发送广播并关闭页面
	 */
	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Deleting the last remaining picture empties the whole selection, resets the counter
			// to zero and broadcasts "data.broadcast.action" before closing.
			if (pageViews == null || pageViews.size() == 1) {
				BitmapLoader.pendingItems.clear();
				BitmapLoader.counter = 0;
				sendButton.setText(ResourceUtils.getString("finish") + "(" + BitmapLoader.pendingItems.size() + "/" + AppActivityStack.mode + ")");
				Intent in = new Intent("data.broadcast.action");
				sendBroadcast(in);
				finish();
				overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
			} else {
				// The item is fetched before removal so the same object can also be dropped from
				// AlbumActivity.newlySelectedItems; e.g. with three pages and selectedIndex 1, the
				// second picture leaves both lists and two pages remain.
				ImageItem ii = BitmapLoader.pendingItems.get(selectedIndex);
				BitmapLoader.pendingItems.remove(selectedIndex);
				AlbumActivity.newlySelectedItems.remove(ii);
				BitmapLoader.counter--;
				viewPager.removeAllViews();
				pageViews.remove(selectedIndex);
				// The adapter caches its page count, so the shortened list must be passed in
				// before notifyDataSetChanged.
				adapter.setPages(pageViews);
				sendButton.setText(ResourceUtils.getString("finish") + "(" + BitmapLoader.pendingItems.size() + "/" + AppActivityStack.mode + ")");
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * ViewPager适配器
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<View> pages;
		private int count;

		public ImagePagerAdapter(ArrayList<View> pages) {
			this.pages = pages;
			// count is a snapshot taken here and in setPages; changing the list without calling
			// setPages leaves getCount stale.
			count = pages == null ? 0 : pages.size();
		}

		public void setPages(ArrayList<View> pages) {
			this.pages = pages;
			count = pages == null ? 0 : pages.size();
		}


		@Override
		public int getCount() {
			return count;
		}


		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on
			// notifyDataSetChanged, which is how a deletion becomes visible.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(pages.get(position % count));
		}


		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPagerFixed) container).addView(pages.get(position % count), 0);
			} catch (Exception e) {
			}
			// position % count maps positions onto the list, e.g. count 3 and position 4 give page
			// 1; the view itself serves as the page key, which isViewFromObject compares by
			// identity.
			return pages.get(position % count);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			selectedIndex = arg0; // 获得刚刚选择的页索引
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityStack.activities.remove(this);
	}

	@Override
	public void onBackPressed() {
		// Mode 1 returns 103 without data, mode 2 returns 103 with the original intent carrying
		// jsParam, and mode 3 first undoes the pictures added in this selection round; any other
		// mode leaves the back key doing nothing.
		if (mode == 1) {
			setResult(103);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		} else if (mode == 2) {
			intent.putExtra("js", jsParam);
			setResult(103, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		} else if (mode == 3) {
			for (ImageItem imageItem : AlbumActivity.newlySelectedItems) {
				BitmapLoader.pendingItems.remove(imageItem);
			}
			AlbumActivity.newlySelectedItems.clear();
			setResult(103);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		}
	}
}
