/*
 * Part of the backend stand-in: its in-memory data. Each table keeps records as JSON objects whose
 * keys are the wire names the app's beans read, under an id given here.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int nextId = 1000;

    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Stores the record under a new id, written into it under the given key. */
    public JSONObject insert(String table, String idKey, JSONObject record) {
        String id = String.valueOf(++nextId);
        record.put(idKey, id);
        table(table).put(id, record);
        return record;
    }

    public JSONObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** The record, or a refusal with the message when there is none. */
    public JSONObject need(String table, String id, String message) {
        JSONObject record = get(table, id);
        if (record == null) {
            throw new BackendServer.Fail(message);
        }
        return record;
    }

    public JSONObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    public List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : table(table).values()) {
            if (test.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    public JSONObject first(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = where(table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A new session for the account's id. */
    public String openSession(String accountId) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, accountId);
        return sessionId;
    }

    public JSONObject session(String sessionId) {
        return get("account", sessions.get(sessionId));
    }

    /** Makes a verification code for the phone, as the SMS gateway would send it, and logs it. */
    public String newCode(String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        codes.put(phone, code);
        System.out.println("[stub backend] SMS to " + phone + ": verification code " + code);
        return code;
    }

    /** The code last sent to the phone, as a test reads it from the log. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public boolean checkCode(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(phone));
    }
}
