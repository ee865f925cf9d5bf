/*
 * Lets the user compose a news item with a title, body text, one or two pictures and at least one
 * audience type, then publishes it in two network stages. Pictures live in the static list
 * BitmapLoader.pendingItems; camera results here add to it, the album and gallery screens are
 * started with request 103, and onDestroy empties it. The header's right text validates the form
 * and starts uploadNextImage, and each upload reply comes back to handler as UPLOAD_MSG. That
 * reply stores a URL in imageUrl or bannerUrl, then either uploads the second picture or posts the
 * news JSON, whose reply arrives as NEWS_MSG. The canSubmit flag blocks a second run until a
 * failure path sets it back.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImgUtil;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.PhotoGridAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FileResult;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.BitmapLoader;
import come.yifeng.huaqiao_doctor.utils.ImageUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ImageItem;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/** 发布资讯 */
public class InfoPublishActivity extends BaseActivity implements OnClickListener {
    /**
     * These are the message codes given to HttpRequestUtils.request, so that handler can tell a
     * publish reply (200) from a file-upload reply (201). They must stay distinct from 0 and 1,
     * which handler treats as a network error and a grid refresh.
     */
    private static final int NEWS_MSG = 200;
    private static final int UPLOAD_MSG = 201;
    private View rootView;
    private AppHeadView headView;
    private GridView imageGrid;
    private EditText contentInput;
    private EditText titleInput;
    private CheckBox patientCheck;
    private CheckBox teamCheck;
    private CheckBox doctorCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.info_publish_activity, null);
        setContentView(rootView);
        // initViews must run first, because initPopupWindow's listeners and initHeadView use the
        // views it looks up. The popup must exist before any grid click can call popupHelper.
        initViews();
        initPopupWindow();
        initHeadView();
        initData();
    }

    /**
     * Builds the bottom sheet offered by the grid's add cell. Camera starts openCamera, album
     * starts AlbumActivity with request 103, and cancel only dismisses the sheet.
     */
    private void initPopupWindow() {
        popupHelper = new BottomPopupWindow(this, R.layout.item_popupwindows, true);
        popupView = popupHelper.getPopupLayout();
        TextView camera = (TextView) popupView.findViewById(R.id.item_popupwindows_camera);
        TextView photo = (TextView) popupView.findViewById(R.id.item_popupwindows_Photo);
        TextView cancel = (TextView) popupView.findViewById(R.id.item_popupwindows_cancel);

        camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                popupHelper.dismiss();
                // Removes the translate_bottom_in animation that the grid click started on
                // popupView; the cancel path does not do this.
                popupView.clearAnimation();
            }
        });

        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(InfoPublishActivity.this, AlbumActivity.class);
                // onActivityResult has no case for 103, so on return only the adapter refresh
                // after its switch runs, showing whatever pendingItems now holds.
                startActivityForResult(i, 103);
                popupHelper.dismiss();
                popupView.clearAnimation();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.dismiss();
            }
        });
    }

    private PhotoGridAdapter photoAdapter;
    private String photoFileName;
    private Uri photoUri;
    private LinearLayout popupView;
    private BottomPopupWindow popupHelper;

    /**
     * The photo goes to a file in the external storage root named by the current millisecond time
     * plus ".png". The URI is kept in photoUri because onActivityResult reads that field instead
     * of the returned intent; request code 1 is the case it matches.
     */
    public void openCamera() {
        photoFileName = System.currentTimeMillis() + ".png";
        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoFileName));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 传递路径
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A value of -1 is Activity.RESULT_OK. With 0 or 1 pending items a successful shot
                // is added; with 2 it shows math_remove_img instead, and a cancelled shot does
                // nothing.
                if (BitmapLoader.pendingItems.size() < 2 && resultCode == -1) {
                    try {
                        Bitmap bm = ImgUtil.getThumbnail(photoUri, 1000, this);
                        ImageItem item = new ImageItem();
                        item.setBitmap(bm);
                        String picPath = CommonUtils.getRealPathFromUri(this, photoUri);
                        item.setFilePath(picPath);
                        BitmapLoader.pendingItems.add(item);
                    } catch (IOException e) {
                        // If ImgUtil.getThumbnail throws, the item is not added and no message is
                        // shown.
                        e.fillInStackTrace();
                    }
                } else if (resultCode == -1) {
                    ToastUtils.showToast(getString(R.string.math_remove_img), 0);
                }
                break;
        }
        // This runs for every request code, including 103 from the album and gallery screens.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
    }

    private void initHeadView() {
        setCancelable(false);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in the order title, content, at least one picture, at least one
                    // type. The first one that fails shows its toast and stops the submit.
                    if (TextUtils.isEmpty(titleInput.getText().toString())) {
                        ToastUtils.showToast("请输入资讯标题", 1000);
                        return;
                    }
                    if (TextUtils.isEmpty(contentInput.getText().toString())) {
                        ToastUtils.showToast("请输入资讯内容", 1000);
                        return;
                    }
                    if (BitmapLoader.pendingItems.size() == 0) {
                        ToastUtils.showToast("请至少选择一张照片", 1000);
                        return;
                    }

                    // The team box can be disabled (see below), but a checked patient or doctor
                    // box still passes this check.
                    if (!doctorCheck.isChecked() && !patientCheck.isChecked() && !teamCheck.isChecked()) {
                        ToastUtils.showToast("请选择资讯类型", 1000);
                        return;
                    }

                    // canSubmit is cleared when the first upload starts. It is set back to true
                    // only on an upload error reply, a failed publish or handler message 0, so
                    // repeated taps during a submit are ignored.
                    if (canSubmit) {
                        showLoading(R.string.loading_);//只能提交一次
                        // imageUrl is empty at this point after any reset, so uploadNextImage
                        // starts with pending item 0.
                        uploadNextImage();
                    }
                } catch (JSONException e) {
                    LogUtils2.logException(e);
                }
            }
        });
        headView.setTextRight("发布");
        headView.setTextCenter("发布资讯");
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        photoAdapter = new PhotoGridAdapter(this);
        imageGrid.setAdapter(photoAdapter);
        imageGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonUtils.hideKeyboard(InfoPublishActivity.this, view);
                // A position equal to the number of pending items is the cell one past the last
                // picture. It opens the camera/album sheet, while lower positions open
                // GalleryActivity on that picture. For example, with one picture, position 1 opens
                // the sheet and position 0 opens the gallery with ID 0.
                if (position == BitmapLoader.pendingItems.size()) {
                    Animation animation = AnimationUtils.loadAnimation(InfoPublishActivity.this, R.anim.translate_bottom_in);
                    popupView.startAnimation(animation);
                    popupHelper.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(InfoPublishActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "3");
                    intent.putExtra("ID", position);
                    startActivityForResult(intent, 103);
                }
            }
        });
        // The team type can be chosen only when the preference "isJionTeam" is true; otherwise the
        // box is disabled and greyed.
        if (PreferenceHelper.getBoolean("isJionTeam")) {
            teamCheck.setEnabled(true);
            teamCheck.setTextColor(getResources().getColor(R.color.black));
        } else {
            teamCheck.setEnabled(false);
            teamCheck.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        imageGrid = (GridView) findViewById(R.id.have_chosen_pictures);
        contentInput = (EditText) findViewById(R.id.edt_topic_content);
        titleInput = (EditText) findViewById(R.id.edt_title_name);
        patientCheck = (CheckBox) findViewById(R.id.cb_patient);
        teamCheck = (CheckBox) findViewById(R.id.cb_team);
        doctorCheck = (CheckBox) findViewById(R.id.cb_doctor);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pendingItems is static, so it is cleared here or the next opening of this screen would
        // start with these pictures.
        BitmapLoader.pendingItems.clear();
    }

    /**
     * imageUrl holds the first uploaded picture's URL and bannerUrl the second. An empty imageUrl
     * is how uploadNextImage and handleUploadResult know no upload has finished yet.
     */
    private String imageUrl = "";
    private String bannerUrl = "";
    /**
     * Builds the JSON body from the form and the uploaded URLs. banner stays "" when only one
     * picture was sent. type lists the checked boxes in the fixed order patient, team, doctor; for
     * example, patient and doctor checked gives ["PATIENT_NEWS","DOCTOR_NEWS"]. The reply comes
     * back as NEWS_MSG.
     */
    private void submitNews() throws JSONException {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/");
        JSONObject object = new JSONObject();
        object.put("title",titleInput.getText().toString());
        object.put("image",imageUrl);
        object.put("banner",bannerUrl);
        object.put("content",contentInput.getText().toString());
        JSONArray jsonArray = new JSONArray();
        if(patientCheck.isChecked()){
            jsonArray.put("PATIENT_NEWS");
        }
        if(teamCheck.isChecked()){
            jsonArray.put("TEAM_NEWS");
        }
        if(doctorCheck.isChecked()){
            jsonArray.put("DOCTOR_NEWS");
        }
        object.put("type",jsonArray);
        LogUtils3.error("infoPublish",object.toString());
        HttpRequestUtils.request(HttpMethod.POST, handler, params, NEWS_MSG, true, object.toString());
    }

    /**
     * On success it finishes, and onDestroy then clears the pictures. On failure it resets both
     * URLs and canSubmit, so the next tap uploads both pictures again. handler dismisses the
     * loading dialog after this returns in both cases.
     */
    private void handleNewsResult(String content) {
        Type type = new TypeToken<CommentData>() {}.getType();
        CommentData data = new Gson().fromJson(content, type);
        if (data.isSuccess()) {
            ToastUtils.showToast("发布成功", 1000);
            finish();
        } else {
            imageUrl = "";
            bannerUrl = "";
            canSubmit = true;
            ToastUtils.showToast(data.getMessage(), 1000);
        }
    }

    /**
     * With two pictures, the first reply fills imageUrl and uploads item 1, and the second reply
     * fills bannerUrl and submits. With one picture, the first reply fills imageUrl and submits
     * directly. A failed reply re-enables submitting and hides the loading dialog.
     */
    private void handleUploadResult(String content) throws JSONException {
        Type type = new TypeToken<CommentData<FileResult>>() {}.getType();
        CommentData<FileResult> data = new Gson().fromJson(content, type);
        if (data.isSuccess()) {
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = data.getData().getUrl();
                if (BitmapLoader.pendingItems.size() == 2) {//上传另外一张
                    uploadNextImage();
                } else {
                    submitNews();
                }
            } else {
                bannerUrl = data.getData().getUrl();
                submitNews();
            }

        } else {
            canSubmit = true;
            ToastUtils.showErrorCode(data.getErrcode());
            dismissLoading();
        }
    }
    /**
     * Sends the file as a multipart POST in the "file" field; the reply is routed to handler as
     * UPLOAD_MSG.
     */
    private void uploadFile(File file) {
        RequestParams params = new RequestParams("https://api.clinic.example/common/v1/file/");
        params.setMultipart(true);
        params.addBodyParameter("file",file);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, UPLOAD_MSG, true, null);
    }

    private boolean canSubmit = true;
    /**
     * Index 0 is chosen while imageUrl is empty and index 1 after the first upload succeeded. Any
     * exception, such as a missing item at that index, resets both URLs and canSubmit and hides
     * the loading dialog.
     */
    private void uploadNextImage() throws JSONException {
        canSubmit = false;
        int index;
        if(!TextUtils.isEmpty(imageUrl)) {
            index = 1;
        } else {
            index = 0;
        }
        try{
            Bitmap bitmap = BitmapLoader.pendingItems.get(index).getBitmap();
            Bitmap small = ImageUtils.compressAndScaleTo480(bitmap);
            File file = ImageUtils.saveBitmapAsPng(small);
            uploadFile(file);
            // The in-memory bitmap is replaced by its scaled copy once its upload has been queued.
            BitmapLoader.pendingItems.get(index).setBitmap(small);
        }catch (Exception e){
            LogUtils2.logException(e);
            imageUrl = "";
            bannerUrl = "";
            canSubmit = true;
            dismissLoading();
        }
    }

    /**
     * Created as a field, this Handler binds to the looper of the thread that builds the activity,
     * and the network replies are dispatched through it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEWS_MSG:
                    handleNewsResult((String) msg.obj);
                    dismissLoading();
                    break;
                // A successful upload leaves the loading dialog showing because the chain goes on.
                // handleUploadResult hides it only on an error reply.
                case UPLOAD_MSG:
                    try {
                        handleUploadResult((String) msg.obj);
                    } catch (JSONException e) {
                        LogUtils2.logException(e);
                    }
                    break;
                // what 0 clears both URLs and re-enables submitting, so a retry restarts from the
                // first picture.
                case 0:
                    imageUrl = "";
                    bannerUrl = "";
                    ToastUtils.showNetError();
                    dismissLoading();
                    canSubmit = true;
                    break;
                case 1:
                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
