package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Account actions of the stand-in server (malllogin!* and mallbusiness!changePassword/modifyUserInfo):
 * register, log in by password or by SMS code, SMS codes, password reset and change, phone/e-mail
 * change, session sync and account cancellation. Users live in the Store's "users"; passwords are
 * kept as the app sends them (the MD5 of the typed text) and compared the same way.
 *
 * SMS code types (as the screens send them): 1 register, 2 reset password, 3 new phone,
 * 5 log-in by code, 7 account cancellation. A code is printed as "SMS &lt;phone&gt;: &lt;code&gt;"
 * and kept in the Store (Store.lastCode).
 */
class AccountEndpoints {

    static final int CODE_REGISTER = 1, CODE_RESET = 2, CODE_NEW_PHONE = 3, CODE_LOGIN = 5, CODE_CANCEL = 7;

    static void register(final StandInServer server) {
        final Store store = server.store;

        // 发送短信验证码
        server.on("sendVerifyCode", call -> {
            String phone = call.text("phone");
            int type = call.body.has("type") ? call.body.get("type").getAsInt() : 0;
            if (phone == null || !phone.matches("1[3-9][0-9]{9}")) {
                throw new StandInServer.Refused(-1, "手机号格式不正确");
            }
            synchronized (store) {
                JsonObject owner = byPhone(store, phone);
                if ((type == CODE_REGISTER || type == CODE_NEW_PHONE) && owner != null) {
                    throw new StandInServer.Refused(-1, "该手机号已注册");
                }
                if ((type == CODE_RESET || type == CODE_LOGIN || type == CODE_CANCEL) && owner == null) {
                    throw new StandInServer.Refused(-1, "该手机号未注册");
                }
                System.out.println("SMS " + phone + ": " + store.issueCode(phone, type));
            }
            return success();
        });

        // 注册
        server.on("userReg", call -> {
            String username = call.text("username");
            String password = call.text("password");
            String phone = call.text("phone");
            if (empty(username) || empty(password) || empty(phone)) {
                throw new StandInServer.Refused(-1, "注册信息不完整");
            }
            synchronized (store) {
                checkCode(store, phone, call.text("vcode"), CODE_REGISTER);
                if (store.user(username) != null) {
                    throw new StandInServer.Refused(-11, "用户名已存在");
                }
                if (byPhone(store, phone) != null) {
                    throw new StandInServer.Refused(-11, "该手机号已注册");
                }
                JsonObject user = new JsonObject();
                user.addProperty("userId", String.valueOf(nextUserId(store)));
                user.addProperty("username", username);
                user.addProperty("password", password);
                user.addProperty("phone", phone);
                user.addProperty("email", "");
                store.list("users").add(user);
            }
            return success();
        });

        // 用户名（或手机号）+ 密码登录
        server.on("login", call -> {
            synchronized (store) {
                String name = call.text("username");
                JsonObject user = store.user(name) != null ? store.user(name) : byPhone(store, name);
                if (user == null || !passwordMatches(user, call.text("password"))) {
                    throw new StandInServer.Refused(-1, "用户名或密码错误");
                }
                return session(user);
            }
        });

        // 短信验证码登录
        server.on("loginByPhone", call -> {
            String phone = call.text("phone");
            synchronized (store) {
                checkCode(store, phone, call.text("verifycode"), CODE_LOGIN);
                JsonObject user = byPhone(store, phone);
                if (user == null) {
                    throw new StandInServer.Refused(-1, "该手机号未注册");
                }
                return session(user);
            }
        });

        // 忘记密码：手机号 + 验证码重设密码
        server.on("resetPassword", call -> {
            String phone = call.text("phone");
            synchronized (store) {
                checkCode(store, phone, call.text("vcode"), CODE_RESET);
                JsonObject user = byPhone(store, phone);
                if (user == null) {
                    throw new StandInServer.Refused(-1, "该手机号未注册");
                }
                if (empty(call.text("newPassword"))) {
                    throw new StandInServer.Refused(-1, "新密码不能为空");
                }
                user.addProperty("password", call.text("newPassword"));
                user.remove("token");
            }
            return success();
        });

        // 无界面登录同步：已认证的应用（包名）按手机号同步用户；syncresult "0" 同步成功，"1" 需短信登录
        server.on("userSync", call -> {
            synchronized (store) {
                JsonObject user = byPhone(store, call.text("phone"));
                if (user == null || empty(call.text("packagename"))) {
                    JsonObject notSynced = new JsonObject();
                    notSynced.addProperty("syncresult", "1");
                    return notSynced;
                }
                JsonObject synced = session(user);
                synced.addProperty("syncresult", "0");
                return synced;
            }
        });

        // 短信验证码同步登录（登录页面、销户前验证）
        server.on("userSyncMessage", call -> {
            String phone = call.text("phone");
            synchronized (store) {
                checkCode(store, phone, call.text("verifycode"), CODE_LOGIN, CODE_CANCEL);
                JsonObject user = byPhone(store, phone);
                if (user == null) {
                    throw new StandInServer.Refused(-1, "该手机号未注册");
                }
                JsonObject synced = session(user);
                synced.addProperty("syncresult", "0");
                return synced;
            }
        });

        // 修改登录密码（已登录）
        server.on("changePassword", call -> {
            synchronized (store) {
                JsonObject user = call.user();
                if (!passwordMatches(user, call.text("password"))) {
                    throw new StandInServer.Refused(-1, "原密码错误");
                }
                if (empty(call.text("newPassword"))) {
                    throw new StandInServer.Refused(-1, "新密码不能为空");
                }
                user.addProperty("password", call.text("newPassword"));
            }
            return success();
        });

        // 修改用户信息：type "1" 手机号（新号码的验证码），type "2" 邮箱；都要登录密码
        server.on("modifyUserInfo", call -> {
            synchronized (store) {
                JsonObject user = call.user();
                if (!passwordMatches(user, call.text("password"))) {
                    throw new StandInServer.Refused(-1, "登录密码错误");
                }
                if ("1".equals(call.text("type"))) {
                    String phone = call.text("newPhone");
                    checkCode(store, phone, call.text("vcode"), CODE_NEW_PHONE);
                    if (byPhone(store, phone) != null) {
                        throw new StandInServer.Refused(-1, "该手机号已注册");
                    }
                    user.addProperty("phone", phone);
                } else if ("2".equals(call.text("type"))) {
                    String email = call.text("newEmail");
                    if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        throw new StandInServer.Refused(-1, "邮箱格式不正确");
                    }
                    user.addProperty("email", email);
                } else {
                    throw new StandInServer.Refused(-1, "修改类型不正确");
                }
            }
            return success();
        });

