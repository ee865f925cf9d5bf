/*
 * Builds a contact row by inflating a layout into this LinearLayout and filling its avatar and
 * name from XML attributes read once at construction. The unread-count view is kept in a field so
 * the three public methods can later set its text and toggle it; the count and the visibility are
 * set separately.
 */
package come.yifeng.huaqiao_doctor.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

public class ContactItemView extends LinearLayout {

	private TextView unreadCountView;

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ContactItemView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		// attribute indices within R.styleable.ContactItemView
		String name = typedArray.getString(1);
		Drawable drawable = typedArray.getDrawable(0);
		typedArray.recycle();
		LayoutInflater.from(context).inflate(R.layout.em_widget_contact_item, this);
		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		unreadCountView = (TextView) findViewById(R.id.unread_msg_number);
		TextView nameTextview = (TextView) findViewById(R.id.name);

		// Without a drawable in the XML attributes, the avatar keeps whatever image the layout
		// gives it.
		if (drawable != null) {
			avatar.setImageDrawable(drawable);
		}

		nameTextview.setText(name);
	}

	public void setUnreadCount(int count) {
		unreadCountView.setText(String.valueOf(count));
	}

	public void showUnreadCount() {
		unreadCountView.setVisibility(View.VISIBLE);
	}

	public void hideUnreadCount() {
		// INVISIBLE rather than GONE, so the row keeps the badge's space while it is hidden.
		unreadCountView.setVisibility(View.INVISIBLE);
	}
}
