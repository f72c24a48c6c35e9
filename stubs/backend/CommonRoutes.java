/*
 * Part of the backend stand-in (see Backend): what every screen shares. The kindergarten's detail (its
 * subscribed_functions are the purchases: empty, unpaid, unless a test sets them), its classes
 * (table klasses; a teacher's are those he owns; a class's "functions" are the function types it runs,
 * which the app's function_types filter picks by), the app version check (table apk_versions) and the
 * update packages under data/apk, served at /apk/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public final class CommonRoutes {

    private CommonRoutes() {
    }

    public static void register(final Backend b) {
        // query: kindergarten_id (the app's common param) -> the kindergarten; unknown -> 404
        b.route("/api/v1/kindergarten/detail", r -> {
            JsonObject kindergarten = b.store.first("kindergartens", "id", r.param("kindergarten_id"));
            return kindergarten == null ? AuthRoutes.error(404, "幼儿园不存在") : kindergarten;
        });
        // query: kindergarten_id, function_types* -> {"klasses":[klass]}
        b.route("/api/v1/klasses", r -> klasses(b, r, null));
        // query: kindergarten_id, teacher_id, function_types* -> {"klasses":[klass the teacher owns]}
        b.route("/api/v1/teacher/klasses", r -> klasses(b, r, r.param("teacher_id")));
        // query: owner -> {"data":{latest_version, minimum_version, download_apk_url, update_information}}
        b.route("/common/api/v1/version/check", r -> {
            JsonObject reply = new JsonObject();
            reply.add("data", b.store.first("apk_versions", "owner", r.param("owner")));
            return reply;
        });
        File[] packages = new File(Store.DATA_DIR, "apk").listFiles();
        if (packages != null) {
            for (final File file : packages) {
                b.route("/apk/" + file.getName(), r -> new Backend.Response(200,
                        "application/vnd.android.package-archive", read(file)));
            }
        }
    }

    private static JsonObject klasses(Backend b, Backend.Request r, String teacherId) {
        JsonArray klasses = new JsonArray();
        for (JsonObject klass : b.store.where("klasses", "kindergarten_id", r.param("kindergarten_id"))) {
            if ((teacherId == null || ownedBy(klass, teacherId)) && runs(klass, r.all("function_types"))) {
                klasses.add(klass);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return reply;
    }

    /** Whether the class runs one of the functions asked for (none asked: every class). */
    static boolean runs(JsonObject klass, List<String> functions) {
        if (functions.isEmpty()) {
            return true;
        }
        for (JsonElement function : klass.has("functions") ? klass.getAsJsonArray("functions") : new JsonArray()) {
            if (functions.contains(function.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean ownedBy(JsonObject klass, String userId) {
        for (JsonElement owner : klass.getAsJsonArray("owners")) {
            if (userId.equals(owner.getAsJsonObject().getAsJsonObject("user").get("identifier").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
