package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's update files under the update domain's folder (Domain.DOMAIN_UPDATE): latest.xml, the
 * version file AppUpgradeManager reads, made from the store's latest published version; and that
 * version's install package (a small zip holding the version name) under the name the file gives.
 */
class UpgradeEndpoints {

    static final String FOLDER = "/Templates/RJT/other/";

    static void register(final StandInServer server) {
        server.onPath(FOLDER, exchange -> {
            JsonObject latest = server.store.latestVersion();
            String name = exchange.getRequestURI().getPath().substring(FOLDER.length());
            if (name.equals("latest.xml")) {
                send(exchange, "text/xml;charset=UTF-8", latestXml(latest).getBytes(StandardCharsets.UTF_8));
            } else if (name.equals(StandInServer.text(latest, "apk"))) {
                send(exchange, "application/vnd.android.package-archive", apk(StandInServer.text(latest, "versionName")));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
    }

    private static String latestXml(JsonObject latest) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<latest>\n"
                + "<version-code>" + StandInServer.text(latest, "versionCode") + "</version-code>\n"
                + "<version-name>" + StandInServer.text(latest, "versionName") + "</version-name>\n"
                + "<version-update>" + StandInServer.text(latest, "versionUpdate") + "</version-update>\n"
                + "<version-download>/" + StandInServer.text(latest, "apk") + "</version-download>\n"
                + "</latest>\n";
    }

    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The package is a zip holding only version.txt with the version name, so it has no
            // manifest or signed code and Android cannot install it, unlike a real release package
            // served under this content type.
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
