package come.yifeng.huaqiao_doctor.im.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import come.yifeng.huaqiao_doctor.R;

/**
 * Row of a call record: a text message with the attribute "is_voice_call" or "is_video_call",
 * shown with the kind of call before its text, in a sent or a received layout.
 */
public class CallChatRow extends EaseChatRow {

    private TextView contentView;

    public CallChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.em_row_received_call : R.layout.em_row_sent_call, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        String kind = message.getBooleanAttribute("is_voice_call", false) ? "[语音通话] " : "[视频通话] ";
        contentView.setText(kind + ((EMTextMessageBody) message.getBody()).getMessage());
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onBubbleClick() {
    }
}
