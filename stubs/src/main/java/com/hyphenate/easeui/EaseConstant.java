/*
 * Stand-in for the old EaseUI constants (not served under this name): chat kinds, the message
 * attributes of call records, and the user-info address the app reads.
 */
package com.hyphenate.easeui;

public class EaseConstant {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /** The address of a user's public information (name, sex, age, photo); read without a token. */
    public static String getUserInfo(String userId) {
        return "https://api.clinic.example/common/v1/user/info/" + userId;
    }
}
