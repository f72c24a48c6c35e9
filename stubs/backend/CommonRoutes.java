/*
 * Part of the backend stand-in (see Backend): what every screen shares. The kindergarten's detail (its
 * subscribed_functions are the purchases: empty, unpaid, unless a test sets them), its classes
 * (table klasses; a teacher's are those he owns), the app version check (table apk_versions) and the
 * update packages under data/apk, served at /apk/<name>.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CommonRoutes {

    private CommonRoutes() {
    }

    public static void register(final Backend b) {
        // query: kindergarten_id (the app's common param) -> the kindergarten; unknown -> 404
        b.route("/api/v1/kindergarten/detail", r -> {
            JsonObject kindergarten = b.store.first("kindergartens", "id", r.param("kindergarten_id"));
            return kindergarten == null ? AuthRoutes.error(404, "幼儿园不存在") : kindergarten;
        });
        // query: kindergarten_id -> {"klasses":[klass]}
        b.route("/api/v1/klasses", r -> klasses(b, r.param("kindergarten_id"), null));
        // query: kindergarten_id, teacher_id -> {"klasses":[klass the teacher owns]}
        b.route("/api/v1/teacher/klasses", r -> klasses(b, r.param("kindergarten_id"), r.param("teacher_id")));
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

    private static JsonObject klasses(Backend b, String kindergartenId, String teacherId) {
        JsonArray klasses = new JsonArray();
        for (JsonObject klass : b.store.where("klasses", "kindergarten_id", kindergartenId)) {
            if (teacherId == null || ownedBy(klass, teacherId)) {
                klasses.add(klass);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("klasses", klasses);
        return reply;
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
