/*
 * Shows a description editor whose text can be filled from a quick-pick list in a bottom popup.
 * onCreate inflates the layout itself and finds views before the header and popup setup that use
 * them, then wires the quick-pick row. Tapping that row slides the popup panel in and shows it at
 * the bottom of the root view. Picking an item closes the popup and puts the item's text into the
 * editor. Both header buttons just finish the activity.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.InquiryAnswerAdapter;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/** 
* 
* 描述
* 
*/
public class DescribeActivity extends BaseActivity implements OnClickListener{
	private AppHeadView headView;
	private EditText infoEdit;
	private TextView fastTextView;
	private BottomPopupWindow popupWindow;
	private LinearLayout popupLayout;
	private long selectedId = -1;
	private View contentView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The inflated root is kept because it is the anchor for showAtLocation.
		contentView = getLayoutInflater().inflate(R.layout.describe_activity, null);
		setContentView(contentView);
		// findViews runs first because initHead dereferences headView, and the popup's item
		// listener writes into infoEdit.
		findViews();
		initHead();
		initPopup();
		bindListeners();
	}

	private void bindListeners() {
		fastTextView.setOnClickListener(this);
	}

	private void initHead() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextOnClickListenerRight(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("描述");
		headView.setTextRight("提交");
	}


	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		infoEdit = (EditText) findViewById(R.id.edt_info);
		fastTextView = (TextView) findViewById(R.id.tv_fast);
	}
	
	/**初始化弹窗*/
	private void initPopup() {
		// The popup inflates its own layout. Its ll_popup panel is kept so onClick can animate it
		// each time the popup opens.
		popupWindow = new BottomPopupWindow(this, R.layout.inquiry_answer_question_activity, true);
		popupLayout = (LinearLayout) popupWindow.getPopupLayout().findViewById(R.id.ll_popup);
		ListView listView = (ListView) popupLayout.findViewById(R.id.listview);
		InquiryAnswerAdapter z_adapter = new InquiryAnswerAdapter(this);
		listView.setAdapter(z_adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				Intent mIntent = new Intent();
				// The text is read from the tapped row's tv_content view, not from the adapter,
				// and it replaces whatever is already in the editor.
				String tv_content = ((TextView)view.findViewById(R.id.tv_content)).getText().toString();
				infoEdit.setText(tv_content);
			}
		});
		ImageView dismiss = (ImageView) popupLayout.findViewById(R.id.ic_dismiss);
		dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fast:// 快捷方式选取内容
			Animation animIn = AnimationUtils.loadAnimation(this, R.anim.translate_bottom_in);
			// The slide-in animation starts on the panel before the window is shown. The window is
			// anchored to the root view at the bottom with no offset.
			popupLayout.startAnimation(animIn);
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;

		default:
			break;
		}		
	}
}
