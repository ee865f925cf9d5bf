/*
 * Shows the comments of one news item in a pull-to-refresh list that is paged 20 at a time, and
 * lets the user post a comment or a reply and like or unlike a comment. Every request goes through
 * HttpRequestUtils with the shared handler, and the reply's msg.what picks the parser: 0 is a
 * network failure, 1 is a comments page, and the three request codes are like, unlike and post.
 * comments is the list the adapter shows, and loadedComments tells handleCommentsResult whether a
 * page replaces that list (when empty) or is appended to it. A successful post clears the reply
 * target and reloads from the first page.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.InfoCommentAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InfoComment;
import come.yifeng.huaqiao_doctor.model.InfoZan;
import come.yifeng.huaqiao_doctor.model.PostComment;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class InfoCommentActivity extends BaseActivity {

    /**
     * Request codes carried back as msg.what. They must stay distinct from 0 and 1, which the
     * handler uses for a network failure and a comments page.
     */
    private static final int ZAN_REQUEST_CODE = 201;
    private static final int UNZAN_REQUEST_CODE = 202;
    private static final int POST_COMMENT_CODE = 203;

    private View rootView;
    private AppHeadView headView;
    private EditText infoEdit;
    private ListView listView;
    private TextView sendView;
    private EditText contentEdit;

    private InfoCommentAdapter adapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled in place. It is
     * assigned once, in setupViews.
     */
    private List<InfoComment> comments;
    private List<InfoComment> loadedComments;//已经加载的数据

    private RefreshLayout refreshLayout;
    private String infoId;

    private int pageIndex = 1;
    /**
     * Offset of the last page whose reply succeeded. One step before 1 until the first page has
     * loaded.
     */
    private int loadedPageIndex = 1 - 20;

    /**
     * Index into comments of the comment being replied to, or -1 for a plain comment.
     * showReplyInput sets it and postComment reads it.
     */
    private int selectedPosition = -1;//被选中的item

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every reply closes the loading dialog before it is parsed, whether it succeeded or
            // failed.
            dismissLoading();

            switch (msg.what) {
                // On a network failure both spinners stop and loadedPageIndex is not advanced, so
                // the next loadMore asks for the same offset again.
                case 0:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    break;
                case 1:
                    handleCommentsResult(msg.obj.toString());
                    break;

                case ZAN_REQUEST_CODE:
                    handleLikeResult(msg.obj.toString());
                    break;
                case UNZAN_REQUEST_CODE:
                    handleUnlikeResult(msg.obj.toString());
                    break;
                case POST_COMMENT_CODE:
                    handlePostResult(msg.obj.toString());
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取组件
        rootView = this.getLayoutInflater().inflate(R.layout.info_comment_activity, null);
        setContentView(rootView);

        findViews();
        // 初始化数据
        setupViews();
        // 绑定事件监听
        setupListeners();
    }

    private void setupListeners() {
    }

    private void setupViews() {

        // The starting intent must carry an "id" extra, because toString() on a missing one
        // throws. This id goes into every request URL of this screen.
        infoId = getIntent().getSerializableExtra("id").toString();
        comments = new ArrayList<>();
        loadedComments = new ArrayList<>();

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headView.setTextCenter("评论");

        adapter = new InfoCommentAdapter(comments, this);
        listView.setAdapter(adapter);

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the pull gesture and runs on the UI thread
                // through the view's message queue.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refresh();
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 1000);
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TextUtils.isEmpty rejects only zero-length text, so input made only of spaces is
                // still posted.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtils.showToast("请输入评论内容", 1000);
                } else {
                    postComment(contentEdit.getText().toString());
                }
            }
        });

        // For the first load, pageIndex is 1 and loadedComments is empty, so the reply fills the
        // list from scratch.
        loadComments();
    }

    private void findViews() {
        headView = (AppHeadView) this.findViewById(R.id.headview);
        infoEdit = (EditText) this.findViewById(R.id.edt_info);
        listView = (ListView) this.findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.swipe_layout);
        sendView = (TextView) this.findViewById(R.id.tv_send);
        contentEdit = (EditText) this.findViewById(R.id.edt_content);
    }

    /**
     * Focuses the input box for a reply to the comment at {@code position} and shows the keyboard.
     *
     * @param position index of the comment being replied to
     * @param name     hint shown in the input box
     */
    public void showReplyInput(int position, String name) {

        // The box is made focusable and given focus first so that the keyboard opened next
        // attaches to it.
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)
                contentEdit.getContext().getSystemService(contentEdit.getContext().INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(contentEdit, 0);
        selectedPosition = position;

        contentEdit.setHint(name);

    }

    private void loadMore() {

        // pageIndex moves by the page size from the last page that loaded, so successive requests
        // send 1, 21, 41, … as page_index and a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 20;
        // Filling loadedComments with the rows already shown makes handleCommentsResult take its
        // append path.
        loadedComments.clear();
        loadedComments.addAll(comments);
        loadComments();
    }

    private void refresh() {
        pageIndex = 1;
        // Clearing loadedComments makes the next successful reply replace comments. The old rows
        // stay visible until that reply arrives.
        loadedComments.clear();
        // Lifts the no-more-data flag that a short last page may have set.
        refreshLayout.setNoData(false);
        loadComments();
    }

    private void loadComments() {


        // The same news-comments URL is used with GET here and with POST in postComment.
        // page_index is the offset held in pageIndex, and page_size is fixed at 20, the same step
        // loadMore adds.
        RequestParams params = new RequestParams(ApiUrls.newsCommentsPathUrl(infoId));
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        // A what of 1 routes the reply to handleCommentsResult. No loading dialog is opened for
        // list loads.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1,true, null);
    }

    private void postComment(String content) {

        showLoading(R.string.loading_up, false);
        RequestParams params = new RequestParams(ApiUrls.newsCommentsPathUrl(infoId));
        params.addBodyParameter("content", content);
        // selectedPosition is reset after a successful post, so a chosen reply target applies only
        // until that post succeeds. It indexes the current comments list.
        if (selectedPosition != -1) {
            // commentsId carries the id of the replied-to comment, looked up by index when the
            // request is built.
            params.addBodyParameter("commentsId", comments.get(selectedPosition).getId());
        }
        HttpRequestUtils.request(HttpMethod.POST, handler, params, POST_COMMENT_CODE,true, null);
    }

    /**
     * The position is used only to look up the comment id. The reply handler updates the row given
     * by adapter.getZanPosition().
     */
    public void likeComment(int position) {

        showLoading(R.string.loading_up, false);

        RequestParams params = new RequestParams(ApiUrls.newsCommentZanPathUrl(infoId,comments.get(position).getId()));
        HttpRequestUtils.request(HttpMethod.POST, handler, params, ZAN_REQUEST_CODE,true,null);
    }

    /**
     * This uses the same URL as likeComment, but with DELETE instead of POST to remove the like.
     */
    public void unlikeComment(int position) {
        showLoading(R.string.loading_up, false);
        RequestParams params = new RequestParams(ApiUrls.newsCommentZanPathUrl(infoId,comments.get(position).getId()));
        HttpRequestUtils.request(HttpMethod.DELETE, handler, params, UNZAN_REQUEST_CODE,true,null);
    }

    private void handleCommentsResult(String result) {

        Type type = new TypeToken<CommentData<List<InfoComment>>>() {
        }.getType();
        CommentData<List<InfoComment>> data = new Gson().fromJson(result, type);
        if (data.isSuccess()) {
            // Recording the offset only on success is what lets loadMore retry a failed page. For
            // example, once offsets 1 and 21 have loaded, loadedPageIndex is 21 and the next
            // loadMore asks for 41.
            loadedPageIndex = pageIndex;
            // An empty loadedComments means a refresh or the first load, so the old rows are
            // dropped before the new page is added.
            if (loadedComments.size() == 0) {
                comments.clear();
            }
            comments.addAll(data.getData());

            // Resyncs the snapshot with what is now shown, ready for the next loadMore.
            loadedComments.clear();
            loadedComments.addAll(comments);

            adapter.notifyDataSetChanged();

            // A page with fewer than 20 rows is taken as the last one. refresh clears this flag
            // again.
            if (data.getData().size() < 20) {

                refreshLayout.setNoData(true);
            }
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }

        // This runs after both success and a server-side error, so neither spinner is left
        // running.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void handleLikeResult(String result) {

        Type type = new TypeToken<CommentData<InfoZan>>() {
        }.getType();
        CommentData<InfoZan> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {

            // The server's count replaces the local one rather than being added to it.
            int count = data.getData().getZanCount();
            // The row is found through the adapter's getZanPosition().
            comments.get(adapter.getZanPosition()).setZanCount(count);
            comments.get(adapter.getZanPosition()).setZan(true);

            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }

        dismissLoading();

    }

    private void handleUnlikeResult(String result) {

        Type type = new TypeToken<CommentData<InfoZan>>() {
        }.getType();
        CommentData<InfoZan> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {

            int count = data.getData().getZanCount();
            comments.get(adapter.getZanPosition()).setZanCount(count);
            comments.get(adapter.getZanPosition()).setZan(false);

            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }
        dismissLoading();

    }


    private void handlePostResult(String result) {
        Type type = new TypeToken<CommentData<PostComment>>() {
        }.getType();
        CommentData<PostComment> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {
            // The input is cleared and the keyboard hidden only on success. On failure, the text
            // and the reply target stay for another try.
            contentEdit.setText("");

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            selectedPosition = -1;
            // Reloads from the first page so the new comment appears in the list.
            refresh();
        } else {

            ToastUtils.showToast(data.getMessage(), 1000);
        }
        dismissLoading();
    }
}
