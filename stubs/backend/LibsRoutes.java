/*
 * Part of the backend stand-in (see Backend): the endpoints of the bundled parts. The Q&A module
 * lists and shows the questions of the table qc_questions (paged by role); its media pictures are
 * files in stubs/backend/data/media. The analytics SDK's uploads ({"commit_time", "data_list",
 * "system_type"}) are stored one record a row in the table sdk_records and answered "success", which
 * is what the SDK waits for before clearing its cache.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class LibsRoutes {

    private static final String[] LIST_FIELDS = {"id", "roleId", "qcStem", "title", "qcType"};

    private LibsRoutes() {
    }

    public static void register(final Backend b) {
        // query: roleId, p (page from 1), ps (page size) -> {"msg","data":{"count","list":[...]}}
        b.route("/view/qc/list", r -> {
            List<JsonObject> rows = b.store.where("qc_questions", "roleId", r.param("roleId"));
            int page = Math.max(1, number(r.param("p"), 1));
            int size = Math.max(1, number(r.param("ps"), 10));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                JsonObject item = new JsonObject();
                for (String field : LIST_FIELDS) {
                    if (rows.get(i).has(field)) {
                        item.add(field, rows.get(i).get(field));
                    }
                }
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", rows.size());
            data.add("list", list);
            JsonObject reply = new JsonObject();
            reply.addProperty("msg", "ok");
            reply.add("data", data);
            return reply;
        });
        // query: id -> {"msg","data":[question with qcAnswer and media]}; data is empty for an unknown id
        b.route("/view/qc/detail", r -> {
            JsonObject row = b.store.first("qc_questions", "id", r.param("id"));
            JsonArray data = new JsonArray();
            if (row != null) {
                JsonObject detail = row.deepCopy();
                if (!detail.has("media")) {
                    detail.add("media", new JsonArray());
                }
                data.add(detail);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("msg", row == null ? "not found" : "ok");
            reply.add("data", data);
            return reply;
        });
        // query: name -> the file stubs/backend/data/media/<name>
        b.route("/qc/media", r -> {
            String name = r.param("name");
            File file = name == null || name.contains("/") || name.contains("..")
                    ? null : new File(Store.DATA_DIR + "/media", name);
            if (file == null || !file.isFile()) {
                return Backend.json(404, "{\"error\":\"no media " + name + "\"}");
            }
            return new Backend.Response(200, name.endsWith(".png") ? "image/png" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        });
        // body: {"commit_time":..,"data_list":[{..},..],"system_type":..} -> "success", else "error"
        b.route("/manager/getData", r -> {
            JsonObject upload;
            try {
                JsonElement parsed = JsonParser.parseString(r.bodyText());
                upload = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                upload = null;
            }
            if (upload == null || !upload.has("data_list") || !upload.get("data_list").isJsonArray()) {
                return text("error");
            }
            for (JsonElement record : upload.getAsJsonArray("data_list")) {
                if (record.isJsonObject()) {
                    JsonObject row = record.getAsJsonObject().deepCopy();
                    row.add("commit_time", upload.get("commit_time"));
                    row.add("system_type", upload.get("system_type"));
                    b.store.add("sdk_records", row);
                }
            }
            return text("success");
        });
    }

    private static Backend.Response text(String body) {
        return new Backend.Response(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
