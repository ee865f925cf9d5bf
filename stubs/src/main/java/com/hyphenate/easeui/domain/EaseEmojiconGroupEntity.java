/*
 * Stand-in for the old EaseUI emoticon group (not served under this name): a named set of
 * emoticons shown together in the emoticon menu.
 */
package com.hyphenate.easeui.domain;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconGroupEntity {
    private final String name;
    private final List<EaseEmojicon> emojiconList;

    public EaseEmojiconGroupEntity(String name, List<EaseEmojicon> emojiconList) {
        this.name = name;
        this.emojiconList = new ArrayList<EaseEmojicon>(emojiconList);
    }

    public String getName() {
        return name;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }
}
