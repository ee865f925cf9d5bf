/*
 * Shows one news item with its title, date, source, cover image, HTML body and comment count, plus
 * a button that adds the item to or removes it from the user's favourites. onResume fetches the
 * detail every time the screen comes to the front, and handleDetailResult fills the views and sets
 * collected from the server's answer. A tap on the favourite area sends a POST or a DELETE to one
 * favourites URL, chosen by collected. handleCollectResult changes collected and redraws the
 * button only when the server reports success. The comment area opens InfoCommentActivity for the
 * same news id.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InfoDetail;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class InfoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes for the favourite replies. The values 0 and 1 are taken by a network failure and the
     * detail reply.
     */
    private static final int COLLECT_CODE = 202;//收藏
    private static final int CANCEL_COLLECT_CODE = 203;//取消收藏

    private View rootView;
    private AppHeadView headView;
    private TextView shareView;
    private TextView commentCountView;
    private LinearLayout collectLayout;
    private LinearLayout commentLayout;
    private TextView collectView;
    private TextView titleView;
    private TextView timeView;
    private TextView sourceView;
    private ImageView coverImage;
    private WebView webView;

    private String infoId = "";//news id 
    /**
     * Whether the server has this item in the user's favourites. It is set from each detail reply
     * and each successful favourite change, and read on click to choose POST or DELETE.
     */
    private boolean collected = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:

                    // A network failure only closes the dialog and shows a toast. collected and
                    // the views keep their last values.
                    dismissLoading();
                    ToastUtils.showNetError();

                    break;
                case 1:
                    handleDetailResult(msg.obj.toString());
                    break;

                case COLLECT_CODE:
                    handleCollectResult(msg.obj.toString(), true);
                    break;
                case CANCEL_COLLECT_CODE:
                    handleCollectResult(msg.obj.toString(), false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取组件
        rootView = this.getLayoutInflater().inflate(R.layout.info_detail_activity, null);
        setContentView(rootView);

        // 查找组件
        findViews();
        // 初始化数据
        setupViews();
        // 绑定事件监听
        bindListeners();
    }

    private void bindListeners() {

        shareView.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
    }

    private void setupViews() {

        // The starting intent must carry an "id" extra, because toString() on a missing one
        // throws.
        infoId = getIntent().getSerializableExtra("id").toString();

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        headView.setTextCenter("资讯详情页");

    }

    private void findViews() {

        headView = (AppHeadView) this.findViewById(R.id.headview);
        shareView = (TextView) this.findViewById(R.id.tv_share);
        commentCountView = (TextView) this.findViewById(R.id.tv_comment);
        collectView = (TextView) this.findViewById(R.id.tv_collect);

        titleView = (TextView) this.findViewById(R.id.tv_title_name);
        timeView = (TextView) this.findViewById(R.id.tv_time);
        sourceView = (TextView) this.findViewById(R.id.tv_come_from);
        coverImage = (ImageView) this.findViewById(R.id.iv_image);

        collectLayout = (LinearLayout) this.findViewById(R.id.ll_collect);
        commentLayout = (LinearLayout) this.findViewById(R.id.ll_comment);
        webView = (WebView) this.findViewById(R.id.web_view);

        // A wide viewport together with overview mode scales the page so the article fits the
        // screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_share:

                // Sharing only shows a toast and sends no request.
                ToastUtils.showToast("有待开发。", 1000);
                break;
            case R.id.ll_collect:
                // The request follows the current state. The state itself changes only when the
                // reply reports success.
                if (collected) {
                    uncollect();
                } else {
                    collect();
                }
                break;
            case R.id.ll_comment:

                Map<String, Object> params = new HashMap<>();
                // The id is passed under the key "id", which is the key InfoCommentActivity reads
                // back.
                params.put("id", infoId);
                IntentUtils.startActivity(this, InfoCommentActivity.class, params);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching in onResume rather than onCreate reloads the item whenever the user comes back,
        // for example from the comment screen, so the comment count and favourite state shown are
        // the server's latest.
        loadDetail();
    }

    private void collect() {

        showLoading(R.string.loading_up);

        // Adding and removing a favourite share one URL and differ only in the HTTP method.
        RequestParams params = new RequestParams(ApiUrls.newsFavoriteUrlFor(infoId));
        HttpRequestUtils.request(HttpMethod.POST, handler, params, COLLECT_CODE,true, null);
    }

    private void uncollect() {

        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams(ApiUrls.newsFavoriteUrlFor(infoId));
        HttpRequestUtils.request(HttpMethod.DELETE, handler, params, CANCEL_COLLECT_CODE,true, null);
    }

    private void loadDetail() {

        showLoading(R.string.loading_up);

        RequestParams params =
                new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/" + infoId);
        // A what of 1 routes the reply to handleDetailResult, which also closes the dialog opened
        // above.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1,true, null);
    }

    private void updateCollectState() {
        if (collected) {
            collectView.setText("取消收藏");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect_cancel);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectView.setCompoundDrawables(drawable, null, null, null);
        } else {
            collectView.setText("收藏");
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void handleCollectResult(String result, boolean collect) {
        // The reply is parsed without a type argument because only the success flag and the
        // message are read.
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(result, type);
        if (data.isSuccess()) {

            // collected is set from the request that was sent, not from its old value, so after a
            // success the button matches the server.
            if (collect) {
                collected = true;
            } else {
                collected = false;
            }

            updateCollectState();
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
        dismissLoading();
    }

    private void handleDetailResult(String result) {

        Type type = new TypeToken<CommentData<InfoDetail>>() {
        }.getType();
        CommentData<InfoDetail> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {

            InfoDetail detail = data.getData();


            titleView.setText(detail.getTitle());
            // Reformats the server timestamp, given in the first pattern, down to the date only.
            timeView.setText(DateUtils.formatDate(detail.getCreateTime(),
                    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            sourceView.setText("来源：" + detail.getReleaseName());
            // With an empty base URL, the HTML is rendered straight from the content string.
            webView.loadDataWithBaseURL("", detail.getContent(), "text/html", "UTF-8", "");
            ImageLoaderUtils.displayImage302(detail.getBanner(), coverImage,
                    R.mipmap.icon_fail_big, false);

            if (detail.isCollect()) {
                collectView.setText("取消收藏");
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect_cancel);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectView.setCompoundDrawables(drawable, null, null, null);

                collected = true;
            } else {
                collectView.setText("收藏");
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectView.setCompoundDrawables(drawable, null, null, null);
                collected = false;
            }

            // Counts above 99 are capped in the label: 150 shows as 99+评论, and 42 shows as 42评论.
            if (detail.getCommentCount() > 99) {
                commentCountView.setText("99+" + "评论");
            } else {
                commentCountView.setText(detail.getCommentCount() + "评论");
            }

            // Redraws the button from collected, repeating what the branch above has just drawn.
            updateCollectState();
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
        // The dialog is closed after both success and a server-side error.
        dismissLoading();
    }
}
