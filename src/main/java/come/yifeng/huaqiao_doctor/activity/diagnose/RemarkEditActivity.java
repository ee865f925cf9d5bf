/*
 * Lets the user type a remark and hand it back to the calling screen. The int extra "type" picks
 * the header title, with 1 and 2 each having their own, and is returned as the result code with
 * the typed text under the extra "text". The header's left icon opens a confirmation dialog and,
 * on confirm, closes the screen without setting a result. A clear icon empties the field, and a
 * text watcher keeps that icon visible only while the field holds text.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class RemarkEditActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private ImageView closeImage;
    private EditText editText;

    private AppHeadView headView;
    /**
     * Read from the intent in setupHeader. It is 0 when the extra is absent: then no title is set
     * here and saving returns result code 0.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.remark_edit_activity,null);
        setContentView(rootView);
        // findViews must run before bindListeners and setupHeader, because both use the view
        // fields it fills and would hit null fields otherwise.
        findViews();
        bindListeners();
        setupHeader();
    }

    private void bindListeners() {
        closeImage.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Show the clear button only while there is text
                if (editText.getText().toString().equals("")){
                    closeImage.setVisibility(View.GONE);
                }else {
                    closeImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupHeader() {
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogFactory.createConfirmDialog(RemarkEditActivity.this, "是否取消该次诊断");
                // The confirm button is looked up inside the dialog's own view, so R.id.tv_sure
                // must exist in the layout DialogFactory uses. Dismissing before finish() closes
                // the dialog window along with the activity.
                dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        });

        type = getIntent().getIntExtra("type",0);

        if (type == 1){
            headView.setTextCenter("前备注");
        }else if (type == 2){
            headView.setTextCenter("后备注");
        }
        headView.setTextRight("保存");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark type is passed back as the result code
                Intent data = new Intent();
                data.putExtra("text", editText.getText().toString());
                setResult(type, data);
                finish();
            }
        });
    }


    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        editText = (EditText) findViewById(R.id.edt_data);
        closeImage = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Setting empty text fires onTextChanged, which then hides this clear icon, so no
                // separate hide is needed here.
                editText.setText("");
                break;
        }
    }

}
