/*
 * Refreshes a list adapter when a broadcast with the action given at construction arrives; other
 * actions are ignored.
 */
package come.yifeng.huaqiao_doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class UpdateConversationReceiver extends BroadcastReceiver {
    private String action;
    private BaseAdapter adapter;

    public UpdateConversationReceiver(String action, BaseAdapter adapter) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // action must not be null or this call throws; an intent with no action never matches.
        if (action.equals(intent.getAction())){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
