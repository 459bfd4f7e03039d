/*
 * Stand-in for the app's server (http://app-server.example/jhea/*.php) and its report server
 * (http://report-server.example/myApi/API.aspx), which cannot be had here. It listens on 127.0.0.1
 * only; the JVM's http.proxyHost/http.proxyPort settings send both names to it. The login takes
 * credentials over HTTPS only: https.proxyHost/https.proxyPort send its CONNECT to a tunnel that
 * joins it to the TLS side, whose key for app-server.example keytool makes in the given key store,
 * which the tests' JVM trusts. That JVM keeps TLS key exchange to secp256r1, which the JDK's TLS
 * server can make with Robolectric's Conscrypt provider put ahead of its own. Its state is seeded
 * from seed.json beside this file and kept in memory; every answer is computed from that state.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private final JSONArray employees, exhibitions, items, buyers;
    private final JSONArray quotations = new JSONArray(), companies = new JSONArray(), registrations = new JSONArray();
    private int lastQuotationId = 0, lastLineId = 0;

    private StubServer(String seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        employees = seed.getJSONArray("employees");
        exhibitions = seed.getJSONArray("exhibitions");
        items = seed.getJSONArray("items");
        buyers = seed.getJSONArray("buyers");
    }

    public static void start(int port, int tunnelPort, String seedFile, String keyStore, String password)
            throws IOException, JSONException, GeneralSecurityException, InterruptedException {
        final StubServer stub = new StubServer(seedFile);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", stub::handle);
        http.start();

        if (!Files.exists(Paths.get(keyStore))) {
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=app-server.example",
                    "-ext", "SAN=dns:app-server.example", "-keystore", keyStore, "-storepass", password, "-keypass", password)
                    .inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tls.createSSLEngine(); // sets the JDK's TLS code up now, before Robolectric puts Conscrypt ahead of it
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", stub::handle);
        https.start();

        ServerSocket tunnel = new ServerSocket(tunnelPort, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> join(client, https.getAddress().getPort()));
            }
        });
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the connection ended
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads the CONNECT request's head, then passes the bytes both ways between the client and the TLS side. */
    private static void join(Socket client, int tlsPort) throws IOException {
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = c.getInputStream();
            for (int last4 = 0, b; last4 != 0x0d0a0d0a && (b = in.read()) != -1; ) {
                last4 = last4 << 8 | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                in.transferTo(tls.getOutputStream());
                tls.shutdownOutput();
            });
            tls.getInputStream().transferTo(c.getOutputStream());
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json";
        byte[] body;
        try {
            Map<String, String> p = params(exchange);
            if (path.endsWith("/android_login.php") && !(exchange instanceof HttpsExchange)) {
                status = 403;
                body = error("Credentials are taken over HTTPS only").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/myApi/API.aspx")) {
                JSONObject q = find(quotations, "SQID", p.get("sqid"));
                if (!"saveSalesQuot".equals(p.get("param")) || q == null) {
                    status = 404;
                    body = error("No such quotation").toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    type = "application/pdf";
                    body = report(q);
                }
            } else {
                JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
                if (answer == null) {
                    status = 404;
                    answer = error("Unknown page " + path);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            body = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "android_login.php": {
                JSONObject emp = find(employees, "username", p.get("username"));
                if (emp == null || !emp.getString("password").equals(p.get("password"))) {
                    return error("Invalid username or password").put("error_code", 503);
                }
                String mac = emp.getString("macAddress");
                if (!mac.isEmpty() && !mac.equals(p.get("macAddress"))) {
                    return error("This user is logged in on another device").put("error_code", 500);
                }
                emp.put("macAddress", p.get("macAddress"));
                return ok().put("user", new JSONObject().put("emp_id", emp.get("emp_id")).put("emp_name", emp.get("emp_name")));
            }
            case "comp_register.php":
                if (find(companies, "comp_email", p.get("comp_email")) != null) {
                    return error("The email " + p.get("comp_email") + " is already registered");
                }
                companies.put(new JSONObject(p));
                return message("Company " + p.get("comp_name") + " registered with phone " + p.get("comp_phone"));
            case "company_registration.php":
                registrations.put(new JSONObject(p));
                return message("Company details of " + p.get("companyNameString") + " saved with contact "
                        + p.get("contactNameString") + " and bank " + p.get("bankNameString"));
            case "get_exhibition_detail.php": {
                JSONArray data = new JSONArray();
                for (JSONObject e : list(exhibitions)) {
                    JSONArray empIds = e.getJSONArray("empIds");
                    for (int i = 0; i < empIds.length(); i++) {
                        if (empIds.getString(i).equals(p.get("empId"))) {
                            data.put(e);
                        }
                    }
                }
                return new JSONObject().put("data", data);
            }
            case "get_items_master.php":
                return new JSONObject().put("data", filter(items, "ExhDtl_ID", p.get("exhibition_id")));
            case "get_buyers.php":
                return new JSONObject().put("data", filter(buyers, "empId", p.get("empId")));
            case "update_buyer.php": {
                JSONObject buyer = find(buyers, "BuyerID", p.get("buyerId"));
                if (buyer == null) {
                    return error("No such buyer");
                }
                buyer.put("BuyerName", p.get("buyerName")).put("ContactPerson", p.get("contactPersonName"))
                        .put("MobileNo", p.get("mobileNo")).put("Email", p.get("email")).put("Remark", p.get("remark"))
                        .put("Add1", p.get("add1")).put("Add2", p.get("add2"));
                return message("Buyer " + p.get("buyerName") + " updated");
            }
            case "save_quotation.php":
                return saveQuotation(p);
            case "get_quotations.php":
                return new JSONObject().put("data", filter(quotations, "empId", p.get("empId")));
            case "get_edit_items.php": {
                JSONObject q = find(quotations, "SQID", p.get("quotationId"));
                return q == null ? error("No such quotation") : new JSONObject().put("data", q.getJSONArray("lines"));
            }
            case "update_items_list.php": {
                JSONObject q = find(quotations, "SQID", p.get("quotationID"));
                if (q == null) {
                    return error("No such quotation");
                }
                for (JSONObject change : list(new JSONArray(p.get("jsonData")))) {
                    JSONObject line = find(q.getJSONArray("lines"), "SQDID", change.getString("sqdid"));
                    if (line == null) {
                        return error("No such quotation line " + change.getString("sqdid"));
                    }
                    line.put("rate", change.getString("price")).put("remarks", change.getString("remarks"));
                }
                q.put("totalAmount", p.get("totalAmount"));
                return message("Quotation " + q.getString("SQCode") + q.get("SQID") + " updated");
            }
            default:
                return null;
        }
    }

    private JSONObject saveQuotation(Map<String, String> p) throws JSONException {
        JSONObject exhibition = find(exhibitions, "ExhDtl_ID", p.get("ExhDtl_ID"));
        if (exhibition == null) {
            return error("Please select an exhibition");
        }
        JSONArray given = new JSONArray(p.get("jsonData"));
        if (given.length() == 0) {
            return error("Please add at least one item");
        }
        JSONObject buyer;
        if ("1".equals(p.get("mode"))) {
            int lastBuyerId = 0;
            for (JSONObject b : list(buyers)) {
                lastBuyerId = Math.max(lastBuyerId, b.getInt("BuyerID"));
            }
            buyer = new JSONObject().put("BuyerID", lastBuyerId + 1).put("empId", p.get("employeeID"))
                    .put("BuyerName", p.get("buyer_name")).put("ContactPerson", "").put("MobileNo", "")
                    .put("Email", "").put("Remark", "").put("Add1", "").put("Add2", "");
            buyers.put(buyer);
        } else {
            buyer = find(buyers, "BuyerID", p.get("buyer_id"));
            if (buyer == null) {
                return error("Please select a buyer");
            }
        }
        JSONArray lines = new JSONArray();
        for (JSONObject g : list(given)) {
            JSONObject item = find(items, "ItID", g.getString("itemId"));
            if (item == null) {
                return error("No such item " + g.getString("itemCode"));
            }
            lines.put(new JSONObject().put("SQDID", ++lastLineId).put("ItID", item.get("ItID"))
                    .put("ItemCode", item.get("ItemCode")).put("ItemDesc", item.get("ItemDesc"))
                    .put("rate", g.getString("price")).put("remarks", g.getString("remarks")));
        }
        JSONObject q = new JSONObject().put("SQID", ++lastQuotationId).put("SQCode", "SQ-")
                .put("SQDate", LocalDate.now().toString()).put("empId", p.get("employeeID"))
                .put("BuyerID", buyer.get("BuyerID")).put("BuyerName", buyer.get("BuyerName"))
                .put("ExhDtl_ID", exhibition.get("ExhDtl_ID")).put("ExhName", exhibition.get("ExhName"))
                .put("totalAmount", p.get("totalAmount")).put("lines", lines);
        quotations.put(q);
        return message("Quotation SQ-" + lastQuotationId + " saved");
    }

    /** The quotation as a one-page PDF, written plainly with the standard Helvetica font. */
    private static byte[] report(JSONObject q) throws JSONException {
        List<String> text = new ArrayList<>();
        text.add("Sales Quotation " + q.getString("SQCode") + q.get("SQID") + "    Date: " + q.getString("SQDate"));
        text.add("Buyer: " + q.getString("BuyerName"));
        text.add("Exhibition: " + q.getString("ExhName"));
        text.add("");
        for (JSONObject line : list(q.getJSONArray("lines"))) {
            text.add(line.getString("ItemCode") + "   " + line.getString("ItemDesc") + "   USD " + line.getString("rate")
                    + "   " + line.getString("remarks"));
        }
        text.add("");
        text.add("Total: USD " + q.getString("totalAmount"));
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 810 Td 16 TL\n");
        for (String line : text) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(pdf.length()).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        JSONArray found = filter(array, key, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private static JSONArray filter(JSONArray array, String key, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (JSONObject o : list(array)) {
            if (o.optString(key).equals(value)) {
                found.put(o);
            }
        }
        return found;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    private static JSONObject message(String message) throws JSONException {
        return ok().put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("message", message);
    }
}
