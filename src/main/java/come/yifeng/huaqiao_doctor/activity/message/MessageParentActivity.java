/*
 * Loads pages of MessageLevelTwo rows from the server into a list, where pull-to-refresh restarts
 * at page one and load-more appends the next page. The public reply methods each send one request
 * under a request code the caller chooses, and every reply comes back through the single handler,
 * which switches on that code. A successful accept or reject reply leads to a second request that
 * stores the row's new read status. That second reply then updates the row at the adapter's
 * clicked position in allMessages and redraws the list. The paging methods and the handler share
 * pageIndex, loadedPageIndex and visibleMessages.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.message.MessageLevelTwoAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MessageLevelTwo;
import come.yifeng.huaqiao_doctor.model.TeamMessageList;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MessageParentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for list pages, seen as msg.what in the list reply. All codes in this class
	 * share one switch, so they must stay distinct from each other and from 0, which the handler
	 * treats as a network failure.
	 */
	private static final int LOAD_LIST_CODE = 0X0CA;

	/**
	 * Public so callers can pass them as requestCode to the reply methods. The handler sends every
	 * ACTION_ACCEPT_* code to handleActionResult, which stores "agreed" for each accept and
	 * "refused" for each reject.
	 */
	public static final int ACTION_ACCEPT_ONE = 0x0CB;
	public static final int ACTION_REJECT_ONE = 0x0CC;

	public static final int ACTION_ACCEPT_TWO = 0X0CD;
	public static final int ACTION_REJECT_TWO = 0x0CE;


	public static final int ACTION_ACCEPT_THREE = 0X0D1;
	public static final int ACTION_REJECT_THREE = 0x0D2;

	public static final int ACTION_ACCEPT_FOUR = 0x0D3;
	public static final int ACTION_REJECT_FOUR = 0x0D4;

	public static final int ACTION_ACCEPT_FIVE = 0x0D7;
	public static final int ACTION_REJECT_FIVE = 0x0D8;

	public static final int ACTION_ACCEPT_SIX = 0x0d9;
	public static final int ACTION_REJECT_SIX = 0x0da;

	/**
	 * Codes for the follow-up read-status write. Their replies go to updateStatusAfterAction,
	 * which sets the clicked row to "agreed" or "refused".
	 */
	private static final int RESULT_AGREED_CODE = 0x0CF;
	private static final int RESULT_REFUSED_CODE = 0X0D0;

	/**
	 * Used as the follow-up code after a failed action reply; a successful reply marks the clicked
	 * row "handled".
	 */
	public static final int ACTION_HANDLE = 0x0D5;

	/**
	 * When its reply succeeds, updateStatusAfterAction marks the clicked row "expired".
	 */
	private static final int RESULT_EXPIRED_CODE = 0X0D6;

	private AppHeadView headView;
	private ListView listView;
	private RefreshLayout refreshLayout;

	private List<TeamMessageList> teamMessages;
	private MessageLevelTwoAdapter adapter;
	/**
	 * allMessages is the adapter's backing list, so any change to it shows after
	 * notifyDataSetChanged. visibleMessages also serves as a mode flag: when it is empty, the next
	 * successful page replaces the rows instead of being appended to them.
	 */
	private List<MessageLevelTwo> allMessages, visibleMessages;
	/**
	 * Page number sent by the next list request; it is 1 for a refresh and loadedPageIndex + 1 for
	 * load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Last page whose reply succeeded. 0 until the first page has loaded.
	 */
	private int loadedPageIndex = 0;
	/**
	 * Read from the launching intent and sent as the second argument of messageLevelTypeUrl.
	 */
	private String messageType = "";
	private static final String MESSAGE_TYPE_TEAM = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_warn_activity);
		// initViews must run first, because initData uses listView and refreshLayout.
		initViews();
		initData();
		setItemLongClickListener();
	}

	private void setItemLongClickListener() {
		// Returning false leaves the long press unconsumed. The bounds check keeps a position past
		// the end of teamMessages from throwing IndexOutOfBoundsException.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < teamMessages.size()) {
                    teamMessages.remove(position);
                }

                return false;
            }
        });
	}

	private void initViews() {
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("邀请");
	}

	private void initData() {
		// The intent must carry a "type" extra; without it, toString is called on null and
		// onCreate throws.
		messageType = getIntent().getSerializableExtra("type").toString();
		teamMessages = new ArrayList<TeamMessageList>();
		allMessages = new ArrayList<MessageLevelTwo>();
		visibleMessages = new ArrayList<MessageLevelTwo>();
		adapter = new MessageLevelTwoAdapter(allMessages, this);
		listView.setAdapter(adapter);
		// The first request goes out with pageIndex 1 and an empty visibleMessages, so its reply
		// fills the list from scratch.
		requestMessageList();

		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The reload starts 1000 ms after the swipe, and the handler stops the
						// spinner when the reply or the failure arrives.
						refreshLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								reloadFirstPage();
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
						loadNextPage();
					}
				}, 1000);
			}
		});
		// The handler dismisses this dialog on both the failure path and the list-reply path.
		showLoading(R.string.loading_);
	}

	private void loadNextPage() {
		// Follows the last page that loaded, so a failed request is asked for again. The reply is
		// appended to the rows already listed.
		pageIndex = loadedPageIndex + 1;
		// Filling visibleMessages makes the reply append. Example: with 20 rows and
		// loadedPageIndex 1, page 2 is requested, and a reply of 15 rows leaves 35 rows and marks
		// the end of the list.
		visibleMessages.clear();
		visibleMessages.addAll(allMessages);
		requestMessageList();

	}

	private void reloadFirstPage() {
		pageIndex = 1;
		// An empty visibleMessages makes the next successful reply clear allMessages before adding
		// page 1.
		visibleMessages.clear();
		// Clears an earlier end-of-list mark, so load-more works again after a refresh.
		refreshLayout.setNoData(false);
		requestMessageList();

	}

	private void requestMessageList() {
		String url = ApiUrls.messageLevelTypeUrl(MESSAGE_TYPE_TEAM,
				messageType);
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("sort", "DESC");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// The page size of 20 must match the size < 20 end-of-list check in the handler.
		params.addBodyParameter("page_size", String.valueOf(20));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, LOAD_LIST_CODE, true, null);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows a loading dialog that only the handler dismisses. requestCode should be one of the
	 * ACTION_* codes: the handler switch has no default, so a reply under an unlisted code gets no
	 * handling and the dialog stays open.
	 */
	public void postAgreeAction(String caseShareId, int authorization,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.assistantUnsignActionUrl(caseShareId, authorization);
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	public void postAuthorizationReply(String caseShareId, int authorization,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.inquiryAuthorizationActionUrl(caseShareId, authorization);
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	public void postDoctorConsultReply(String caseShareId, int authorization,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.inquiryConsultActionUrl(caseShareId, authorization);
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	/**
	 * Writes readStatus as a JSON body in a PATCH request to a fixed path that ends in the message
	 * id. Unlike the other senders it shows no loading dialog. Callers pass a RESULT_* code or
	 * ACTION_HANDLE, so the reply reaches updateStatusAfterAction.
	 */
	public void updateReadStatus(String caseShareId, String readStatus,
			int requestCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("readStatus", readStatus);
		} catch (JSONException e) {
			// The exception is only logged, and the possibly empty object is still sent.
			LogUtils2.logException(e);
		}
		HttpRequester.request(HttpRequester.HttpMethod2.PATCH,
				"https://api.hospital.example/common/v1/user/message/" + caseShareId, handler,
				requestCode, jsonObject.toString(), null);
	}

	public void sendAcceptReply(String confirmId, String isConfirm,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.inquiryHandleUrl(confirmId);
		RequestParams params = new RequestParams(url);
		// isConfirm is sent unchanged as the isAccept body field.
		params.addBodyParameter("isAccept", isConfirm);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	public void sendJoinReply(String confirmId, String isConfirm,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.bookingConsultationHandleUrl(confirmId);
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("isAccept", isConfirm);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	public void setAutoAuthorization(String targetId, String isAuth,
			int requestCode) {
		showLoading(R.string.loading_up, false);
		String url = ApiUrls.agreeAutoAuthUrl;
		RequestParams params = new RequestParams(url);
		// Both values go in the query string, not in the body.
		params.addQueryStringParameter("isAutoAuthorization", isAuth);
		params.addQueryStringParameter("autoAuthorizationId", targetId);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCode, true, null);
	}

	/**
	 * Runs for the follow-up status write. If the reply is not successful, only the dialog is
	 * closed and the row keeps its old status. adapter.getClickedPosition() must still be a valid
	 * index into allMessages when the reply arrives.
	 */
	private void updateStatusAfterAction(String json, int requestCode) {
		dismissLoading();
		CommentData commentData = new Gson().fromJson(json, CommentData.class);
		if (commentData.isSuccess()) {
			switch (requestCode) {
			case RESULT_AGREED_CODE:
				allMessages.get(adapter.getClickedPosition()).setReadStatus(
						"agreed");
				adapter.notifyDataSetChanged();
				break;
			case RESULT_REFUSED_CODE:
				allMessages.get(adapter.getClickedPosition()).setReadStatus(
						"refused");
				adapter.notifyDataSetChanged();
				break;
			case ACTION_HANDLE:
				allMessages.get(adapter.getClickedPosition()).setReadStatus(
						"handled");
				adapter.notifyDataSetChanged();
				break;
			case RESULT_EXPIRED_CODE:
				allMessages.get(adapter.getClickedPosition()).setReadStatus(
						"expired");
				adapter.notifyDataSetChanged();
			// The expired case falls through into default, which only breaks.
			default:
				break;
			}
		}
	}

	/**
	 * On success it starts the status write for the clicked row. On failure it shows the server's
	 * message and marks the row "handled" through ACTION_HANDLE, so in both cases a second request
	 * follows.
	 */
	private void handleActionResult(String json, int requestCode) {
		dismissLoading();
		CommentData commentData = new Gson().fromJson(json, CommentData.class);
		if (commentData.isSuccess()) {
			switch (requestCode) {
			case ACTION_ACCEPT_ONE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_ONE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;
			case ACTION_ACCEPT_TWO:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_TWO:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;

			case ACTION_ACCEPT_THREE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_THREE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;
			case ACTION_ACCEPT_FOUR:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_FOUR:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;
			case ACTION_ACCEPT_FIVE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_FIVE:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;
			case ACTION_ACCEPT_SIX:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "agreed", RESULT_AGREED_CODE);
				break;
			case ACTION_REJECT_SIX:
				updateReadStatus(allMessages.get(adapter.getClickedPosition())
						.getId(), "refused", RESULT_REFUSED_CODE);
				break;
			default:
				break;
			}
		} else {
			ToastUtils.showToast(commentData.getMessage(), 1000);
			updateReadStatus(allMessages.get(adapter.getClickedPosition())
					.getId(), "handled", ACTION_HANDLE);
		}
	}

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Network failure for any request: stops both spinners and closes the dialog.
                case 0:
                    dismissLoading();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    dismissLoading();
                    break;
                case LOAD_LIST_CODE:
                    // msg.obj must be non-null here. An empty body is not parsed.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Type type = new TypeToken<CommentData<List<MessageLevelTwo>>>() {
                        }.getType();
                        CommentData<List<MessageLevelTwo>> commentData = new Gson()
                                .fromJson(msg.obj.toString(), type);
                        if (commentData.isSuccess()) {
                            // loadedPageIndex moves only on success, even when data is null. After
                            // an error it stays the same, so the next load-more asks for the same
                            // page again.
                            loadedPageIndex = pageIndex;
                            if (commentData.getData() != null) {
                                // Refresh and the first load arrive with visibleMessages empty, so
                                // the old rows are dropped; load-more arrives with it filled, so
                                // the page is appended.
                                if (visibleMessages.size() == 0)
                                    allMessages.clear();
                                allMessages.addAll(commentData.getData());
                                visibleMessages.clear();
                                visibleMessages.addAll(allMessages);
                                adapter.notifyDataSetChanged();
                                // A short page is taken as the last one. For example, 20 rows
                                // leave load-more on, and 19 rows turn it off until the next
                                // refresh.
                                if (commentData.getData().size() < 20) {
                                    refreshLayout.setNoData(true);
                                }

                            }
                        } else {
                            // A reply the server marks as failed shows its error code and leaves
                            // the rows as they were.
                            ToastUtils.showErrorCode(commentData
                                    .getErrcode());
                        }
                    }
                    dismissLoading();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case ACTION_ACCEPT_ONE:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_ONE);
                    break;
                case ACTION_REJECT_ONE:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_ONE);
                    break;
                case ACTION_ACCEPT_TWO:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_TWO);
                    break;
                case ACTION_REJECT_TWO:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_TWO);
                    break;

                case RESULT_AGREED_CODE:
                    updateStatusAfterAction(msg.obj.toString(), RESULT_AGREED_CODE);
                    break;
                case RESULT_REFUSED_CODE:
                    updateStatusAfterAction(msg.obj.toString(), RESULT_REFUSED_CODE);
                    break;

                case ACTION_ACCEPT_THREE:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_THREE);
                    break;
                case ACTION_REJECT_THREE:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_THREE);
                    break;

                case ACTION_ACCEPT_FOUR:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_FOUR);
                    break;
                case ACTION_REJECT_FOUR:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_FOUR);
                    break;
                case ACTION_HANDLE:
                    updateStatusAfterAction(msg.obj.toString(), ACTION_HANDLE);
                    break;
                case RESULT_EXPIRED_CODE:
                    updateStatusAfterAction(msg.obj.toString(), RESULT_EXPIRED_CODE);
                    break;

                case ACTION_ACCEPT_FIVE:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_FIVE);
                    break;
                case ACTION_REJECT_FIVE:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_FIVE);
                    break;
                case ACTION_ACCEPT_SIX:
                    handleActionResult(msg.obj.toString(), ACTION_ACCEPT_SIX);
                    break;
                case ACTION_REJECT_SIX:
                    handleActionResult(msg.obj.toString(), ACTION_REJECT_SIX);
                    break;
            }
        }
    };


}
