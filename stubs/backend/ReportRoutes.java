/*
 * Part of the backend stand-in (see Backend): the Report and Scheme tabs. Terms (table terms), the kids'
 * evaluation results (eval_results: kid, klass_id, semester, service "furion"|"larva", scores {"1".."8"} on the
 * radar's scale, 0..10 for furion and 0..8 for larva),
 * growth records (kid_growth: kid, klass_id, semester, height, weight, height_level and weight_level 1..5; also the
 * sport report's physiology), nutrition reports (healthy_reports),
 * teaching plans (plan_weeks, eval_types, plans) and the sport tests (sport_scores: kid, klass_id, semester, kind
 * "stand"|"major", question_id, title, radar_name, score) are read from the store;
 * the app's usage records (POST /stat/record) are stored in table stat_records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportRoutes {

    private static final int PAGE_SIZE = 10;
    /** BMI bounds: below the first a kid is thin, then normal, overweight, and from the last fat. */
    private static final double[] BMI = {13.5, 17, 19};
    /** The radar's outer ring the app draws the means on (child 10, early 8); poor and excellent are shares of it. */
    private static final double RING = 10, EARLY_RING = 8, POOR = 0.6, EXCELLENT = 0.85;

    private ReportRoutes() {
    }

    public static void register(final Backend b) {
        // query: klass_id? -> {"history":[{pk, name}], "kid_eval_count"}
        Backend.Handler history = r -> {
            JsonObject reply = new JsonObject();
            reply.add("history", Store.array(b.store.table("terms")));
            reply.addProperty("kid_eval_count", results(b, r, null).size());
            return reply;
        };
        b.route("/api/v1/plan/teacher/history", history);
        b.route("/api/v1/evaluation/history", history);
        // query: kindergarten_id, semester, klass_id? -> {total_boy, total_girl, eval_boy, eval_girl}
        Backend.Handler evalStats = r -> {
            JsonObject reply = new JsonObject();
            List<JsonObject> kids = kids(b, r);
            List<JsonObject> done = results(b, r, null);
            reply.addProperty("total_boy", count(kids, 1));
            reply.addProperty("total_girl", count(kids, 2));
            List<JsonObject> doneKids = new ArrayList<>();
            for (JsonObject e : done) {
                JsonObject kid = b.store.first("kids", "kid_id", e.get("kid").getAsString());
                if (kid != null) {
                    doneKids.add(kid);
                }
            }
            reply.addProperty("eval_boy", count(doneKids, 1));
            reply.addProperty("eval_girl", count(doneKids, 2));
            return reply;
        };
        b.route("/api/v1/director/eval_stats", evalStats);
        b.route("/api/v1/teacher/eval_stats", evalStats);
        // query: kindergarten_id, semester, function_types -> {"klasses":[{klass, name, total_kid, eval_count}]}
        b.route("/api/v1/director/klass/eval_stats", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject klass : b.store.where("klasses", "kindergarten_id", kindergarten(b, r))) {
                if (!CommonRoutes.runs(klass, r.all("function_types"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                int id = klass.get("id").getAsInt();
                row.addProperty("klass", id);
                row.add("name", klass.get("name"));
                row.addProperty("total_kid", b.store.where("kids", "klass_id", id).size());
                row.addProperty("eval_count", results(b, r, id).size());
                list.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("klasses", list);
            return reply;
        });
        // query: klass_id, semester -> {"age_stages":[{pk, name}]} of the class's kids
        b.route("/api/v1/teacher/age_stages", r -> {
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject kid : kids(b, r)) {
                String stage = kid.get("age_stage").getAsString();
                if (!seen.contains(stage)) {
                    seen.add(stage);
                    JsonObject row = new JsonObject();
                    row.addProperty("pk", stage);
                    JsonObject named = b.store.first("age_stages", "pk", stage);
                    row.addProperty("name", named == null ? stage : named.get("name").getAsString());
                    list.add(row);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("age_stages", list);
            return reply;
        });
        // query: klass_id, semester, age_stage? -> {count:{total_kid, eval_kid}, kids:{key:{poor, excellent}}, means:{key}}
        Backend.Handler means = r -> {
            double ring = r.path.contains("/ralvitec_larva/") ? EARLY_RING : RING;
            List<JsonObject> kids = kids(b, r);
            String stage = r.param("age_stage");
            JsonObject sums = new JsonObject();
            JsonObject groups = new JsonObject();
            int evaluated = 0;
            for (JsonObject e : results(b, r, null)) {
                JsonObject kid = b.store.first("kids", "kid_id", e.get("kid").getAsString());
                if (kid == null || (stage != null && !stage.equals(kid.get("age_stage").getAsString()))) {
                    continue;
                }
                evaluated++;
                for (Map.Entry<String, JsonElement> score : e.getAsJsonObject("scores").entrySet()) {
                    double value = score.getValue().getAsDouble();
                    sums.addProperty(score.getKey(), (sums.has(score.getKey()) ? sums.get(score.getKey()).getAsDouble() : 0) + value);
                    if (!groups.has(score.getKey())) {
                        JsonObject group = new JsonObject();
                        group.add("poor", new JsonArray());
                        group.add("excellent", new JsonArray());
                        groups.add(score.getKey(), group);
                    }
                    String level = value < POOR * ring ? "poor" : value >= EXCELLENT * ring ? "excellent" : null;
                    if (level != null) {
                        groups.getAsJsonObject(score.getKey()).getAsJsonArray(level).add(who(kid));
                    }
                }
            }
            JsonObject meanValues = new JsonObject();
            for (Map.Entry<String, JsonElement> sum : sums.entrySet()) {
                meanValues.addProperty(sum.getKey(), (float) (sum.getValue().getAsDouble() / evaluated));
            }
            JsonObject count = new JsonObject();
            count.addProperty("total_kid", kids.size());
            count.addProperty("eval_kid", evaluated);
            JsonObject reply = new JsonObject();
            reply.add("count", count);
            reply.add("kids", groups);
            reply.add("means", meanValues);
            return reply;
        };
        b.route("/api/v1/teacher/means_kids", means);
        b.route("/api/v1/director/means_kids", means);
        // query: klass_id, semester -> the boys' and girls' averages of the class's growth records
        b.route("/api/v1/klass/height", r -> averages(b, r, "height"));
        b.route("/api/v1/klass/weight", r -> averages(b, r, "weight"));
        // query: klass_id -> {"reports":[{gender, name, avatar, report_id}]}
        b.route("/api/v1/healthy/reports", r -> {
            JsonObject reply = new JsonObject();
            reply.add("reports", Store.array(b.store.where("healthy_reports", "klass_id", r.param("klass_id"))));
            return reply;
        });
        // query: klass_id, semester -> {week} (the class's current teaching week)
        b.route("/api/v1/plan/teacher/week", r -> {
            JsonObject row = b.store.first("plan_weeks", "klass_id", r.param("klass_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("week", row == null ? 0 : row.get("week").getAsInt());
            return reply;
        });
        b.route("/api/v1/eval_types", r -> {
            JsonObject reply = new JsonObject();
            reply.add("data", Store.array(b.store.table("eval_types")));
            return reply;
        });
        // query: klass_id, week_work?, ability?, page -> a JSON array, PAGE_SIZE plans a page
        b.route("/api/v1/plan/teacher", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject plan : b.store.where("plans", "klass_id", r.param("klass_id"))) {
                String week = r.param("week_work");
                String ability = r.param("ability");
                if ((week == null || week.equals(plan.get("week").getAsString()))
                        && (ability == null || ability.equals(plan.getAsJsonObject("plan").get("ability").getAsString()))) {
                    found.add(plan);
                }
            }
            int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
            return Store.array(found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE)));
        });
        // sport: query klass_id?, semester -> {total_boy, total_girl, eval_boy, eval_girl} (kids with a sport score)
        Backend.Handler sportBasic = r -> {
            List<JsonObject> kids = kids(b, r);
            List<JsonObject> tested = new ArrayList<>();
            for (JsonObject kid : kids) {
                if (!sportScores(b, r, null, kid.get("kid_id").getAsString()).isEmpty()) {
                    tested.add(kid);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total_boy", count(kids, 1));
            reply.addProperty("total_girl", count(kids, 2));
            reply.addProperty("eval_boy", count(tested, 1));
            reply.addProperty("eval_girl", count(tested, 2));
            return reply;
        };
        b.route("/evaluation/api/v1/teacher/basic/data", sportBasic);
        b.route("/evaluation/api/v1/director/basic/data", sportBasic);
        // query: klass_id, semester -> {"data":{total, tested, sport_data:[{radar_name, title, question_id, average, kids:{excellent, standard, not_standard}}]}}
        b.route("/evaluation/api/v1/teacher/stand/data", r -> sportSix(b, r, "stand", 5, 3));
        b.route("/evaluation/api/v1/teacher/major/data", r -> sportSix(b, r, "major", 3, 2));
        // query: klass_id, semester -> {"data":{total, boy, girl}}, each {level:{title, kids_num, percentage, kids}}:
        // a kid's level is the mean share of the best score over his sport scores (stand best 5, major 3)
        b.route("/evaluation/api/v1/teacher/overall/ratings/data", r -> {
            Map<String, Integer> level = new LinkedHashMap<>();
            Map<String, double[]> shares = new LinkedHashMap<>();
            for (JsonObject score : sportScores(b, r, null, null)) {
                double[] share = shares.computeIfAbsent(score.get("kid").getAsString(), k -> new double[2]);
                share[0] += score.get("score").getAsDouble() / ("stand".equals(score.get("kind").getAsString()) ? 5 : 3);
                share[1]++;
            }
            for (Map.Entry<String, double[]> e : shares.entrySet()) {
                double mean = e.getValue()[0] / e.getValue()[1];
                level.put(e.getKey(), mean >= 0.9 ? 0 : mean >= 0.75 ? 1 : mean >= 0.6 ? 2 : 3);
            }
            return levels(b, level, new String[]{"excellent", "good", "qualified", "not_qualified"}, new String[]{"优秀", "良好", "合格", "不合格"});
        });
        // query: klass_id, semester, property height|weight|bmi -> the same shape, from the class's growth records
        // (kid_growth: height_level and weight_level 5 = highest; BMI from height and weight)
        b.route("/evaluation/api/v1/teacher/physiology/data", r -> {
            String property = r.param("property");
            Map<String, Integer> level = new LinkedHashMap<>();
            for (JsonObject g : b.store.where("kid_growth", "klass_id", r.param("klass_id"))) {
                if (r.param("semester") != null && !r.param("semester").equals(g.get("semester").getAsString())) {
                    continue;
                }
                if ("bmi".equals(property)) {
                    double bmi = g.get("weight").getAsDouble() / Math.pow(g.get("height").getAsDouble() / 100, 2);
                    level.put(g.get("kid").getAsString(), bmi >= BMI[2] ? 0 : bmi >= BMI[1] ? 1 : bmi >= BMI[0] ? 2 : 3);
                } else {
                    level.put(g.get("kid").getAsString(), 5 - g.get(property + "_level").getAsInt());
                }
            }
            if ("bmi".equals(property)) {
                return levels(b, level, new String[]{"fat", "overweight", "normal", "thin"}, new String[]{"肥胖", "超重", "正常", "偏瘦"});
            }
            return "height".equals(property)
                    ? levels(b, level, new String[]{"high", "higher", "medium", "lower", "low"}, new String[]{"高", "较高", "中等", "偏低", "低"})
                    : levels(b, level, new String[]{"heavy", "heavier", "normal", "lighter", "light"}, new String[]{"重", "偏重", "正常", "偏轻", "轻"});
        });
        // the app's usage records
        b.route("/stat/record", r -> {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                row.addProperty(p.getKey(), p.getValue());
            }
            row.addProperty("body", r.bodyText());
            b.store.add("stat_records", row);
            return new JsonObject();
        });
    }

    private static String kindergarten(Backend b, Backend.Request r) {
        String id = r.param("kindergarten_id");
        return id != null ? id : "1";
    }

    /** The kids of the class asked for, else of the kindergarten. */
    private static List<JsonObject> kids(Backend b, Backend.Request r) {
        String klass = r.param("klass_id");
        return klass != null ? b.store.where("kids", "klass_id", klass) : b.store.where("kids", "kindergarten_id", kindergarten(b, r));
    }

    /** The evaluation results of the service in the path, for the semester and class asked (klass overrides the query). */
    private static List<JsonObject> results(Backend b, Backend.Request r, Integer klass) {
        String service = r.path.contains("/ralvitec_larva/") ? "larva" : "furion";
        String klassId = klass != null ? String.valueOf(klass) : r.param("klass_id");
        String semester = r.param("semester");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : b.store.table("eval_results")) {
            if (service.equals(e.get("service").getAsString())
                    && (klassId == null || klassId.equals(e.get("klass_id").getAsString()))
                    && (semester == null || semester.equals(e.get("semester").getAsString()))) {
                found.add(e);
            }
        }
        return found;
    }

    private static List<JsonObject> sportScores(Backend b, Backend.Request r, String kind, String kid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : b.store.table("sport_scores")) {
            if ((kind == null || kind.equals(s.get("kind").getAsString()))
                    && (kid == null || kid.equals(s.get("kid").getAsString()))
                    && (r.param("klass_id") == null || r.param("klass_id").equals(s.get("klass_id").getAsString()))
                    && (r.param("semester") == null || r.param("semester").equals(s.get("semester").getAsString()))) {
                found.add(s);
            }
        }
        return found;
    }

    /** Per question of the kind: the average score and the kids that are excellent (= best), standard (>= pass) or not. */
    private static JsonObject sportSix(Backend b, Backend.Request r, String kind, int best, int pass) {
        JsonArray questions = new JsonArray();
        List<String> kidsTested = new ArrayList<>();
        for (JsonObject score : sportScores(b, r, kind, null)) {
            JsonObject question = null;
            for (JsonElement q : questions) {
                if (q.getAsJsonObject().get("question_id").equals(score.get("question_id"))) {
                    question = q.getAsJsonObject();
                }
            }
            if (question == null) {
                question = new JsonObject();
                question.add("question_id", score.get("question_id"));
                question.add("title", score.get("title"));
                question.add("radar_name", score.get("radar_name"));
                question.addProperty("sum", 0);
                question.addProperty("n", 0);
                JsonObject groups = new JsonObject();
                groups.add("excellent", new JsonArray());
                groups.add("standard", new JsonArray());
                groups.add("not_standard", new JsonArray());
                question.add("kids", groups);
                questions.add(question);
            }
            int value = score.get("score").getAsInt();
            question.addProperty("sum", question.get("sum").getAsInt() + value);
            question.addProperty("n", question.get("n").getAsInt() + 1);
            question.addProperty("average", question.get("sum").getAsFloat() / question.get("n").getAsInt());
            JsonObject kid = b.store.first("kids", "kid_id", score.get("kid").getAsString());
            question.getAsJsonObject("kids").getAsJsonArray(value >= best ? "excellent" : value >= pass ? "standard" : "not_standard").add(who(kid));
            if (!kidsTested.contains(kid.get("kid_id").getAsString())) {
                kidsTested.add(kid.get("kid_id").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", kids(b, r).size());
        data.addProperty("tested", kidsTested.size());
        data.add("sport_data", questions);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** {"data":{total, boy, girl}}: per group, each level's {title, kids_num, percentage, kids} for the kids' levels (index into keys). */
    private static JsonObject levels(Backend b, Map<String, Integer> levelOfKid, String[] keys, String[] titles) {
        JsonObject data = new JsonObject();
        String[] groups = {"total", "boy", "girl"};
        for (int g = 0; g < groups.length; g++) {
            List<JsonObject> kids = new ArrayList<>();
            for (String id : levelOfKid.keySet()) {
                JsonObject kid = b.store.first("kids", "kid_id", id);
                if (kid != null && (g == 0 || kid.get("gender").getAsInt() == g)) {
                    kids.add(kid);
                }
            }
            JsonObject group = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                JsonArray listed = new JsonArray();
                for (JsonObject kid : kids) {
                    if (levelOfKid.get(kid.get("kid_id").getAsString()) == i) {
                        listed.add(who(kid));
                    }
                }
                JsonObject level = new JsonObject();
                level.addProperty("title", titles[i]);
                level.addProperty("kids_num", listed.size());
                level.addProperty("percentage", kids.isEmpty() ? "0%" : Math.round(100.0 * listed.size() / kids.size()) + "%");
                level.add("kids", listed);
                group.add(keys[i], level);
            }
            data.add(groups[g], group);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** A kid as the reports list him: {name, avatar, kid, gender}. */
    private static JsonObject who(JsonObject kid) {
        JsonObject who = new JsonObject();
        who.add("name", kid.get("name"));
        who.add("avatar", kid.get("avatar"));
        who.add("kid", kid.get("kid_id"));
        who.add("gender", kid.get("gender"));
        return who;
    }

    private static int count(List<JsonObject> kids, int gender) {
        int n = 0;
        for (JsonObject kid : kids) {
            if (kid.get("gender").getAsInt() == gender) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject averages(Backend b, Backend.Request r, String field) {
        double[] sum = new double[3];
        int[] n = new int[3];
        JsonObject levels = new JsonObject();
        for (int level = 1; level <= 5; level++) {
            levels.addProperty(String.valueOf(level), 0);
        }
        for (JsonObject g : b.store.where("kid_growth", "klass_id", r.param("klass_id"))) {
            if (r.param("semester") != null && !r.param("semester").equals(g.get("semester").getAsString())) {
                continue;
            }
            JsonObject kid = b.store.first("kids", "kid_id", g.get("kid").getAsString());
            int gender = kid == null ? 0 : kid.get("gender").getAsInt();
            if (gender == 1 || gender == 2) {
                sum[gender] += g.get(field).getAsDouble();
                n[gender]++;
            }
            String level = g.get(field + "_level").getAsString();
            levels.addProperty(level, levels.get(level).getAsInt() + 1);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("boy_average_" + field, n[1] == 0 ? 0 : (float) (sum[1] / n[1]));
        reply.addProperty("girl_average_" + field, n[2] == 0 ? 0 : (float) (sum[2] / n[2]));
        reply.add("level_count", levels);
        return reply;
    }
}
