/*
 * Shows a grid of attachment images, one inquiry_detail_item cell per URL, loading each URL into
 * the cell's ImageView through ImageLoaderUtils. Cells are recycled through a holder in the view
 * tag. The image is requested again on every bind, so a reused cell shows its new URL.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

/**
 * 问诊详情页附件显示适配器
 */

public class ImageGridAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<String> imageUrls;
    /**
     * The URL list comes first and the Context second; the Context is used only to create the
     * inflater.
     */
    public ImageGridAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so getItem and getView are not reached through the grid.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.inquiry_detail_item,null);
            holder=new ImageViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
            view.setTag(holder);
        }else{
            holder = (ImageViewHolder) view.getTag();
        }
        // Loaded on every call because a recycled cell still holds the previous position's image.
        ImageLoaderUtils.displayImage(imageUrls.get(i),holder.imageView);
        return view;
    }

    private class ImageViewHolder{
        private ImageView imageView;
    }
}
