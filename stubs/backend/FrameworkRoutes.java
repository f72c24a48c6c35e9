/*
 * Part of the backend stand-in (see Backend): the baby picker and the teaching guide. Kids come from
 * the table kids (filtered by age_stage / klass_id / kindergarten_id when asked), age stages from
 * age_stages, the notice
 * tip from tips, the indoor/outdoor/early behaviour papers from papers (paper_type indoor, outdoor,
 * behavior; their question_ids are rows of questions, whose detail BabypadRoutes serves), the guide's
 * materials from materials (rows with place indoor/outdoor). Physiology records the app saves are
 * stored in physiology_records and written into the kid's physiology (0 = not sent). The guide's
 * pictures (material images, question covers) are the files in data/guide, served at /guide/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

public final class FrameworkRoutes {

    private FrameworkRoutes() {
    }

    public static void register(final Backend b) {
        pictures(b);
        // query: eval_type, age_stage?, klass_id? -> {"kids":[kid]}
        for (String path : new String[]{"/api/v1/kids", "/api/v1/physiology/kids", "/api/v1/healthy/kids", "/pool/api/v1/kids"}) {
            b.route(path, r -> kids(b, r));
        }
        // query: teacher_id, pf?, stage_type? -> {"age_stages":[{pk, name}]}
        b.route("/api/v1/age_stages", r -> {
            JsonObject reply = new JsonObject();
            reply.add("age_stages", Store.array(b.store.table("age_stages")));
            return reply;
        });
        // -> {"outdoor_behavior_tip": ...}
        b.route("/api/v1/tips", r -> {
            JsonObject tip = b.store.first("tips", "name", "outdoor_behavior_tip");
            JsonObject reply = new JsonObject();
            reply.add("outdoor_behavior_tip", tip == null ? null : tip.get("text"));
            return reply;
        });
        // query: age_stage -> {paper_id, age_stage, semester, questions:[{question_id, cover, material}]}
        b.route("/api/v1/indoor_behavior/paper", r -> paper(b, "indoor", r.param("age_stage")));
        b.route("/api/v1/outdoor_behavior/paper", r -> paper(b, "outdoor", r.param("age_stage")));
        b.route("/api/v1/behavior/paper", r -> paper(b, "behavior", r.param("age_stage")));
        // query: teacher_id, age_stage -> {"indoor":[{material, material_images:[{image_url}]}], "outdoor":[...]}
        b.route("/ralvitec_furion/api/v1/materials", r -> {
            JsonObject reply = new JsonObject();
            reply.add("indoor", new JsonArray());
            reply.add("outdoor", new JsonArray());
            for (JsonObject row : b.store.where("materials", "age_stage", r.param("age_stage"))) {
                if (row.has("place") && reply.has(row.get("place").getAsString())) {
                    reply.getAsJsonArray(row.get("place").getAsString()).add(row);
                }
            }
            return reply;
        });
        // body {"kid": id, "height", "weight", ...} -> stored; the kid's physiology takes the non-zero values
        b.route("/api/v1/physiology/record", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            body.addProperty("path", r.path);
            b.store.add("physiology_records", body);
            JsonObject kid = body.has("kid") ? b.store.first("kids", "kid_id", body.get("kid").getAsString()) : null;
            if (kid == null) {
                return Backend.json(404, "{\"msg\":\"没有这个孩子\"}");
            }
            if (!kid.has("physiology") || !kid.get("physiology").isJsonObject()) {
                kid.add("physiology", new JsonObject());
            }
            for (String key : new String[]{"height", "weight", "sit_height", "high_blood_pressure", "low_blood_pressure", "heart_rate", "vital_capacity"}) {
                if (body.has(key) && body.get(key).getAsFloat() != 0f) {
                    kid.getAsJsonObject("physiology").add(key, body.get(key));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            return reply;
        });
    }

    private static void pictures(Backend b) {
        File[] pictures = new File(Store.DATA_DIR, "guide").listFiles();
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            final File picture = pictures[i];
            b.route("/guide/" + picture.getName(), r -> new Backend.Response(200, "image/png", Files.readAllBytes(picture.toPath())));
        }
    }

    private static JsonObject kids(Backend b, Backend.Request r) {
        JsonArray kids = new JsonArray();
        for (JsonObject kid : b.store.table("kids")) {
            if (matches(kid, "age_stage", r.param("age_stage")) && matches(kid, "klass_id", r.param("klass_id"))
                    && matches(kid, "kindergarten_id", r.param("kindergarten_id"))) {
                // a kid with no record yet has an empty physiology (all values 0)
                JsonObject row = kid.deepCopy();
                if (!row.has("physiology") || !row.get("physiology").isJsonObject()) {
                    row.add("physiology", new JsonObject());
                }
                kids.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("kids", kids);
        return reply;
    }

    /** No filter value (or an empty one) matches every row. */
    private static boolean matches(JsonObject row, String field, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        JsonElement v = row.get(field);
        return v != null && !v.isJsonNull() && value.equals(v.getAsString());
    }

    private static Object paper(Backend b, String type, String ageStage) {
        for (JsonObject paper : b.store.where("papers", "age_stage", ageStage)) {
            if (!paper.has("paper_type") || !type.equals(paper.get("paper_type").getAsString())) {
                continue;
            }
            JsonObject reply = new JsonObject();
            reply.add("paper_id", paper.get("paper_id"));
            reply.add("age_stage", paper.get("age_stage"));
            reply.add("semester", paper.get("semester"));
            JsonArray questions = new JsonArray();
            for (JsonElement id : paper.getAsJsonArray("question_ids")) {
                JsonObject row = b.store.first("questions", "question_id", id.getAsString());
                if (row != null) {
                    JsonObject q = new JsonObject();
                    q.add("question_id", row.get("question_id"));
                    q.add("cover", row.get("cover"));
                    q.add("material", row.get("material"));
                    questions.add(q);
                }
            }
            reply.add("questions", questions);
            return reply;
        }
        return Backend.json(404, "{\"msg\":\"没有试卷\"}");
    }
}
