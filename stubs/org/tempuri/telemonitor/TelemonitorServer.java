// Stand-in for the telemonitor server that SoapWrapper talks to (the hospital's .NET web services under
// /WebServices/*.asmx, namespace http://tempuri.org/, and the upload handlers /Upload/Ecg and /Upload/CaseHistroy),
// which can't be had. A small working server on 127.0.0.1: users and sessions (cookie ASP.NET_SessionId), storage
// of what is uploaded, queries by user and time, messages, reports, patient info, the Sex dictionary, app info and
// the server clock. Records are kept in memory as field -> text maps, binary fields as Base64.
package org.tempuri.telemonitor;

import android.util.Xml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class TelemonitorServer {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS = "http://tempuri.org/";
    static final String COOKIE = "ASP.NET_SessionId";

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, String> passwords = new HashMap<String, String>(); // UserId -> password
    private final Map<String, String> sessions = new HashMap<String, String>();  // session id -> UserId

    public TelemonitorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        addDict("Sex", "1", "男");
        addDict("Sex", "2", "女");
        addDict("Sex", "9", "未知");
    }

    public TelemonitorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** "127.0.0.1:port", the form SoapWrapper.SetCustomServiceIP takes. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- the hospital side: what staff enter on the server ----

    public synchronized void addUser(String userId, String loginId, String password, String name) {
        passwords.put(userId, password);
        table("UserInfo").add(record("UserId", userId, "UserLoginID", loginId, "UserName", name));
    }

    public synchronized void publishApp(String appType, int versionCode, String versionName, String url, String content) {
        table("AppInfoTb").add(record("APP_TYPE", appType, "VERSION_CODE", String.valueOf(versionCode),
                "VERSION_NAME", versionName, "DOWNLOAD_URL", url, "UPDATE_CONTENT", content));
    }

    /** A doctor's report for a patient, not yet handled (ECG_DATA_STATUS 0); returns its serial number. */
    public synchronized String writeReport(String userId, String doctor, String content) {
        Map<String, String> report = record("SERIAL_NO", UUID.randomUUID().toString(), "USER_ID", userId,
                "REPORT_CONTENT", content, "DOCTOR_NAME", doctor,
                "REPORT_DATETIME", String.valueOf(System.currentTimeMillis()), "ECG_DATA_STATUS", "0");
        table("TelemonitorReportTb").add(report);
        return report.get("SERIAL_NO");
    }

    /** A copy of the stored records of a table (e.g. "TelemonitorBphTb", "TelemonitorEcgTb"). */
    public synchronized List<Map<String, String>> records(String table) {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : table(table))
            copy.add(new LinkedHashMap<String, String>(rec));
        return copy;
    }

    private void addDict(String type, String code, String name) {
        table("DictCommon").add(record("DictType", type, "Code", code, "Name", name));
    }

    private List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (null == t)
            tables.put(name, t = new ArrayList<Map<String, String>>());
        return t;
    }

    private static Map<String, String> record(String... kv) {
        Map<String, String> rec = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2)
            rec.put(kv[i], kv[i + 1]);
        return rec;
    }

    private Map<String, String> find(String table, String field, String value) {
        for (Map<String, String> rec : table(table))
            if (value != null && value.equals(rec.get(field)))
                return rec;
        return null;
    }

    // ---- HTTP ----

    static class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "text/xml; charset=utf-8";
        String reply;
        synchronized (this) {
            String user = sessionUser(ex.getRequestHeaders().getFirst("Cookie"));
            if (path.endsWith(".asmx")) {
                try {
                    reply = soap(ex, body, user);
                } catch (Fault f) {
                    status = 500;
                    reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(f.getMessage())
                            + "</faultstring></soap:Fault>");
                } catch (Exception e) {
                    status = 500;
                    reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e))
                            + "</faultstring></soap:Fault>");
                }
            } else {
                type = "text/plain; charset=utf-8";
                if (null == user) {
                    status = 401;
                    reply = "not signed in";
                } else if (path.endsWith("/Upload/Ecg") || path.endsWith("/Upload/CaseHistroy")) {
                    try {
                        reply = upload(path.endsWith("/Upload/Ecg"), ex.getRequestHeaders().getFirst("Content-Type"), body, user);
                    } catch (Exception e) {
                        status = 400;
                        reply = "failed: " + e;
                    }
                } else {
                    status = 404;
                    reply = "no such path";
                }
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // Each connection serves one exchange, as the client asks; saying so keeps the client from reusing it.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String sessionUser(String cookie) {
        if (null == cookie)
            return null;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && COOKIE.equals(kv[0]))
                return sessions.get(kv[1]);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toByteArray();
    }

    // ---- SOAP ----

    /** An element of the request: name, text and child elements. */
    static class Node {
        final String name;
        final StringBuilder text = new StringBuilder();
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        Node child(String name) {
            for (Node c : children)
                if (c.name.equals(name))
                    return c;
            return null;
        }

        String get(String name) {
            Node c = child(name);
            return null == c ? null : c.text.toString();
        }

        Map<String, String> fields() {
            Map<String, String> rec = new LinkedHashMap<String, String>();
            for (Node c : children)
                rec.put(c.name, c.text.toString());
            return rec;
        }
    }

    private static Node parse(byte[] body) throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xml.setInput(new ByteArrayInputStream(body), null);
        List<Node> stack = new ArrayList<Node>();
        Node root = new Node("");
        stack.add(root);
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            Node top = stack.get(stack.size() - 1);
            if (event == XmlPullParser.START_TAG) {
                Node n = new Node(xml.getName());
                top.children.add(n);
                stack.add(n);
            } else if (event == XmlPullParser.END_TAG) {
                stack.remove(stack.size() - 1);
            } else if (event == XmlPullParser.TEXT) {
                top.text.append(xml.getText());
            }
        }
        return root;
    }

    private String soap(HttpExchange ex, byte[] body, String user) throws Exception {
        Node call = parse(body).child("Envelope").child("Body").children.get(0);
        String m = call.name;
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (!action.equals(NS + m))
            throw new Fault("SOAPAction " + action + " does not match " + m);
        String result;
        if (m.equals("GetServerTime")) {
            result = String.valueOf(System.currentTimeMillis());
        } else if (m.equals("GetDictItems")) {
            result = list("DictCommon", select("DictCommon", "DictType", call.get("dictType")));
        } else if (m.equals("Login")) {
            result = login(ex, call.child("loginRequest"));
        } else if (m.equals("GetAppInfo")) {
            Map<String, String> newest = null;
            for (Map<String, String> app : select("AppInfoTb", "APP_TYPE", call.get("appType")))
                if (null == newest || Integer.parseInt(app.get("VERSION_CODE")) > Integer.parseInt(newest.get("VERSION_CODE")))
                    newest = app;
            result = fields(newest, null);
        } else {
            if (null == user)
                throw new Fault("not signed in");
            result = signedIn(m, call, user);
        }
        return envelope("<" + m + "Response xmlns=\"" + NS + "\">"
                + (null == result ? "" : "<" + m + "Result>" + result + "</" + m + "Result>") + "</" + m + "Response>");
    }

    private String login(HttpExchange ex, Node request) {
        Map<String, String> user = find("UserInfo", "UserLoginID", request.get("UserLoginID"));
        if (null == user || !passwords.get(user.get("UserId")).equals(request.get("UserPassword")))
            return null;
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.get("UserId"));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; path=/; HttpOnly");
        return fields(user, null);
    }

    private static final String[][] UPLOADS = {
            {"UploadBP", "bph", "TelemonitorBphTb"},
            {"UploadBloodSugar", "bloodSugar", "TelemonitorBloodSugarTb"},
            {"UploadSPO2", "spo2", "TelemonitorSpo2Tb"},
            {"UploadBodyTemperature", "bodyTemperature", "TelemonitorBodyTemperatureTb"}};
    private static final String[][] QUERIES = {
            {"GetBphByRecordTime", "TelemonitorBphTb"},
            {"GetBloodSugarByRecordTime", "TelemonitorBloodSugarTb"},
            {"GetSpo2ByRecordTime", "TelemonitorSpo2Tb"},
            {"GetBodyTemperatureByRecordTime", "TelemonitorBodyTemperatureTb"},
            {"GetCaseHistoryByRecordTime", "TelemonitorMrCopyTb"}};

    private String signedIn(String m, Node call, String user) throws Fault {
        long now = System.currentTimeMillis();
        for (String[] u : UPLOADS)
            if (m.equals(u[0])) {
                Map<String, String> rec = call.child(u[1]).fields();
                rec.put("SERIAL_NO", UUID.randomUUID().toString());
                rec.put("USER_ID", user);
                rec.put("CREATE_DATETIME", String.valueOf(now));
                table(u[2]).add(rec);
                return null;
            }
        for (String[] q : QUERIES)
            if (m.equals(q[0])) {
                List<Map<String, String>> found = inTime(q[1], "CHECK_DATETIME", call);
                return list(q[1], found, "IMAGE");
            }
        if (m.equals("UpdateUser")) {
            Map<String, String> changes = call.child("userInfo").fields();
            if (!user.equals(changes.get("UserId")))
                throw new Fault("a user can only update himself");
            find("UserInfo", "UserId", user).putAll(changes);
            return null;
        }
        if (m.equals("ChangePWD")) {
            if (!passwords.get(user).equals(call.get("oldPWD")))
                throw new Fault("old password is wrong");
            passwords.put(user, call.get("newPWD"));
            return null;
        }
        if (m.equals("GetAllTaskRecordInfo")) {
            return "<BphCount>" + inTime("TelemonitorBphTb", "CHECK_DATETIME", call).size() + "</BphCount>"
                    + "<BloodSugarCount>" + inTime("TelemonitorBloodSugarTb", "CHECK_DATETIME", call).size() + "</BloodSugarCount>"
                    + "<Spo2Count>" + inTime("TelemonitorSpo2Tb", "CHECK_DATETIME", call).size() + "</Spo2Count>"
                    + "<BodyTemperatureCount>" + inTime("TelemonitorBodyTemperatureTb", "CHECK_DATETIME", call).size()
                    + "</BodyTemperatureCount>"
                    + "<EcgCount>" + inTime("TelemonitorEcgTb", "RECORD_START_DATETIME", call).size() + "</EcgCount>";
        }
        if (m.equals("GetPatientBasicInfoByUserId"))
            return fields(find("EmrPatientBasicInfoTb", "USER_ID", call.get("userId")), null);
        if (m.equals("SaveOrUpdatePatientBasicInfo")) {
            Map<String, String> entity = call.child("entity").fields();
            if (null == entity.get("USER_ID"))
                entity.put("USER_ID", user);
            Map<String, String> old = find("EmrPatientBasicInfoTb", "USER_ID", entity.get("USER_ID"));
            if (null == old)
                table("EmrPatientBasicInfoTb").add(entity);
            else
                old.putAll(entity);
            return null;
        }
        if (m.equals("GetCaseHistoryDataByIDs")) {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Node id : call.child("ids").children)
                if (null != find("TelemonitorMrCopyTb", "SERIAL_NO", id.text.toString()))
                    found.add(find("TelemonitorMrCopyTb", "SERIAL_NO", id.text.toString()));
            return list("TelemonitorMrCopyTb", found);
        }
        if (m.equals("WriteMessage")) {
            Map<String, String> msg = call.child("message").fields();
            if (null == find("UserInfo", "UserId", msg.get("RECEIVE_USER_ID")))
                throw new Fault("no such receiver");
            msg.put("SERIAL_NO", UUID.randomUUID().toString());
            msg.put("SEND_USER_ID", user);
            if (null == msg.get("SEND_DATETIME") || "0".equals(msg.get("SEND_DATETIME")))
                msg.put("SEND_DATETIME", String.valueOf(now));
            table("TelemonitorMessageTb").add(msg);
            return null;
        }
        if (m.equals("GetMSGConversation") || m.equals("GetNewestOneMessageRelativeUser")) {
            String owner = call.get("OwnerUserId"), friend = call.get("FriendUserId");
            Map<String, Map<String, String>> newest = new LinkedHashMap<String, Map<String, String>>();
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> msg : sorted("TelemonitorMessageTb", "SEND_DATETIME")) {
                String other = owner.equals(msg.get("SEND_USER_ID")) ? msg.get("RECEIVE_USER_ID")
                        : owner.equals(msg.get("RECEIVE_USER_ID")) ? msg.get("SEND_USER_ID") : null;
                if (null != other && (null == friend || friend.equals(other))) {
                    found.add(msg);
                    newest.remove(other);
                    newest.put(other, msg);
                }
            }
            return list("TelemonitorMessageTb", m.equals("GetMSGConversation") ? found : new ArrayList<Map<String, String>>(newest.values()));
        }
        if (m.equals("GetUserLatestReport")) {
            List<Map<String, String>> found = new ArrayList<Map<String, String>>();
            for (Map<String, String> r : sorted("TelemonitorReportTb", "REPORT_DATETIME"))
                if (r.get("USER_ID").equals(call.get("userId")))
                    found.add(0, r);
            return list("TelemonitorReportTb", found.subList(0, Math.min(found.size(), Integer.parseInt(call.get("count")))));
        }
        if (m.equals("SetReportDataStatus")) {
            Map<String, String> report = find("TelemonitorReportTb", "SERIAL_NO", call.get("serialNo"));
            if (null == report)
                throw new Fault("no such report");
            report.put("ECG_DATA_STATUS", call.get("status"));
            return null;
        }
        throw new Fault("no such method: " + m);
    }

    private List<Map<String, String>> select(String table, String field, String value) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : table(table))
            if (value != null && value.equals(rec.get(field)))
                found.add(rec);
        return found;
    }

    private List<Map<String, String>> sorted(String table, final String timeField) {
        List<Map<String, String>> all = new ArrayList<Map<String, String>>(table(table));
        all.sort(Comparator.comparingLong(rec -> Long.parseLong(rec.get(timeField))));
        return all;
    }

    /** The records of patientUserId whose time lies in [startTime, endTime], oldest first. */
    private List<Map<String, String>> inTime(String table, String timeField, Node call) {
        long from = Long.parseLong(call.get("startTime")), to = Long.parseLong(call.get("endTime"));
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : sorted(table, timeField)) {
            long t = Long.parseLong(rec.get(timeField));
            if (call.get("patientUserId").equals(rec.get("USER_ID")) && t >= from && t <= to)
                found.add(rec);
        }
        return found;
    }

    private static String list(String element, List<Map<String, String>> recs, String... leaveOut) {
        StringBuilder buf = new StringBuilder();
        for (Map<String, String> rec : recs)
            buf.append('<').append(element).append('>').append(fields(rec, leaveOut)).append("</").append(element).append('>');
        return buf.toString();
    }

    private static String fields(Map<String, String> rec, String[] leaveOut) {
        if (null == rec)
            return null;
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> f : rec.entrySet())
            if (null != f.getValue() && (null == leaveOut || !Arrays.asList(leaveOut).contains(f.getKey())))
                buf.append('<').append(f.getKey()).append('>').append(esc(f.getValue())).append("</").append(f.getKey()).append('>');
        return buf.toString();
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- multipart uploads ----

    private String upload(boolean ecg, String contentType, byte[] body, String user) throws IOException {
        Map<String, byte[]> parts = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        Map<String, String> rec = new LinkedHashMap<String, String>();
        for (String line : new String(parts.get("params"), StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0)
                rec.put(line.substring(0, colon), line.substring(colon + 1));
        }
        rec.put("USER_ID", user);
        if (ecg) {
            for (String raw : new String[]{"ECG_RAW_ORIGINAL", "ECG_RAW_STANDARD"})
                if (parts.containsKey(raw))
                    rec.put(raw, Base64.getEncoder().encodeToString(readAll(new GZIPInputStream(new ByteArrayInputStream(parts.get(raw))))));
            table("TelemonitorEcgTb").add(rec);
        } else {
            rec.put("SERIAL_NO", UUID.randomUUID().toString());
            if (parts.containsKey("CaseHistroy"))
                rec.put("IMAGE", Base64.getEncoder().encodeToString(parts.get("CaseHistroy")));
            table("TelemonitorMrCopyTb").add(rec);
        }
        return "succeed";
    }

    /** Splits a multipart/form-data body into name -> content; lines may end in LF or CRLF. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += body[start] == '\r' ? 2 : 1;
            int next = indexOf(body, delimiter, start);
            int end = next - 1;
            if (end > start && body[end - 1] == '\r')
                end--;
            int headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.UTF_8), start);
            int crlfEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int contentStart = crlfEnd >= 0 && crlfEnd < next && (headerEnd < 0 || crlfEnd < headerEnd) ? crlfEnd + 4 : headerEnd + 2;
            String headers = new String(body, start, contentStart - start, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(name, headers.indexOf('"', name)), Arrays.copyOfRange(body, contentStart, end));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
