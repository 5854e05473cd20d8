package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldetix.util.MD5;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The SOAP channel of the old screens (util.CallWebService, the library's LntCallWebService): a
 * SOAP 1.1 call of GetMessage posted to ".../GetMessage", whose one parameter arg0 is the request
 * JSON {"head": {pid, time, sign, method}, "body": Base64 of the body JSON}, signed with
 * sign = MD5(body + time + secret). The reply's "return" is {"head": {code, message}, "body":
 * Base64 of the method's answer}; head code 0 when the call was taken, the answer's own code says
 * how the method went.
 */
class SoapEndpoints {

    static final String PATH = "/GetMessage";
    /** The pid's secret (string resources secret / lntsdk_secret). */
    static final String SECRET = "000000";

    static void register(final StandInServer server) {
        server.onPath(PATH, exchange -> {
            JsonObject reply = new JsonObject();
            JsonObject head = new JsonObject();
            reply.add("head", head);
            try {
                Document doc = xml(StandInServer.read(exchange.getRequestBody()));
                Element arg0 = (Element) doc.getElementsByTagName("arg0").item(0);
                JsonObject request = JsonParser.parseString(arg0.getTextContent()).getAsJsonObject();
                JsonObject requestHead = request.getAsJsonObject("head");
                String body = StandInServer.text(request, "body");
                if (!MD5.getMD5((body + StandInServer.text(requestHead, "time") + SECRET).getBytes(StandardCharsets.UTF_8))
                        .equalsIgnoreCase(StandInServer.text(requestHead, "sign"))) {
                    head.addProperty("code", 2);
                    head.addProperty("message", "签名错误");
                } else {
                    JsonObject params = JsonParser.parseString(
                            new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonObject answer = run(server.store, StandInServer.text(requestHead, "method"), params);
                    if (answer == null) {
                        head.addProperty("code", 3);
                        head.addProperty("message", "不支持的方法");
                    } else if (answer.has("head")) { // the method answers with the head alone (CoachSoap)
                        reply.add("head", answer.get("head"));
                    } else {
                        head.addProperty("code", 0);
                        head.addProperty("message", "成功");
                        reply.addProperty("body", Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)));
                    }
                }
            } catch (Exception e) {
                head.addProperty("code", 1);
                head.addProperty("message", "请求格式错误");
            }
            String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<ns2:GetMessageResponse xmlns:ns2=\"http://recharge.example/\"><return>"
                    + escape(reply.toString()) + "</return></ns2:GetMessageResponse></soap:Body></soap:Envelope>";
            UpgradeEndpoints.send(exchange, "text/xml;charset=UTF-8", envelope.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The method's answer {code, message}, or null for a method this service does not have. */
    private static JsonObject run(Store store, String method, JsonObject params) {
        JsonObject answer = new JsonObject();
        if ("UpdatePass".equals(method)) {
            // 修改密码：name, password (原密码 MD5), newPassword (新密码 MD5)
            if (store.changePassword(StandInServer.text(params, "name"), StandInServer.text(params, "password"),
                    StandInServer.text(params, "newPassword"))) {
                answer.addProperty("code", 0);
                answer.addProperty("message", "密码修改成功");
            } else {
                answer.addProperty("code", 1);
                answer.addProperty("message", "用户名或原密码错误");
            }
            return answer;
        }
        return CoachSoap.run(store, method, params);
    }

    private static Document xml(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
