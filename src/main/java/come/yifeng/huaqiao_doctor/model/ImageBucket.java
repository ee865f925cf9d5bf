/*
 * Groups ImageItem entries under a bucket name; count starts at 0 and is not derived from
 * imageList.
 */
package come.yifeng.huaqiao_doctor.model;

import come.yifeng.huaqiao_doctor.utils.ImageItem;

import java.util.List;

public class ImageBucket {
	  public int count = 0;
	  public String bucketName;
	  public List<ImageItem> imageList;
}
