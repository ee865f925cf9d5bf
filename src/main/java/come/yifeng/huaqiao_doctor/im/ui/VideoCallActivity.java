package come.yifeng.huaqiao_doctor.im.ui;

/**
 * 视频通话: the same screen as VoiceCallActivity (no call connects on this device), for a video
 * call.
 */
public class VideoCallActivity extends VoiceCallActivity {

    @Override
    protected String callKind() {
        return "视频通话";
    }
}
