/*
 * Part of the backend stand-in (see Backend): the in-memory store. Each table is a list of JSON objects,
 * seeded from stubs/backend/data/<table>.json (a JSON array); what the app sends is added to its table.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

    /** Where the seed files are, relative to the project's root (the working directory of the build). */
    public static final String DATA_DIR = "stubs/backend/data";

    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

    void seed() {
        File[] files = new File(DATA_DIR).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().substring(0, file.getName().length() - ".json".length());
            try {
                JsonElement parsed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                List<JsonObject> rows = table(name);
                for (JsonElement e : parsed.getAsJsonArray()) {
                    rows.add(e.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException(file.toString(), e);
            }
        }
    }

    /** The table's rows (created empty when new); the list is live. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The rows whose field equals value (compared as strings). */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && String.valueOf(value).equals(v.getAsString())) {
                found.add(row);
            }
        }
        return found;
    }

    public JsonObject first(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void add(String table, JsonObject row) {
        table(table).add(row);
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row);
        }
        return a;
    }
}
