/*
 * Shows each ImageItem in a grid cell with a placeholder first, then the bitmap BitmapCache loads,
 * with imageCallback applying it only to a cell still tagged with that path. On every bind the
 * toggle and mark are set from the selected list, and the toggle's click is forwarded to the
 * listener with the cell's views and position. The adapter never changes the selected list itself,
 * so the listener must update it and refresh the grid for later binds to agree.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.BitmapCache;
import come.yifeng.huaqiao_doctor.utils.ImageItem;

import java.util.ArrayList;

/**
 * Grid of pictures to pick from. Each cell has a toggle; a picture counts as picked when the
 * selected list holds an item with the same file path, and then its mark shows. A tap on the
 * toggle is handed to the OnPhotoCheckListener, which decides and updates the selection.
 */
public class PhotoAdapter extends BaseAdapter {

    public interface OnPhotoCheckListener {
        /**
         * isChecked is the toggle's state after the tap, since a ToggleButton flips itself before
         * its click listener runs.
         */
        void onCheckChanged(ToggleButton checkBox, int position, boolean isChecked, Button selectedMark);
    }

    private ArrayList<ImageItem> photos;
    private ArrayList<ImageItem> selected;
    private LayoutInflater inflater;
    /**
     * One cache per adapter; every cell's load goes through it.
     */
    private BitmapCache bitmapCache = new BitmapCache();
    private OnPhotoCheckListener listener;

    private BitmapCache.ImageLoadCallback imageCallback = new BitmapCache.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            // A recycled cell may show another picture by now.
            if (imageView != null && bitmap != null && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    public PhotoAdapter(Context context, ArrayList<ImageItem> photos, ArrayList<ImageItem> selected) {
        this.photos = photos;
        this.selected = selected;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnPhotoCheckListener(OnPhotoCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            holder.selectedMark = (Button) convertView.findViewById(R.id.choosedbt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = photos.get(position);
        // The placeholder and the tag are set before the load starts, so a recycled cell drops its
        // old picture and the callback can spot a stale result by the tag.
        holder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        holder.imageView.setTag(item.filePath);
        bitmapCache.display(holder.imageView, null, item.filePath, imageCallback);

        // Both the toggle and the mark are reset on each bind, since a recycled cell keeps the
        // state of its last item.
        boolean picked = isSelected(item);
        holder.toggleButton.setChecked(picked);
        holder.selectedMark.setVisibility(picked ? View.VISIBLE : View.GONE);
        // A fresh listener per bind captures this position and this holder, so a recycled cell
        // reports the item it now shows.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckChanged(holder.toggleButton, position,
                            holder.toggleButton.isChecked(), holder.selectedMark);
                }
            }
        });
        return convertView;
    }

    private boolean isSelected(ImageItem item) {
        // A linear scan by file path, not by object identity; an item whose path is null never
        // counts as picked. The selected list must be non-null whenever a cell binds.
        for (ImageItem i : selected) {
            if (i.filePath != null && i.filePath.equals(item.filePath)) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ToggleButton toggleButton;
        private Button selectedMark;
    }
}
