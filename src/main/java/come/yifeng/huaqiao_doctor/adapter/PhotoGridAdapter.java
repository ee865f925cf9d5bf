/*
 * Reads the static BitmapLoader.pendingItems list on every call instead of holding a copy, so
 * whoever changes that list must call notifyDataSetChanged for the grid to follow. Picked cells
 * show each item's bitmap, and the trailing cell shows the add icon.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;

/**
 * The pictures picked for a news item (BitmapLoader.pendingItems), followed by one "add" cell at
 * index pendingItems.size() while fewer than MAX_PICTURES are picked.
 */
public class PhotoGridAdapter extends BaseAdapter {
    /** The most pictures a news item takes. */
    private static final int MAX_PICTURES = 2;

    private LayoutInflater inflater;

    public PhotoGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int size = BitmapLoader.pendingItems.size();
        // With 0 picked the count is 1 (only the add cell), with 1 it is 2, and at 2 it stays 2,
        // so the add cell goes away.
        return size < MAX_PICTURES ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so getItem returns null for it.
        return position < BitmapLoader.pendingItems.size() ? BitmapLoader.pendingItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An index equal to the size is the add cell; at the maximum the count equals the size, so
        // this branch is not reached.
        if (position == BitmapLoader.pendingItems.size()) {
            holder.imageView.setImageResource(R.mipmap.icon_addpic);
        } else {
            holder.imageView.setImageBitmap(BitmapLoader.pendingItems.get(position).getBitmap());
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
    }
}
