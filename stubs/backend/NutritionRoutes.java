/*
 * Part of the backend stand-in (see Backend): the nutrition report detail of the nutritionreport area.
 * GET .../api/v1/healthy/report/detail?pk=<report_id> answers the row of the table healthy_report_details
 * whose report_id is pk, as the bare JSON object the app parses (DynamicBean, no envelope); an unknown
 * pk is a 404.
 */
package backend;

import com.google.gson.JsonObject;

public final class NutritionRoutes {

    private NutritionRoutes() {
    }

    public static void register(final Backend b) {
        b.route("/api/v1/healthy/report/detail", r -> {
            JsonObject row = b.store.first("healthy_report_details", "report_id", r.param("pk"));
            if (row == null) {
                return Backend.json(404, "{\"error\":\"report not found\"}");
            }
            return row;
        });
    }
}
