/*
 * For each outlet the handler measures the distance from the request's latitude and longitude,
 * rounded to a tenth of a metre. It filters on type, city and name parts and the radius, then
 * sorts nearest first and keeps at most maxCount. A type must appear as a whole number in the
 * "types" array's text, so 1 does not match 12.
 */
package standin;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Outlets: the service points of the store's "outlets" (coordinates, the kinds of service in "types":
 * 1 customer service, 2 card sales, 3 consumption, 4 recharge). mallquery!queryStoreInfo gives those of the
 * asked type (any for -1) in a city whose name holds cityName and whose name holds storeName and branchName,
 * within distance metres when one is given, nearest first to the request's point, at most maxCount (30),
 * each with its distance in metres. The plain GET /standin/outlets gives the whole list (the Baidu
 * geocoder stand-in looks addresses up in it).
 */
class OutletEndpoints {

    static void register(final StandInServer server) {
        final Store store = server.store;
        // 网点查询
        server.on("queryStoreInfo", call -> {
            int type = SettingsEndpoints.number(call.text("type"), -1);
            String city = call.text("cityName"), name = call.text("storeName"), branch = call.text("branchName");
            int max = SettingsEndpoints.number(call.text("maxCount"), 30);
            double within = SettingsEndpoints.number(call.text("distance"), 0);
            LatLng here = new LatLng(Double.parseDouble(call.text("latitude")), Double.parseDouble(call.text("longitude")));
            List<JsonObject> found = new ArrayList<>();
            synchronized (store) {
                for (JsonElement e : store.list("outlets")) {
                    JsonObject outlet = e.getAsJsonObject();
                    String outletName = StandInServer.text(outlet, "name");
                    double metres = Math.round(here.distanceTo(new LatLng(outlet.get("latitude").getAsDouble(),
                            outlet.get("longitude").getAsDouble())) * 10) / 10.0;
                    if ((type == -1 || outlet.getAsJsonArray("types").toString().matches(".*\\b" + type + "\\b.*"))
                            && StandInServer.text(outlet, "city").contains(city) && outletName.contains(name)
                            && outletName.contains(branch) && (within <= 0 || metres <= within)) {
                        JsonObject branchRow = new JsonObject();
                        for (String key : new String[]{"id", "name", "latitude", "longitude", "type", "phone", "openTime"}) {
                            branchRow.add(key, outlet.get(key));
                        }
                        branchRow.addProperty("address", StandInServer.text(outlet, "city") + StandInServer.text(outlet, "district")
                                + StandInServer.text(outlet, "street") + StandInServer.text(outlet, "streetNumber"));
                        branchRow.addProperty("distance", metres);
                        found.add(branchRow);
                    }
                }
            }
            found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            JsonArray reply = new JsonArray();
            for (int i = 0; i < found.size() && i < max; i++) {
                reply.add(found.get(i));
            }
            return reply;
        });
        // the outlet list itself (the Baidu geocoder stand-in's addresses)
        server.onPath("/standin/outlets", exchange -> {
            String list;
            synchronized (store) {
                list = store.list("outlets").toString();
            }
            StandInServer.send(exchange, 200, list);
        });
    }
}
