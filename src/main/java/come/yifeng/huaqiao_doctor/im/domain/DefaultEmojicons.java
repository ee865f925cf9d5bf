/*
 * Builds an emoticon group named "default" holding one EaseEmojicon per entry of EMOJIS, in array
 * order; each call to getData makes new objects.
 */
package come.yifeng.huaqiao_doctor.im.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own emoticon group, added to every chat's emoticon menu.
 */
public class DefaultEmojicons {
    /**
     * Unicode text of each emoticon; their order here is their order in the group.
     */
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE0A", "\uD83D\uDE42", "\uD83D\uDE09", "\uD83D\uDE22",
            "\uD83D\uDE2E", "\uD83D\uDC4D", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F"
    };

    public static EaseEmojiconGroupEntity getData() {
        List<EaseEmojicon> emojicons = new ArrayList<EaseEmojicon>();
        for (String emoji : EMOJIS) {
            emojicons.add(new EaseEmojicon(emoji));
        }
        return new EaseEmojiconGroupEntity("default", emojicons);
    }
}
