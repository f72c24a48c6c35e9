/*
 * Part of the backend stand-in (see Backend): the endpoints of the weighing and questionnaire area
 * (general, earlyeducation). Weights go to the table healthy_collect, questionnaire answers to
 * evaluation_records (one row per child, with the service root that received it); the early-education
 * materials are the rows of the table materials whose place is "early".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class WeighingRoutes {

    private WeighingRoutes() {
    }

    public static void register(final Backend b) {
        // form (or JSON) fields: kid_id, kindergarten_id, klass_id, age_month, data (JSON: gender, height, weight, name, valr..)
        b.route("/api/v1/healthy/collect", r -> {
            JsonObject reply = new JsonObject();
            if (r.param("kid_id") == null && r.body.length > 0) {
                // the same fields sent as a JSON object instead of a form
                for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(r.bodyText()).getAsJsonObject().entrySet()) {
                    r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            String kidId = r.param("kid_id");
            JsonObject data = null;
            try {
                JsonElement parsed = JsonParser.parseString(r.param("data") == null ? "" : r.param("data"));
                data = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                data = null;
            }
            if (kidId == null || kidId.isEmpty() || b.store.first("kids", "kid_id", kidId) == null) {
                reply.addProperty("code", 404);
                reply.addProperty("description", "kid not found");
                return reply;
            }
            if (data == null || !data.has("weight") || !data.has("height")) {
                reply.addProperty("code", 400);
                reply.addProperty("description", "weight and height required");
                return reply;
            }
            JsonObject row = new JsonObject();
            row.addProperty("kid_id", kidId);
            row.addProperty("kindergarten_id", r.param("kindergarten_id"));
            row.addProperty("klass_id", r.param("klass_id"));
            row.addProperty("age_month", r.param("age_month"));
            row.add("data", data);
            b.store.add("healthy_collect", row);
            reply.addProperty("code", 200);
            return reply;
        });
        b.route("/ralvitec_furion/api/v1/evaluation/record", r -> record(b, r, "furion"));
        b.route("/ralvitec_larva/api/v1/evaluation/record", r -> record(b, r, "larva"));
        // query: teacher_id, age_stage -> the early-education materials (rows of place "early"):
        // {"materials":[{material, cover, material_images:[{image_url}]}]}
        b.route("/ralvitec_larva/api/v1/materials", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : b.store.where("materials", "age_stage", r.param("age_stage"))) {
                if (!row.has("place") || !"early".equals(row.get("place").getAsString())) {
                    continue;
                }
                if (!row.has("material_images")) {
                    row.add("material_images", new JsonArray());
                }
                list.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("materials", list);
            return reply;
        });
    }

    /** Body {"answers":[{kid, evaluator, paper, others}]}: one row per child. */
    private static Object record(Backend b, Backend.Request r, String service) {
        JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        JsonArray answers = body.has("answers") ? body.getAsJsonArray("answers") : new JsonArray();
        for (JsonElement e : answers) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("service", service);
            b.store.add("evaluation_records", row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("count", answers.size());
        return reply;
    }
}
