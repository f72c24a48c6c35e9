/*
 * Part of the backend stand-in (see Backend): the class circle ({circle} = /ralvitec_circle) and the
 * card rank list the visible-babies picker reads. Topics are the rows of the table topics (as the
 * feed shows them, without likes); likes are the rows of topic_likes; a teacher's rank counts the
 * topics he published. Babies come from the table kids, ranked by their card_num. Uploaded media
 * files (OSS puts, and any PUT of an image, video or voice file, and the app's multipart uploads to
 * /api/v1/upload) are kept in the table files and served back on GET.
 * The current user is the X-TECHU-USER header the app sends with every call.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CircleRoutes {

    private static final int PAGE_SIZE = 10;
    private static final Pattern DELETE = Pattern.compile(".*/api/v2/topic/delete/(\\d+)");
    private static final String[] MEDIA = {".png", ".jpg", ".jpeg", ".mp4", ".amr", ".aac", ".m4a", ".3gp"};

    private CircleRoutes() {
    }

    public static void register(final Backend b) {
        // query: klass_id (optional), last_id ("" = first page) -> {"topics":[topic + likes]}, newest first
        b.route("/api/v2/topic/list", r -> {
            List<JsonObject> topics = new ArrayList<>(b.store.table("topics"));
            topics.sort((x, y) -> Integer.compare(y.get("topic_id").getAsInt(), x.get("topic_id").getAsInt()));
            int lastId = number(r.param("last_id"), Integer.MAX_VALUE);
            JsonArray page = new JsonArray();
            for (JsonObject topic : topics) {
                if (page.size() < PAGE_SIZE && topic.get("topic_id").getAsInt() < lastId
                        && (empty(r.param("klass_id")) || contains(topic.getAsJsonArray("klass_id"), r.param("klass_id")))) {
                    JsonObject row = topic.deepCopy();
                    row.add("likes", Store.array(b.store.where("topic_likes", "topic", topic.get("topic_id").getAsInt())));
                    page.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("topics", page);
            return reply;
        });
        // query: topic_id -> {"visible_kids":[kid]} for the topic's visible kid_ids
        b.route("/api/v2/topic/visible", r -> {
            JsonObject topic = b.store.first("topics", "topic_id", r.param("topic_id"));
            JsonArray kids = new JsonArray();
            if (topic != null && topic.has("visible") && topic.getAsJsonObject("visible").has("kid_ids")) {
                for (JsonElement id : topic.getAsJsonObject("visible").getAsJsonArray("kid_ids")) {
                    JsonObject kid = b.store.first("kids", "kid_id", id.getAsString());
                    if (kid != null) {
                        kids.add(kid);
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("visible_kids", kids);
            return reply;
        });
        // body: {"topic","liker_name","liker_type"} -> {"code":100,"topic_like":{..}}
        b.route("/api/v2/topic/like", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            if (b.store.first("topics", "topic_id", body.get("topic").getAsString()) == null) {
                return reply(-1, "no topic " + body.get("topic").getAsString());
            }
            JsonObject like = new JsonObject();
            like.addProperty("like_id", nextId(b.store.table("topic_likes"), "like_id"));
            like.addProperty("topic", body.get("topic").getAsInt());
            like.addProperty("parent_id", 0);
            like.addProperty("kid_id", "");
            like.addProperty("teacher_id", number(r.header("X-TECHU-USER"), 0));
            like.addProperty("liker_name", body.has("liker_name") ? body.get("liker_name").getAsString() : "");
            like.addProperty("liker_type", body.has("liker_type") ? body.get("liker_type").getAsInt() : 1);
            b.store.add("topic_likes", like);
            JsonObject reply = reply(100, "success");
            reply.add("topic_like", like);
            return reply;
        });
        // body: {"like_id","liker_type"} -> {"code":100} once the like is gone
        b.route("/api/v2/topic/unlike", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            JsonObject like = body.has("like_id") ? b.store.first("topic_likes", "like_id", body.get("like_id").getAsString()) : null;
            if (like == null) {
                return reply(-1, "no like");
            }
            b.store.table("topic_likes").remove(like);
            return reply(100, "success");
        });
        // query: kindergarten_id, klass_id? -> {"mine_rank":{..},"teacher_ranks":[{name,rank,teacher_id,total}]}:
        // topics per teacher sent to that class or to the kindergarten's classes, most first
        b.route("/api/v2/topic/teacher/rank", r -> {
            Map<Integer, JsonObject> ranks = new LinkedHashMap<>();
            for (JsonObject topic : b.store.table("topics")) {
                if (topic.get("publisher_type").getAsInt() != 1 || !sentTo(b, topic, r)) {
                    continue;
                }
                int teacher = topic.get("publisher").getAsInt();
                JsonObject rank = ranks.computeIfAbsent(teacher, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("teacher_id", k);
                    o.addProperty("name", topic.getAsJsonObject("publisher_info").get("name").getAsString());
                    o.addProperty("total", 0);
                    return o;
                });
                rank.addProperty("total", rank.get("total").getAsInt() + 1);
            }
            List<JsonObject> list = new ArrayList<>(ranks.values());
            list.sort((x, y) -> Integer.compare(y.get("total").getAsInt(), x.get("total").getAsInt()));
            String me = String.valueOf(r.header("X-TECHU-USER"));
            JsonObject mine = new JsonObject();
            mine.addProperty("teacher_id", number(me, 0));
            mine.addProperty("name", "");
            mine.addProperty("rank", 0);
            mine.addProperty("total", 0);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).addProperty("rank", i + 1);
                if (list.get(i).get("teacher_id").getAsString().equals(me)) {
                    mine = list.get(i);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("mine_rank", mine);
            reply.add("teacher_ranks", Store.array(list));
            return reply;
        });
        // body: StatusBean {publisher_type, publisher_name, klass_id, labels, visible, files, message} -> {"topic_id"}
        b.route("/api/v2/topic/new", r -> {
            JsonObject status = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            int id = nextId(b.store.table("topics"), "topic_id");
            String now = now();
            JsonObject topic = new JsonObject();
            topic.addProperty("topic_id", id);
            topic.addProperty("create_time", now);
            topic.add("message", status.get("message"));
            topic.add("klass_id", status.get("klass_id"));
            topic.addProperty("publisher", number(r.header("X-TECHU-USER"), 0));
            topic.add("publisher_type", status.get("publisher_type"));
            JsonObject publisher = new JsonObject();
            publisher.add("name", status.get("publisher_name"));
            topic.add("publisher_info", publisher);
            topic.add("labels", status.has("labels") ? status.get("labels") : new JsonArray());
            JsonArray files = new JsonArray();
            if (status.has("files") && status.get("files").isJsonArray()) {
                for (JsonElement e : status.getAsJsonArray("files")) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject file = new JsonObject();
                    file.addProperty("file_id", id * 100 + files.size());
                    file.addProperty("topic_id", id);
                    file.addProperty("file_type", in.get("file_type").getAsInt());
                    file.add("file", in.get("file_url"));
                    file.addProperty("seq", files.size());
                    file.addProperty("create_time", now);
                    file.add("duration", in.get("duration"));
                    files.add(file);
                }
            }
            topic.add("files", files);
            topic.add("visible", status.get("visible"));
            b.store.add("topics", topic);
            JsonObject reply = reply(100, "success");
            reply.addProperty("topic_id", id);
            return reply;
        });
        // /api/v2/topic/delete/{topic_id}: the route is the last character of the path (a digit)
        for (int digit = 0; digit <= 9; digit++) {
            b.route(String.valueOf(digit), r -> {
                Matcher m = DELETE.matcher(r.path);
                if (!m.matches()) {
                    return Backend.json(404, "{\"error\":\"no route " + r.path + "\"}");
                }
                JsonObject topic = b.store.first("topics", "topic_id", m.group(1));
                if (topic == null) {
                    return Backend.json(404, "{\"code\":-1,\"description\":\"no topic\"}");
                }
                b.store.table("topics").remove(topic);
                b.store.table("topic_likes").removeAll(b.store.where("topic_likes", "topic", m.group(1)));
                return reply(100, "success");
            });
        }
        // multipart form, part "file" -> {"url"} where the stored file can be fetched again
        b.route("/api/v1/upload", r -> {
            String type = String.valueOf(r.header("Content-Type"));
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return Backend.json(400, "{\"error\":\"not multipart\"}");
            }
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.substring(at + "boundary=".length()).replace("\"", "")))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
                if (!name.find()) {
                    continue;
                }
                byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String path = "/upload/" + (b.store.table("files").size() + 1) + "-" + name.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                JsonObject file = new JsonObject();
                file.addProperty("host", "files.example");
                file.addProperty("path", path);
                file.addProperty("size", data.length);
                file.add("content_type", null);
                file.addProperty("data", Base64.getEncoder().encodeToString(data));
                b.store.add("files", file);
                JsonObject reply = new JsonObject();
                reply.addProperty("url", "http://files.example" + path);
                return reply;
            }
            return Backend.json(400, "{\"error\":\"no file part\"}");
        });
        // query: kid (klass id; the kindergarten list has none), pageNo, pageSize -> {"kids":[kid]}
        b.route("/card/rank/list/teacher", r -> kidPage(b, b.store.where("kids", "klass_id", r.param("kid")), r));
        b.route("/card/rank/list/kindergarten", r -> kidPage(b, b.store.table("kids"), r));
        // media files: PUT (OSS put object) stores the bytes, GET gives them back
        for (String suffix : MEDIA) {
            b.route(suffix, r -> {
                if ("PUT".equals(r.method) || "POST".equals(r.method)) {
                    b.store.table("files").removeAll(b.store.where("files", "path", r.path));
                    JsonObject file = new JsonObject();
                    file.addProperty("host", r.host);
                    file.addProperty("path", r.path);
                    file.addProperty("size", r.body.length);
                    file.addProperty("content_type", r.header("Content-Type"));
                    file.addProperty("data", Base64.getEncoder().encodeToString(r.body));
                    b.store.add("files", file);
                    return new Backend.Response(200, "text/plain", new byte[0]);
                }
                JsonObject file = b.store.first("files", "path", r.path);
                if (file == null) {
                    return Backend.json(404, "{\"error\":\"no file " + r.path + "\"}");
                }
                return new Backend.Response(200, file.get("content_type").isJsonNull() ? "application/octet-stream"
                        : file.get("content_type").getAsString(), Base64.getDecoder().decode(file.get("data").getAsString()));
            });
        }
    }

    /** The page of the kids, most cards first; a kid's rank is 1 + the kids with more cards. */
    private static JsonObject kidPage(Backend b, List<JsonObject> kids, Backend.Request r) {
        int page = Math.max(1, number(r.param("pageNo"), 1));
        int size = Math.max(1, number(r.param("pageSize"), 10));
        List<JsonObject> ranked = new ArrayList<>(kids);
        ranked.sort((x, y) -> Integer.compare(cards(y), cards(x)));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ranked.size(), page * size); i++) {
            JsonObject kid = ranked.get(i).deepCopy();
            int rank = 1;
            for (JsonObject other : ranked) {
                rank += cards(other) > cards(kid) ? 1 : 0;
            }
            kid.addProperty("rank", rank);
            list.add(kid);
        }
        JsonObject reply = new JsonObject();
        reply.add("kids", list);
        return reply;
    }

    private static int cards(JsonObject kid) {
        return number(kid.has("card_num") ? kid.get("card_num").getAsString() : null, 0);
    }

    /** Whether the topic went to the class asked for, else to a class of the kindergarten asked for (none asked: any). */
    private static boolean sentTo(Backend b, JsonObject topic, Backend.Request r) {
        if (!empty(r.param("klass_id"))) {
            return contains(topic.getAsJsonArray("klass_id"), r.param("klass_id"));
        }
        for (JsonElement id : topic.getAsJsonArray("klass_id")) {
            JsonObject klass = b.store.first("klasses", "id", id.getAsString());
            if (empty(r.param("kindergarten_id"))
                    || klass != null && r.param("kindergarten_id").equals(klass.get("kindergarten_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject reply(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("description", description);
        return reply;
    }

    private static int nextId(List<JsonObject> rows, String field) {
        int max = 0;
        for (JsonObject row : rows) {
            max = Math.max(max, row.get(field).getAsInt());
        }
        return max + 1;
    }

    private static boolean contains(JsonArray values, String value) {
        if (values != null) {
            for (JsonElement e : values) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
