/*
 * Fetches and shows one doctor's profile. onCreate finds the views, then requests the doctor named
 * by the "userId" extra with request code 1. The reply arrives in the handler, where code 1 hands
 * the JSON to showDoctorInfo and code 0 shows a network error. showDoctorInfo parses the JSON into
 * a CommentData wrapper. On success it fills the avatar, name, title, hospital, departments,
 * rating and team grid; on failure it shows the server's message.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.TeamGridAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorInfo;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 查看医生详情
 */
public class DoctorDetailActivity extends BaseActivity {
    //控件
    private AppHeadView headView;
    private GridView teamGrid;
    private ImageView avatarView;// 头像
    private TextView nameText;// 姓名
    private TextView positionText;// 职位
    private TextView hospitalText;// 医院
    private TextView goodAtText;// 科室
    private RatingBar ratingBar;// 星级
    private TextView introText;// 简介


    /**
     * Created on the main thread as a field, so showDoctorInfo runs on the UI thread. Message code
     * 1 matches the request code passed in requestDoctorInfo.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    showDoctorInfo(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.inquiry_doctor_detail_activity);

        initHeadView();// 标题栏
        initViews();// 初始化控件
        fetchDoctor();
    }

    /**
     * 获取医生信息
     */
    private void fetchDoctor() {
        // The extra is read as a Serializable and cast, so it must hold a String or this line
        // throws ClassCastException.
        String userId = (String) getIntent().getSerializableExtra("userId");
        requestDoctorInfo(userId);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        teamGrid = (GridView) findViewById(R.id.gv_team);
        avatarView = (ImageView) findViewById(R.id.iv_icon);
        nameText = (TextView) findViewById(R.id.tv_name);
        positionText = (TextView) findViewById(R.id.tv_position);
        hospitalText = (TextView) findViewById(R.id.tv_address);
        goodAtText = (TextView) findViewById(R.id.tv_begoodat);
        ratingBar = (RatingBar) findViewById(R.id.pro_progress_main);
        introText = (TextView) findViewById(R.id.tv_introduction);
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
                DoctorDetailActivity.this.finish();
            }
        });
        headView.setTextCenter("医生基本信息");
    }

    /**
     * 请求医生信息
     *
     * @param userId 用户ID
     */
    private void requestDoctorInfo(String userId) {
        String url = "https://api.clinic-service.example/wenzhen-api/v1/doctor/info";
        RequestParams entity = new RequestParams(url);
        entity.addBodyParameter("userId", userId);

        // Request code 1 makes the reply reach the case 1 branch of the handler.
        HttpRequestUtils.request(HttpMethod.GET, handler, entity, 1, true, null);
    }

    /**
     * 展示医生信息
     *
     * @param data 接口返回的JSON
     */
    private void showDoctorInfo(String data) {
        Gson gson;
        // The TypeToken keeps the generic type DoctorInfo, so Gson builds a DoctorInfo for the
        // data field instead of a plain map.
        TypeToken<CommentData<DoctorInfo>> typeToken = new TypeToken<CommentData<DoctorInfo>>() {};
        gson = new Gson();
        CommentData<DoctorInfo> doctorData = gson.fromJson(data, typeToken.getType());

        if (doctorData.isSuccess()) {
            DoctorInfo doctor = doctorData.getData();

            // 设置头像
            String headUrl = ApiUrls.userAvatarUrl(doctor.getUserId());
            ImageLoaderUtils.displayImage302(headUrl, avatarView, R.mipmap.icon_doctor_defult, true);

            nameText.setText(doctor.getName());
            positionText.setText(doctor.getTitle());
            introText.setText(doctor.getIntroduction());
            // An empty or null hospital hides its row entirely, instead of showing a blank line.
            if (TextUtils.isEmpty(doctor.getHospital())) {
                hospitalText.setVisibility(View.GONE);
            } else {
                hospitalText.setText(doctor.getHospital());
            }
            // The department row is shown only when the first department is non-empty. Its text
            // joins both departments with one space, for example "A" and "B" give "A B"; an empty
            // second department gives "A".
            if (TextUtils.isEmpty(doctor.getDepartment1())) {
                goodAtText.setVisibility(View.GONE);
            } else {
                goodAtText.setText(TextUtils.isEmpty(doctor.getDepartment2()) ? doctor.getDepartment1()
                        : doctor.getDepartment1() + " " + doctor.getDepartment2());
            }
            // The rating text is parsed as a number and sets the rating shown. For example "4"
            // fills four stars. Non-numeric text throws NumberFormatException.
            ratingBar.setRating(Float.parseFloat(doctor.getRating()));
            // The grid gets one column per team, so all teams sit in a single row: for example, 3
            // teams give 3 columns. With no teams the grid keeps no adapter and shows nothing.
            if (doctor.getTeams() != null && doctor.getTeams().size() > 0) {
                teamGrid.setNumColumns(doctor.getTeams().size());
                teamGrid.setAdapter(new TeamGridAdapter(this, doctor.getTeams()));
            }
        } else {
            // On failure only a toast appears, and the views keep their layout defaults.
            ToastUtils.showToast(doctorData.getMessage(), 1000);
        }
    }
}
