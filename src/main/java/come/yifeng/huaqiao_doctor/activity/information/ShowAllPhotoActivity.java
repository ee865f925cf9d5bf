/*
 * Shows the photos of one folder as a checkable grid and lets the user build a selection capped at
 * AppActivityStack.mode items. The selection lives in the shared static list
 * BitmapLoader.pendingItems, which the grid adapter, the check listener and the OK and preview
 * button styling all read, while the static photoList supplies the grid cells. onCreate binds
 * views, click listeners and a broadcast receiver that redraws the grid. Each onResume must build
 * the adapter before it can attach the check listener to it, then restyles the buttons. OK, cancel
 * and the system back key leave with result code 103, while the head back and preview buttons pass
 * the launch intent to another screen.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.PhotoAdapter;
import come.yifeng.huaqiao_doctor.c.StatusBarConfig;
import come.yifeng.huaqiao_doctor.utils.AppActivityStack;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.ResourceUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 照片缩略图界面
 */
public class ShowAllPhotoActivity extends BaseActivity{
	/**
	 * Static, so it outlives this activity. This class only reads it for the grid cells and
	 * creates an empty list when it is null, so the grid never gets a null list.
	 */
	public static ArrayList<ImageItem> photoList; 
	private TextView backButton;
	private TextView cancelButton;
	private TextView previewButton;
	private TextView okButton;
	private TextView headTitle;
	private ProgressBar progressBar;
	private GridView photoGrid;
	private PhotoAdapter photoAdapter;
	/**
	 * The launch intent, which the preview handler retargets to GalleryActivity.
	 */
	private Intent galleryIntent;
	/**
	 * The "js" extra from the launch intent, handed on to the gallery screen when previewing.
	 */
	private String jsData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId("plugin_camera_show_all_photo"));
		// From KitKat on, the status and navigation bars are made translucent and the status bar
		// is tinted through StatusBarConfig.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				StatusBarConfig statusBarConfig = new StatusBarConfig(this);
				statusBarConfig.setTranslucent(true);
				statusBarConfig.setStatusBarColor(R.color.grayF5F6F7);
		}
		AppActivityStack.activities.add(this);
		// Appending and then reversing the whole shared list leaves this activity at index 0.
		Collections.reverse(AppActivityStack.activities);

		Intent temp = getIntent();
		jsData = temp.getStringExtra("js");

		backButton = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_back"));
		cancelButton = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_cancel"));
		previewButton = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_preview"));
		okButton = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_ok_button"));
		headTitle = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_headtitle"));
        
		galleryIntent = getIntent();
		Intent intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// Long folder names are cut to their first nine characters plus "...", e.g. "Screenshots1"
		// (12 characters) becomes "Screensho...".
		if(folderName.length() > 8){
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);	
		 
		 if(photoList == null){
			 photoList = new ArrayList<ImageItem>();
		 }
		 
		 /**
		  * 取消按钮的回调函数
		  */
		 cancelButton.setOnClickListener(new ClearSelectionClickListener());
		 
		 /**
		  * 返回按钮的回调函数
		  */
		 backButton.setOnClickListener(new PhotoBackClickListener(intent));
		 
		 /**
		  * 预览按钮的回调函数
		  */
		 previewButton.setOnClickListener(new PreviewClickListener());
		 
		 // initViews looks up photoGrid, which initAdapter needs in onResume, and registers the
		 // receiver that onDestroy unregisters.
		 this.initViews(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Order matters: setListeners calls into photoAdapter, which initAdapter creates on the
		// first resume, and refreshOkButton then reflects the current pending count.
		initAdapter();
		this.setListeners();
		this.refreshOkButton();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuse of the activity for a new intent only changes the title, with the same truncation
		// as onCreate; the grid keeps showing the static photoList.
		String folderName = intent.getStringExtra("folderName");
		if(folderName.length() > 8){
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);	
	}
	
	/**
	 * 初始化PhotoAdapter
	 */
	private void initAdapter(){
		 if(photoList == null){
			 photoList = new ArrayList<ImageItem>();
		 }
		 // The adapter is built once and given the shared pending list so it can mark selected
		 // cells; later resumes only ask it to redraw.
		 if(photoAdapter == null){
			 photoAdapter = new PhotoAdapter(this, photoList, BitmapLoader.pendingItems);
			 photoGrid.setAdapter(photoAdapter);
		 }else{
			 photoAdapter.notifyDataSetChanged();
		 }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews; without it the receiver would keep a reference
		// to this finished activity.
		this.unregisterReceiver(updateReceiver);
		AppActivityStack.activities.remove(this);
	}
	
	/**
	 * 注册广播接收器
	 */
	private void initViews(){
		// Any broadcast with action "data.broadcast.action" makes the grid redraw.
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		this.registerReceiver(this.updateReceiver, filter);
		progressBar = (ProgressBar) findViewById(ResourceUtils.getIdResId("showallphoto_progressbar"));
		progressBar.setVisibility(View.GONE);
		photoGrid = (GridView) findViewById(ResourceUtils.getIdResId("showallphoto_myGrid"));
		// Same view id as the lookup in onCreate, so okButton ends up pointing at the same view.
		okButton = (TextView) findViewById(ResourceUtils.getIdResId("showallphoto_ok_button"));
	}
	
	/**
	 *  添加消息监听
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws from the current photoList and pending selection; nothing is read from the
			// broadcast intent.
			photoAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 设置监听
	 */
	private void setListeners(){
		photoAdapter.setOnPhotoCheckListener(new PhotoAdapter.OnPhotoCheckListener(){
			@Override
			public void onCheckChanged(ToggleButton checkBox, int position,
					boolean isChecked, Button selectedMark) {
				ImageItem temp = null;
				// Selected items are matched by filePath, not by object identity, so temp is the
				// pending entry for the tapped photo, or null if it is not selected.
				for(ImageItem i: BitmapLoader.pendingItems){
					if(i.filePath.equals(photoList.get(position).filePath)){
						temp = i;
					}
				}
				//已达到可选数量上限
				if(BitmapLoader.pendingItems.size() >= AppActivityStack.mode){
					checkBox.setChecked(false);
					selectedMark.setVisibility(View.GONE);
					if(temp == null){
						boolean hasUnSelect = unselectPhoto(photoList.get(position));
						if(hasUnSelect == false){
							ToastUtils.showToast("只能选择"+AppActivityStack.mode + "张图片", 1000);
						}
						return;
					}
				}
				// Both branches rewrite the counter text, e.g. "(4/9)" after a fourth photo is
				// added with mode 9.
				if(isChecked){
					selectedMark.setVisibility(View.VISIBLE);
					BitmapLoader.pendingItems.add(photoList.get(position));
					okButton.setText(ResourceUtils.getString("finish")+"("+BitmapLoader.pendingItems.size()+"/"+AppActivityStack.mode+")");
				}else{
					selectedMark.setVisibility(View.GONE);
					if(temp!=null){
						BitmapLoader.pendingItems.remove(temp);
					}
					okButton.setText(ResourceUtils.getString("finish")+"("+BitmapLoader.pendingItems.size()+"/"+AppActivityStack.mode+")");
				}
				// Restyles both buttons, since the count may have crossed between zero and
				// non-zero.
				refreshOkButton();
			}
		});
	    
		okButton.setOnClickListener(new View.OnClickListener(){
			 @Override
	    	 public void onClick(View v){
				 /**
				  * 点击OK按钮的时候回到主界面
				  */
	    		 okButton.setClickable(false);
				 finishWithResult();
		     }
	    });
	}

	/**
	 * 跳转
	 */
    private void finishWithResult(){
    	// Result code 103 tells the caller the pending selection is ready to read.
    	setResult(103);
    	this.finish();
		this.overridePendingTransition(R.anim.alpha_in_300, R.anim.translate_top_in);
    }
    
    /**
     * 结束当前activity的所有活动
     */
    private void finishAllActivities(){
    	 // Calls finish on every non-null activity held in the shared stack list.
    	 for(int i = 0; i<AppActivityStack.activities.size(); i++){
        	if(AppActivityStack.activities.get(i)!=null){
        		AppActivityStack.activities.get(i).finish();
        	}
        }
    }
	/**
	 * 取消选择某张图片，并刷新当前选择上的数字
	 * @param item
	 * @return
	 */
	private boolean unselectPhoto(ImageItem item){
		boolean hasUnSelect = false;
		// contains and remove use ImageItem equality, unlike the filePath match in the check
		// listener. The counter text is rewritten only when something was removed.
		if(BitmapLoader.pendingItems.contains(item)){
			BitmapLoader.pendingItems.remove(item);
			okButton.setText(ResourceUtils.getString("finish")+"("+BitmapLoader.pendingItems.size()+"/"+AppActivityStack.mode+")");
			hasUnSelect = true;
		}
		return hasUnSelect;
	}
	
	/**
	 * 取消选择某张图片
	 * @param item
	 * @return
	 */
	private boolean unselectPhotoWithText(ImageItem item){
		boolean hasUnSelect = false;
		// Same removal as unselectPhoto, but resets the OK text to the plain finish string without
		// a counter.
		if(BitmapLoader.pendingItems.contains(item)){
			BitmapLoader.pendingItems.remove(item);
			okButton.setText(getString(R.string.finish));
			hasUnSelect = true;
		}
		return hasUnSelect;
	}
	
	/**
	 * 刷新Ok按钮样式
	 */
	public void refreshOkButton(){
		// Both branches set the counter text; a non-zero count enables both buttons with dark
		// text, and zero disables them with light text, e.g. "(0/9)".
		if(BitmapLoader.pendingItems.size() > 0){
			okButton.setText(ResourceUtils.getString("finish")+"("+BitmapLoader.pendingItems.size()+"/"+AppActivityStack.mode+")");
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.parseColor("#585858"));
			previewButton.setTextColor(Color.parseColor("#585858"));
		}else{
			okButton.setText(ResourceUtils.getString("finish")+"("+BitmapLoader.pendingItems.size()+"/"+AppActivityStack.mode+")");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	
	public void updateButtonState(){
		// Same enabling and colouring rules as refreshOkButton, but the OK button shows the plain
		// finish string with no counter.
		if(BitmapLoader.pendingItems.size() == 0){
			okButton.setText(getString(R.string.finish));
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewButton.setTextColor(Color.parseColor("#E1E0DE"));
		}else{
			okButton.setText(getString(R.string.finish));
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.parseColor("#585858"));
			previewButton.setTextColor(Color.parseColor("#585858"));
		}
		
	}
	
	@Override
	public void onBackPressed() {
		this.finishWithResult();
		// Sets a slide transition after finishWithResult has already set its own.
		overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
	}

	private class ClearSelectionClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The whole shared selection is dropped before leaving, so the caller receives 103
			// with an empty list.
			BitmapLoader.pendingItems.clear();
			finishWithResult();
		}
	}

	private class PhotoBackClickListener implements View.OnClickListener{
		Intent intent;
		public PhotoBackClickListener(Intent intent){
			this.intent = intent;
		}
		@Override
		public void onClick(View v) {
			// Retargets the launch intent, with its extras, to the folder list screen, then
			// finishes this one.
			intent.setClass(ShowAllPhotoActivity.this, ImageFileActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
		}
	}

	private class PreviewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			 // Preview does nothing while no photo is selected; otherwise it opens the gallery
			 // with position "2" and the js data and finishes this screen.
			 if(BitmapLoader.pendingItems.size() > 0){
					galleryIntent.setClass(ShowAllPhotoActivity.this, GalleryActivity.class);
					galleryIntent.putExtra("position", "2");
					galleryIntent.putExtra("js", jsData);
					startActivity(galleryIntent);
					finish();
					overridePendingTransition(R.anim.push_right_in_fast, R.anim.push_right_out_fast);
			 }
		}
	}

	@Override
	protected void onRestart() {
		// Restyles the buttons on return from the stopped state, before onResume does so again.
		refreshOkButton();
		super.onRestart();
	}
	
}
