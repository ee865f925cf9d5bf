package come.yifeng.huaqiao_doctor.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends a request with xUtils and hands the reply to the caller's Handler: on success what = the
 * caller's code and obj = the reply text; on any failure what = 0. withToken adds the saved login
 * token; a non-null json is sent as the JSON body.
 */
public class HttpRequestUtils {
    /**
     * The one setting that points the app at another server (for example the backend stand-in):
     * the system property "backend.url" or the environment variable BACKEND_URL, such as
     * "http://127.0.0.1:8080". When set, it replaces scheme and host of every request; unset,
     * requests go where the app's URLs say.
     */
    public static final String BACKEND_URL_PROPERTY = "backend.url";

    public static String toBackend(String url) {
        String backend = System.getProperty(BACKEND_URL_PROPERTY, System.getenv("BACKEND_URL"));
        if (TextUtils.isEmpty(backend) || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return backend + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public static void request(HttpMethod method, final Handler handler, RequestParams params,
                               final int what, boolean withToken, String json) {
        params.setUri(toBackend(params.getUri()));
        if (withToken) {
            params.addHeader("Authorization", "Bearer " + PreferenceHelper.getString("token"));
        }
        if (json != null) {
            params.setAsJsonContent(true);
            params.setBodyContent(json);
        }
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Message msg = Message.obtain(handler, what, result);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils3.error("HttpRequestUtils", String.valueOf(ex));
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static void send(HttpMethod method, Handler handler, RequestParams params,
                            int what, boolean withToken, String json) {
        request(method, handler, params, what, withToken, json);
    }
}
