// Stand-in for the clinic backend: one parsed HTTP request as the handlers of the stand-in see it.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query string, form body (urlencoded or multipart text fields) and the top level of a JSON object
 * body all come in as parameters; the JSON body itself stays readable through json().
 */
public class Request {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> vars;
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonElement json;
    private String userId;

    private Request(Map<String, String> vars) {
        this.vars = vars;
    }

    static Request read(HttpExchange ex, Map<String, String> vars, BackendData data) throws IOException {
        Request req = new Request(vars);
        req.addForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (type.contains("multipart/form-data")) {
            req.addMultipart(body, type);
        } else if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            if (!trimmed.isEmpty()) {
                req.json = JsonParser.parseString(trimmed);
                if (req.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : req.json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        req.params.put(e.getKey(), v.isJsonNull() ? null
                                : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        } else {
            req.addForm(text);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            synchronized (data) {
                req.userId = data.userOfToken(auth.substring("Bearer ".length()).trim());
            }
        }
        return req;
    }

    /** A parameter from the query, the form or the top level of a JSON body; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A {var} segment of the path pattern. */
    public String pathVar(String name) {
        return vars.get(name);
    }

    /** The JSON body (object or array), or null when the body was not JSON. */
    public JsonElement json() {
        return json;
    }

    /** An uploaded file part of a multipart body, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** The signed-in user of the Bearer token, or null. */
    public String userId() {
        return userId;
    }

    /** The page of the list that page_index (1-based page number) and page_size ask for. */
    public <T> List<T> page(List<T> all) {
        int index = Math.max(1, intParam("page_index", 1));
        int size = Math.max(1, intParam("page_size", 20));
        int from = (int) Math.min((long) (index - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = BackendServer.decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : BackendServer.decode(pair.substring(eq + 1)));
        }
    }

    private void addMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the offsets found in the text are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            int next = all.indexOf(delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headerValue(headers, "name");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name != null && headerValue(headers, "filename") != null) {
                    files.put(name, bytes);
                    params.put(name, headerValue(headers, "filename"));
                } else if (name != null) {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int from = i + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : new String(headers.substring(from, to).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The JSON object body, or an empty object. */
    public JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }
}
