/*
 * Chat row that shows whether a consultation has started or ended, chosen from the message text at
 * set-up and changed later by "INQUIRY" broadcasts. One receiver is registered on the row's
 * context during set-up or attach, with a flag ensuring it is registered at most once, and it is
 * unregistered when the row is detached from the window.
 */
package come.yifeng.huaqiao_doctor.im.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import come.yifeng.huaqiao_doctor.R;

public class InquiryChatRow extends EaseChatRow {

    private TextView inquiryText;

    /**
     * True while inquiryReceiver is registered; lets set-up, attach and detach run in any order
     * without registering or unregistering twice.
     */
    private boolean receiverRegistered;


    public InquiryChatRow(Context context, EMMessage message, int position,
                      BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        // Only messages whose boolean attribute is_inquiry is true get a layout, picked by
        // direction: received or sent.
        if(message.getBooleanAttribute("is_inquiry", false)){
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.ease_row_received_inquiry : R.layout.ease_row_send_inquiry, this);
        }
    }

    @Override
    protected void onFindViewById() {
        inquiryText = (TextView) findViewById(R.id.tv_inquiry);
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {
        // A body text of exactly start_inquiry shows the start label; any other text, including an
        // empty one, shows the end label.
        inquiryText.setText("start_inquiry".equals(((EMTextMessageBody) message.getBody()).getMessage())
                ? "接诊开始" : "接诊结束");
        // Registers for the "INQUIRY" action once while the row is in use.
        registerInquiryReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerInquiryReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            context.unregisterReceiver(inquiryReceiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    private void registerInquiryReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter("INQUIRY");
            context.registerReceiver(inquiryReceiver,intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onBubbleClick() {

    }

    protected BroadcastReceiver inquiryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("INQUIRY".equals(action)) {
                String start = intent.getStringExtra("inquiry");
                // Any extra other than "start", including a missing one, shows the end label.
                if("start".equals(start)){
                    inquiryText.setText("接诊开始");
                }else {
                    inquiryText.setText("接诊结束");
                }
            }
        }
    };
}
