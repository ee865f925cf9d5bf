/*
 * Splash screen that preloads three lookup lists in sequence and then routes to the login screen
 * or the main screen. onCreate starts the chain with the doctor-title request, and each response
 * comes back through the handler. On success its raw JSON is cached in preferences before the next
 * request is sent: titles, then disease types, then service types. A failed response or message
 * code 0 stops the chain and schedules MSG_JUMP_MAIN after one second, while full success
 * schedules it after 200 ms. onCreate also records first-launch values once.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class StartActivity extends BaseActivity {
    /**
     * Private message codes for the handler, which also treats code 0 as an error.
     */
    private static final int MSG_JUMP_MAIN = 100;
    private static final int MSG_TITLE_LOADED = 200;
    private static final int MSG_DISEASE_TYPE_LOADED = 201;
    private static final int MSG_SERVICE_TYPE_LOADED = 202;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.start_activity);
        loadTitle();
        // The first-launch time and a zeroed version_cache are written only while isFirst reads
        // false; isFirst is then set, so this block runs once.
        boolean isFirst = PreferenceHelper.getBoolean("isFirst");
        if (!isFirst) {
            PreferenceHelper.putLong("first_open", System.currentTimeMillis());
            PreferenceHelper.putInt("version_cache", 0);
            PreferenceHelper.putBoolean("isFirst", true);
        }
    }

    private void loadTitle() {
        RequestParams params = new RequestParams(ApiUrls.professionalTitleListUrl("DoctorTitle"));
        // The response body comes back to the handler under MSG_TITLE_LOADED.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_TITLE_LOADED, false, null);
    }

    private void loadDiseaseTypes() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/disease_type/list");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_DISEASE_TYPE_LOADED, false, null);

    }

    private void loadServiceTypes() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/serviceType/list");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_SERVICE_TYPE_LOADED, false, null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showErrorCode(0);
                    handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 1000);
                    break;
                case MSG_JUMP_MAIN:
                    // An empty or absent stored token leads to login, and any other value goes
                    // straight to the main screen.
                    if (TextUtils.isEmpty(PreferenceHelper.getString("token"))) {
                        IntentUtils.startActivity(StartActivity.this, LoginActivity.class, true);
                    } else {
                        IntentUtils.startActivity(StartActivity.this, MainActivity.class, true);
                    }
                    break;
                case MSG_TITLE_LOADED:
                    // msg.obj is read as the response text; each handler starts the next load, so
                    // the three requests never overlap.
                    handleTitleResponse(msg.obj.toString());
                    break;
                case MSG_DISEASE_TYPE_LOADED:
                    handleDiseaseTypeResponse(msg.obj.toString());
                    break;
                case MSG_SERVICE_TYPE_LOADED:
                    handleServiceTypeResponse(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private void handleTitleResponse(String res) {
        // The body is parsed as raw CommentData only to read the success flag and message; the
        // unparsed string is what gets cached.
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData response = new Gson().fromJson(res, type);
        if (response.isSuccess()) {
            PreferenceHelper.putString("system_title_type", res);
            // Only a successful title response continues the chain. E.g. if disease types then
            // fail, titles stay cached but service types are never requested.
            loadDiseaseTypes();
        } else {
            ToastUtils.showToast(response.getMessage(), 1000);
            handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 1000);
        }
    }

    private void handleDiseaseTypeResponse(String res) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData response = new Gson().fromJson(res, type);
        if (response.isSuccess()) {
            PreferenceHelper.putString("system_disease_type", res);
            loadServiceTypes();
        } else {
            ToastUtils.showToast(response.getMessage(), 1000);
            handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 1000);
        }
    }

    private void handleServiceTypeResponse(String res) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData response = new Gson().fromJson(res, type);
        if (response.isSuccess()) {
            PreferenceHelper.putString("system_service_type", res);
            // This is the last step of the chain, so the shorter 200 ms delay applies.
            handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 200);
        } else {
            ToastUtils.showToast(response.getMessage(), 1000);
            handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 1000);
        }
    }
}
