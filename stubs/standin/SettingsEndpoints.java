package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The settings screens' actions that are not account ones: feedback sent by a signed-in user
 * (mallfeedback!submitFeedback) and that user's feedback list, newest first, paged by
 * index/offset (mallfeedback!queryFeedbackList). Feedback is kept in the store's "feedbacks".
 */
class SettingsEndpoints {

    static void register(final StandInServer server) {
        // 意见反馈
        server.on("submitFeedback", call -> {
            JsonObject user = call.user();
            String feedback = call.text("feedback");
            if (feedback == null || feedback.trim().isEmpty()) {
                throw new StandInServer.Refused(-1, "意见不能为空");
            }
            JsonObject item = new JsonObject();
            item.addProperty("userId", StandInServer.text(user, "userId"));
            item.addProperty("title", call.text("title"));
            item.addProperty("phoneNum", call.text("phoneNum"));
            item.addProperty("feedback", feedback);
            item.addProperty("feedbackTime", String.valueOf(System.currentTimeMillis()));
            item.addProperty("replyContent", "");
            item.addProperty("replyTime", "");
            item.addProperty("bp", "0");
            synchronized (server.store) {
                feedbacks(server.store).add(item);
            }
            JsonObject success = new JsonObject();
            success.addProperty("success", true);
            return success;
        });
        // 反馈查询
        server.on("queryFeedbackList", call -> {
            String userId = StandInServer.text(call.user(), "userId");
            JsonArray mine = new JsonArray();
            synchronized (server.store) {
                JsonArray all = feedbacks(server.store);
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject item = all.get(i).getAsJsonObject();
                    if (userId.equals(StandInServer.text(item, "userId"))) {
                        mine.add(item);
                    }
                }
            }
            return PointsEndpoints.page(mine, call);
        });
    }

    private static JsonArray feedbacks(Store store) {
        if (!store.data.has("feedbacks")) {
            store.data.add("feedbacks", new JsonArray());
        }
        return store.data.getAsJsonArray("feedbacks");
    }

    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
