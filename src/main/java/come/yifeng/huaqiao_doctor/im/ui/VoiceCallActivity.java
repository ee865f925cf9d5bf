package come.yifeng.huaqiao_doctor.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;

/**
 * 语音通话: calls need a device's audio and camera, which this program does not drive, so the
 * screen shows whom the call is with (extra "username"; "isComingCall" tells an incoming call) and
 * hanging up ends it.
 */
public class VoiceCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_call);
        boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
        ((TextView) findViewById(R.id.tv_call_type)).setText(isComingCall ? callKind() + "来电" : callKind());
        ((TextView) findViewById(R.id.tv_nick)).setText(getIntent().getStringExtra("username"));
        ((TextView) findViewById(R.id.tv_call_state)).setText("此设备不能通话");
        findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** What kind of call the screen shows. */
    protected String callKind() {
        return "语音通话";
    }
}
