/*
 * Shows a titled screen whose back arrow finishes it and whose one text view shows the "roomId"
 * extra as given; without that extra the text stays empty.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * The details of a chat room (extra "roomId"): its id.
 */
public class ChatRoomDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chatroom_details);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        // The six flags set the visibility of the header's parts; only the first and fifth are
        // shown.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("聊天室信息");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_room_id)).setText(getIntent().getStringExtra("roomId"));
    }
}
