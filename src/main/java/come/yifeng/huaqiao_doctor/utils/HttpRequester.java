/*
 * Sends one asynchronous HTTP request and hands the outcome to an Android Handler as a Message:
 * any server response carries what = code and the body text, and a network failure carries what =
 * 0. A saved token, when present, is added as a Bearer header. For PATCH, PUT and POST a JSON
 * string wins over form fields from map. Each call builds its own OkHttpClient.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class HttpRequester {
    public enum HttpMethod2 {
        DELETE, PATCH, PUT, GET, POST
    }

    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");


    public static void request(HttpMethod2 method, String url, final Handler handler, final int code, String json, Map<String, Object> map) {

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // OkHttp rejects PATCH, PUT and POST built with a null body, so this default keeps them
        // valid.
        RequestBody body = RequestBody.create(null, new byte[0]);
        builder.addHeader("X-AppId", "YOUR_APP_ID");
        FormEncodingBuilder params = new FormEncodingBuilder();
        if (map != null) {
            Set<Map.Entry<String, Object>> entries = map.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Each map value is cast to String, so any other value type throws
                // ClassCastException before the request is sent.
                params.add(entry.getKey(), (String) entry.getValue());
            }
            body = params.build();
        }

        // 添加token
        if (!TextUtils.isEmpty(PreferenceHelper.getString("token"))) {
            // PreferenceHelper returns an empty string for a missing token, so no Authorization
            // header is added then.
            builder.addHeader("Authorization", "Bearer " + PreferenceHelper.getString("token"));
        }

        switch (method) {
            case DELETE:
                // DELETE and GET send no body, so json and map are ignored for them.
                builder.delete();
                break;
            case PATCH:
                if (json != null) {
                    builder.patch(RequestBody.create(jsonMediaType, json));
                } else {
                    builder.patch(body);
                }
                break;
            case PUT:
                if (json != null) {
                    builder.put(RequestBody.create(jsonMediaType, json));
                } else {
                    builder.put(body);
                }
                break;
            case GET:
                builder.get();
                break;
            case POST:
                if (json != null) {
                    builder.post(RequestBody.create(jsonMediaType, json));
                } else {
                    builder.post(body);
                }
                break;
            default:
                break;
        }
        // If neither json nor map is given for PATCH, PUT or POST, the request is sent with
        // an empty body.
        Request request = builder.url(HttpRequestUtils.toBackend(url)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure obj is the text form of the request body object, or the text null
                // when there is none, not any server reply; a caller passing code 0 cannot tell
                // success from failure.
                String htmlStr = String.valueOf(request.body());

                Message msg = new Message();
                msg.what = 0;
                msg.obj = htmlStr;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                Log.e("htmlStr", htmlStr);
            }

            @Override
            public void onResponse(Response response) throws IOException {

                // onResponse runs for every HTTP status, including errors, so the handler gets
                // code for a 404 too; string() reads the whole body and may be called only once.
                String htmlStr = response.body().string();

                Message msg = new Message();
                msg.what = code;
                msg.obj = htmlStr;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
                Log.e("htmlStr", htmlStr);
            }
        });
    }
}