        // 注销账户（已登录）：密码和验证码都对才注销，注销后不能再登录
        server.on("accountCancellation", call -> {
            synchronized (store) {
                JsonObject user = call.user();
                if (!passwordMatches(user, call.text("password"))) {
                    throw new StandInServer.Refused(-1, "登录密码错误");
                }
                checkCode(store, StandInServer.text(user, "phone"), call.text("vcode"), CODE_CANCEL);
                store.list("users").remove(user);
                user.remove("token");
                user.addProperty("cancelReason", call.text("cancelReason"));
                user.addProperty("proposal", call.text("proposal"));
                cancelled(store).add(user);
                return new JsonObject();
            }
        });
    }

    /** The user owning a phone number, else null. */
    static JsonObject byPhone(Store store, String phone) {
        for (JsonElement user : store.list("users")) {
            if (phone != null && phone.equals(StandInServer.text(user.getAsJsonObject(), "phone"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        return password != null && password.equals(StandInServer.text(user, "password"));
    }

    private static void checkCode(Store store, String phone, String code, int... types) throws StandInServer.Refused {
        if (empty(code) || phone == null || !store.codeMatches(phone, code, types)) {
            throw new StandInServer.Refused(-1, "验证码错误或已过期");
        }
    }

    /** Opens a new session (token) for the user: the log-in reply {userId, username, token, phone}. */
    private static JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", StandInServer.text(user, "userId"));
        reply.addProperty("username", StandInServer.text(user, "username"));
        reply.addProperty("token", token);
        reply.addProperty("phone", StandInServer.text(user, "phone"));
        return reply;
    }

    /** Cancelled accounts (kept so that their user ids are not given again). */
    private static JsonArray cancelled(Store store) {
        if (!store.data.has("cancelledUsers")) {
            store.data.add("cancelledUsers", new JsonArray());
        }
        return store.data.getAsJsonArray("cancelledUsers");
    }

    private static int nextUserId(Store store) {
        int max = 1000;
        JsonArray all = new JsonArray();
        all.addAll(store.list("users"));
        all.addAll(cancelled(store));
        for (JsonElement user : all) {
            max = Math.max(max, Integer.parseInt(StandInServer.text(user.getAsJsonObject(), "userId")));
        }
        return max + 1;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
