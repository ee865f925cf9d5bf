/*
 * Shows three options and ends with the picked one's code as the result, which the starting screen
 * reads in onActivityResult; leaving by back gives the default cancelled result and no option.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hyphenate.chat.EMMessage;

import come.yifeng.huaqiao_doctor.R;

/**
 * The long-press menu of a chat message (extra "message"): copy (text messages only), delete or
 * forward. The choice goes back as the result code: 1 copy, 2 delete, 3 forward.
 */
public class ContextMenuActivity extends Activity {
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_context_menu);
        EMMessage message = (EMMessage) getIntent().getSerializableExtra("message");
        View copy = findViewById(R.id.tv_copy);
        // A missing message also hides copy, leaving delete and forward.
        if (message == null || message.getType() != EMMessage.Type.TXT) {
            copy.setVisibility(View.GONE);
        }
        // The listener is attached even when copy is hidden; a GONE view takes no taps.
        copy.setOnClickListener(new ResultListener(RESULT_CODE_COPY));
        findViewById(R.id.tv_delete).setOnClickListener(new ResultListener(RESULT_CODE_DELETE));
        findViewById(R.id.tv_forward).setOnClickListener(new ResultListener(RESULT_CODE_FORWARD));
    }

    /**
     * One listener class serves all three options; it sets no data intent, so the caller gets only
     * the code.
     */
    private class ResultListener implements View.OnClickListener {
        private final int resultCode;

        ResultListener(int resultCode) {
            this.resultCode = resultCode;
        }

        @Override
        public void onClick(View v) {
            setResult(resultCode);
            finish();
        }
    }
}
