/*
 * Stand-in for the old EaseUI default message row (not served under this name): the text of a
 * text message; for a picture, voice, video or file message a short label with its file.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(describe(message.getBody()));
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onBubbleClick() {
    }

    /** The text a row shows for a message body. */
    public static String describe(EMMessageBody body) {
        if (body instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) body).getMessage();
        }
        String label;
        if (body instanceof EMImageMessageBody) {
            label = "[图片]";
        } else if (body instanceof EMVoiceMessageBody) {
            label = "[语音] " + ((EMVoiceMessageBody) body).getLength() + "\"";
        } else if (body instanceof EMVideoMessageBody) {
            label = "[视频]";
        } else {
            label = "[文件]";
        }
        if (body instanceof EMFileMessageBody && ((EMFileMessageBody) body).getFileName() != null) {
            label += " " + ((EMFileMessageBody) body).getFileName();
        }
        return label;
    }
}
