/*
 * Stand-in for the old EaseUI emoticon (not served under this name): the text an emoticon puts into
 * the message being typed.
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private final String emojiText;

    public EaseEmojicon(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
