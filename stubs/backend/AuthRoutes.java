/*
 * Part of the backend stand-in (see Backend): signing in ({account} = /account). Users, their roles and
 * kindergartens are the tables users, roles and kindergartens; each sign-in or refresh adds a row to
 * tokens, and a password code request adds a row to sms_codes. The current user of any request is the
 * owner of the token in its Authorization header ("<token_type> <token>").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.UUID;

public final class AuthRoutes {

    private static final long EXPIRES_IN = 7200;
    private static final int CODE_COUNTDOWN = 60;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthRoutes() {
    }

    public static void register(final Backend b) {
        // form: username, password -> OAuthBean; unknown user or wrong password -> 401 {"msg"}
        b.route("/api/v1/login/token", r -> {
            JsonObject user = b.store.first("users", "username", r.param("username"));
            if (user == null) {
                user = b.store.first("users", "mobile", r.param("username"));
            }
            if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
                return error(401, "用户名或密码错误");
            }
            return issueToken(b, user);
        });
        // form: refresh_token -> a new OAuthBean; an unknown refresh token -> 401
        b.route("/login/refresh_token", r -> {
            JsonObject token = b.store.first("tokens", "refresh_token", r.param("refresh_token"));
            if (token == null || r.param("refresh_token") == null) {
                return error(401, "refresh token invalid");
            }
            return issueToken(b, b.store.first("users", "user_id", token.get("user_id").getAsString()));
        });
        // -> {"roles":[{"role_type","name","kindergartens":[{"id","name"}]}]} of the signed-in user
        b.route("/api/v1/role/", r -> {
            JsonObject user = currentUser(b, r);
            if (user == null) {
                return error(401, "未登录");
            }
            JsonArray roles = new JsonArray();
            for (JsonObject row : b.store.where("roles", "user_id", user.get("user_id").getAsString())) {
                JsonObject role = new JsonObject();
                role.add("role_type", row.get("role_type"));
                role.add("name", row.get("name"));
                JsonArray kindergartens = new JsonArray();
                for (JsonElement id : row.getAsJsonArray("kindergartens")) {
                    JsonObject kindergarten = b.store.first("kindergartens", "id", id.getAsString());
                    if (kindergarten != null) {
                        JsonObject k = new JsonObject();
                        k.add("id", kindergarten.get("id"));
                        k.add("name", kindergarten.get("name"));
                        kindergartens.add(k);
                    }
                }
                role.add("kindergartens", kindergartens);
                roles.add(role);
            }
            JsonObject reply = new JsonObject();
            reply.add("roles", roles);
            return reply;
        });
        // json: {"mobile","type"} -> {"countdown"}; no user with that mobile -> 400
        b.route("/api/v1/password/code", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            String mobile = body.has("mobile") ? body.get("mobile").getAsString() : null;
            if (mobile == null || b.store.first("users", "mobile", mobile) == null) {
                return error(400, "手机号未注册");
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("countdown", CODE_COUNTDOWN);
            b.store.add("sms_codes", code);
            JsonObject reply = new JsonObject();
            reply.addProperty("countdown", CODE_COUNTDOWN);
            return reply;
        });
        // json: {"mobile","code","new_password"} -> {}; unknown mobile 404, wrong code 403, a parent's account 400
        b.route("/api/v1/update/password", r -> {
            JsonObject body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            String mobile = body.has("mobile") ? body.get("mobile").getAsString() : null;
            JsonObject user = mobile == null ? null : b.store.first("users", "mobile", mobile);
            if (user == null) {
                return error(404, "手机号未注册");
            }
            JsonObject sent = null;
            for (JsonObject code : b.store.where("sms_codes", "mobile", mobile)) {
                sent = code;
            }
            if (sent == null || !body.has("code") || !sent.get("code").getAsString().equals(body.get("code").getAsString())) {
                return error(403, "验证码错误");
            }
            if (!hasStaffRole(b, user)) {
                return error(400, "家长帐号请在微信中修改密码");
            }
            user.addProperty("password", body.get("new_password").getAsString());
            b.store.table("sms_codes").remove(sent);
            return new JsonObject();
        });
    }

    /** The user whose token the request's Authorization header carries, or null. */
    public static JsonObject currentUser(Backend b, Backend.Request r) {
        String authorization = r.header("Authorization");
        if (authorization == null || authorization.indexOf(' ') < 0) {
            return null;
        }
        JsonObject token = b.store.first("tokens", "token", authorization.substring(authorization.indexOf(' ') + 1));
        return token == null ? null : b.store.first("users", "user_id", token.get("user_id").getAsString());
    }

    public static Backend.Response error(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        return Backend.json(status, body.toString());
    }

    private static boolean hasStaffRole(Backend b, JsonObject user) {
        for (JsonObject role : b.store.where("roles", "user_id", user.get("user_id").getAsString())) {
            int type = role.get("role_type").getAsInt();
            if (type == 1 || type == 2) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject issueToken(Backend b, JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("user_id", user.get("user_id").getAsString());
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        b.store.add("tokens", token);

        JsonObject oauth = new JsonObject();
        oauth.add("user_id", user.get("user_id"));
        oauth.add("nickname", user.get("nickname"));
        oauth.add("groups", user.get("groups"));
        oauth.add("user_gender", user.get("gender"));
        oauth.add("user_mobile", user.get("mobile"));
        oauth.add("user_avatar", user.get("avatar"));
        oauth.add("user_username", user.get("username"));
        oauth.addProperty("server_timestamp", System.currentTimeMillis() / 1000);
        oauth.addProperty("token_type", "JWT");
        oauth.add("token", token.get("token"));
        oauth.addProperty("expires_in", EXPIRES_IN);
        oauth.add("refresh_token", token.get("refresh_token"));
        oauth.addProperty("scope", "read write");
        return oauth;
    }
}
