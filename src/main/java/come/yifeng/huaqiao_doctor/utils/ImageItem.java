/*
 * A Serializable record for a picture in a selectable list: titles, a file path, a checked flag,
 * and a bitmap decoded from the file path on first request and kept afterwards.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

public class ImageItem implements Serializable{ 
	public String title; 
	public String subtitle; 
	public String filePath;  
	public boolean checked = false;  
	/**
	 * transient, so it is not serialized. A deserialized item starts with null and decodes the
	 * bitmap again on demand.
	 */
	private transient Bitmap bitmap;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	} 
	
	/**
	 * If decoding throws IOException, the error is logged and null is returned. The next call
	 * tries again because the field stays null.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			try {
				bitmap = BitmapLoader.decodeSampledBitmap(this.filePath);
			} catch (IOException e) {
				LogUtils2.logException(e);
			}
		}
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
