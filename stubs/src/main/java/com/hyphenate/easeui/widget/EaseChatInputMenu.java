/*
 * Stand-in for the old EaseUI input bar (not served under this name): a text box with send, an
 * emoticon menu and an extend menu of the chat screen's items. Text picked in a quick-reply list
 * arrives as the app's broadcast "FAST_ANSWER" (extra "content") and is put into the text box
 * until destoryBroadcast() is called.
 */
package com.hyphenate.easeui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

public class EaseChatInputMenu extends LinearLayout {

    /** A tap on an extend-menu item: its id and view. */
    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /** The text to send when send is pressed. */
    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    private final EditText editText;
    private final EaseEmojiconMenu emojiconMenu;
    private final LinearLayout extendMenu;
    private ChatInputMenuListener listener;
    private boolean receiverRegistered;

    private final BroadcastReceiver fastAnswerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("content");
            if (content != null) {
                editText.setText(content);
                editText.setSelection(content.length());
            }
        }
    };

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        emojiconMenu = (EaseEmojiconMenu) findViewById(R.id.emojicon_menu);
        extendMenu = (LinearLayout) findViewById(R.id.extend_menu);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content.trim()) && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(GONE);
                emojiconMenu.setVisibility(emojiconMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconMenu.setVisibility(GONE);
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenu.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                editText.getText().insert(editText.getSelectionStart(), emojicon.getEmojiText());
            }
        });
        IntentFilter filter = new IntentFilter("FAST_ANSWER");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(fastAnswerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(fastAnswerReceiver, filter);
        }
        receiverRegistered = true;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** The emoticon menu (an EaseEmojiconMenu). */
    public View getEmojiconMenu() {
        return emojiconMenu;
    }

    /** Adds an item to the extend menu; a tap gives its id and view to the listener. */
    public void registerExtendMenuItem(String name, int drawableRes, final int itemId,
                                       final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(itemId, v);
                }
            }
        });
        extendMenu.addView(item);
    }

    public void hideExtendMenuContainer() {
        extendMenu.setVisibility(GONE);
        emojiconMenu.setVisibility(GONE);
    }

    /** Closes an open menu and returns false, or returns true when nothing was open. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE || emojiconMenu.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    /** Stops taking "FAST_ANSWER" broadcasts (called when the chat screen goes away). */
    public void destoryBroadcast() {
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(fastAnswerReceiver);
        }
    }
}
