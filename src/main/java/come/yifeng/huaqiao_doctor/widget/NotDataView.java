/*
 * Shows an empty-list placeholder: the constructor inflates not_data_view into this vertical,
 * centred layout and keeps its picture and text views. Callers change the text with setDataText
 * and hide or show the picture with setImageVisity.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

/**
 * The empty state of a list: a picture above a text such as "暂无问诊记录".
 */
public class NotDataView extends LinearLayout {
    private final ImageView image;
    private final TextView text;

    public NotDataView(Context context) {
        this(context, null);
    }

    public NotDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.not_data_view, this);
        image = (ImageView) findViewById(R.id.iv_not_data);
        text = (TextView) findViewById(R.id.tv_not_data);
    }

    public void setDataText(String dataText) {
        text.setText(dataText);
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void setImageVisity(int visibility) {
        image.setVisibility(visibility);
    }
}
