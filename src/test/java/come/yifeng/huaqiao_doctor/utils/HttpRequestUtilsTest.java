/*
 * Tests of HttpRequestUtils against the fake backend. While the backend URL property is set,
 * toBackend rewrites request URLs to the backend. Results come back as Messages on a main-looper
 * Handler, with the request code as what on success and 0 on failure.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.Login;

import org.junit.Test;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HttpRequestUtilsTest extends AppTestCase {
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so a copy is stored to
            // read what and obj later.
            replies.add(Message.obtain(msg));
        }
    };

    /**
     * Sends with request code 7 and the page parameters page_index 1 and page_size 2, then returns
     * the first reply ever recorded. A second call in one test therefore needs replies cleared
     * first.
     */
    private Message send(HttpMethod method, String url, boolean withToken) throws Exception {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page_index", "1");
        params.addBodyParameter("page_size", "2");
        HttpRequestUtils.request(method, handler, params, 7, withToken, null);
        waitUntil("a reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        return replies.get(0);
    }

    @Test
    public void settingReplacesOnlySchemeAndHost() {
        // With the property set, only the scheme and host are swapped for the backend's; the path
        // and query stay the same.
        assertEquals(backend.url() + "/passport/v1/user/info?x=1",
                HttpRequestUtils.toBackend("https://api.medical-service.example/passport/v1/user/info?x=1"));
        System.clearProperty(HttpRequestUtils.BACKEND_URL_PROPERTY);
        // Without the property, the URL comes back unchanged.
        assertEquals("https://api.clinic.example/a", HttpRequestUtils.toBackend("https://api.clinic.example/a"));
    }

    @Test
    public void getSendsTokenAndBodyParametersAsQuery() throws Exception {
        PreferenceHelper.putString("token", backend.data().issueToken("d-1001"));
        Message reply = send(HttpMethod.GET, "https://api.clinic.example/wenzhen-api/v1/doctor/myInquiry", true);
        assertEquals(7, reply.what);
        CommentData<List<Object>> data = new Gson().fromJson(reply.obj.toString(),
                new TypeToken<CommentData<List<Object>>>() {
                }.getType());
        assertTrue(data.isSuccess());
        // page_size 2 yields exactly two items, which shows the body parameters reached the
        // backend on a GET.
        assertEquals(2, data.getData().size());
    }

    @Test
    public void withoutTokenTheBackendRefusesInTheEnvelope() throws Exception {
        Message reply = send(HttpMethod.GET, "https://api.clinic.example/wenzhen-api/v1/doctor/myInquiry", false);
        CommentData<Login> data = new Gson().fromJson(reply.obj.toString(),
                new TypeToken<CommentData<Login>>() {
                }.getType());
        assertFalse(data.isSuccess());
        // The refusal arrives as a parsed envelope with errcode -4, not as a failed request.
        assertEquals(-4, data.getErrcode());
        assertEquals("登录状态已过期，请重新登录", data.getMessage());
    }

    @Test
    public void failureArrivesAsWhatZero() throws Exception {
        // An unknown endpoint, and later a stopped backend, both yield what 0 instead of the
        // request code 7.
        assertEquals(0, send(HttpMethod.GET, "https://api.clinic.example/no/such/endpoint", false).what);
        backend.stop();
        replies.clear();
        assertEquals(0, send(HttpMethod.POST, "https://api.clinic.example/passport/v1/verifyCode", false).what);
    }
}
