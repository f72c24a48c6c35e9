/*
 * Part of the backend stand-in (see Backend): the sports tests ({sport} = /ralvitec_sport). The
 * questions are the rows of the table sport_questions: "kind" stand (standard tests) or major
 * (profession tests, by level gid and question_date), each with its full detail. Submitted
 * results are stored one kid answer a row in the table sport_answers; the photos and videos a
 * teacher sends to babies ({"kid_ids", "files"}) one send a row in the table teacher_topics.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SportsRoutes {

    private SportsRoutes() {
    }

    public static void register(final Backend b) {
        // -> {"questions":[{image_path, name, question_id}]}
        b.route("/pool/api/v1/stand/questions", r -> {
            JsonArray questions = new JsonArray();
            for (JsonObject row : b.store.where("sport_questions", "kind", "stand")) {
                questions.add(pick(row, "image_path", "name", "question_id"));
            }
            JsonObject reply = new JsonObject();
            reply.add("questions", questions);
            return reply;
        });
        // query: gid -> {"data":[{question_date, questions:[{image_path, title, question_id}]}]}
        b.route("/pool/api/v1/major/questions", r -> {
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            for (JsonObject row : b.store.where("sport_questions", "kind", "major")) {
                if (row.get("gid").getAsString().equals(r.param("gid"))) {
                    byDate.computeIfAbsent(row.get("question_date").getAsString(), k -> new JsonArray())
                            .add(pick(row, "image_path", "title", "question_id"));
                }
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("question_date", e.getKey());
                day.add("questions", e.getValue());
                data.add(day);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
        // query: question_id -> the question's detail (question_type, question_content, show_images, projects ...)
        b.route("/pool/api/v1/question/detail", r -> {
            JsonObject row = b.store.first("sport_questions", "question_id", r.param("question_id"));
            if (row == null) {
                return Backend.json(404, "{\"message\":\"no question\"}");
            }
            JsonObject detail = row.deepCopy();
            detail.remove("kind");
            return detail;
        });
        // body: {"kid_ids":[..],"files":[{"file_type":2|3,"file_url"}]} -> {"message":"success"}
        b.route("/evaluation/api/v1/send/teacher/topic", r -> sent(b, r));
        // body: {"question":{kindergarten_id, grade, question_id, question_type, kids_answers:[..]}} -> {"message":"success"}
        b.route("/evaluation/api/v1/submit/question", r -> {
            JsonObject question;
            try {
                question = JsonParser.parseString(r.bodyText()).getAsJsonObject().getAsJsonObject("question");
            } catch (RuntimeException e) {
                question = null;
            }
            if (question == null || !question.has("kids_answers")
                    || b.store.first("sport_questions", "question_id", question.get("question_id").getAsString()) == null) {
                return "{\"message\":\"error\"}";
            }
            for (JsonElement answer : question.getAsJsonArray("kids_answers")) {
                JsonObject row = answer.getAsJsonObject().deepCopy();
                for (String field : new String[]{"kindergarten_id", "grade", "question_id", "question_type"}) {
                    row.add(field, question.get(field));
                }
                b.store.add("sport_answers", row);
            }
            return "{\"message\":\"success\"}";
        });
    }

    private static Backend.Response sent(Backend b, Backend.Request r) {
        JsonObject topic;
        try {
            topic = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            topic = null;
        }
        if (topic == null || !topic.has("kid_ids") || !topic.has("files")) {
            return Backend.json(400, "{\"message\":\"error\"}");
        }
        b.store.add("teacher_topics", topic);
        return Backend.json(200, "{\"message\":\"success\"}");
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String field : fields) {
            o.add(field, row.get(field));
        }
        return o;
    }
}
