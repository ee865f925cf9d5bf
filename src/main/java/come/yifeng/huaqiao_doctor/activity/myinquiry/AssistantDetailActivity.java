/*
 * Shows one assistant's profile from an AddAssistant object passed as the "data" intent extra,
 * with no network request for the profile itself. onCreate sets up the title bar and finds the
 * views first, because bindData writes into the found views. The hospital row is hidden when the
 * assistant has no hospital. The avatar is loaded from a URL built from the assistant's user id.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 查看助手信息
 */
public class AssistantDetailActivity extends BaseActivity {
    // 控件
    private AppHeadView headView;
    private TextView introText;// 介绍
    private ImageView avatarView;// 头像
    private TextView nameText;// 姓名
    private TextView addressText;// 地址
    private TextView serviceText;// 服务数量

    private AddAssistant assistant;// 助手

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.inquiry_assistant_detail_activity);

        initHeadView();// 标题栏
        initViews();// 初始化控件
        bindData();// 绑定数据
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        introText = (TextView) findViewById(R.id.tv_introduction);
        avatarView = (ImageView) findViewById(R.id.iv_icon);
        nameText = (TextView) findViewById(R.id.tv_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        serviceText = (TextView) findViewById(R.id.tv_service);
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // The extra must be present and hold an AddAssistant: if it is missing, the getters below
        // fail with a NullPointerException.
        assistant = (AddAssistant)getIntent().getSerializableExtra("data");

        introText.setText(assistant.getIntroduction());
        nameText.setText(assistant.getAssistantName());
        if (TextUtils.isEmpty(assistant.getHospital())) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setText(assistant.getHospital());
        }
        serviceText.setText(assistant.getSigningCount());

        // 头像
        String headUrl = ApiUrls.userAvatarUrl(assistant.getAssistantUserId());
        // While the image loads, or if it fails, the default assistant icon is shown.
        ImageLoaderUtils.displayImage302(headUrl, avatarView, R.mipmap.icon_assistant_defult, true);
    }

    /**
     * 初始化标题栏
     */
    private void initHeadView() {
        //头部文件信息
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssistantDetailActivity.this.finish();
            }
        });
        // The title joins the localized assistant label with the fixed suffix "基本信息".
        headView.setTextCenter(getString(R.string.assistent_) + "基本信息");
    }
}
