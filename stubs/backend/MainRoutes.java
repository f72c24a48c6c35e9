/*
 * Part of the backend stand-in (see Backend): the main app's Home tab. The questionnaires a
 * kindergarten still has to fill in are the rows of table questionnaires
 * ({"kindergarten_id", "service": "furion" for the child evaluation, "larva" for the early one});
 * none are seeded, so no dialog shows unless a test adds some.
 */
package backend;

import com.google.gson.JsonObject;

public final class MainRoutes {

    private MainRoutes() {
    }

    public static void register(final Backend b) {
        // query: kindergarten_id -> {"count"} of that kindergarten's open questionnaires on the service in the path
        b.route("/api/v1/kindergarten/questionnaire/count", r -> {
            String service = r.path.contains("/ralvitec_larva/") ? "larva" : "furion";
            int count = 0;
            for (JsonObject row : b.store.where("questionnaires", "kindergarten_id", r.param("kindergarten_id"))) {
                if (service.equals(row.get("service").getAsString())) {
                    count++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", count);
            return reply;
        });
    }
}
