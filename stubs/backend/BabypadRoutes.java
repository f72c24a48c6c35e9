/*
 * Part of the backend stand-in (see Backend): the endpoints of the tablet evaluation (babypad).
 * Papers are rows of the table papers with paper_type "experience"; questions are rows of the table
 * questions, whose sub_questions list the ids of other question rows; the IM token comes from im_tokens,
 * the app version check from app_versions; the pictures and sounds the questions name are the files
 * under data/pad_assets, served at /pad_assets/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class BabypadRoutes {

    private BabypadRoutes() {
    }

    public static void register(final Backend b) {
        // GET ?age_stage=&dev_sys_type= -> {paper_id, age_stage, semester, questions:[{question_id, cover, sub_questions:[ids]}]}
        // The pad's old form names no age stage nor child: it gets the store's (first) experience paper as stems
        // {"code":"0","data":[{q_num, title, operate: first sub-question's op_type, age_stage, qs:[{sup_id}]}]},
        // code "1" when the store has none.
        b.route("/api/v1/experience/paper", r -> {
            String ageStage = r.param("age_stage");
            if (ageStage == null || ageStage.isEmpty()) {
                JsonArray stems = new JsonArray();
                for (JsonObject paper : b.store.where("papers", "paper_type", "experience")) {
                    for (JsonElement id : paper.getAsJsonArray("question_ids")) {
                        JsonObject row = b.store.first("questions", "question_id", id.getAsString());
                        if (row == null) {
                            continue;
                        }
                        JsonObject stem = new JsonObject();
                        stem.addProperty("q_num", row.get("question_id").getAsString());
                        stem.add("title", row.get("knowledge"));
                        stem.addProperty("age_stage", paper.get("age_stage").getAsString());
                        JsonArray qs = new JsonArray();
                        for (JsonElement subId : row.getAsJsonArray("sub_questions")) {
                            JsonObject sub = b.store.first("questions", "question_id", subId.getAsString());
                            if (qs.size() == 0 && sub != null) {
                                stem.addProperty("operate", sub.getAsJsonObject("context").get("op_type").getAsString());
                            }
                            JsonObject q = new JsonObject();
                            q.addProperty("sup_id", subId.getAsString());
                            qs.add(q);
                        }
                        stem.add("qs", qs);
                        stems.add(stem);
                    }
                    break;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", stems.size() == 0 ? "1" : "0");
                reply.add("data", stems);
                return reply;
            }
            for (JsonObject paper : b.store.where("papers", "age_stage", ageStage)) {
                if (!paper.has("paper_type") || !"experience".equals(paper.get("paper_type").getAsString())) {
                    continue;
                }
                JsonObject reply = new JsonObject();
                reply.add("paper_id", paper.get("paper_id"));
                reply.add("age_stage", paper.get("age_stage"));
                reply.add("semester", paper.get("semester"));
                JsonArray questions = new JsonArray();
                for (JsonElement id : paper.getAsJsonArray("question_ids")) {
                    JsonObject row = b.store.first("questions", "question_id", id.getAsString());
                    if (row == null) {
                        continue;
                    }
                    JsonObject q = new JsonObject();
                    q.add("question_id", row.get("question_id"));
                    q.add("cover", row.get("cover"));
                    q.add("sub_questions", row.has("sub_questions") ? row.get("sub_questions") : new JsonArray());
                    questions.add(q);
                }
                reply.add("questions", questions);
                return reply;
            }
            return Backend.json(404, "{\"error\":\"no experience paper for age_stage " + ageStage + "\"}");
        });
        // POST {"question_ids":[ids]} -> {"data":[question rows, each sub_questions id replaced by its row]}
        b.route("/api/v1/question/detail", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("question_ids")) {
                JsonObject row = b.store.first("questions", "question_id", id.getAsString());
                if (row == null) {
                    continue;
                }
                JsonObject q = row.deepCopy();
                if (q.has("sub_questions") && q.get("sub_questions").isJsonArray()) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement subId : q.getAsJsonArray("sub_questions")) {
                        JsonObject sub = subId.isJsonPrimitive() ? b.store.first("questions", "question_id", subId.getAsString()) : null;
                        subs.add(sub != null ? sub : subId);
                    }
                    q.add("sub_questions", subs);
                }
                data.add(q);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
        // GET ?userid=&name= -> {"token"}
        b.route("/service/get_token_api.php", r -> {
            JsonObject row = b.store.first("im_tokens", "userid", r.param("userid"));
            if (row == null) {
                return Backend.json(404, "{\"error\":\"no token\"}");
            }
            JsonObject reply = new JsonObject();
            reply.add("token", row.get("token"));
            return reply;
        });
        // POST form platform, type, version_number -> {"state": "0" up to date | "1" must update | "2" may update, "download_link"}
        b.route("/version/getUserVersion", r -> {
            for (JsonObject row : b.store.where("app_versions", "platform", r.param("platform"))) {
                if (!row.get("type").getAsString().equals(r.param("type"))) {
                    continue;
                }
                String have = r.param("version_number") == null ? "" : r.param("version_number");
                boolean old = compareVersions(have, row.get("version_number").getAsString()) < 0;
                boolean forced = old && row.has("min_version")
                        && compareVersions(have, row.get("min_version").getAsString()) < 0;
                JsonObject reply = new JsonObject();
                reply.addProperty("state", forced ? "1" : old ? "2" : "0");
                reply.add("download_link", row.get("download_link"));
                return reply;
            }
            return Backend.json(404, "{\"error\":\"unknown platform\"}");
        });
        File[] assets = new File(Store.DATA_DIR, "pad_assets").listFiles();
        if (assets != null) {
            for (final File asset : assets) {
                b.route("/pad_assets/" + asset.getName(), r -> new Backend.Response(200,
                        asset.getName().endsWith(".mp3") ? "audio/mpeg" : "image/png", read(asset)));
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Compares dotted version numbers part by part ("1.0.10" > "1.0.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
