package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2-android's HttpTransportSE (ksoap2 is not served): posts the envelope as a
 * SOAP 1.1 request (text/xml, SOAPAction header) with HttpURLConnection and reads the reply's body
 * element into envelope.bodyIn as a SoapObject whose properties are its child elements' texts.
 */
public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = write((SoapObject) envelope.bodyOut).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + conn.getResponseCode());
            }
            envelope.bodyIn = read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String write(SoapObject body) {
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header/><v:Body>");
        xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(body.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        xml.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static SoapObject read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(bytes.toByteArray()));
            Element body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            Element reply = firstElement(body);
            SoapObject result = new SoapObject(reply.getNamespaceURI(), reply.getLocalName());
            for (Node child = reply.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // Each child's value becomes its plain text as a String, so nested elements
                    // flatten to their text; ksoap2 itself gives a SoapPrimitive for a simple
                    // value and a SoapObject for a nested one.
                    result.addProperty(child.getLocalName(), child.getTextContent());
                }
            }
            return result;
        } catch (Exception e) {
            throw new IOException("not a SOAP reply", e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) child;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
