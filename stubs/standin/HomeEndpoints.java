/*
 * Answers adverts filtered by apptype and WeChat articles filtered by publish_flag, with picture
 * and page addresses built on this server's base URL. Articles are deep copies, so the stored ones
 * keep their fields, and they are reversed from stored order before PointsEndpoints.page cuts the
 * page. The operator answer is true only for an 11-character number whose first three characters
 * appear in the segment list. The image path serves only the two named class resources and gives
 * 404 for any other name.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The home tab's actions: the adverts of an app type (mallconfig!queryAdvertList, the store's "adverts"),
 * the WeChat articles (mallconfig!getWxMaterial, the store's "wxMaterials": those of the publish flag asked,
 * newest first, index/offset paged) and whether a phone number is China Mobile's (mobilepoints/queryOperator, by
 * its number segment). Their pictures are two placeholders under /APPMall/home/ (advert.png a plain blue strip,
 * article.png a plain green one); their pages' addresses are on this server.
 */
class HomeEndpoints {

    private static final String FILES = "/APPMall/home/";
    /** China Mobile's number segments (the first three digits). */
    private static final String MOBILE_SEGMENTS = "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198";

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 首页轮播图
        server.on("queryAdvertList", call -> {
            JsonArray adverts = new JsonArray();
            synchronized (store) {
                for (JsonElement advert : store.list("adverts")) {
                    JsonObject a = advert.getAsJsonObject();
                    if (StandInServer.text(a, "apptype").equals(call.text("apptype"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("linkurl", server.baseUrl() + StandInServer.text(a, "link"));
                        item.addProperty("picurl", server.baseUrl() + FILES + "advert.png");
                        item.addProperty("xBannerUrl", server.baseUrl() + FILES + "advert.png");
                        adverts.add(item);
                    }
                }
            }
            return adverts;
        });
        // 微信素材（首页资讯）
        server.on("getWxMaterial", call -> {
            JsonArray articles = new JsonArray();
            synchronized (store) {
                for (JsonElement article : store.list("wxMaterials")) {
                    JsonObject a = article.getAsJsonObject();
                    if (StandInServer.text(a, "publish_flag").equals(call.text("publish_flag"))) {
                        JsonObject item = a.deepCopy();
                        item.addProperty("thumb_url", server.baseUrl() + FILES + "article.png");
                        item.addProperty("url", server.baseUrl() + FILES + "article/" + StandInServer.text(a, "id") + ".html");
                        articles.add(item);
                    }
                }
            }
            JsonArray newest = new JsonArray();
            for (int i = articles.size() - 1; i >= 0; i--) {
                newest.add(articles.get(i));
            }
            return PointsEndpoints.page(newest, call);
        });
        // 号码归属运营商：是否中国移动号码
        server.on("mobilepoints/queryOperator", call -> {
            String phone = call.text("phone");
            JsonObject result = new JsonObject();
            result.addProperty("isMobile", String.valueOf(phone != null && phone.length() == 11
                    && MOBILE_SEGMENTS.contains(phone.substring(0, 3))));
            return result;
        });
        server.onPath(FILES, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(FILES.length());
            if (!name.equals("advert.png") && !name.equals("article.png")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            try (InputStream in = HomeEndpoints.class.getResourceAsStream(name)) {
                byte[] image = StandInServer.bytes(in);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            }
        });
    }
}
