/*
 * Custom title bar that inflates a shared header layout into itself and offers setters for the
 * left, center and right images and texts, their visibility and their click listeners. The setters
 * skip a zero resource id, an empty string or a null listener, so they can set a value but never
 * clear one. It also holds one PopupWindow, built by either initPopInfo or initPop and then
 * toggled by showPopInfo or closed by dismissInfo, so an init call must come before showing.
 * IsRead reads the center title to decide whether the unread dot may appear.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.PopItemAdapter;
import come.yifeng.huaqiao_doctor.activity.information.InfoCollectActivity;
import come.yifeng.huaqiao_doctor.activity.information.InfoMyPublishActivity;
import come.yifeng.huaqiao_doctor.activity.information.InfoPublishActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.List;

public class AppHeadView extends LinearLayout {
    private ImageView iv_head_left;
    private ImageView iv_head_center;
    private ImageView iv_head_right;
    private ImageView iv_head_right2;
    private TextView tv_head_left;
    private TextView tv_head_right;
    private TextView tv_head_center;
    private TextView tv_red_point;
    /**
     * Kept from the constructor and used to inflate the header and the popups.
     */
    private Context context;
    /**
     * Holds whichever popup initPopInfo or initPop built last; each init replaces it without
     * dismissing the previous one.
     */
    private PopupWindow mPopupWindow;

    public AppHeadView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AppHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with this view as parent and attached, so the header's children become children
        // of this LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_head, this);
        iv_head_left = (ImageView) findViewById(R.id.iv_head_left);
        iv_head_center = (ImageView) findViewById(R.id.iv_head_center);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        iv_head_right2 = (ImageView) findViewById(R.id.iv_head_right2);
        tv_head_left = (TextView) findViewById(R.id.tv_head_left);
        tv_head_center = (TextView) findViewById(R.id.tv_head_center);
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_red_point = (TextView) findViewById(R.id.tv_red_point);
    }

    /**
     * Each argument is a View visibility constant such as VISIBLE or GONE; iv_head_right2 is left
     * as it is here, while the seven-argument form below also sets it.
     */
    public void setVisibilityHead(int iv_left, int iv_center, int iv_right, int tv_left, int tv_center, int tv_right) {
        iv_head_left.setVisibility(iv_left);
        iv_head_center.setVisibility(iv_center);
        iv_head_right.setVisibility(iv_right);
        tv_head_left.setVisibility(tv_left);
        tv_head_center.setVisibility(tv_center);
        tv_head_right.setVisibility(tv_right);
    }

    public void setVisibilityHead(int iv_left, int iv_center, int iv_right, int tv_left, int tv_center, int tv_right, int iv_right2) {
        iv_head_left.setVisibility(iv_left);
        iv_head_center.setVisibility(iv_center);
        iv_head_right.setVisibility(iv_right);
        iv_head_right2.setVisibility(iv_right2);
        tv_head_left.setVisibility(tv_left);
        tv_head_center.setVisibility(tv_center);
        tv_head_right.setVisibility(tv_right);
    }

    public void setBackgroundResourceLeft(int resId) {
        if (resId != 0) {
            iv_head_left.setBackgroundResource(resId);
        }
    }

    public void setBackgroundResourceCenter(int resId) {
        if (resId != 0) {
            iv_head_center.setBackgroundResource(resId);
        }
    }

    /**
     * The right images use setImageResource, so the icon replaces the image content, whereas the
     * left and center images set the background.
     */
    public void setBackgroundResourceRight(int resId) {
        if (resId != 0) {
            iv_head_right.setImageResource(resId);
        }
    }

    public void setBackgroundResourceRight2(int resId) {
        if (resId != 0) {
            iv_head_right2.setImageResource(resId);
        }
    }

    public void setTextLeft(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_head_left.setText(str);
        }
    }

    /**
     * The red dot shows only when the center title is exactly the home-page text and IsRead is
     * above zero, e.g. 3 shows it and 0 hides it; any other title hides it, so setTextCenter must
     * run before this.
     */
    public void IsRead(int IsRead) {
        String headStr = getTextCenter();
        if ("我的主页".equals(headStr)) {
            if (IsRead > 0) {
                tv_red_point.setVisibility(VISIBLE);
            } else {
                tv_red_point.setVisibility(GONE);
            }
        } else {
            tv_red_point.setVisibility(GONE);
        }
    }

    public String getTextCenter() {
        return tv_head_center.getText().toString();
    }

    public void setTextCenterSize(float size) {
        tv_head_center.setTextSize(size);
    }

    public void setTextCenter(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_head_center.setText(str);
        }
    }

    public void setTextRight(String str) {
        if (!TextUtils.isEmpty(str)) {
            tv_head_right.setText(str);
        }
    }

    public void setTextLeft(int resId) {
        if (resId != 0) {
            tv_head_left.setText(resId);
        }
    }

    public void setTextCenter(int resId) {
        if (resId != 0) {
            tv_head_center.setText(resId);
        }
    }

    public void setTextRight(int resId) {
        if (resId != 0) {
            tv_head_right.setText(resId);
        }
    }

    public void setTextOnClickListenerLeft(OnClickListener l) {
        if (l != null) {
            tv_head_left.setOnClickListener(l);
        }
    }

    public void setOnClickListenerCenterText(OnClickListener l) {
        if (l != null) {
            tv_head_center.setOnClickListener(l);
        }
    }

    public void setTextOnClickListenerRight(OnClickListener l) {
        if (l != null) {
            tv_head_right.setOnClickListener(l);
        }
    }

    /**
     * Enabled gives white text and disabled gray, and clickability follows the flag. Android's
     * setOnClickListener makes a view clickable again, so calling setTextOnClickListenerRight
     * after passing false re-enables clicks.
     */
    public void setIsClickRight(boolean isClick) {
        if (isClick) {
            tv_head_right.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_head_right.setTextColor(getResources().getColor(R.color.gray));
        }
        tv_head_right.setClickable(isClick);
    }

    public void setImageOnClickListenerLeft(OnClickListener l) {
        if (l != null) {
            iv_head_left.setOnClickListener(l);
        }
    }

    public void setImageOnClickListenerRight(OnClickListener l) {
        if (l != null) {
            iv_head_right.setOnClickListener(l);
        }
    }

    public void setImageOnClickListenerRight2(OnClickListener l) {
        if (l != null) {
            iv_head_right2.setOnClickListener(l);
        }
    }

    /**
     * Builds a popup with three buttons; each one closes the popup and then starts its activity
     * from the given Activity through IntentUtils. The popup is set up like the one in initPop, so
     * touches outside it dismiss it.
     */
    public void initPopInfo(final Activity activity, boolean b) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_pop_item, null);
        Button btn_publish = (Button) view.findViewById(R.id.btn_publish);
        Button btn_collect = (Button) view.findViewById(R.id.btn_collect);
        Button btn_record = (Button) view.findViewById(R.id.btn_record);
        this.mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bg_white));
        this.mPopupWindow.update();
        btn_publish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInfo();
                IntentUtils.startActivity(activity, InfoPublishActivity.class,false);
            }
        });
        btn_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInfo();
                IntentUtils.startActivity(activity, InfoCollectActivity.class,false);
            }
        });
        btn_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissInfo();
                IntentUtils.startActivity(activity, InfoMyPublishActivity.class,false);
            }
        });
    }

    public void showPopInfo() {
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                // Opens the popup below the right image, offset 15 px right and 10 px down; a call
                // while it is open closes it, so the method toggles.
                mPopupWindow.showAsDropDown(iv_head_right,15,10);
            } else {
                mPopupWindow.dismiss();
            }
        }
    }

    /**
     * Does nothing when no popup has been built yet.
     */
    public void dismissInfo() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    // 初始化弹窗
    public void initPop(List<String> list, AdapterView.OnItemClickListener mListener, boolean isKuo) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_item, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_data);
        this.mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置焦点，点击其他地方popUpWindow消失
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        // 设置背景图片,否则在点击外部无法消失
        this.mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bg_white));
        // 刷新状态
        this.mPopupWindow.update();
        // Item clicks go straight to the caller's listener, and nothing here closes the popup, so
        // the listener has to call dismissInfo if the popup should close.
        lv.setOnItemClickListener(mListener);
        // The caller's list is shown through PopItemAdapter; the popup is not shown here,
        // showPopInfo does that.
        lv.setAdapter(new PopItemAdapter(list, context));
    }
}
