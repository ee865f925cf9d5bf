// Stand-in for the clinic backend: the in-memory data of the stand-in, seeded from /backend/seed.json
// and the areas' own seed files.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of JSON records (each top-level array of the seed is one table, e.g. "doctors",
 * "inquiries", "doctorTitles"), the SMS codes and the tokens. The handlers run while holding this
 * object's lock; a test reading a table should do the same or read once the replies have arrived.
 */
public class BackendData {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;

    public static BackendData fromSeed() throws IOException {
        BackendData data = new BackendData();
        data.load("/backend/seed.json");
        return data;
    }

    /**
     * Adds the tables of a seed file on the class path (an area's own data, e.g.
     * "/backend/chat.json"); rows of a table that exists already are appended to it.
     */
    public synchronized void load(String resource) throws IOException {
        InputStream in = BackendData.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    /** The live list of a table; an unknown name gives a new empty table. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The rows of a table whose field has this value. */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(text(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row of a table whose field has this value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new id, unique for the server's life: prefix + number. */
    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---- SMS codes

    /** Issues a 6-digit code for this phone and prints it in the log. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** True when the code is the one sent to this phone; a right code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    // ---- tokens

    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    /** A string field of a record, or null. */
    public static String text(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
}
