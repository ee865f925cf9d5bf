/*
 * Shows a list of exactly ten rows, each inflated from inquiry_answer_item and given the same
 * fixed text in getView. It holds no data, so getItem and getItemId both return the position.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

public class InquiryAnswerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public InquiryAnswerAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated once and reused through the holder stored in its tag, so only the text
        // is set on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inquiry_answer_item, null);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentView.setText("不能随便停药，会影响整体的治疗效果的，要及时到我门诊复查!");
        return convertView;
    }

    private class ViewHolder {
        private TextView contentView;
    }
}
