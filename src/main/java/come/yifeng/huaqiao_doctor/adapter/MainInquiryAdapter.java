/*
 * Binds doctor inquiry entries to list rows and pairs each one with the chat conversation at the
 * same index to show a message preview and an unread count. What a row shows depends on the
 * hosting activity. Inside MainActivity it shows a coloured status, a delegation label and a
 * preview derived from the conversation's messages. In any other activity the status and arrow are
 * hidden and a filing time is shown instead. The inquiry list sets the row count.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.hyphenate.exceptions.HyphenateException;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.model.MainDoctorInquiry;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

public class MainInquiryAdapter extends BaseAdapter {
	private List<MainDoctorInquiry> inquiries;
	private List<EMConversation> conversations;
	private LayoutInflater inflater;
	private Activity activity;
	private int mode;

	public MainInquiryAdapter(Activity activity,
							  List<MainDoctorInquiry> inquiries, List<EMConversation> conversations) {
		this.inquiries = inquiries;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.conversations = conversations;

	}
	@Override
	public int getCount() {
		return inquiries == null ? 0 : inquiries.size();
	}

	@Override
	public Object getItem(int position) {
		return inquiries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		MainInquiryViewHolder holder = null;

		if (converView == null) {
			holder = new MainInquiryViewHolder();
			converView = inflater.inflate(R.layout.inquiry_myclinicareception_item, null);
			holder.icon = (CircleImageView) converView.findViewById(R.id.iv_icon);
			holder.name = (TextView) converView.findViewById(R.id.tv_name);
			holder.status = (TextView) converView.findViewById(R.id.tv_status);
			holder.data = (TextView) converView.findViewById(R.id.tv_data);
			holder.accredit = (TextView) converView.findViewById(R.id.tv_accredit);
			holder.number = (TextView) converView.findViewById(R.id.tv_number);
			holder.arrow = (ImageView) converView.findViewById(R.id.iv_torignt);
			converView.setTag(holder);
		} else {
			holder = (MainInquiryViewHolder) converView.getTag();
		}
		MainDoctorInquiry item = inquiries.get(position);
		// The avatar URL is built from the user id, and a default user icon is used when no image
		// is available.
		ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(item.getUserId()), holder.icon, R.mipmap.icon_user_defult, true);
		holder.name.setText(item.getUserName());
		if(activity instanceof MainActivity) {
			holder.status.setText(item.getStatus());
			// Status colours: in progress is red, authorising is relabelled as delegated and shown
			// in orange, completed is green, and every other status uses the main colour.
			if (item.getStatus().equals("接诊中")) {
				holder.status.setTextColor(activity.getResources().getColor(R.color.red));
			} else if (item.getStatus().equals("授权中")) {
				holder.status.setText("委托中");
				holder.status.setTextColor(activity.getResources().getColor(R.color.oranger_inquiry));
			} else if (item.getStatus().equals("接诊完成")) {
				holder.status.setTextColor(activity.getResources().getColor(R.color.main_color_green));
			} else {
				holder.status.setTextColor(activity.getResources().getColor(R.color.main_color));
			}
			// Network inquiries clear the label; delegated or authorised receipts show the
			// delegated label and make it visible.
			if ("网络问诊".equals(item.getType())) {
				holder.accredit.setText("");
			} else if ("委托接收".equals(item.getType()) || "授权接收".equals(item.getType())) {
				holder.accredit.setText("委托接收");
				holder.accredit.setVisibility(View.VISIBLE);
			}
			// The illness description is the default preview; text taken from the conversation
			// below can replace it.
			holder.data.setText(item.getIllnessDescribe().toString());

			// the conversation list is only matched to the inquiries when both have the same size
			EMConversation conversation = null;
			if (inquiries.size() == conversations.size()) {
				conversation = conversations.get(position);
			}
			List<EMMessage> messages;
			if (conversation != null) {
				messages = conversation.getAllMessages();
				if (messages.size() > 0) {
					// Scans every text message sent by the admin account. If its "to" attribute
					// contains doctor, that message's text becomes the preview; otherwise the
					// preview is cleared and the message is marked read. A missing attribute is
					// caught and leaves the status empty, so the message is skipped. A later match
					// overwrites an earlier one.
					for (int i = 0; i < messages.size(); i++) {
						if (messages.get(i).getType() == EMMessage.Type.TXT) {
							if (messages.get(i).getFrom().equals("admin")) {
								String status = "";
								try {
									status = messages.get(i).getStringAttribute("to");
								} catch (HyphenateException e) {
									e.printStackTrace();
								}
								if(!TextUtils.isEmpty(status)) {
									if(status.contains("doctor")) {
										holder.data.setText(((EMTextMessageBody) messages.get(i).getBody()).getMessage());
									} else {
										holder.data.setText("");
										conversation.markMessageAsRead(messages.get(i).getMsgId());
									}
								}
							}
						}
					}
				}
				// The last message then has the final say. Control texts map to fixed phrases:
				// start, stop and waiting. An authorisation notice clears the preview, and any
				// other text is shown as it is. From admin, only the waiting signal changes the
				// preview. Non-text types get a bracketed placeholder, and unknown types fall back
				// to the illness description.
				if (conversation.getLastMessage() != null) {
					if (conversation.getLastMessage() != null) {
						EMMessage.Type lastMsgType = conversation.getLastMessage().getType();
						if (lastMsgType == EMMessage.Type.TXT) {
							EMMessage emMessage = conversation.getLastMessage();
							EMTextMessageBody body = (EMTextMessageBody) emMessage.getBody();
							String message = body.getMessage();
							if (emMessage.getFrom().equals("admin")) {
								if (message.equals("stop_lead")) {
									holder.data.setText("等待接诊");
								}
							} else {
								if (message.equals("start_inquiry")) {
									holder.data.setText("接诊开始");
								} else if (message.equals("stop_inquiry")) {
									holder.data.setText("接诊结束");
								} else if (message.equals("stop_lead")) {
									holder.data.setText("等待接诊");
								} else if (message.equals("授权消息")) {
									holder.data.setText("");
								} else {
									holder.data.setText(body.getMessage());
								}
							}
						} else {
							if (lastMsgType == EMMessage.Type.FILE) {
								holder.data.setText("[文件]");
							} else if (lastMsgType == EMMessage.Type.IMAGE) {
								holder.data.setText("[图片]");
							} else if (lastMsgType == EMMessage.Type.VIDEO) {
								holder.data.setText("[视频]");
							} else if (lastMsgType == EMMessage.Type.VOICE) {
								holder.data.setText("[语音]");
							} else {
								holder.data.setText(item.getIllnessDescribe().toString());
							}
						}
					} else {
						holder.data.setText(item.getIllnessDescribe().toString());
					}
				} else {
					holder.data.setText(item.getIllnessDescribe().toString());
				}
				// The badge shows the conversation's unread count and is hidden at zero or when no
				// conversation was matched.
				if (conversation.getUnreadMsgCount() > 0) {
					holder.number.setVisibility(View.VISIBLE);
					holder.number.setText("" + conversation.getUnreadMsgCount());
				} else {
					holder.number.setVisibility(View.GONE);
				}
			} else {
				holder.number.setVisibility(View.GONE);
			}

		} else {
			// Outside MainActivity, the filing time is shown as date plus hours and minutes only
			// when an inquiry begin time exists; otherwise the preview is blank.
			holder.status.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			if (TextUtils.isEmpty(item.getInquiryBeginTime())) {
				holder.data.setText("");
			} else {
				holder.data.setText("归档时间：" + DateUtils.convertDateFormat(item.getFilingTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
			}
		}

		return converView;
	}

	/**
	 * Caches the row's subviews so they are looked up only when the row is inflated.
	 */
	private class MainInquiryViewHolder {
		private CircleImageView icon;
		private TextView name;
		private TextView status;
		private TextView data;
		private TextView accredit;
		private TextView number;
		private ImageView arrow;
	}
}
