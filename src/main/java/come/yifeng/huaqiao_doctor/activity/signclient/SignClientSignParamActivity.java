/*
 * Shows a person's vital-sign pages: a header with a back arrow and the title, a row with the
 * person's avatar, name and sex/age, and a pager whose pages come from VitalSignsPagerAdapter. The
 * pages are built from six fixed code strings and the "userId" intent extra, and the person's
 * details come from the "data" extra. onCreate binds the views first because initData reads every
 * bound field.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.VitalSignsPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.model.PersonBasicInfo;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MyViewPager;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SignClientSignParamActivity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;// 顶部切换栏

    private ImageView avatarView;
    private TextView nameView;// 用户名称
    private TextView sexView;// 用户性别
    private TextView addressView;// 用户地址
    private AppHeadView headView;

    private MyViewPager viewPager;
    private VitalSignsPagerAdapter adapter;
    private PersonBasicInfo personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signclient_signparam_activity);
        // Must run before initData, which calls methods on the fields assigned here.
        initViews();
        initData();
        initExtra();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        avatarView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        sexView = (TextView) findViewById(R.id.tv_sex);
        addressView = (TextView) findViewById(R.id.tv_address);
        viewPager = (MyViewPager) findViewById(R.id.pager_info);
    }

    private void initExtra() {
    }

    private void initData() {
        // The pager's scan-scroll flag is turned off before the adapter is attached.
        viewPager.setScanScroll(false);
        // These codes are handed to the adapter in this order: 18, 21, 24, 17, 23, 22.
        List<String> codes = new ArrayList<String>();
        codes.add("18");
        codes.add("21");
        codes.add("24");
        codes.add("17");
        codes.add("23");
        codes.add("22");
        // The intent must carry a "userId" extra, because toString() is called on it directly and
        // an absent extra throws here.
        String userId = getIntent().getSerializableExtra("userId").toString();
        // The "data" extra must be a PersonBasicInfo, and it must not be null, since its getters
        // are called below.
        personInfo = (PersonBasicInfo) getIntent().getSerializableExtra("data");
        adapter = new VitalSignsPagerAdapter(this.getSupportFragmentManager(), codes, this, userId);
        TabStyler.setupTabStripWithListener(viewPager, adapter, tabStrip, getDisplayMetrics());

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignClientSignParamActivity.this.finish();
            }
        });
        headView.setTextCenter("体征参数");


        // The avatar URL is built from the same userId passed to the adapter, with
        // icon_user_defult as the placeholder image.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(userId), avatarView, R.mipmap.icon_user_defult, true);

        if (!TextUtils.isEmpty(personInfo.getName())) {
            nameView.setText(personInfo.getName());
        }

        // Sex and age are written together, and only when age is non-empty. For example, sex "男"
        // and age "30" become "男 30岁". If age is empty, sexView keeps its layout text even when a
        // sex is present.
        if (!TextUtils.isEmpty(personInfo.getAge())) {
            sexView.setText(personInfo.getSex() + " " + personInfo.getAge() + "岁");
        }
    }

}
